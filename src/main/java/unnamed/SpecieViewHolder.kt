/*
 * Fills one species list row with the common and scientific names, an image loaded with Coil, a
 * row of badges for water type and conservation status, and a favourite button that gives way to a
 * progress bar while favourites sync. bind resets every part of the row, so a recycled holder
 * keeps nothing of its previous item, and it applies the favourite state without animation.
 * updateFavoriteAnimated drives the same updateFavoriteState with fades, for changes to a row
 * already on screen.
 */
package unnamed

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.fishingpoints.R
import coil.Coil
import coil.request.ImageRequest
import com.melvenix.fishingpoints.custom.BadgeTextView

class SpecieViewHolder(
    private val binding: SpeciesListItemBinding,
) : BaseViewHolder(binding.root) {

    companion object

    /**
     * These views are cached from the binding in init, while the favourite views are read from the
     * binding directly.
     */
    private var specieImage: ImageView? = null
    private var nameText: TextView? = null
    private var subtitleText: TextView? = null
    private var badgesContainer: LinearLayout? = null

    init {
        specieImage = binding.ivSpeciesImage
        nameText = binding.tvSpecieCmnName
        subtitleText = binding.tvSpecieSciName
        badgesContainer = binding.llBadges
    }

    fun bind(
        density: Float,
        speciesImageUrl: String?,
        speciesName: String,
        speciesType: String,
        waterType: WaterType,
        labelForWaterType: String?,
        seasonStatus: SeasonStatus,
        specieBadge: IucnStatus,
        labelForBadge: String?,
        isFavorite: Boolean,
        isSyncingFavorites: Boolean,
        onItemClick: () -> Unit
    ) {

        nameText?.text = speciesName

        subtitleText?.text = speciesType

        // Applied without animation so that a recycled row shows its final favourite state at
        // once.
        updateFavoriteState(isFavorite, isSyncingFavorites, false)
        binding.favouriteIcon.setOnClickListener { onItemClick() }
        // When a URL resolves, Coil loads it into the view and shows the placeholder while
        // loading. With no URL the placeholder is set directly, so a recycled row never keeps an
        // old image.
        val imgUrl = ImageUrlResolver.getImageUrl(speciesImageUrl)
        val img = specieImage
        if (imgUrl != null && img != null) {
            val res = img.context
            val imageLoader = Coil.imageLoader(res)
            val req = ImageRequest.Builder(res).data(imgUrl).target(img)
                .placeholder(R.drawable.specie_empty)
            imageLoader.enqueue(req.build())
        } else if (img != null) {
            img.setImageResource(R.drawable.specie_empty)
        }

        // Badges are rebuilt on every bind; without this clear, a recycled row would pile up
        // badges from earlier items.
        badgesContainer?.removeAllViews()
        if (waterType != WaterType.UNDEFINED) {
            val b = BadgeTextView(itemView.context)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Converts dp to pixels and truncates: a density of 2.0 gives 8 and 2, and 1.5 gives 6
            // and 1.
            val dp4 = (4 * density).toInt()
            val dp1 = (1 * density).toInt()
            // This badge gets only a right margin, while the status badge below gets margins on
            // both sides.
            lp.setMargins(0, 0, dp4, 0)
            b.setLayoutParams(lp)
            b.setText(labelForWaterType)
            b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            b.setPadding(dp4, dp1, dp4, dp1)
            // A missing colour gives a transparent background.
            b.setRoundedBackgroundColor(waterType.color ?: Color.TRANSPARENT)
            b.setTextColor(Color.WHITE)
            badgesContainer?.addView(b)
        }

        if (specieBadge != IucnStatus.UNDEFINED) {
            val b = BadgeTextView(itemView.context)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val dp4 = (4 * density).toInt()
            val dp1 = (1 * density).toInt()
            lp.setMargins(dp4, 0, dp4, 0)
            b.setLayoutParams(lp)
            b.setText(labelForBadge)
            b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            b.setPadding(dp4, dp1, dp4, dp1)
            // Missing colours fall back to a transparent background and white text.
            b.setRoundedBackgroundColor(specieBadge.backgroundColor ?: Color.TRANSPARENT)
            b.setTextColor(specieBadge.textColor ?: Color.WHITE)
            badgesContainer?.addView(b)
        }

        // The container is shown only when at least one badge was added, so if both types are
        // UNDEFINED it stays GONE.
        badgesContainer?.let { container ->
            // avoid null
            if (container.childCount > 0) {
                container.visibility = View.VISIBLE
            } else {
                container.visibility = View.GONE
            }
        } ?: run {
            badgesContainer?.visibility = View.GONE
        }
    }


    fun updateFavoriteAnimated(isFavorite: Boolean, isSyncing: Boolean) {
        updateFavoriteState(isFavorite, isSyncing, true)
    }

    private fun updateFavoriteState(
        isFavorite: Boolean,
        isSyncing: Boolean,
        animate: Boolean
    ) {
        val favoriteBtn = binding.favouriteIcon
        val syncProgress = binding.pbFavourite

        // While syncing, the button is disabled and replaced by the progress bar.
        if (isSyncing) {
            favoriteBtn.isEnabled = false

            if (animate) {
                // Cancelling first drops a running fade and its end action, which could otherwise
                // show or hide the button against the new state.
                favoriteBtn.animate().cancel()

                favoriteBtn.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        favoriteBtn.visibility = View.GONE
                    }
                    .start()

                // The progress bar starts transparent but visible, so its 300 ms fade-in runs
                // alongside the button's fade-out.
                syncProgress.alpha = 0f
                syncProgress.visibility = View.VISIBLE
                syncProgress.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start()
            } else {
                // Stops both animators so that a pending end action cannot later hide or show
                // again a view this branch sets.
                favoriteBtn.animate().cancel()
                syncProgress.animate().cancel()

                favoriteBtn.visibility = View.GONE
                syncProgress.visibility = View.VISIBLE
                syncProgress.alpha = 1f
            }

        } else {
            favoriteBtn.isEnabled = true

            val iconRes = if (isFavorite)
                R.drawable.ic_favorite_filled_24
            else
                R.drawable.ic_favorite_outline_24

            // The progress bar fades out and is hidden. The button fades out over 300 ms, takes
            // its new icon in the end action, then fades back in, so the whole swap takes 600 ms.
            if (animate) {
                syncProgress.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction { syncProgress.visibility = View.GONE }
                    .start()

                favoriteBtn.animate().cancel()

                favoriteBtn.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        favoriteBtn.setImageResource(iconRes)
                        favoriteBtn.visibility = View.VISIBLE
                        favoriteBtn.alpha = 0f
                        favoriteBtn.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .start()
                    }
                    .start()
            } else {
                favoriteBtn.animate().cancel()
                syncProgress.animate().cancel()

                syncProgress.visibility = View.GONE
                favoriteBtn.setImageResource(iconRes)
                favoriteBtn.visibility = View.VISIBLE
                favoriteBtn.alpha = 1f
            }
        }
    }

}

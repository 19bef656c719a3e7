/*
 * RecyclerView adapter that shows FavouritesState rows: species entries, info text and a prompt
 * for missing species. getItemViewType turns each item into a number that onCreateViewHolder maps
 * to a holder. onBindViewHolder then fills the row fully, or applies only favourite changes when
 * payloads arrive. Click behaviour comes from the callback properties set by the owner.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO

class SpeciesListAdapter(private val context: Context) :
    ListAdapter<FavouritesState, BaseViewHolder>(SpeciesItemDiffCallback) {

    private var density: Float = 1.0f

    init {
        // This converts 1dp to pixels, for example 2.0 on a 320dpi screen, and the value is handed
        // to every species row bind.
        density = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1.0f,
            context.resources.displayMetrics
        )
    }

    /**
     * Both species callbacks are read when a click happens, so a new lambda also reaches rows that
     * are already bound.
     */
    var onItemClick: ((SpeciesListDTO) -> Unit)? = null
    var onDetailsClick: ((SpeciesListDTO) -> Unit)? = null
    var onFeedbackTapListener: ((View) -> Unit)? = null

    /**
     * These numbers must match the branches of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is FavouritesState.Specie -> 0
            is FavouritesState.Info -> 1
            FavouritesState.Missing -> 2
            FavouritesState.EmptyFavourites -> 3
            else -> {
                Assertions.unreachable()
                0
            }
        }

    /**
     * With immediately true, ListAdapter applies only the computed diff. Otherwise, once the list
     * is committed, every visible row is rebound as well.
     */
    fun submitSpeciesList(newList: List<FavouritesState>, immediately: Boolean) {
        if (immediately) {
            submitList(newList)
        } else {
            submitList(newList) {
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            // The false flag leaves attaching the inflated view to RecyclerView.
            0 -> return SpecieViewHolder(
                SpeciesListItemBinding.inflate(inflater, parent, false)
            )
            1 -> return InfoViewHolder(
                InfoItemBinding.inflate(inflater, parent, false)
            )
            2 -> return MissingViewHolder(
                MissingItemBinding.inflate(inflater, parent, false),
                context.getString(R.string.string_species_missing_species),
                context.getString(R.string.string_species_feedback_tap)
            )
        }
        // Any view type other than 0, 1 or 2 ends here.
        Checks2.failWithMessage("Invalid view type")
        Assertions.unreachable()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // Empty payloads mean a full bind, where a null name or scientific name is shown as "/".
        if (payloads.isEmpty()) {
            if (holder is SpecieViewHolder) {
                // The cast holds because only Specie items get view type 0 and therefore a
                // SpecieViewHolder.
                val item = getItem(position) as FavouritesState.Specie
                val specie = item.data
                val waterType = WaterType.fromString(specie.water_type)
                val iucn = IucnStatus.fromString(specie.iucn)
                holder.bind(
                    density,
                    specie.thumbnail_url,
                    specie.list_name ?: "/",
                    specie.scientific_name ?: "/",
                    waterType,
                    waterType.getDisplayName(context),
                    SeasonStatus.UNKNOWN,
                    iucn,
                    iucn.getLabel(context),
                    item.isFavourite,
                    item.isLoading
                ) { onDetailsClick?.invoke(specie) }
                holder.itemView.setOnClickListener {
                    onItemClick?.invoke(specie)
                }
            } else if (holder is MissingViewHolder) {
                // Unlike the species callbacks, this listener is captured at bind time, and a null
                // callback clears the click listener.
                holder.itemView.setOnClickListener(onFeedbackTapListener?.let { listener ->
                    View.OnClickListener { listener.invoke(it) }
                })
            } else if (holder is InfoViewHolder) {
                val info = getItem(position) as FavouritesState.Info
                holder.bind(info.text)
            } else {
                Assertions.unreachable()
            }
            return
        }

        // A partial bind animates only favourite and loading state; other payload types, or
        // payloads on non-species rows, leave the row unchanged.
        for (payload in payloads) {
            if (payload is SpeciesItemChangePayload && holder is SpecieViewHolder) {
                holder.updateFavoriteAnimated(payload.isFavourite, payload.isLoading)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Delegating with no payloads sends the plain bind down the full-bind path.
        onBindViewHolder(holder, position, emptyList())
    }

    companion object
}

/*
 * Shows a strip of nearby tide stations that slides up from below the map, paired with a separate
 * nearby button handed in from outside that drops down from above. updateNearbyStations fills the
 * adapter with stations sorted by distance from a location, and showOrRefreshSuggestions then
 * shows either the button or the list. Hiding the list animates it off screen and, when that
 * animation ends, brings the button back; showing the list hides the button. The shared flags
 * suggestionViewVisible and animateShow decide which of the two appears, and the listener hears
 * each animation stage, each selection and each button tap.
 */
package com.melvenix.fishingpoints.forecasts.tides.map

import analytics.Analytics
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import adapters.TideStationAdapter
import units.DistanceConverter
import databinding.NearbyStationsBinding
import decorations.SpacingItemDecoration
import javax.inject.Inject

class FP_TideStationsSuggestionView_Legacy @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTideSuggestionView(context, attrs, defStyleAttr), TideStationAdapter.TideStationClickListener {

    @Inject
    lateinit var distanceConverter: DistanceConverter

    lateinit var binding: NearbyStationsBinding
    /**
     * Assigned in init before any other method can run, which is why later methods dereference it
     * with !!.
     */
    internal var adapter: TideStationAdapter? = null
    /**
     * Set true as soon as the show animation starts and false as soon as a hide or reset begins,
     * not when the animations finish.
     */
    private var suggestionViewVisible = false
    private var cityName: String? = null
    /**
     * Both stay null until setNearbyTideStationsButtonReference is called; every use is null-safe,
     * so button animations and text updates are skipped before then.
     */
    private var nearbyTideStationsButton: RelativeLayout? = null
    private var nearbyTideStationsText: TextView? = null
    /**
     * True means the next showOrRefreshSuggestions brings in the nearby button rather than the
     * list. A button tap clears it, and the end of a hide animation sets it back.
     */
    private var animateShow = true
    private var listener: SuggestionListener? = null

    /**
     * Zero until the card has been measured by a layout pass.
     */
    val contentCardHeight: Int
        get() = binding.cvContent.measuredHeight

    init {
        binding = NearbyStationsBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        binding.btnHide.setOnClickListener { onHideClick(it) }

        binding.btnClose.setOnClickListener { onDismissClick(it) }
        binding.rvTideStations.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.catch_list_cell_right_margin).toInt()))
        adapter = TideStationAdapter(context, this)
        binding.rvTideStations.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        binding.rvTideStations.setHasFixedSize(false)
        binding.rvTideStations.adapter = adapter
        binding.btnClose.visibility = View.GONE

        // Start off screen below the map
        translationY = if (height > 0) height * 2.5f else resources.displayMetrics.density * 300
        // Stays invisible until showSuggestionView makes it visible; hiding later only moves it
        // off screen and leaves it VISIBLE.
        visibility = View.INVISIBLE

        // Before layout, height is 0, so this hide animation targets translationY 0 while the view
        // is still INVISIBLE; its end callback sets animateShow back to true.
        resetAndHide()
    }

    private fun onHideClick(view: View) {
        // The end of the hide animation then brings the nearby button back in.
        hideSuggestionView()
        listener?.onNearbyButtonTapped()
    }

    private fun onDismissClick(view: View) {
        listener?.onCloseRequested()
    }

    fun clearSelectedStation() {
        // Only clears the id; redrawing the highlight needs an adapter notify, which
        // resetSuggestions does when called after this in resetAndHide.
        adapter!!.selectedId = null
    }

    /**
     * Empties the list without animating; markerId on the adapter is left as it was.
     */
    fun resetSuggestions() {
        adapter!!.stations = listOf()
        adapter!!.location = null
        adapter!!.notifyDataSetChanged()

        binding.rvTideStations.smoothScrollToPosition(0)
        binding.tvTitle.text = "--"
        suggestionViewVisible = false
        nearbyTideStationsText?.text = "--"
    }

    /**
     * The end callback of the list's hide animation calls showNearbyButton, which finds the list
     * empty and hides the button again.
     */
    fun resetAndHide() {
        clearSelectedStation()
        resetSuggestions()
        hideSuggestionView()
        hideNearbyButton()
    }

    fun hideClearButton() {
        binding.btnClose.visibility = View.GONE
    }

    fun getSuggestionViewVisible(): Boolean = suggestionViewVisible

    /**
     * Only changes the flag. While it is true, showSuggestionView returns without animating.
     */
    fun setSuggestionViewVisible(open: Boolean) {
        suggestionViewVisible = open
    }

    /**
     * cityName ends up as "" rather than null, and an empty name is left out of the title.
     */
    fun resetCityName() {
        cityName = null
        setCityName("")
        updateSuggestionText()
    }

    /**
     * Does not show or animate anything; callers follow with showOrRefreshSuggestions. One scratch
     * Location is shared by every calculateDistance call, and the current selection is kept.
     */
    fun updateNearbyStations(cityName: String?, nearbyTideStations: List<JSON_TideStation>, location: Location) {
        val tempLocation = Location("")
        nearbyTideStations.forEach {
            it.calculateDistance(location, tempLocation)
        }

        // sortedWith is stable, so stations at equal distances keep their input order.
        adapter!!.stations = nearbyTideStations.sortedWith(DistanceComparator())
        adapter!!.location = location
        adapter!!.notifyDataSetChanged()

        // Jumps straight to the start, unlike the smooth scroll in resetSuggestions.
        binding.rvTideStations.scrollToPosition(0)

        updateSuggestionText()
    }

    /**
     * Three cases: an empty list resets and hides everything; otherwise animateShow true brings in
     * the button and false brings in the list. For example, the first results show the button, and
     * tapping it clears animateShow so the list slides up.
     */
    fun showOrRefreshSuggestions() {
        val adapter = this.adapter ?: return
        if (adapter.stations.isNotEmpty()) {
            if (animateShow) {
                showNearbyButton()
            } else {
                showSuggestionView()
            }
        } else {
            resetAndHide()
        }
    }

    private fun onNearbyButtonClicked(view: View) {
        animateShow = false
        showOrRefreshSuggestions()
    }

    private fun hideSuggestionView() {
        // The target is 2.5 times the view's height below its rest position, so a 200px card moves
        // down 500px, after a 50ms delay over 200ms.
        val animator = ObjectAnimator.ofFloat(this@FP_TideStationsSuggestionView_Legacy, "translationY", (height * 2.5f).toFloat())
        animator.startDelay = 50
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onSuggestionHideStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onSuggestionHidden()
                // Resetting the flag here means the next refresh goes through the button again.
                animateShow = true
                showNearbyButton()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
        // Cleared at once, so a showSuggestionView call during the hide animation is not blocked.
        suggestionViewVisible = false
    }

    private fun hideNearbyButton() {
        val nButton = nearbyTideStationsButton ?: return
        // Moves the button up by 2.5 times its own height; it only becomes GONE when the animation
        // ends.
        val animator = ObjectAnimator.ofFloat(nButton, "translationY", (-nButton.height * 2.5f))
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                nearbyTideStationsButton?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
    }

    private fun showNearbyButton() {
        // With no stations the button is sent away instead of shown.
        if (adapter != null && adapter!!.stations.isEmpty()) {
            hideNearbyButton()
            return
        }

        val nButton = nearbyTideStationsButton ?: return
        // Repeated refreshes do not replay the drop-in or log analytics again. A button still
        // mid-hide is still VISIBLE, so the call also returns then.
        if (nButton.visibility == View.VISIBLE) return
        nButton.translationY = (-nButton.height * 2.5f).toFloat()
        nButton.visibility = View.VISIBLE

        val animator = ObjectAnimator.ofFloat(nButton, "translationY", 0f)
        animator.duration = 250
        animator.interpolator = OvershootInterpolator()
        animator.start()

        Analytics.setProperty("ts nearby seen", true)
    }

    private fun showSuggestionView() {
        if (suggestionViewVisible) return

        // Resets the start point to 2.5 heights below before making the view visible; after a
        // 300ms delay it slides to 0 over 250ms, while the button is hidden at the same time.
        translationY = height * 2.5f
        visibility = View.VISIBLE

        val animator = ObjectAnimator.ofFloat(this@FP_TideStationsSuggestionView_Legacy, "translationY", 0f)
        animator.startDelay = 300
        animator.duration = 250
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onSuggestionShowStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onSuggestionShown()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
        suggestionViewVisible = true
        hideNearbyButton()
    }

    private fun updateSuggestionText() {
        // The title adds the city when it is non-empty; the button text never includes it.
        adapter?.let { adapter ->
            var text = adapter.stations.size.toString() + " " + context.getString(R.string.string_tide_stations_nearby)
            if (cityName?.isNotEmpty() == true) {
                text += " " + cityName
            }
            binding.tvTitle.text = text
            nearbyTideStationsText?.text = adapter.stations.size.toString() + " " + context.getString(R.string.string_tide_stations_nearby)
        }
    }

    /**
     * Tapping the already selected station, with ids compared case-insensitively, clears the
     * selection. Otherwise the id is selected, and the listener hears of it only if a station with
     * that id is in the list.
     */
    override fun onTideStationClicked(position: Int, stationId: String) {
        if (adapter!!.selectedId != null && adapter!!.selectedId.equals(stationId, ignoreCase = true)) {
            clearSelectedStation()
            listener?.onSelectionCleared()
        } else {
            adapter!!.selectedId = stationId
            adapter!!.stations.firstOrNull { it.id?.equals(stationId, ignoreCase = true) == true }
                ?.let { station -> listener?.onStationSelected(station, position) }

            binding.rvTideStations.smoothScrollToPosition(position)
        }
    }

    fun setListener(mListener: SuggestionListener) {
        listener = mListener
    }

    fun setNearbyTideStationsButtonReference(rlNearbyTideStationsButton: RelativeLayout) {
        nearbyTideStationsButton = rlNearbyTideStationsButton
        nearbyTideStationsText = rlNearbyTideStationsButton.findViewById(R.id.tvNearbyTideStations)
        rlNearbyTideStationsButton.setOnClickListener { onNearbyButtonClicked(it) }
    }

    fun setCityName(city: String) {
        cityName = city
        updateSuggestionText()
    }

    fun hideDismissButton() {
        binding.btnClose.visibility = View.GONE
    }

    fun setTideStationMarkerTapped(tideStation: JSON_TideStation) {
        // A second tap on the selected station's marker clears the selection. Any other marker
        // sets markerId, not selectedId, and redraws the whole list.
        if (adapter!!.selectedId != null && tideStation.id != null && adapter!!.selectedId.equals(tideStation.id, ignoreCase = true)) {
            clearSelectedStation()
            listener?.onSelectionCleared()
        } else {
            adapter!!.markerId = tideStation.id
            adapter!!.notifyDataSetChanged()

            // indexOf relies on JSON_TideStation equality and returns -1 when the station is
            // absent, in which case nothing scrolls.
            val position = adapter!!.stations.indexOf(tideStation)
            if (position >= 0) {
                binding.rvTideStations.smoothScrollToPosition(position)
            }
        }
    }

    interface SuggestionListener {
        fun onStationSelected(selected: JSON_TideStation, position: Int)
        fun onSelectionCleared()
        fun onSuggestionShowStart()
        fun onSuggestionShown()
        fun onSuggestionHideStart()
        fun onSuggestionHidden()
        fun onNearbyButtonTapped()
        fun onCloseRequested()
    }

}

/**
 * Orders stations by ascending distance. Every distance must be non-null here, or the !! throws
 * NullPointerException.
 */
private class DistanceComparator : Comparator<JSON_TideStation> {
    override fun compare(first: JSON_TideStation, another: JSON_TideStation): Int {
        return compareValues(first.distance!!, another.distance!!)
    }
}

package com.melvenix.fishingpoints.forecasts.tides.stations.ui

import adapters.TideStationAdapter
import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import databinding.NearbyStationsBinding
import decorations.SpacingItemDecoration

/**
 * The card of the tide stations near the forecast location on the location picker (location2): the
 * stations, nearest first, with the selected one marked. It opens when stations are handed to it
 * and the listener hears when it opens, is hidden or closed, and which station is picked.
 */
class FP_TideStationsSuggestionView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TideStationAdapter.TideStationClickListener {

    /**
     * What the screen hears from the card. The two pickers that show it name its moments
     * differently (the location2 fragment, and ForecastsLocationActivity3): each takes the ones it
     * names.
     */
    interface TideSuggestionListener {
        /** The card opened: the map makes room for it and frames the stations. */
        fun onSearchButtonClick() {}

        /** The card was hidden: the stations stay one tap away. */
        fun onSuggestionViewCollapsed() {}

        /** The card was closed: the map gets its room back. */
        fun onPagesRefreshed() {}

        /** The card showed new stations. */
        fun onPageDataChanged() {}

        fun onTideSuggestionSelected(stationJson: JSON_TideStation, position: Int) {}

        fun onSuggestionOpened() {}

        fun onStationsListOpened() {}

        fun onSuggestionViewShown() {}

        fun onStationsListMinimized() {}

        fun onStationsListClosed() {}

        fun onTideStationClick(station: JSON_TideStation, tsPos: Int) {}

        /** The station list could not be had: try again. */
        fun onRetryClick() {}
    }

    private val binding = NearbyStationsBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = TideStationAdapter(context, this)
    private var listener: TideSuggestionListener? = null
    private var expanded = false

    init {
        binding.rvTideStations.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.catch_list_cell_right_margin).toInt()))
        binding.rvTideStations.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTideStations.adapter = adapter
        binding.btnHide.setOnClickListener {
            collapse()
            listener?.onSuggestionViewCollapsed()
            listener?.onStationsListClosed()
        }
        binding.btnClose.setOnClickListener {
            collapse()
            listener?.onPagesRefreshed()
            listener?.onStationsListMinimized()
        }
        visibility = View.GONE
    }

    fun setListener(listener: TideSuggestionListener) {
        this.listener = listener
    }

    fun isExpanded(): Boolean = expanded

    fun isListExpanded(): Boolean = expanded

    fun setTideStations(stations: List<JSON_TideStation>, location: Location, selectedId: String?) =
        update(stations, location, selectedId)

    /** Reads 0 until the card has been measured. */
    fun getContentCardHeight(): Int = binding.cvContent.measuredHeight

    /** The stations near [location]: shown nearest first; none hides the card. */
    fun update(stations: List<JSON_TideStation>, location: Location, selectedId: String?) {
        val scratch = Location("")
        stations.forEach { it.calculateDistance(location, scratch) }
        adapter.stations = stations.sortedBy { it.distance ?: Float.MAX_VALUE }
        adapter.location = location
        adapter.selectedId = selectedId
        binding.tvTitle.text = "${stations.size} ${context.getString(R.string.string_tide_stations_nearby)}"
        if (stations.isEmpty()) {
            collapse()
            return
        }
        listener?.onPageDataChanged()
        listener?.onSuggestionViewShown()
        if (!expanded) {
            expanded = true
            visibility = View.VISIBLE
            listener?.onSuggestionOpened()
            listener?.onSearchButtonClick()
            listener?.onStationsListOpened()
        }
    }

    private fun collapse() {
        expanded = false
        visibility = View.GONE
    }

    override fun onTideStationClicked(position: Int, id: String) {
        val station = adapter.stations.firstOrNull { it.id.equals(id, ignoreCase = true) } ?: return
        adapter.selectedId = id
        listener?.onTideSuggestionSelected(station, position)
        listener?.onTideStationClick(station, position)
    }
}

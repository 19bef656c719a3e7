/*
 * A bottom card that lists tide stations in a horizontal list, nearest first, and works with a
 * separate "nearby" button that is passed in from outside. showStations and showNearbyTideStations
 * compute distances, sort the stations, fill the adapter and refresh the count labels. showNearby
 * then either drops in the nearby button (when nearbyFirst is set) or slides the card up. Tapping
 * the button clears nearbyFirst and opens the card, and a finished hide slide sets nearbyFirst
 * again and brings the button back. The suggestionViewVisible and nearbyFirst flags, plus the
 * adapter's selection state, are shared by every path. All events reach the single Listener; the
 * SuggestionListener setter wraps its listener into one.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapters.TideStationAdapter

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

import analytics.Analytics

import decorations.SpacingItemDecoration

class FP_TideStationsSuggestionView : ConstraintLayout, View.OnClickListener, TideStationAdapter.TideStationClickListener {
    // Widgets
    internal var rvTideStations: RecyclerView? = null
    internal var cvTideStations: CardView? = null
    internal var tvTideStationsNumber: TextView? = null
    internal var tvTideStationsTip: TextView? = null
    internal var ivClose: ImageView? = null
    internal var rlSearchAreaButton: RelativeLayout? = null
    /**
     * Holds the stations, selectedId, markerId and location; it is set once in initView, and most
     * public methods assert that it is non-null.
     */
    internal var adapter: TideStationAdapter? = null

    /**
     * Set when a show slide is started and cleared when a hide slide is started, so it tracks the
     * target state, not where the card is on screen.
     */
    private var suggestionViewVisible = false
    /**
     * When true, showNearby shows the external button instead of the card; the button tap and
     * expandSuggestions clear it, and a completed hide slide sets it again.
     */
    private var nearbyFirst = true

    /**
     * Added to the end of the count text only when it is non-empty.
     */
    private var cityName: String? = null

    /**
     * Injected through setNearbyTideStationsButton; until then every nearby-button animation
     * returns early.
     */
    private var nearbyTideStationsButton: RelativeLayout? = null
    private var tvNearbyTideStations: TextView? = null

    private var listener: Listener? = null
    /**
     * Kept only to send onSuggestionsLoaded from showStations; all other events go through the
     * wrapper in listener.
     */
    private var suggestionListener: SuggestionListener? = null

    /**
     * Generates the one-, two- and three-argument Java constructors, so the view can be inflated
     * from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Slides the button up by 2.5 times its own height over 200 ms, then sets it to GONE; for
     * example, a 40 px button ends at -100 px. If the button has not been laid out, its height is
     * 0, so it does not move and simply disappears.
     */
    private fun hideNearbyButtonAnimated() {
        val view = nearbyTideStationsButton ?: return

        val oaFadeOut = ObjectAnimator.ofFloat(view, "translationY", -1 * view.height * 2.5f)
        oaFadeOut.duration = 200
        oaFadeOut.interpolator = AccelerateInterpolator()
        oaFadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                nearbyTideStationsButton?.visibility = View.GONE
            }
        })
        oaFadeOut.start()
    }

    /**
     * Slides the card down by 2.5 times its height after a 50 ms delay; for example, a 200 px card
     * moves to translationY 500. The end callback fires onSuggestionHidden and restores the nearby
     * button.
     */
    private fun hideSuggestionView() {
        val oaYUp = ObjectAnimator.ofFloat(this, "translationY", height * 2.5f)
        oaYUp.startDelay = 50
        oaYUp.duration = 200
        oaYUp.interpolator = AccelerateInterpolator()
        oaYUp.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onHideStarted()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The card was shown again while this slide was running.
                if (suggestionViewVisible) return
                listener?.onSuggestionHidden()

                // uo gesturen nearby button status mora prikazat
                nearbyFirst = true
                // Brings the nearby button back in place of the card, or sends it away if the list
                // has been emptied since.
                showNearbyButton()
            }
        })
        oaYUp.start()
        // Cleared as soon as the slide starts, so showSuggestionView can start again during this
        // slide and isSuggestionViewVisible reports false throughout.
        suggestionViewVisible = false
    }

    /**
     * Inflates the card into this layout, wires the clicks and the list, then parks the card off
     * screen. The resetView call at the end starts an asynchronous hide slide, so a listener set
     * soon after construction can still receive its hide callbacks.
     */
    private fun initView(context: Context) {
        val res = resources
        LayoutInflater.from(this.context).inflate(R.layout.layout_tidestations, this)
        cvTideStations = findViewById<CardView>(R.id.cvTideStations)

        tvTideStationsNumber = findViewById<TextView>(R.id.tvNumberTideStations)
        tvTideStationsTip = findViewById<TextView>(R.id.tvTideStationsTip)
        rvTideStations = findViewById<RecyclerView>(R.id.rvTideStations)
        ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose!!.setOnClickListener(this)
        rlSearchAreaButton = findViewById<RelativeLayout>(R.id.rlSearchAreaButton)
        rlSearchAreaButton!!.setOnClickListener(this)

        // getDimension returns pixels as a float, and toInt truncates it to the spacing between
        // cells.
        rvTideStations!!.addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.catch_list_cell_right_margin).toInt()))
        // Refusing vertical scrolling means the horizontal list never takes vertical drags.
        val linearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val adapter = TideStationAdapter(context, this)

        this.adapter = adapter
        rvTideStations!!.layoutManager = linearLayoutManager
        rvTideStations!!.setHasFixedSize(false)
        rvTideStations!!.adapter = adapter

        rlSearchAreaButton?.visibility = View.GONE

        // Before the first layout the height is 0, so the fallback is 300 dp in pixels; at density
        // 3.0 that places the card 900 px below its resting position.
        translationY = if (height > 0) height * 2.5f else (res.displayMetrics.density * 300f)
        // INVISIBLE rather than GONE keeps the card measured, so height is real when a slide
        // computes its start offset.
        visibility = View.INVISIBLE

        resetView()
    }

    /**
     * An empty station list sends the button away instead. Otherwise, only if the button is not
     * already visible, it starts 2.5 heights above rest, drops in over 250 ms with an overshoot,
     * and an analytics user property records that it was seen.
     */
    private fun showNearbyButton() {
        val adapter = this.adapter
        if (adapter != null && adapter.stations.size == 0) {
            hideNearbyButtonAnimated()
            return
        }

        val view = nearbyTideStationsButton
        view ?: return
        if (view.visibility != View.VISIBLE) {
            // The start offset is set before the button becomes visible, so it never appears at
            // rest before dropping in.
            this.nearbyTideStationsButton!!.translationY = -this.nearbyTideStationsButton!!.height * 2.5f
            this.nearbyTideStationsButton!!.visibility = View.VISIBLE

            val oaYDown = ObjectAnimator.ofFloat(view, "translationY", 0f)
            oaYDown.setDuration(250)
            oaYDown.setInterpolator(OvershootInterpolator())
            oaYDown.addListener(NoOpAnimatorListener())
            oaYDown.start()

            Analytics.setUserProperty("ts nearby seen", true)
        }
    }

    /**
     * The early return stops repeated calls from restarting the slide. The card jumps to 2.5
     * heights below rest, becomes visible, then slides up over 250 ms after a 300 ms delay; the
     * nearby button leaves, because the card replaces it.
     */
    private fun showSuggestionView() {
        if (suggestionViewVisible) return

        translationY = height * 2.5f
        visibility = View.VISIBLE

        val oaYDown = ObjectAnimator.ofFloat(this, "translationY", 0f)
        oaYDown.startDelay = 300
        oaYDown.duration = 250
        oaYDown.interpolator = DecelerateInterpolator()
        oaYDown.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onShowStarted()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                listener?.onSuggestionShown()
            }
        })
        oaYDown.start()

        // Set straight after start, so a second call during the 300 ms delay hits the early
        // return.
        suggestionViewVisible = true
        hideNearbyButtonAnimated()
    }

    /**
     * Joins the count, the localized phrase and a non-empty city name: 3 stations with city
     * "Porto" give "3 <phrase> Porto". The nearby button's label gets the same text without the
     * city. Nothing happens while adapter is null.
     */
    private fun updateCountText() {
        val adapter = this.adapter

        adapter ?: return

        val cityName = this.cityName
        if (cityName != null && cityName.length > 0) {
            val numberSuggestions = adapter.stations.size
            val string = this.context.getString(R.string.string_tide_stations_nearby)
            val number = numberSuggestions.toString() + " " + string + " " + cityName
            tvTideStationsNumber!!.text = number
        } else {
            val suggestions = adapter.stations.size.toString() + " " + this.context.getString(R.string.string_tide_stations_nearby)
            tvTideStationsNumber!!.text = suggestions
        }


        if (tvNearbyTideStations != null) {
            val nearby =  adapter.stations.size.toString() + " " + this.context.getString(R.string.string_tide_stations_nearby)
            tvNearbyTideStations?.text = nearby
        }
    }

    /**
     * Only drops selectedId; the cells redraw only where a caller notifies the adapter, as
     * resetList and resetSuggestions do.
     */
    fun clearSelection() {
        adapter!!.selectedId = null
    }

    /**
     * Empties the adapter and shows "--" in both count labels; the visibility flag is cleared
     * without any animation.
     */
    fun resetList() {
        val adapter = (this.adapter!!)
        adapter.stations = emptyList()
        adapter.location = null
        adapter.notifyDataSetChanged()
        rvTideStations!!.smoothScrollToPosition(0)
        tvTideStationsNumber!!.text = "--"
        suggestionViewVisible = false
        tvNearbyTideStations?.text = "--"
    }

    /**
     * Because resetList has already cleared the flag, the hide slide's end callback runs in full:
     * it sets nearbyFirst and calls showNearbyButton, which finds the list empty and sends the
     * button away again.
     */
    fun resetView() {
        clearSelection()
        resetList()
        hideSuggestionView()
        hideNearbyButtonAnimated()
    }

    fun hideSearchAreaButton() {
        rlSearchAreaButton?.visibility = View.GONE
    }


    fun isSuggestionViewVisible(): Boolean {
        return suggestionViewVisible
    }

    /**
     * Ends with an empty name, which the length check in updateCountText handles like null, so the
     * count drops the city.
     */
    fun clearCityName() {
        cityName = null
        setCityName("")
        updateCountText()
    }

    /**
     * Distances must be computed before sorting, because DistanceComparator asserts they are
     * non-null. The sorted list replaces the adapter's contents, and the list jumps to the start
     * without animation.
     */
    fun showNearbyTideStations(name: String?, nearbyTideStations: List<JSON_TideStation>, location: Location) {
        val newLocation = Location("")
        nearbyTideStations.forEach { it.calculateDistance(location,  newLocation) }

        adapter!!.stations = nearbyTideStations.sortedWith(DistanceComparator())
        adapter!!.location = location
        adapter!!.notifyDataSetChanged()
        rvTideStations!!.scrollToPosition(0)
        updateCountText()
    }

    /**
     * With stations present, nearbyFirst chooses between the button and the card; with none,
     * resetView hides both and clears the labels.
     */
    fun showNearby() {
        val adapter = this.adapter
        adapter ?: return
        if (adapter.stations.size > 0) {

            if (nearbyFirst) {
                showNearbyButton()
            } else {
                showSuggestionView()
            }
        } else {
            resetView()
        }
    }

    fun hideSearchAreaView() {
        rlSearchAreaButton?.visibility = View.GONE
    }

    /**
     * Reads 0 until the card has been measured.
     */
    fun getContentCardHeight(): Int {
        return cvTideStations!!.measuredHeight
    }

    /**
     * Routes clicks by view id. The close icon starts the hide slide before it tells the listener.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.bHide -> hideSuggestionView()

            R.id.ivClose -> {
                hideSuggestionView()
                listener?.onCloseClicked()
            }

            R.id.rlNearbyTideStationsButton -> {
                // go over all suggestions...
                nearbyFirst = false
                showNearby()
            }

            R.id.rlSearchAreaButton -> {
                listener?.onSearchAreaClicked()
            }
        }

    }

    fun setCityName(city: String) {
        this.cityName = city
        updateCountText()
    }

    /**
     * Replaces any earlier listener, including the wrapper from the SuggestionListener overload;
     * suggestionListener itself stays as it was.
     */
    fun setListener(mListener: Listener) {
        listener = mListener
    }

    /** The forecast location picker's listener, told through this view's Listener events. */
    fun setListener(mListener: SuggestionListener) {
        listener = object : Listener {
            override fun onSuggestionShown() = mListener.onSuggestionViewed()
            override fun onSuggestionHidden() = mListener.onSuggestionsDismissed()
            override fun onSelectionCleared() = mListener.onTideStationCleared()
            override fun onTideStationSelected(station: JSON_TideStation, position: Int) = mListener.onTideStationSelected(station, position)
            override fun onShowStarted() = mListener.onSuggestionsExpanded()
            // SuggestionListener has no counterpart for the start of a hide, so it is dropped.
            override fun onHideStarted() {}
            override fun onCloseClicked() = mListener.onSuggestionClosed()
            override fun onSearchAreaClicked() = mListener.onRefreshNearbyStations()
        }
        suggestionListener = mListener
    }

    /** New stations for the place: the list is refilled and the listener told. */
    fun showStations(name: String?, stations: List<JSON_TideStation>, location: Location) {
        // A null name keeps the previous city, so the count text still names it.
        if (name != null) cityName = name
        showNearbyTideStations(name, stations, location)
        suggestionListener?.onSuggestionsLoaded()
    }

    fun showList() = showNearby()

    /** Opens the card itself rather than the nearby button. */
    fun expandSuggestions() {
        nearbyFirst = false
        showNearby()
    }

    fun collapseCard() = hideSuggestionView()

    fun hideSuggestions() = resetView()

    fun isExpanded(): Boolean = isSuggestionViewVisible()

    /** The place changed: no station stays selected. */
    fun resetSuggestions() {
        clearSelection()
        // Redraws so the cleared selection no longer shows in the cells.
        adapter?.notifyDataSetChanged()
    }

    /** The place name could not be found: the count no longer names a city. */
    fun showError() = clearCityName()

    /**
     * onClick matches on the view id, so the button passed in must carry
     * rlNearbyTideStationsButton for taps to open the card.
     */
    fun setNearbyTideStationsButton(rlNearbyTideStationsButton: RelativeLayout) {
        this.nearbyTideStationsButton = rlNearbyTideStationsButton
        this.tvNearbyTideStations = rlNearbyTideStationsButton.findViewById<TextView>(R.id.tvNearbyTideStations)
        this.nearbyTideStationsButton!!.setOnClickListener(this)
    }

    /**
     * Changes only the flag, which affects showSuggestionView's early return and the end check of
     * a hide slide, without moving the card.
     */
    fun setSuggestionViewVisible(suggestionViewVisible: Boolean) {
        this.suggestionViewVisible = suggestionViewVisible
    }

    /**
     * Tapping the marker of the selected station (ids compared ignoring case) clears the selection
     * and tells the listener. Any other tap sets markerId, not selectedId, redraws the list, and
     * scrolls to the station if indexOf finds it; indexOf returns -1 when the station is absent.
     */
    fun setTideStationMarkerTapped(tideStation: JSON_TideStation) {
        if (adapter!!.selectedId != null && tideStation.id != null && adapter!!.selectedId!!.equals(tideStation.id!!, true)) {
            clearSelection()
            listener?.onSelectionCleared()
        } else {
            adapter!!.markerId = tideStation.id
            adapter!!.notifyDataSetChanged()
            val indexOf = adapter!!.stations.indexOf(tideStation)
            if (indexOf >= 0) {
                rvTideStations!!.smoothScrollToPosition(indexOf)
            }
        }
    }

    /**
     * A second tap on the selected card turns the selection off and returns without scrolling.
     * Otherwise the tapped id becomes selected, the station is found by id ignoring case, the
     * listener hears of it only if the station is found, and the list scrolls to the tapped
     * position.
     */
    override fun onTideStationClicked(position: Int, id: String) {
        if (adapter!!.selectedId != null && adapter!!.selectedId!!.equals(id, true)) {
            clearSelection()
            listener?.onSelectionCleared()
            return
        }
        else {
            adapter!!.selectedId = id
            val station = adapter!!.stations.find { it.id?.equals(id, true) == true }
            if (station != null)  {
                listener?.onTideStationSelected(station, position)
            }
        }
        rvTideStations!!.smoothScrollToPosition(position)
    }

    /** The forecast location picker's side of the card. */
    interface SuggestionListener {
        fun onSuggestionsLoaded()
        fun onSuggestionsExpanded()
        fun onSuggestionsDismissed()
        fun onSuggestionClosed()
        fun onSuggestionViewed()
        fun onSuggestionsRefresh()
        fun onRefreshNearbyStations()
        fun onContentCardTapped()
        fun onSuggestionsChanged()
        fun onTideStationCleared()
        fun onTideStationSelected(tideStation: JSON_TideStation, i: Int)
    }

    /**
     * Shown and Hidden fire when a slide ends, ShowStarted and HideStarted when it begins after
     * its delay; selection events come from card and marker taps.
     */
    interface Listener {
        fun onSuggestionShown()
        fun onSuggestionHidden()
        fun onSelectionCleared()

        fun onTideStationSelected(station: JSON_TideStation, position: Int)

        fun onShowStarted()
        fun onHideStarted()
        fun onCloseClicked()
        fun onSearchAreaClicked()
    }
}

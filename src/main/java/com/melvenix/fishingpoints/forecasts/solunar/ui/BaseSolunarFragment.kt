package com.melvenix.fishingpoints.forecasts.solunar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import analytics.Analytics
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.custom.MoreInfo20View
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Base of a sun and moon day page. The arguments give the day's offset from today ("off"), the
 * page position ("pos"), the selected page ("cur_pos"), the place's name ("city") and time zone
 * ("tz"). Days after today are locked for users without premium: the page blurs its content and
 * shows the premium prompt (getMoreInfoView).
 */
abstract class BaseSolunarFragment : Fragment() {

    /** Days from today (0 today) of the page. */
    protected var skyStart = 0

    /** The page's position in the pager. */
    protected var skyEnd = 0

    protected var currentPosition = 0
    protected var cityName: String? = null
    protected var zone: DateTimeZone = DateTimeZone.getDefault()

    /** A render is under way. */
    var isLoading = false

    /** When the page was last rendered; null before the first time. */
    var lastUpdated: DateTime? = null

    /** The page's day relative to today: 0 today, 1 tomorrow, -1 yesterday. */
    val mode: Int
        get() = skyStart

    /** The lock panel is hidden: the user has premium. */
    val isPanelHidden: Boolean
        get() = (activity?.application as? AppClass)?.isPremium() ?: false

    abstract fun getSkyRangeStart(): Int
    abstract fun getSkyRangeEnd(): Int
    abstract fun getMoreInfoView(): MoreInfo20View

    /** Shows the page's data as it comes (for example by collecting a view model's state). */
    abstract fun startCollecting()

    /** Empties the page's views. */
    abstract fun clearViews()

    /** Shows or hides the lock over the page. */
    abstract fun updateBlurVisibility()

    /** Moves the page to another day: its offset from today and its position. */
    fun setOffsets(offset: Int, position: Int) {
        skyStart = offset
        skyEnd = position
    }

    /** Renders the page again, for example after the units changed. */
    open fun onRefresh() {}

    /** The forecast place changed. */
    open fun onLocationChanged(l: LatLng) {}

    /**
     * Renders again when the page was last rendered on an earlier day (today moved on); true when
     * it did.
     */
    open fun refreshIfNeeded(): Boolean {
        val last = lastUpdated ?: return false
        if (last.toLocalDate() == DateTime.now(zone).toLocalDate()) return false
        onRefresh()
        return true
    }

    /** Forgets the page's data. */
    open fun clearData() {
        clearCache()
        clearViews()
    }

    fun clearCache() {
        lastUpdated = null
    }

    /** Puts the premium prompt in front of the blurred content. */
    fun applyBlur() {
        getMoreInfoView().bringToFront()
    }

    /** Fades [view] in (or out). */
    fun fadeView(view: View, show: Boolean) {
        view.animate().alpha(if (show) 1f else 0f).setDuration(300).start()
    }

    /** Shows the no-value mark in [view]. */
    fun resetText(view: TextView) {
        view.text = "--"
    }

    fun trackEvent(category: String, action: String) {
        Analytics.logEvent("$category $action click", Analytics.jsonOf("offset", skyStart))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = savedInstanceState ?: arguments ?: Bundle()
        skyStart = args.getInt("off")
        skyEnd = args.getInt("pos")
        currentPosition = args.getInt("cur_pos")
        cityName = args.getString("city")
        zone = args.getString("tz")?.let { DateTimeZone.forID(it) } ?: DateTimeZone.getDefault()
    }

    /** Subclasses inflate their content and pass its root as [container]; it is the page's view. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startCollecting()
    }

    override fun onResume() {
        super.onResume()
        // Premium may have changed while the page was away, and today may have moved on.
        updateBlurVisibility()
        refreshIfNeeded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("off", skyStart)
        outState.putInt("pos", skyEnd)
        outState.putInt("cur_pos", currentPosition)
        outState.putString("city", cityName)
        outState.putString("tz", zone.id)
    }
}

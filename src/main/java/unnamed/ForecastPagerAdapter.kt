/*
 * Turns a date range into a row of day pages and sits between a ForecastPresenter and the screen
 * that hosts the pager. A page index is the number of days since rangeStart. getTodayPosition
 * counts the days from rangeStart to currentDate, and getDayOffset measures each page against
 * that, so the titles, day names and fragment offsets all come from rangeStart, currentDate and
 * timeZone together. setupPresenter must run first: it builds the presenter, picks the zone and
 * range, and starts loading the forecast location on IO. That load is applied on Main through
 * setWeatherData, which may switch to the location's own zone before it passes the data to the
 * presenter and to the cached fragments. A sticky ForecastLoadingEvent is posted when loading
 * starts and removed as each result or error arrives.
 */
package unnamed

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2 as FP_Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import kotlin.math.abs

/**
 * Generic over the fragment type kept per page; only cached pages that are WeatherDetailFragment
 * instances receive content, offset, metadata and map updates.
 */
abstract class ForecastPagerAdapter<T : Fragment>(
    private val context: Context,
    private val repository: ForecastManager,
    private val preferences: RelativeDateFormatter,
    private val resourceHelper: LoggingRepository,
    private val sunMoonHelper: ApiConfig,
    private val listener: ForecastApis.TimezoneApi,
    private val geocoder: FP_Geocoder,
    private val locationHelper: AppSettingsStore,
    private val settingsProvider: AnalyticsManager,
    private val dataProvider: DateFormatter,
    fm: FragmentManager?,
    private val forecastType: ForecastType,
    callbacks: ForecastCallbacks?
) : FragmentTagPagerAdapter(fm!!), ForecastView {

    // ─────────────────────────────────────────────────────────────────────────
    // Enums & Callbacks
    // ─────────────────────────────────────────────────────────────────────────

    enum class ForecastType {
        WEATHER,
        TIDES,
        MARINE_WEATHER,
        SOLUNAR,
        FISHACTIVITY;

        /**
         * Maps each pager type to the mode the presenter is built with; setupPresenter passes the
         * result to ForecastPresenter, and FISHACTIVITY becomes FISH_ACTIVITY.
         */
        fun toPresenterType(): ForecastMode = when (this) {
            WEATHER -> ForecastMode.WEATHER
            TIDES -> ForecastMode.TIDES
            MARINE_WEATHER -> ForecastMode.MARINE_WEATHER
            SOLUNAR -> ForecastMode.SOLUNAR
            FISHACTIVITY -> ForecastMode.FISH_ACTIVITY
        }
    }

    /**
     * Implemented by the hosting screen; the adapter calls these as dates, time zone, toast,
     * progress and visibility change, and only onPagesRefreshed has a default body.
     */
    interface ForecastCallbacks {
        fun onMonthChanged(month: String)
        fun onToastRemoved()
        fun hideProgressDialog()
        fun refresh()
        fun onFragmentsRefreshed()
        fun openForecastType(forecastType: String)
        fun onTimeZoneSet(timeZone: DateTimeZone?)
        fun onDatesChanged()
        fun moveToPosition(page: Int)
        fun onShowToast()
        fun onPagesChanged()
        fun onPageDataChanged()
        fun onPresenterVisibility(isVisible: Boolean)
        /** The pages were made anew for a forecast location that was applied again. */
        fun onPagesRefreshed() {}
    }

    companion object

    // ─────────────────────────────────────────────────────────────────────────
    // Class Members
    // ─────────────────────────────────────────────────────────────────────────

    // Core Components
    private var presenter: ForecastPresenter? = null
    /**
     * May be swapped later through setCallbacks; every call goes through a safe call, so a null
     * value just silences notifications.
     */
    private var callbacks: ForecastCallbacks? = callbacks

    // Time & Date Handling
    private var timeZone: DateTimeZone? = null
    private var currentDate: DateTime? = null // Reference date that page offsets are measured from
    private var rangeStart: DateTime? = null  // Start of the displayable date range
    private var rangeEnd: DateTime? = null    // End of the displayable date range
    /**
     * Compared in onPositionSelected to tell when paging crosses into another month.
     */
    private var selectedDate: DateTime? = null // Start of the month of the selected page

    // Position & Loading State
    private var currentPosition: Int = 0 // Index of the currently selected page
    /**
     * Set by setLoading, which the presenter's loading setters and onRefreshRequested call.
     */
    private var isLoading: Boolean = false // Loading data state
    /**
     * Becomes true only at the end of setupPresenter, after the range, position and location load
     * have been started.
     */
    private var isInitialized: Boolean = false // Is adapter fully initialized?

    // Data & State
    private var weatherData: ForecastLocationBundle? = null // Holds current location and associated forecasts
    /**
     * Decides which range builder applies: a week starting today for weather types, or a span of
     * about five months from setupDateRange for the others.
     */
    private var isWeatherType: Boolean = false // True for weather and marine weather forecasts

    // UI & Display Helpers
    private val fragments = SparseArray<T>()
    private var toast: Toast? = null
    /**
     * Holds until a range is set, after which updatePageCount replaces it with the number of days
     * in the range.
     */
    private var pageCount: Int = 61
    private var placeholder: String = "--"
    /**
     * Short weekday pattern used by getDayName for every page other than today.
     */
    private var dayFormatter: DateTimeFormatter = DateTimeFormat.forPattern("EE")


    /**
     * Asks the presenter to reload, then marks loading as a pull-to-refresh with no location
     * change; the presenter may be null after destroy, in which case only the loading flag
     * changes.
     */
    fun reloadForecast() {
        presenter?.refresh()
        onRefreshRequested(true, false)
    }

    fun isInitialized() = isInitialized
    /**
     * Compares the selected page against today's index, so in a weekly weather range any page past
     * index 0 counts as after today.
     */
    fun isPositionAfterToday() = currentPosition > getTodayPosition()
    fun isToday(position: Int) = getDayOffset(position) == 0

    /**
     * Asks each cached weather page to redraw itself without recomputing its position or offset;
     * refreshFragments does that part.
     */
    open fun updateFragments() {
        for (i in 0 until fragments.size()) {
            (fragments.valueAt(i) as? WeatherDetailFragment)?.updateContent()
        }
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * The new name is saved on the location and written through the repository before the
     * fragments are refreshed, so their metadata carries the new name.
     */
    fun setLocationName(location: String?) {
        if (currentLocation() != null) {
            currentLocation()!!.setName(location)
            repository.updateForecast(currentLocation()!!)
        }
        refreshFragments()
    }

    fun selectDateAt(position: Int) {
        // Normalises the page's date to the first day of its month; unlike onPositionSelected, it
        // tells no callback.
        selectedDate = getDateForPosition(position).withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
    }

    fun setSelectedDate(date: DateTime?) {
        this.selectedDate = date
    }

    /**
     * Unlike changeTimeZone, this only stores the zone and notifies; currentDate and the range are
     * left as they are.
     */
    fun setTimeZone(timeZone: DateTimeZone?) {
        this.timeZone =  timeZone
        callbacks?.onTimeZoneSet(timeZone)
        callbacks?.onDatesChanged()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun setWeatherData(weatherData: ForecastLocationBundle?) {
        // Availability is captured before the bundle is replaced, so a change can be reported once
        // the new data is in place.
        val wasAvailable = isForecastAvailable()
        this.weatherData = weatherData
        if (currentLocation() != null) {
            // The zone switch comes before the presenter update and the fragment refresh, so both
            // see dates in the location's own zone.
            if (currentLocation()!!.hasTimeZone()) {
                if (currentLocation()!!.getTimeZone() != timeZone) changeTimeZone(currentLocation()!!.getTimeZone(), true)
            }
        }

        presenter?.updateLocation(weatherData)
        refreshFragments()
        if (wasAvailable != isForecastAvailable()) onStateChanged(wasAvailable, isForecastAvailable())
    }

    fun setCallbacks(callbacks: ForecastCallbacks?) {
        this.callbacks = callbacks
    }

    fun setCurrentDate(date: DateTime?) {
        currentDate = date
    }

    /**
     * Example: with currentDate 15 May, rangeStart becomes 1 April 00:00 and rangeEnd 31 August at
     * the last millisecond of the day, giving 153 pages.
     */
    fun setupDateRange() {
        rangeStart = currentDate!!.minusMonths(1).withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
        rangeEnd = currentDate!!.plusMonths(3).dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue()
        updatePageCount()
    }

    /**
     * Only WEATHER (a track is present) and MARINE_WEATHER (a forecast is present) can report
     * true; every other type, and a missing location, gives false.
     */
    fun isForecastAvailable(): Boolean =
        if (forecastType == ForecastType.WEATHER) currentLocation()?.hasTrack() ?: false
        else if (forecastType == ForecastType.MARINE_WEATHER) currentLocation()?.hasForecast() ?: false
        else false

    /**
     * Does nothing unless the pager is a weather type; null arguments fall back to now in the
     * zone, to currentDate for the start, and to six days after currentDate for the end.
     */
    fun setDateRange(
        currentTime: DateTime?,
        timeZone: DateTimeZone?,
        start: DateTime?,
        end: DateTime?
    ) {
        // setTimeZone runs first so that the conversions below use the new zone.
        if (isWeatherType) {
            setTimeZone(timeZone)
            val cd: DateTime = currentTime ?: DateTime.now(this.timeZone)
            currentDate = DateTime(cd, this.timeZone).withTimeAtStartOfDay()
            var rs: DateTime = start ?: currentDate!!
            val re: DateTime = end
                ?: if (forecastType == ForecastType.WEATHER) currentDate!!.plusDays(6) else currentDate!!.plusDays(6)

            rangeStart = DateTime(rs, this.timeZone).withTimeAtStartOfDay()
            // Ends the range on its last day late in the evening; updatePageCount then counts
            // whole days, so today to today plus six gives 7 pages.
            rangeEnd = DateTime(re, this.timeZone).withTime(23, 59, 59, 99)
            // Resets the month marker to the first day of today's month, so the next
            // onPositionSelected compares against the current month.
            selectedDate = currentDate!!.withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
            updatePageCount()

            callbacks?.onDatesChanged()
        }
    }

    /**
     * The load runs on IO and the result is applied on Main, because setWeatherData and
     * refreshFragments touch fragments. If destroy has cleared presenter by the time the load
     * returns, no refresh is asked of it.
     */
    fun refreshForecastLocation() {
        CoroutineScope(Dispatchers.IO).launch {
            val bundle: ForecastLocationBundle? = getForecastManager().loadForecastLocation()
            withContext(Dispatchers.Main) {
                if (bundle != null) {
                    setWeatherData(bundle)
                    refreshFragments()
                    notifyDataSetChanged()
                } else {
                    setWeatherData(null)
                    refreshFragments()
                    notifyDataSetChanged()
                }
                // Receives true only when a bundle was loaded, which subclasses may use to show or
                // hide the forecast.
                onForecastLocationRefreshed(bundle != null)
                presenter?.refresh()
            }
        }
    }

    fun setToast(toast: Toast?) {
        this.toast = toast
    }

    /**
     * Example: moving from the page for 31 May to 1 June changes newDate from 1 May to 1 June, so
     * onMonthChanged receives the month name; paging within May sends nothing.
     */
    fun onPositionSelected(position: Int) {
        val newDate = getDateForPosition(position).withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
        if (!newDate.isEqual(selectedDate)) callbacks?.onMonthChanged(newDate.toString(DateTimeFormat.forPattern("MMMM")))
        selectedDate = newDate
    }

    /**
     * With force, any toast shown now is cancelled and the host told before a new one is
     * requested.
     */
    fun showToast(force: Boolean) {
        if (force) removeToast()
        callbacks?.onShowToast()
    }

    /**
     * Hands the held bundle back to the presenter without reloading it, for example after the
     * presenter lost its view state.
     */
    fun restoreForecastLocation() {
        presenter?.updateLocation(weatherData)
    }

    /**
     * Removing the sticky loading event keeps subscribers that register later from receiving a
     * stale loading state.
     */
    fun destroy() {
        presenter?.cancelCoroutines()
        presenter = null
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    /**
     * For weather types only the zone and currentDate change, while the week built by setDateRange
     * is kept; other types rebuild the whole range around the new now, reset the month marker and
     * reload the pages.
     */
    open fun changeTimeZone(timeZone: DateTimeZone?, force: Boolean) {
        this.timeZone = timeZone
        callbacks?.onTimeZoneSet(timeZone)
        // currentDate is now, not the start of today; daysBetween from a midnight rangeStart still
        // counts whole days, so today's index is unchanged.
        currentDate = DateTime.now(this.timeZone)
        if (isWeatherType.not()) {
            setupDateRange()
            selectedDate = currentDate!!.withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
            updatePageCount()
            notifyDataSetChanged()
            refreshFragments()
            callbacks?.onDatesChanged()
        }
    }

    fun isLoading(): Boolean = isLoading

    fun updateTodayFragment() {
        val todayPosition = getTodayPosition()
        // Skips the refresh when today is on the last page or beyond, since getCount() returns pageCount.
        // A page not held in the cache yields null from the SparseArray, so nothing is called for
        // it.
        if (todayPosition < getCount() - 1) (fragments.get(todayPosition) as? WeatherDetailFragment)?.updateContent()
    }

    fun getAnalyticsManager(): AnalyticsManager = this.settingsProvider

    /**
     * Falls back to "--" both when there is no location and when the location has no name.
     */
    fun getLocationName(): String = if (currentLocation() == null) "--" else currentLocation()!!.getName() ?: "--"

    fun getContext(): Context = context

    /**
     * Gives the full month name of the page's date, for example "May" for any page dated in May.
     */
    fun getMonthName(position: Int): String  {
        val date = getDateForPosition(position).withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
        return date.toString(DateTimeFormat.forPattern("MMMM"))
    }

    /**
     * If super.destroyItem throws, the exception is dropped and the entry stays in the fragments
     * cache.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        try {
            super.destroyItem(container, position, obj)
            fragments.remove(position)
        } catch (e: Exception) {}
    }

    fun getTimeZone(): DateTimeZone? = timeZone

    fun getCurrentPosition(): Int = currentPosition

    override fun getCount(): Int = pageCount

    /**
     * Example: offset 0 gives the localised "today" string, and offset 2 from a Wednesday gives
     * the short name for Friday in the default locale.
     */
    fun getDayName(position: Int): CharSequence {
        val offset: Int = getDayOffset(position)
        return when {
            offset == 0 -> context.getString(R.string.string_date_today)
            offset < 0 -> currentDate!!.minusDays(abs(offset)).toString(dayFormatter)
            offset > 0 -> currentDate!!.plusDays(abs(offset)).toString(dayFormatter)
            else -> ""
        }
    }

    open fun onTimeZoneChanged(timeZone: DateTimeZone?) {
        changeTimeZone(timeZone, true)
    }

    fun getDayNumber(position: Int): CharSequence   = getPageTitle(position)

    open fun onRequestFinished() {}

    /**
     * Clears the location's tide data so the tide pages show no stale tides, and hides progress
     * only on request.
     */
    open fun onTidesFailed(stopProgressDialog: Boolean) {
        if (currentLocation() != null) {
            currentLocation()!!.setTideData(null)
        }
        if (stopProgressDialog) callbacks?.hideProgressDialog()
    }

    /**
     * Mirrors the rangeEnd chain in setupDateRange, but starts from DateTime.now(timeZone) rather
     * than the stored currentDate.
     */
    fun getTomorrowMillis(): Long = DateTime.now(timeZone).plusDays(1).withTimeAtStartOfDay().millis

    /**
     * Mirrors the rangeEnd chain in setupDateRange from DateTime.now(timeZone): the last
     * millisecond of the month three months ahead.
     */
    fun getRangeEndMillis(): Long = DateTime.now(timeZone).plusMonths(3).dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().millis

    open fun onRequestError(stopProgressDialog: Boolean, id: String?) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    fun getLocationPoint(): FloatLatLng? = currentLocation()?.toPoint()

    /**
     * Stores the weather track on the location; the pages are not refreshed here, and
     * setWeatherForecast reports the result afterwards.
     */
    open fun onWeatherLoaded(ts: WeatherForecast?) {
        if (currentLocation() != null) currentLocation()!!.setTrack(ts)
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    fun getForecastManager(): ForecastManager = this.repository

    /**
     * Unlike onWeatherLoaded, this refreshes the pages at once so the tide views pick up the new
     * data.
     */
    open fun onTidesLoaded(tideData: TideData?) {
        if (currentLocation() != null) currentLocation()!!.setTideData(tideData)
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
        refreshFragments()
    }

    // ForecastView: what the presenter shows, passed to the pager's own callbacks
    override fun showNoLocation() {
        callbacks?.hideProgressDialog()
        refreshFragments()
    }
    override fun resetView() = onLoadingStarted()
    override fun setTitle(title: String?) = onLocationNameLoaded(title)
    override fun setTimezone(timeZone: DateTimeZone?) = onTimeZoneChanged(timeZone)
    override fun setWeatherLoading(loading: Boolean, showProgress: Boolean) = setLoading(loading)
    override fun setTideLoading(loading: Boolean) = setLoading(loading)
    override fun setMarineLoading(loading: Boolean) = setLoading(loading)
    /**
     * Ends loading and the sticky event, then redraws the cached pages from data the presenter
     * already holds.
     */
    override fun setWeather(forecast: ForecastResult) {
        setLoading(false)
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
        updateFragments()
    }
    override fun setWeatherForecast(weatherForecast: WeatherForecast?) {
        onWeatherLoaded(weatherForecast)
        onWeatherRefreshResult(true, null)
    }
    /**
     * Passes (false, true), so the stored track is kept, the progress dialog is hidden, and the
     * failure goes on as a failed refresh with its message.
     */
    override fun showWeatherError(noInternet: Boolean, message: String) {
        onWeatherFailed(false, true)
        onWeatherRefreshResult(false, message)
    }
    override fun setTideData(tideData: TideData?) = onTidesLoaded(tideData)
    /**
     * Clears the tides, then reports an unsuccessful tide update with the presenter's message.
     */
    override fun showTideError(stopProgress: Boolean, noInternet: Boolean, message: String) {
        onTidesFailed(stopProgress)
        onTideUpdated(stopProgress, false, message)
    }

    /** A refresh of the forecast ended, with or without success; subclasses tell the user. */
    open fun onRefreshResult(success: Boolean, error: String?) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }
    open fun onTideUpdated(stopProgressDialog: Boolean, success: Boolean, errorMessage: String) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }
    open fun onRefreshRequested(pullToRefresh: Boolean, changedLocation: Boolean) {
        setLoading(true)
    }
    fun onVisibilityChanged(visible: Boolean) {
        callbacks?.onPresenterVisibility(visible)
    }
    /**
     * The request error always ends the loading event; onUnavailable is called only when a
     * connection was present, meaning the forecast is not offered here.
     */
    override fun showMarineError(noInternet: Boolean, message: String) {
        onRequestError(true, message)
        if (!noInternet) onUnavailable()
    }

    /** The marine forecast failed otherwise than for want of a connection: it isn't to be had here. */
    open fun onUnavailable() {}
    /** A refresh of the weather ended; by default told as any forecast refresh. */
    open fun onWeatherRefreshResult(success: Boolean, error: String?) = onRefreshResult(success, error)
    /** Whether the forecast is available changed with the location. */
    open fun onStateChanged(previousAvailable: Boolean, newAvailable: Boolean) {}
    /** The forecast location was loaded again (isVisible: there is one). */
    open fun onForecastLocationRefreshed(isVisible: Boolean) {}
    override fun setSunMoon(sunMoonData: SunMoonData?) = onSunMoonLoaded(sunMoonData)
    override fun showServerError() = onResponseError(true, null)

    /**
     * Gives tide data only when the location reports that it has tides, otherwise null.
     */
    fun getTideData(): TideData? =
        if (currentLocation() != null) if (currentLocation()!!.hasTides()) currentLocation()!!.getTideData() else null else null

    open fun onFishActivityLoaded(fishActivityForecast: ForecastResult?) {
        if (currentLocation() != null) currentLocation()!!.setForecast(fishActivityForecast)
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    /**
     * Passes the enum constant's name, such as "TIDES", to the host.
     */
    open fun onForecastTypeRequested() {
        callbacks?.openForecastType(forecastType.name)
    }

    fun getFragments(): SparseArray<T> = fragments

    open fun onResponseError(stopProgressDialog: Boolean, id: String?) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    fun hasLocation(): Boolean = if (currentLocation() != null) true else false

    open fun onSunMoonLoaded(d: SunMoonData?) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    fun getCallbacks(): ForecastCallbacks? = callbacks

    /**
     * The two flags act separately: the track is cleared only with stopProgressDialog, and
     * progress is hidden only with provideNotification.
     */
    open fun onWeatherFailed(stopProgressDialog: Boolean, provideNotification: Boolean) {
        if (currentLocation() != null && stopProgressDialog) currentLocation()!!.setTrack(null)
        if (provideNotification) callbacks?.hideProgressDialog()
    }

    fun getCurrentDate(): DateTime? = currentDate

    /**
     * The parameter carries the location title from setTitle and goes on to setLocationName.
     */
    open fun onLocationNameLoaded(time: String?) {
        setLocationName(time)
    }

    /**
     * Example: with rangeStart 1 April, a time at noon on 17 May in the adapter's zone gives page
     * 46.
     */
    fun getPositionForTime(time: Long): Int = Days.daysBetween(rangeStart, DateTime(time, timeZone)).days

    open fun onFishActivityFailed(stopProgressDialog: Boolean) {
        if (currentLocation() != null) {
            currentLocation()!!.setForecast(null)
        }
        if (stopProgressDialog) callbacks?.hideProgressDialog()
    }

    fun getTimeForPosition(time: Int): Long = getDateForPosition(time).millis

    open fun onUpdateError(
        doOverlayChange: Boolean,
        stopProgressDialog: Boolean,
        id: String?
    ) {
        EventBus.getDefault().removeStickyEvent(ForecastLoadingEvent::class.java)
    }

    /**
     * Example: with rangeStart 1 April and currentDate 15 May, today's index is 44, so page 46 has
     * offset 2 and page 40 has offset -4.
     */
    fun getDayOffset(position: Int): Int {
        val offset: Int = Days.daysBetween(rangeStart, currentDate).days
        return position - offset
    }

    /**
     * Posts a sticky event that later subscribers also receive, clears the pages held by the base
     * adapter, then refreshes what is still cached.
     */
    open fun onLoadingStarted() {
        EventBus.getDefault().postSticky(ForecastLoadingEvent())
        clearPages()
        refreshFragments()
    }

    /**
     * Mirrors the rangeStart chain in setupDateRange, starting from DateTime.now(timeZone) instead
     * of currentDate.
     */
    fun getRangeStartMillis(): Long = DateTime.now(timeZone).minusMonths(1).withTimeAtStartOfDay().dayOfMonth().withMinimumValue().millis

    /**
     * For a weekly weather range this is 0, since rangeStart is the start of today.
     */
    fun getTodayPosition(): Int = Days.daysBetween(rangeStart, currentDate).days

    /**
     * Gives the day of the month without padding: with currentDate 15 May, offset 2 gives "17" and
     * offset -15 gives "30".
     */
    override fun getPageTitle(position: Int): CharSequence {
        val current: String
        var currentDateWithOffset: DateTime
        val offset = getDayOffset(position)
        if (offset < 0) {
            currentDateWithOffset = currentDate!!.minusDays(abs(offset))
            current = currentDateWithOffset.toString(DateTimeFormat.forPattern("d"))
        } else if (offset > 0) {
            currentDateWithOffset = currentDate!!.plusDays(abs(offset))
            current = currentDateWithOffset.toString(DateTimeFormat.forPattern("d"))
        } else current = currentDate!!.toString(DateTimeFormat.forPattern("d"))

        return current
    }

    fun getToast(): Toast? = toast

    /**
     * Solunar data counts as available whenever the location has a time zone, whatever forecasts
     * it holds.
     */
    open fun hasSolunarData(): Boolean =
        if (currentLocation() != null) if (currentLocation()!!.hasTimeZone()) true else false else false

    fun hasTideData(): Boolean =
        if (currentLocation() != null) if (currentLocation()!!.hasTides()) true else false else false

    fun hasFishActivityData(): Boolean =
        if (currentLocation() != null) if (currentLocation()!!.hasForecast()) true else false else false

    /**
     * Cancels the held toast if there is one; the host is told in either case.
     */
    fun removeToast() {
        toast?.cancel()
        callbacks?.onToastRemoved()
    }

    fun setupPresenter() {
        presenter = ForecastPresenter(
            context, repository,
            resourceHelper,
            sunMoonHelper,
            listener,
            geocoder,
            locationHelper,
            settingsProvider,
            dataProvider,
            this,
            forecastType.toPresenterType()
        )

        // Must be set before changeTimeZone below, since that method decides from this flag
        // whether to build the monthly range.
        isWeatherType =
            forecastType == ForecastType.WEATHER || forecastType == ForecastType.MARINE_WEATHER

        // Starts from DateTimeZone.getDefault(); setWeatherData later switches to the location's own zone
        // if it has one.
        changeTimeZone(DateTimeZone.getDefault(), false)
        currentDate = DateTime.now(timeZone)
        // Weather types get a week starting now; the others get the monthly range built by
        // setupDateRange.
        if (isWeatherType) {
            if (forecastType == ForecastType.WEATHER) setDateRange(
                currentDate,
                timeZone,
                currentDate,
                currentDate!!.plusDays(6)
            )
            else setDateRange(
                currentDate,
                timeZone,
                currentDate,
                currentDate!!.plusDays(6)
            )
        }
        else setupDateRange()

        // Opens the pager on today's page, for example index 44 when the range starts 1 April and
        // today is 15 May.
        currentPosition = getTodayPosition()

        selectedDate = currentDate!!.withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
        notifyDataSetChanged()

        // Runs on IO and returns at once; the location, and possibly its own time zone, is applied
        // later on Main.
        loadForecastLocation()

        isInitialized = true
    }

    /**
     * Unlike refreshForecastLocation, this applies the bundle, null or not, through setWeatherData
     * alone, with no further refresh or presenter call.
     */
    private fun loadForecastLocation() {
        CoroutineScope(Dispatchers.IO).launch {
            val bundle: ForecastLocationBundle? = getForecastManager().loadForecastLocation()
            withContext(Dispatchers.Main) {
                setWeatherData(bundle)
            }
        }
    }

    private fun updatePageCount() {
        // One day is added to rangeEnd so that its last day counts as a whole page: for 1 April to
        // 31 August that gives 153.
        pageCount = Days.daysBetween(rangeStart, rangeEnd!!.plusDays(1)).days
    }

    private fun refreshFragments() {
        // The map point is worked out once, before the loop, and a page's map is moved only when
        // the bundle has a location.
        var latLng: LatLng? = null
        if (weatherData?.getLocation() != null) {
            latLng = LatLng(currentLocation()!!.getLatitude(), currentLocation()!!.getLongitude())
        }
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            if (fragment is WeatherDetailFragment) {
                val position = fragments.keyAt(i)
                fragment.position = position
                // The offset is recomputed here, so pages follow a change of range or time zone
                // without being recreated.
                fragment.offset = getDayOffset(position)
                fragment.forecastMeta = getMetaData(position)
                latLng?.let { fragment.moveMapTo(it) }
            }
        }

        callbacks?.onFragmentsRefreshed()
        callbacks?.onDatesChanged()
    }

    /**
     * Example: with rangeStart 1 April, position 46 gives 17 May at midnight in the adapter's
     * zone.
     */
    private fun getDateForPosition(position: Int): DateTime =
        DateTime(rangeStart!!.plusDays(position), timeZone)

    private fun currentLocation(): TideLocation? = if (weatherData != null) weatherData!!.getLocation() else null

    private fun getMetaData(position: Int): ForecastMetaData {
        // Built from the time zone and location name alone, so every page gets the same metadata.
        return ForecastMetaData(timeZone, getLocationName())
    }

    /**
     * After the base class restores its fragment tags, the cache is rebuilt by looking each tag up
     * in the FragmentManager; tags with no fragment are skipped, then refreshFragments reapplies
     * positions and offsets.
     */
    override fun restoreState(savedState: Parcelable?, loader: ClassLoader?) {
        super.restoreState(savedState, loader)
        val tags = getFragmentTags()
        fragments.clear()
        for (i in 0 until tags.size()) {
            val id: Int = tags.keyAt(i)
            val f: Fragment? = getManager().findFragmentByTag(tags.get(id) as String)
            @Suppress("UNCHECKED_CAST")
            if (f != null) fragments.put(id, f as T)
        }
        refreshFragments()
    }

    override fun saveState(): Parcelable? {
        return super.saveState()
    }
}

/*
 * Drives the forecast panels for one catch. It first fills in the catch's time zone and
 * coordinates from its saved location, then loads weather, tide and marine data. Each load is
 * tried from the local database and, failing that, from the network. Network results are saved to
 * the database on the coroutine scope and then re-read through the loader's catch method, whose
 * callback updates the catch and the view. Without a time zone the coordinator looks one up (mode
 * FP) or, after that lookup errors, takes the zone from the weather forecast (mode WEATHER). Loads
 * skipped while offline set a flag so that the next connectivity change re-runs resumeForecast.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.utils.timezone.json.JSON_FP_Timezone
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.CatchRequestFactory.CatchRequest
import unnamed.CatchRequestFactory.LocationType

/**
 * The constructor already reads the database and may change the catch's time zone and coordinates.
 * resumeForecast starts loading, and stop cancels every loader created so far.
 */
class ForecastCoordinator(private val catchRecord: FP_Catch, private val context: Context, private val scope: CoroutineScope, private val settings: AppSettingsStore, private val apiClient: ApiConfig, private val resources: ForecastApis.TimezoneApi, private val database: FishingDataManager, private val preferences: LoggingRepository, private val dataStore: DateFormatter, private val view: ForecastView) : TimezoneLoader.TimezoneCallback, WeatherLoader.ForecastCallback, TideLoader.ResultListener, MarineForecastLoader.ForecastListener, SolunarLoader.Listener {
    /**
     * Set whenever a load is skipped for lack of network. onConnectivityChanged clears it and
     * calls resumeForecast once the device is back online.
     */
    private var pendingReconnect = false
    /**
     * Each loader is created on first use and then reused. Each stays null until its path runs,
     * which is why cancelFetchers uses safe calls.
     */
    private var marineFetcher: TimezoneLoader? = null
    private var weatherFetcher: WeatherLoader? = null
    private var tideFetcher: TideLoader? = null
    /**
     * refreshTideIfNeeded creates this ahead of time, so fetchMarineData, which dereferences it
     * with !!, finds it set.
     */
    private var tideForecaster: MarineForecastLoader? = null
    /**
     * Starts as FP, where a missing time zone is looked up. onError switches to WEATHER and
     * nothing here switches back, so later resumes take the zone from the weather forecast
     * instead.
     */
    private var forecastMode = ForecastMode.FP
    private var initialLoad = true
    private val locationProvider = TimezoneLookup2(context)
    /**
     * Last known connectivity, read once at construction, so onConnectivityChanged reacts only to
     * a change of state.
     */
    private var connected = isNetworkConnected()

    init {
        // Take over timezone and coordinates from the catch's saved location
        val zone = findLocationTimezone()
        // The location keeps its time zone id in its comment field, and onTimezone writes it
        // there. A zone already on the catch is kept.
        if (!catchRecord.hasTimezone && zone != null) {
            catchRecord.setTimezone(zone)
        }

        // Coordinates are copied only when the catch has none and names a location.
        // findLocationLatLng dereferences the id with !!, so this null check must come first.
        if (catchRecord.latLng == null && catchRecord.fallbackLatLng == null && catchRecord.locationId != null) {
            val latLng = findLocationLatLng()
            if (latLng != null) {
                catchRecord.setCoordinates(latLng.latitude, latLng.longitude)
            }
        }
    }

    fun stop() {
        cancelFetchers()
    }

    fun cancelFetchers() {
        marineFetcher?.cancelLookup()
        tideFetcher?.cancelRequest()
        tideForecaster?.cancelRequest()
        weatherFetcher?.cancel()
    }

    fun onConnectivityChanged() {
        // A repeated event with the same state does nothing. Only going from offline to online
        // with a pending load restarts the forecast.
        if (connected != isNetworkConnected()) {
            connected = isNetworkConnected()
            if (isNetworkConnected() && pendingReconnect) {
                pendingReconnect = false
                resumeForecast()
            }
        }
    }

    /**
     * Without a time zone, FP mode looks the zone up and WEATHER mode loads weather, whose result
     * may supply it. With a zone, all paths run. Example: first call with no zone →
     * fetchMarineForecast → onTimezone sets the zone and calls this again → the else branch runs.
     */
    fun resumeForecast() {
        if (!catchRecord.hasTimezone) {
            if (forecastMode === ForecastMode.FP) {
                fetchMarineForecast()
            } else {
                if (forecastMode === ForecastMode.WEATHER) {
                    refreshWeatherIfNeeded()
                }
            }
        } else {
            refreshWeatherIfNeeded()
            refreshMarineIfNeeded()
            updateTideVisibility()
            refreshTideIfNeeded()
        }
    }

    /**
     * Reads the weather for the catch through the loader. The result comes back in
     * onCatchWeatherLoaded.
     */
    private fun startWeatherForecast() {
        if (weatherFetcher == null) {
            weatherFetcher = WeatherLoader(context, preferences, apiClient, this)
        }
        weatherFetcher!!.loadCatchWeather(catchRecord)
    }

    /**
     * Runs the MarineForecastLoader for the catch. Its result arrives in onCatchForecastLoaded.
     */
    private fun startTideForecast() {
        if (tideForecaster == null) {
            tideForecaster = MarineForecastLoader(context, apiClient, this)
        }
        tideForecaster!!.loadCatchForecast(catchRecord)
    }

    /**
     * Runs the TideLoader for the catch. The tide day comes back in onDailyTide.
     */
    private fun startMarineForecast() {
        if (tideFetcher == null) {
            tideFetcher = TideLoader(context, apiClient, this)
        }
        tideFetcher!!.processCatch(catchRecord)
    }

    /**
     * Order of steps: a weather day already on the catch is re-read at once. Otherwise the
     * database is queried on the scope, and the loader reads stored rows for this date and place
     * if there are any. Only when there are none is the network used.
     */
    private fun refreshWeatherIfNeeded() {
        if (catchRecord.hasWeatherData) {
            startWeatherForecast()
        } else {
            scope.launch {
                val key = buildLocationKey()
                val catchWeatherData = loadWeatherRecord(key)
                // Switches back to the main thread before starting a loader or touching the view.
                withContext(Dispatchers.Main) {
                    if (catchWeatherData?.data?.isNotEmpty() == true) {
                        startWeatherForecast()
                    } else {
                        fetchWeatherForecast()
                    }
                }
            }
        }
    }

    /**
     * Returns early once initialLoad is false. Otherwise it follows the same cache-then-network
     * order as refreshWeatherIfNeeded, but through the marine record.
     */
    private fun refreshTideIfNeeded() {
        if (!initialLoad) {
            return
        }
        // Must exist before fetchMarineData, which calls it with !!.
        if (tideForecaster == null) {
            tideForecaster = MarineForecastLoader(context, apiClient, this)
        }
        if (catchRecord.hasTideData) {
            startTideForecast()
        } else {
            scope.launch {
                val key = buildLocationKey()
                val catchMarineData = loadMarineRecord(key)
                withContext(Dispatchers.Main) {
                    if (catchMarineData != null && catchMarineData.hasPayload()) {
                        startTideForecast()
                    } else {
                        fetchMarineData()
                    }
                }
            }
        }
    }

    /**
     * Weather visibility follows whether the catch has a time zone, so it is hidden while the zone
     * is unknown.
     */
    private fun updateTideVisibility() {
        view.setWeatherVisible(catchRecord.hasTimezone)
    }

    private fun refreshMarineIfNeeded() {
        if (catchRecord.hasMarineData) {
            startMarineForecast()
        } else {
            scope.launch {
                val key = buildLocationKey()
                val catchTideData = loadTideRecord(key)
                withContext(Dispatchers.Main) {
                    if (catchTideData?.data?.isNotEmpty() == true) {
                        startMarineForecast()
                    } else {
                        fetchTideData()
                    }
                }
            }
        }
    }

    private fun notifyTideReady() {
        view.setTideVisible(true)
    }

    /**
     * Online, the result arrives in onForecastLoaded with JSON_MarineData. Offline, the load is
     * marked pending and the marine area is shown.
     */
    private fun fetchMarineData() {
        if (isNetworkConnected()) {
            view.showMarineLoading()
            // fallbackLatLng is always null, so this picks the catch's own coordinates. With none
            // set, the !! below throws.
            val latLng = if (catchRecord.latLng == null) catchRecord.fallbackLatLng else catchRecord.latLng
            tideForecaster!!.loadDayRangeAt(latLng!!, catchRecord.forecastDate)
            return
        }
        pendingReconnect = true
        view.setMarineVisible(true)
    }

    /**
     * Online, the answer arrives in onSuccess or onNoData. Offline, the load is marked pending and
     * the tide error is shown.
     */
    private fun fetchTideData() {
        if (isNetworkConnected()) {
            if (tideFetcher == null) {
                tideFetcher = TideLoader(context, apiClient, this)
            }
            view.showForecast()
            val latLng = if (catchRecord.latLng == null) catchRecord.fallbackLatLng else catchRecord.latLng
            tideFetcher!!.requestTides(latLng!!, catchRecord.forecastDate)
        } else {
            pendingReconnect = true
            view.showTideError(false, true)
        }
    }

    /**
     * Online, asks for the zone at the catch's coordinates, and the answer arrives in onTimezone.
     * Offline, it carries on without a zone: the cached paths still run, and updateTideVisibility
     * hides the weather view.
     */
    private fun fetchMarineForecast() {
        if (isNetworkConnected()) {
            if (marineFetcher == null) {
                marineFetcher = TimezoneLoader(dataStore, resources, callback = this)
            }
            val latLng = if (catchRecord.latLng == null) catchRecord.fallbackLatLng else catchRecord.latLng
            marineFetcher!!.lookupTimezone(latLng!!)
        } else {
            pendingReconnect = true
            refreshMarineIfNeeded()
            updateTideVisibility()
            refreshTideIfNeeded()
        }
    }

    /**
     * Online, the result arrives in onForecastLoaded with JSON_Weather. Offline, the load is
     * marked pending.
     */
    private fun fetchWeatherForecast() {
        if (isNetworkConnected()) {
            if (weatherFetcher == null) {
                weatherFetcher = WeatherLoader(context, preferences, apiClient, this)
            }
            view.showWeatherLoading()
            val latLng = if (catchRecord.latLng == null) catchRecord.fallbackLatLng else catchRecord.latLng
            weatherFetcher!!.loadForecastAt(latLng!!, catchRecord.forecastDate)
        } else {
            pendingReconnect = true
            view.setRefreshing(true)
        }
    }

    /**
     * Suspending database lookups, called only from coroutines started on scope.
     */
    private suspend fun loadMarineRecord(request: CatchRequest): MarineWeatherRecord? {
        return database.fetchMarineLocations(request)
    }

    private suspend fun loadTideRecord(request: CatchRequest): CatchTidesData? {
        return database.fetchTidesAt(request)
    }

    private suspend fun loadWeatherRecord(request: CatchRequest): CatchWeatherData? {
        return database.fetchWeatherForArea(request)
    }

    /**
     * Cache key for all three database lookups and uploads: the catch date, or the creation date
     * when there is none, plus the coordinates. Without coordinates the !! throws.
     */
    private fun buildLocationKey(): CatchRequest {
        val latLng = if (catchRecord.latLng == null) catchRecord.fallbackLatLng else catchRecord.latLng
        return CatchRequest(catchRecord.catchDate ?: catchRecord.createdDate, latLng!!)
    }

    /**
     * Trotlines and trolling runs use their starting point. If the object does not match its
     * kind's class, the result is null rather than a cast failure.
     */
    private fun findLocationLatLng(): LatLng? {
        val catchLocation = database.findAnyLocation(catchRecord.locationId!!) ?: return null
        when (catchLocation.kind) {
            LocationType.LOCATION -> {
                val fpLocation: FP_Location? = if (catchLocation is FP_Location) catchLocation else null
                if (fpLocation != null) {
                    return fpLocation.latLng
                }
                return null
            }

            LocationType.TROTLINE -> {
                val fpTrotline: FP_Trotline? = if (catchLocation is FP_Trotline) catchLocation else null
                if (fpTrotline != null) {
                    return fpTrotline.getStartLatLng()
                }
                return null
            }

            LocationType.TROLLING -> {
                val fpTrolling: FP_Trolling? = if (catchLocation is FP_Trolling) catchLocation else null
                if (fpTrolling != null) {
                    return fpTrolling.getStartLatLng()
                }
                return null
            }

            LocationType.UNKNOWN -> {
                return null
            }

            else -> {
                Assertions.unreachable()
                return null
            }
        }
    }

    /**
     * Unlike findLocationLatLng, this passes the id as it is, which may be null. The location's
     * comment is returned as the time zone id.
     */
    private fun findLocationTimezone(): String? {
        val catchLocation = database.findAnyLocation(catchRecord.locationId)
        return catchLocation?.comment
    }

    /**
     * Reports online only when there is an active network and it reports connected. "connectivity"
     * is the value of Context.CONNECTIVITY_SERVICE.
     */
    private fun isNetworkConnected(): Boolean {
        val networkInfo: NetworkInfo? = (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnected) true else false
    }

    /**
     * The zone is written to the location only when the location has none and is not dirty. Both
     * the location and catch updates are announced with ChangeType.TIMEZONE.
     */
    override fun onTimezone(timezone: JSON_FP_Timezone) {
        if (timezone.hasTimezone() && catchRecord.locationId != null) {
            val catchLocation = database.findAnyLocation(catchRecord.locationId!!)
            if (catchLocation != null && catchLocation.comment == null && !catchLocation.isDirty()) {
                catchLocation.comment = timezone.getTimezone()
                database.notifyLocationUpdate(catchLocation, GeoRoutes.ChangeType.TIMEZONE)
            }
        }
        // The catch only takes the looked-up timezone when it has no timezone yet. Only then does
        // the forecast resume, now through the timezone branch.
        if (!catchRecord.hasTimezone && timezone.hasTimezone()) {
            catchRecord.setTimezone(timezone.getTimezone())
            database.notifyCatchUpdate(catchRecord, GeoRoutes.ChangeType.TIMEZONE)
            view.setTimezone(catchRecord.timeZone)
            resumeForecast()
        }
    }

    /**
     * In WEATHER mode, tide and marine loads normally wait for onCatchWeatherLoaded. This failure
     * starts them here instead, so they still run.
     */
    override fun onForecastFailed(showLoading: Boolean) {
        if (showLoading) {
            view.showLoading()
        } else {
            view.setRefreshing(false)
        }
        if (forecastMode === ForecastMode.WEATHER) {
            refreshMarineIfNeeded()
            updateTideVisibility()
            refreshTideIfNeeded()
        }
    }

    /**
     * The time is stored in whole seconds, so 90500 ms becomes 90. The zone id saved is the
     * catch's, or the device zone when the catch has none. A failed save hides the marine area.
     */
    override fun onForecastLoaded(response: JSON_MarineData?, time: DateTime) {
        if (response == null) {
            view.setMarineVisible(false)
        } else {
            view.showMarineLoading()
            scope.launch {
                response.setTimeDt(time.millis / 1000)
                response.setTimezoneID(catchRecord.timeZone.id)
                val key = buildLocationKey()
                val saved = database.uploadMarineData(response, key)
                withContext(Dispatchers.Main) {
                    if (saved) {
                        startTideForecast()
                    } else {
                        view.setMarineVisible(false)
                    }
                }
            }
        }
    }

    /**
     * Results for another catch are dropped by a case-insensitive name match. Only the first day
     * is kept, cast to FP_MarineWeatherDay, and it is stored on the entry passed in.
     */
    override fun onCatchForecastLoaded(catchForecast: ForecastResult?, catchEntry: FP_Catch?) {
        if (catchForecast != null && catchEntry != null && catchRecord.name.equals(catchEntry.name, ignoreCase = true)) {
            if (!catchForecast.hasTimezone() && catchEntry.hasTimezone) {
                catchForecast.timezone = catchEntry.timeZone.id
            }
            if (catchForecast.hasMarineDays()) {
                catchEntry.marineDay = catchForecast.days.get(0) as FP_MarineWeatherDay
            }
            view.showMarineDay(catchForecast, catchRecord)
        }
    }

    /**
     * A null time falls back to the catch's forecast date. After a successful save, the weather is
     * re-read through startWeatherForecast.
     */
    override fun onForecastLoaded(response: JSON_Weather?, time: DateTime?) {
        if (response == null) {
            view.setRefreshing(false)
        } else {
            scope.launch {
                response.setDt(((time ?: catchRecord.forecastDate).millis / 1000))
                val key = buildLocationKey()
                val success = database.uploadWeatherData(response, key)
                withContext(Dispatchers.Main) {
                    if (success) {
                        startWeatherForecast()
                    } else {
                        view.setRefreshing(false)
                    }
                }
            }
        }
    }

    /**
     * Nothing is shown unless both parts are present. The tide data takes the catch's zone when
     * the catch has one.
     */
    override fun onDailyTide(result: FP_DailyTide?, daily: TideData?, requestedTime: DateTime?) {
        if (daily != null && result != null) {
            if (catchRecord.hasTimezone) {
                daily.timeZone = catchRecord.timeZone
            }
            catchRecord.dailyTide = result
            view.showDailyTide(result, daily, catchRecord)
            notifyTideReady()
        }
    }

    /**
     * Switches to WEATHER mode and restarts. Without a time zone this now loads weather instead of
     * repeating the lookup.
     */
    override fun onError(error: String) {
        forecastMode = ForecastMode.WEATHER
        resumeForecast()
    }

    /**
     * The tide area is made visible even on failure, so that the error state can be seen.
     */
    override fun onFailed() {
        view.showTideError(false, false)
        notifyTideReady()
    }

    override fun onSunMoonRequested() {}

    /**
     * After a successful save, the tide-needs-update setting is cleared and the catch's tides are
     * read through TideLoader.
     */
    override fun onSuccess(data: JSON_TideData, time: DateTime?) {
        if (data == null) {
            view.showTideError(false, false)
        } else {
            view.showTideLoading()
            scope.launch {
                val key = buildLocationKey()
                val saved = database.uploadTideData(data, key)
                withContext(Dispatchers.Main) {
                    if (saved) {
                        settings.setTideNeedsUpdate(false)
                        startMarineForecast()
                    } else {
                        view.showTideError(false, false)
                    }
                }
            }
        }
    }

    /**
     * Follows the same save-and-read path as onSuccess, but leaves the tide-needs-update setting
     * alone and reports errors with true as the first argument.
     */
    override fun onNoData(response: JSON_TideData, time: DateTime?) {
        if (response == null) {
            view.showTideError(true, false)
        } else {
            scope.launch {
                val key = buildLocationKey()
                val saved = database.uploadTideData(response, key)
                withContext(Dispatchers.Main) {
                    if (saved) {
                        startMarineForecast()
                    } else {
                        view.showTideError(true, false)
                    }
                }
            }
        }
    }

    /**
     * The time zone flows both ways. A catch with a zone stamps it on a forecast that lacks one. A
     * catch without a zone takes the forecast's zone, and the view is updated. In WEATHER mode
     * this callback is what starts the tide and marine loads.
     */
    override fun onCatchWeatherLoaded(forecast: FP_WeatherDay?, catchEntry: FP_Catch) {
        if (forecast != null && catchRecord.name.equals(catchEntry.name, ignoreCase = true)) {
            if (catchRecord.hasTimezone && forecast.timezoneId == null) {
                forecast.timezoneId = catchRecord.timeZone.id
            } else if (!catchRecord.hasTimezone && forecast.timezoneId != null) {
                catchRecord.setTimezone(forecast.timezoneId)
                view.setTimezone(catchRecord.timeZone)
            }
            catchRecord.weatherDay = forecast
            view.showWeatherDay(catchRecord.weatherDay!!, catchRecord)
            if (forecastMode === ForecastMode.WEATHER) {
                refreshMarineIfNeeded()
                updateTideVisibility()
                refreshTideIfNeeded()
            }
        }
    }

    override fun onLoadFailed() {
        view.setMarineVisible(false)
    }

    /**
     * FP looks up a missing zone. WEATHER gets it from the weather forecast.
     */
    enum class ForecastMode {
        FP,
        WEATHER
    }

    /**
     * Calls made after database work reach the view on the main thread, through withContext.
     */
    interface ForecastView {
        fun setTimezone(zone: DateTimeZone)
        fun setRefreshing(refresh: Boolean)
        fun showLoading()
        fun showMarineLoading()
        fun showMarineError()
        fun showForecast()
        fun showWeatherLoading()
        fun showTideLoading()
        fun showDailyTide(daily: FP_DailyTide, data: TideData, catchRecord: FP_Catch)
        fun showWeatherDay(weatherDay: FP_WeatherDay, catchRecord: FP_Catch)
        fun showMarineDay(forecast: ForecastResult, catchRecord: FP_Catch)
        fun setMarineVisible(visible: Boolean)
        fun setTideVisible(visible: Boolean)
        fun setWeatherVisible(visible: Boolean)
        fun showTideError(showing: Boolean, required: Boolean)
    }
}

// The catch model keeps its time zone as an id and one pair of coordinates (no fallback pair); its
// forecast day, tide day and marine day are kept on it while its details are shown.
private val FP_Catch.hasTimezone: Boolean get() = timezoneId != null
// An id Joda does not know falls back to the device zone.
private val FP_Catch.timeZone: DateTimeZone get() = try { DateTimeZone.forID(timezoneId) } catch (e: IllegalArgumentException) { DateTimeZone.getDefault() }
/**
 * Passing null clears the zone, so hasTimezone becomes false.
 */
private fun FP_Catch.setTimezone(zone: String?) { timezoneId = zone }
private val FP_Catch.fallbackLatLng: LatLng? get() = null
/**
 * Uses the catch date, or the creation date when there is none. Example: a catch without a zone is
 * placed in the device zone.
 */
private val FP_Catch.forecastDate: DateTime get() = DateTime(catchDate ?: createdDate, if (hasTimezone) timeZone else DateTimeZone.getDefault())
/**
 * Each flag tests the field filled by a callback: weatherDay by onCatchWeatherLoaded, marineDay by
 * onCatchForecastLoaded, and dailyTide by onDailyTide.
 */
private val FP_Catch.hasWeatherData: Boolean get() = weatherDay != null
private val FP_Catch.hasTideData: Boolean get() = marineDay != null
private val FP_Catch.hasMarineData: Boolean get() = dailyTide != null

/*
 * Drives a forecast screen for one selected location. It keeps the current ForecastLocationBundle,
 * decides from ForecastMode which data to load, and pushes results into an optional ForecastView.
 * Loaders are created lazily and report back through the five callback interfaces this class
 * implements. Freshly fetched weather, tide and marine payloads are saved through ForecastManager
 * on an IO coroutine and then re-read from the cache on the main thread instead of being shown
 * directly. A location without a time zone first goes through a zone lookup, or after onError a
 * weather fetch, and refresh runs again once a zone is known.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2 as FP_Geocoder
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import com.melvenix.fishingpoints.forecasts.utils.timezone.json.JSON_FP_Timezone
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.forecasts.widgets.ForecastWidgetProvider
import com.melvenix.fishingpoints.forecasts.widgets.MoonWidgetProvider
import com.melvenix.fishingpoints.forecasts.widgets.TideWidgetProvider
import com.melvenix.fishingpoints.notifications.FPReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.ForecastCoordinator.ForecastMode as ForecastType

/**
 * The view may be null, and every view update uses a safe call, so the presenter can run without a
 * screen attached.
 */
class ForecastPresenter(
    private val context: Context,
    private val forecastManager: ForecastManager,
    private val loggingRepository: LoggingRepository,
    private val apiConfig: ApiConfig,
    private val timezoneApi: ForecastApis.TimezoneApi,
    private val geocoder: FP_Geocoder,
    private val settings: AppSettingsStore,
    private val analytics: AnalyticsManager,
    private val dateFormatter: DateFormatter,
    view: ForecastView?,
    private val mode: ForecastMode
) : TimezoneLoader.TimezoneCallback,
    WeatherLoader.WeatherListener,
    TideLoader.TideCallback,
    MarineForecastLoader.MarineListener,
    SolunarLoader.Listener {

    /**
     * Set only by updateLocation. Most loaders and callbacks dereference it with !!, so none of
     * them may run before a non-null bundle has been set.
     */
    private var locationBundle: ForecastLocationBundle? = null
    /**
     * Each loader is created on first use by a load_* helper and then reused. load_fish_activity
     * and load_marine_day use !! on their loader and rely on load_tide_or_fish or load_marine
     * having created it first.
     */
    private var timezoneLoader: TimezoneLoader? = null
    private var weatherLoader: WeatherLoader? = null
    private var tideLoader: TideLoader? = null
    private var marineLoader: MarineForecastLoader? = null
    private var solunarLoader: SolunarLoader? = null
    /**
     * Both hold epoch seconds, taken either from the result's timestamp or from
     * System.currentTimeMillis() / 1000.
     */
    private var weatherTime: Long? = null
    private var forecastTime: Long? = null
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * With FP, a zone-less location gets its zone from timezoneLoader. onError switches to
     * WEATHER, so refresh falls back to a weather fetch whose callbacks then continue the
     * mode-specific loading. updateLocation resets this to FP.
     */
    private var forecastType = ForecastType.FP
    private var view: ForecastView? = view
    /**
     * Last seen connectivity, compared in onConnectivityChanged so that only transitions trigger a
     * refresh.
     */
    private var wasConnected = isOnline()

    val currentView: ForecastView?
        get() = view

    private val currentLocation: TideLocation?
        get() = locationBundle?.location

    /**
     * Requires stored weather in the bundle; callers reach this only after load_weather found it
     * or after a successful saveWeatherData.
     */
    private fun load_cached_weather() {
        if (weatherLoader == null) {
            weatherLoader = WeatherLoader(context, loggingRepository, apiConfig, this)
        }
        weatherLoader?.loadSpotWeather(locationBundle!!.weather!!)
    }

    /**
     * Online, this asks for the zone, and onTimezone stores it and calls refresh again. Offline,
     * the no-internet error is shown and the mode's own loading runs directly without a zone.
     */
    private fun load_fp_data() {
        if (isOnline()) {
            if (timezoneLoader == null) {
                timezoneLoader = TimezoneLoader(dateFormatter, timezoneApi, callback = this)
            }
            timezoneLoader?.lookupTimezone(currentLocation!!.toLatLng())
        } else {
            view?.let {
                it.showWeatherError(true, "NO INTERNET")
                if (mode == ForecastMode.TIDES || mode == ForecastMode.FISH_ACTIVITY) load_tide_or_fish()
                if (mode == ForecastMode.SOLUNAR) load_solunar()
                if (mode == ForecastMode.MARINE_WEATHER) load_marine()
            }
        }
    }

    /**
     * Network tide fetch; also sends the FP_CA broadcast to FPReceiver as soon as the request
     * starts.
     */
    private fun load_fish_activity() {
        if (isOnline()) {
            view?.setTideLoading(true)
            tideLoader!!.fetchTides(currentLocation!!.toPoint()!!)
            val intent = Intent(context, FPReceiver::class.java)
            intent.action = "FP_CA"
            context.sendBroadcast(intent)
        } else {
            view?.showTideError(false, true, "NO INTERNET")
        }
    }

    private fun load_marine_day() {
        if (isOnline()) {
            view?.setMarineLoading(true)
            val location = currentLocation!!
            // Without a stored zone, the device default is used. The single day requested starts
            // at local midnight, so 14:30 in that zone asks for the day from 00:00.
            val timeZone = if (location.hasTimeZone()) location.getTimeZone() else DateTimeZone.getDefault()
            val now = DateTime.now(timeZone)
            marineLoader!!.loadSingleDay(location.toPointIfValid()!!, now.withTimeAtStartOfDay())
        } else {
            view?.showMarineError(true, "NO INTERNET")
        }
    }

    /**
     * showLoading is true from load_weather and false when reloadWeatherIfStale refetches behind
     * already shown data.
     */
    private fun fetch_weather(showLoading: Boolean) {
        if (isOnline()) {
            view?.setWeatherLoading(showLoading, true)
            val location = currentLocation!!
            weatherLoader!!.loadForecastForZone(location.toPointIfValid()!!, location.getTimeZone())
        } else {
            view?.let {
                it.showWeatherError(true, "NO INTERNET")
                // Only in WEATHER mode does this fetch replace the time zone step, so only then
                // does the offline path continue with the mode's loading.
                if (forecastType == ForecastType.WEATHER) {
                    if (mode == ForecastMode.TIDES || mode == ForecastMode.FISH_ACTIVITY) load_tide_or_fish()
                    if (mode == ForecastMode.SOLUNAR) load_solunar()
                    if (mode == ForecastMode.MARINE_WEATHER) load_marine()
                }
            }
        }
    }

    /**
     * Counts as online only when ConnectivityManager has an active network that reports connected.
     */
    private fun isOnline(): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun load_cached_marine() {
        if (marineLoader == null) {
            marineLoader = MarineForecastLoader(context, apiConfig, this)
        }
        marineLoader?.loadCachedPayload(locationBundle!!.marine!!)
    }

    private fun load_cached_tide() {
        if (tideLoader == null) {
            tideLoader = TideLoader(context, apiConfig, this)
        }
        tideLoader?.processResponse(locationBundle!!.tides!!)
    }

    /**
     * Broadcasts APPWIDGET_UPDATE with the placed widget ids and reschedules that widget type's
     * alarm under id. When no widget of the class is placed, nothing is sent or scheduled.
     */
    private fun refresh_widget(appWidgetManager: AppWidgetManager?, widgetClass: Class<*>, id: Int) {
        val manager = appWidgetManager ?: AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, widgetClass))
        if (ids.isNotEmpty()) {
            val intent = Intent(context, widgetClass)
            intent.action = "android.appwidget.action.APPWIDGET_UPDATE"
            intent.putExtra("appWidgetIds", ids)
            context.sendBroadcast(intent)
            WidgetAlarmScheduler(context.applicationContext, id).update()
        }
    }

    /**
     * Uses stored marine data when the bundle has it; otherwise fetches today's forecast.
     */
    private fun load_marine() {
        if (marineLoader == null) {
            marineLoader = MarineForecastLoader(context, apiConfig, this)
        }
        if (locationBundle!!.marine == null) {
            load_marine_day()
        } else {
            load_cached_marine()
        }
    }

    /**
     * Sun and moon times need the local zone. Without one, the sun/moon section is cleared instead
     * of loaded.
     */
    private fun load_solunar() {
        if (solunarLoader == null) {
            solunarLoader = SolunarLoader(this)
        }
        if (currentLocation!!.hasTimeZone()) {
            solunarLoader?.load()
        } else {
            clearSunMoon()
        }
    }

    /**
     * Uses stored tides when present; otherwise fetches them from the network.
     */
    private fun load_tide_or_fish() {
        if (tideLoader == null) {
            tideLoader = TideLoader(context, apiConfig, this)
        }
        if (locationBundle!!.tides == null) {
            load_fish_activity()
        } else {
            load_cached_tide()
        }
    }

    private fun load_weather() {
        if (weatherLoader == null) {
            weatherLoader = WeatherLoader(context, loggingRepository, apiConfig, this)
        }
        if (locationBundle!!.weather == null) {
            fetch_weather(true)
        } else {
            load_cached_weather()
        }
    }

    /**
     * Returns true when a reload was started or no forecast exists yet, and false when the stored
     * forecast may be shown. Callers show data only on false.
     */
    fun reloadMarineIfStale(): Boolean {
        val location = currentLocation ?: return false
        if (!location.hasForecast()) {
            return true
        }
        val timeZone = if (location.hasTimeZone()) location.getTimeZone() else DateTimeZone.getDefault()
        val now = DateTime.now(timeZone)
        // Fresh means within 6 hours and either on the same day of month or within 2 hours. A
        // forecast from 23:00 is still fresh at 00:30 the next day (01:00 is not yet past), but
        // stale at 01:30.
        val forecastDate = DateTime(location.getForecast()!!.timestamp, timeZone)
        // the stored forecast is kept while it is still current and the device is online
        if ((!forecastDate.plusHours(6).isBefore(now) && (forecastDate.dayOfMonth() == now.dayOfMonth() || !forecastDate.plusHours(2).isBefore(now))) ||
            !isOnline()
        ) {
            return false
        }
        load_marine_day()
        return true
    }

    /**
     * Same contract as reloadMarineIfStale: true means a refetch started or there is no stored
     * weather, false means show what is stored.
     */
    fun reloadWeatherIfStale(): Boolean {
        val location = currentLocation ?: return false
        if (location.hasTrack()) {
            // The track timestamp is in seconds, hence * 1000. Stored at 1,700,000,000 s with now
            // at 1,700,001,000,000 ms gives a difference of 1,000,000 ms, which is over 900,000,
            // so the weather is refetched.
            val now = System.currentTimeMillis()
            // refetch when the stored weather is older than 15 minutes
            if (now - location.getTrack()!!.timestamp!! * 1000L <= 900000L || !isOnline()) {
                return false
            }
            fetch_weather(false)
            return true
        }
        // With no track, nothing is fetched here. onSpotLoaded sets the track before calling, so
        // it never takes this branch.
        return true
    }

    /**
     * Cancels only scope, which lookupCity uses. The save coroutines in the callbacks run on their
     * own IO scopes.
     */
    fun cancelCoroutines() {
        scope.cancel()
    }

    /**
     * Reacts only to a change since the last check, and refreshes only when the change is to
     * online.
     */
    fun onConnectivityChanged() {
        if (wasConnected != isOnline()) {
            wasConnected = isOnline()
            if (isOnline()) {
                refresh()
            }
        }
    }

    /**
     * The ids 2, 1 and 0 keep the alarm of each widget type apart.
     */
    fun updateWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        refresh_widget(appWidgetManager, MoonWidgetProvider::class.java, 2)
        refresh_widget(appWidgetManager, TideWidgetProvider::class.java, 1)
        refresh_widget(appWidgetManager, ForecastWidgetProvider::class.java, 0)
    }

    /**
     * Entry point for loading. An invalid or missing location shows the no-location state, and a
     * zone-less location stops after the zone step, because that step's callbacks call refresh
     * again.
     */
    fun refresh() {
        val currentLocation = currentLocation
        if (currentLocation == null || !currentLocation.isValid()) {
            view?.showNoLocation()
            return
        }
        // The city lookup runs asynchronously and does not hold back loading.
        if (!currentLocation.hasLabel()) {
            lookupCity()
        }
        if (!currentLocation.hasTimeZone()) {
            if (forecastType == ForecastType.FP) {
                load_fp_data()
            } else if (forecastType == ForecastType.WEATHER) {
                load_weather()
            }
            return
        }
        view?.setTimezone(currentLocation.getTimeZone())
        if (mode == ForecastMode.WEATHER) load_weather()
        if (mode == ForecastMode.TIDES || mode == ForecastMode.FISH_ACTIVITY) load_tide_or_fish()
        if (mode == ForecastMode.SOLUNAR) load_solunar()
        if (mode == ForecastMode.MARINE_WEATHER) load_marine()
    }

    fun updateLocation(spotDetails: ForecastLocationBundle?) {
        if (spotDetails == null) {
            view?.showNoLocation()
            return
        }
        // Only tide and fish activity modes compare coordinates, so in those modes a bundle equal
        // to the current one still reloads when its location moved.
        val locationChanged = (mode == ForecastMode.FISH_ACTIVITY || mode == ForecastMode.TIDES) &&
            currentLocation != null && !currentLocation!!.matchesLocation(spotDetails.location.toLocation())
        // Repeated calls with the same bundle are ignored, so screens can call this freely without
        // refetching.
        if (currentLocation != null && locationBundle == spotDetails && !locationChanged) {
            return
        }
        locationBundle = spotDetails
        forecastType = ForecastType.FP
        view?.resetView()
        refresh()
        // FPReceiver is notified only once the location has a zone.
        if (currentLocation != null && currentLocation!!.hasTimeZone()) {
            val intent = Intent(context, FPReceiver::class.java)
            intent.action = "FP_CP"
            context.sendBroadcast(intent)
        }
        updateWidgets()
    }

    /**
     * Copies the location's zone into a zone-less result before storing it. The forecast was just
     * set, so reloadMarineIfStale returns true only when it is stale, and the view shows it
     * otherwise.
     */
    override fun onCachedResult(forecastResult: ForecastResult?) {
        val currentLocation = currentLocation
        if (forecastResult != null && currentLocation != null) {
            forecastTime = forecastResult.timestamp
            if (!forecastResult.hasTimezone() && currentLocation.hasTimeZone()) {
                forecastResult.setTimezone(currentLocation.getZone())
            }
            currentLocation.setForecast(forecastResult)
            if (!reloadMarineIfStale()) {
                view?.setWeather(currentLocation.getForecast()!!)
            }
        }
    }

    /**
     * Ignored when the location already has a zone or the response carries none. Otherwise the
     * zone is persisted and refresh is called again, which now takes the mode-specific branch.
     */
    override fun onTimezone(timezoneResponse: JSON_FP_Timezone) {
        val location = currentLocation!!
        if (!location.hasTimeZone() && timezoneResponse.hasTimezone()) {
            location.setZone(timezoneResponse.timezone)
            forecastManager.updateForecastAndNotify(location)
            view?.setTimezone(location.getTimeZone())
            val intent = Intent(context, FPReceiver::class.java)
            intent.action = "FP_CP"
            context.sendBroadcast(intent)
            refresh()
        }
    }

    /**
     * Counts and logs the missing-tide case, then still saves the response so the cached path can
     * show it.
     */
    override fun onBadRequest(tideResponse: JSON_TideData) {
        settings.incrementNoTideCount()
        analytics.logEvent("no tide count")
        analytics.logCount("no tide count", settings.noTideCount)
        analytics.logValue("no tide data", true)
        analytics.logFlag("no tide data", true)
        // Saving runs off the main thread; loading from the cache and the broadcasts switch back
        // to Main.
        CoroutineScope(Dispatchers.IO).launch {
            if (forecastManager.saveTideData(tideResponse, locationBundle!!)) {
                withContext(Dispatchers.Main) {
                    load_cached_tide()
                    val intent = Intent(context, FPReceiver::class.java)
                    intent.action = "FP_CP"
                    context.sendBroadcast(intent)
                    updateWidgets()
                }
            } else {
                withContext(Dispatchers.Main) {
                    view?.showTideError(false, false, "writ")
                }
            }
        }
    }

    /**
     * A null response means the fetch produced nothing usable and is shown as an error.
     */
    override fun onWeatherLoaded(weatherResponse: JSON_Weather?) {
        if (weatherResponse == null) {
            view?.showWeatherError(false, "writ")
            return
        }
        val location = currentLocation!!
        if (location.hasLabel()) {
            weatherResponse.setCity(location.getLabel())
        }
        // Stamps the result with the fetch time in seconds, which reloadWeatherIfStale later
        // compares against 15 minutes.
        weatherResponse.setDt(System.currentTimeMillis() / 1000L)
        weatherTime = System.currentTimeMillis() / 1000L
        // A zone-less location takes its zone from the weather response. This is the WEATHER
        // fallback for the zone step.
        CoroutineScope(Dispatchers.IO).launch {
            if (!currentLocation!!.hasTimeZone()) {
                val timezoneId = weatherResponse.getTimezone()
                if (timezoneId != null) {
                    currentLocation!!.setZone(timezoneId)
                    val intent = Intent(context, FPReceiver::class.java)
                    intent.action = "FP_CP"
                    context.sendBroadcast(intent)
                    withContext(Dispatchers.Main) {
                        view?.setTimezone(currentLocation!!.getTimeZone())
                    }
                }
            }
            if (forecastManager.saveWeatherData(weatherResponse, locationBundle!!)) {
                withContext(Dispatchers.Main) {
                    load_cached_weather()
                }
            } else {
                withContext(Dispatchers.Main) {
                    view?.showWeatherError(false, "writ")
                }
            }
        }
    }

    /**
     * Failed marine request; this reports the error on the marine section of the view.
     */
    override fun onRequestError() {
        view?.showMarineError(false, "error")
    }

    /**
     * Saves the tides, then shows them from the cache, notifies FPReceiver and refreshes the
     * widgets.
     */
    override fun onSuccess(tideResponse: JSON_TideData) {
        analytics.logValue("no tide data", false)
        analytics.logFlag("no tide data", false)
        CoroutineScope(Dispatchers.IO).launch {
            if (forecastManager.saveTideData(tideResponse!!, locationBundle!!)) {
                withContext(Dispatchers.Main) {
                    load_cached_tide()
                    val intent = Intent(context, FPReceiver::class.java)
                    intent.action = "FP_CP"
                    context.sendBroadcast(intent)
                    updateWidgets()
                }
            } else {
                withContext(Dispatchers.Main) {
                    view?.showTideError(false, false, "writ")
                }
            }
        }
    }

    /**
     * Stored weather has arrived. The location's zone takes precedence; otherwise the forecast's
     * zone is adopted and persisted.
     */
    override fun onSpotLoaded(weatherForecast: WeatherForecast?) {
        if (weatherForecast == null) {
            return
        }
        weatherTime = weatherForecast.timestamp
        val location = currentLocation!!
        if (location.hasTimeZone()) {
            weatherForecast.setTimezone(location.getZone())
        } else if (weatherForecast.hasTimezone()) {
            location.setZone(weatherForecast.timezone)
            forecastManager.updateForecastAndNotify(location)
            view?.setTimezone(location.getTimeZone())
        }
        if (location.hasLabel()) {
            weatherForecast.setCity(location.getLabel())
        }
        location.setTrack(weatherForecast)
        // The stored forecast is shown only when it is fresh; a stale one triggers a silent
        // refetch instead.
        if (!reloadWeatherIfStale()) {
            view?.setWeatherForecast(location.getTrack())
        }
        // In WEATHER fallback the chain continues from here to the mode's own data.
        if (forecastType == ForecastType.WEATHER) {
            if (mode == ForecastMode.TIDES || mode == ForecastMode.FISH_ACTIVITY) load_tide_or_fish()
            if (mode == ForecastMode.SOLUNAR) load_solunar()
            if (mode == ForecastMode.MARINE_WEATHER) load_marine()
        }
    }

    /**
     * Switches to the weather fallback and restarts, so the zone comes from the weather response.
     */
    override fun onError(message: String) {
        forecastType = ForecastType.WEATHER
        refresh()
    }

    /**
     * Only status 400 or inland responses are drawn, using the stored tide datum. The request
     * coordinates default to the current location.
     */
    override fun onInlandTide(tideResponse: JSON_TideData) {
        if (tideResponse.status == 400 || tideResponse.isLocationInland()) {
            if (!tideResponse.hasRequestCoords()) {
                val point = currentLocation!!.toPoint()!!
                tideResponse.setRequestLat(point.latitude)
                tideResponse.setRequestLon(point.longitude)
            }
            view?.setTideData(TideUtils.toTideData(tideResponse, settings.tideDatum!!))
        }
    }

    /**
     * Builds sun and moon data for the current moment in the location's zone.
     */
    override fun onSunMoonRequested() {
        view?.let {
            val location = currentLocation!!
            it.setSunMoon(SunMoonData(DateTime.now(location.getTimeZone()), location.getTimeZone(), location.toLatLng()))
        }
    }

    /**
     * Stamps fetch time and zone, then saves and reloads from the cache, as with weather.
     */
    override fun onDataReceived(marineResponse: JSON_MarineData?) {
        if (marineResponse == null) {
            view?.showMarineError(false, "writ")
            return
        }
        marineResponse.setTimeDt(System.currentTimeMillis() / 1000L)
        marineResponse.setTimezoneID(currentLocation!!.getZone())
        forecastTime = System.currentTimeMillis() / 1000L
        CoroutineScope(Dispatchers.IO).launch {
            if (forecastManager.saveMarineData(marineResponse, locationBundle!!)) {
                withContext(Dispatchers.Main) {
                    load_cached_marine()
                }
            } else {
                withContext(Dispatchers.Main) {
                    view?.showMarineError(false, "writ")
                }
            }
        }
    }

    /**
     * Applies the location's zone to the tide times when known, then stores them on the location
     * and shows them.
     */
    override fun onTideData(tideData: TideData?) {
        if (tideData == null) {
            return
        }
        val location = currentLocation!!
        if (location.hasTimeZone()) {
            tideData.timeZone = DateTimeZone.forID(location.getZone())
        }
        location.setTideData(tideData)
        view?.setTideData(location.getTideData()!!)
    }

    /**
     * Even on failure, FPReceiver and the widgets are notified so they can reflect the missing
     * tides.
     */
    override fun onTideError(message: String) {
        analytics.logValue("no tide data", false)
        analytics.logFlag("no tide data", false)
        view?.showTideError(false, false, message)
        val intent = Intent(context, FPReceiver::class.java)
        intent.action = "FP_CP"
        context.sendBroadcast(intent)
        updateWidgets()
    }

    override fun onServerError() {
        view?.showServerError()
    }

    /**
     * In WEATHER fallback a failed weather fetch still lets the mode's own data load.
     */
    override fun onLoadFailed() {
        view?.showWeatherError(false, "fetch error")
        if (forecastType == ForecastType.WEATHER) {
            if (mode == ForecastMode.TIDES || mode == ForecastMode.FISH_ACTIVITY) load_tide_or_fish()
            if (mode == ForecastMode.SOLUNAR) load_solunar()
            if (mode == ForecastMode.MARINE_WEATHER) load_marine()
        }
    }

    fun clearSunMoon() {
        view?.setSunMoon(null)
    }

    /**
     * Resets the baseline without refreshing, so onConnectivityChanged reacts only to changes
     * after this call.
     */
    fun syncConnectivity() {
        wasConnected = isOnline()
    }

    /**
     * Runs on the main scope. The result is applied only if the location still has the requested
     * coordinates, so a slow reply cannot relabel a different spot.
     */
    private fun lookupCity() {
        val location = currentLocation
        if (location != null && location.isValid() && !location.hasLabel()) {
            val requestedLatLng = location.toLatLng()
            scope.launch {
                val fetchingState = geocoder.fetchAddressResult(requestedLatLng)
                // apply the result only if the location has not changed meanwhile
                if (fetchingState is GeocoderFetchingState.Fetched &&
                    currentLocation?.toLatLng() == requestedLatLng
                ) {
                    // Stores city and country in settings, labels the location and updates the
                    // view title.
                    settings.setWeatherCityCountry(fetchingState.geocoderResult.city, fetchingState.geocoderResult.country)
                    currentLocation?.setLabel(fetchingState.geocoderResult.city)
                    currentView?.setTitle(currentLocation!!.getLabel())
                }
            }
        }
    }

    companion object {
        const val MAX_COUNT = 8
    }
}

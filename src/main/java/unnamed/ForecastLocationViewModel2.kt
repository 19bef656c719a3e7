/*
 * Backs a screen where the user picks a forecast location on a map and, for tide forecasts, an
 * optional nearby tide station, then saves the choice and reports analytics. User actions such as
 * selectLocation and selectTideStation write into locationState and pageState. Collectors started
 * in init mirror locationState into geocoderChannel, copy reverse-geocoding results into
 * pageState, and recompute nearby stations into tideState while sending TideEvent values for the
 * tide list. onLocationChanged reads that shared state and then updates the saved location in
 * place, reuses a nearby saved location or saves a new one. forecastSource, lastPickType and the
 * selected tide index and distance are plain fields read at report time, so onSourceChanged and
 * setSelectedTide must run before onLocationChanged or reportDiscardedLocation for their values to
 * be logged.
 */
package unnamed

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.JsonHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import xn.ForecastLocationPickType as PickType

/**
 * Every collaborator is injected, and init starts collectors in viewModelScope, so they all stop
 * when the view model is cleared.
 */
class ForecastLocationViewModel2(
    private val context: Context,
    private val forecastLocationManager: ForecastManager,
    private val fpGeocoder: FP_Geocoder2,
    private val tideStationsRepository: TideStationRepository,
    private val settingsHandler: AppSettingsStore,
    private val analyticsManager: AnalyticsManager,
    private val remoteConfigManager: AppSettings2,
    private val superwallManager: SuperwallManager,
    private val connectionCheck: ConnectivityChecker
) : ViewModel() {

    /**
     * Screen-level state: the saved forecast location, the chosen tide station, the geocoded city
     * and country, and the geocoder fetching state.
     */
    private val pageState = MutableStateFlow(ForecastLocationUiState())
    /**
     * Map-side selection: the picked coordinates, whether the screen opened without a saved
     * location, the chosen station and the nearby stations.
     */
    private val locationState = MutableStateFlow(ForecastLocationMapState())
    /**
     * Capacity 1 means repeated requestRefresh calls made before anyone collects leave at most one
     * pending signal, and the extra trySend calls are dropped.
     */
    private val refreshChannel = Channel<Unit>(capacity = 1)

    val pageStateFlow = pageState.asStateFlow()
    private val locationStateFlow = locationState.asStateFlow()
    /**
     * Nothing is emitted until a refresh signal arrives, because a StateFlow always holds a value
     * for combine; take(1) then ends the flow, so each collector gets exactly one map-state
     * snapshot.
     */
    val combinedStateFlow = refreshChannel.receiveAsFlow()
        .combine(locationStateFlow) { _, mapState ->
            mapState
        }
        .take(1)

    /**
     * The extra buffer lets the mirroring collector in init emit without suspending while up to 64
     * values wait for slow subscribers; there is no replay, so a new subscriber only sees later
     * states.
     */
    private val geocoderChannel = MutableSharedFlow<ForecastLocationMapState>(extraBufferCapacity = 64)

    val geocoderFlow = geocoderChannel.asSharedFlow()

    private val searchState = MutableStateFlow(SearchingState())

    val searchStateFlow = searchState.asStateFlow()

    private val tideState = MutableStateFlow(TideStationsSuggestionViewUiState())

    val tideStateFlow = tideState.asStateFlow()
    /**
     * A buffered channel lets trySend from the tide collector and from show/dismiss succeed with
     * no receiver attached; with receiveAsFlow, each event reaches only one collector.
     */
    private val navigationChannel = Channel<TideEvent>(capacity = Channel.BUFFERED)

    // Event to signal tide list visibility
    val navigationFlow = navigationChannel.receiveAsFlow()

    /**
     * Null until onSourceChanged is called; getForecastSource then reports "unknown".
     */
    private var forecastSource: ForecastType? = null

    /**
     * Set only by suppressDiscardReport and never cleared here, so once set,
     * reportDiscardedLocation logs nothing for the rest of this view model's life.
     */
    private var discardSuppressed: Boolean = false

    /**
     * Written as the "type" field of every location analytics payload; set by selectLocation and
     * selectTideStation.
     */
    private var lastPickType: PickType = PickType.NONE
    private var pendingLatLng: LatLng? = null
    private var searchRequested: Boolean = false

    // Values used for analytics when location is changed
    private var selectedTideDistance: Float = -1f
    /**
     * -1 for both fields means no station was chosen from the list; they are written as ts_index
     * and ts_dist only when tides apply and a station is selected.
     */
    private var selectedTideIndex: Int = -1


    init {
        // Forwards each distinct locationState value to geocoderFlow subscribers, starting with
        // the current value.
        viewModelScope.launch {
            locationStateFlow.collect {
                geocoderChannel.emit(it)
            }
        }

        viewModelScope.launch {
            // collectLatest drops an older connectivity update still being handled; on reconnect,
            // only a fetch that failed for lack of internet is retried, using the coordinates kept
            // in that failed state.
            connectivityFlow(context).collectLatest { state ->
                if (state is ConnectionState.Connected) {
                    val geocoderState = pageStateFlow.value.geocoderFetchingState
                    if (geocoderState is GeocoderFetchingState.FetchingFailedNoInternet) {
                        fpGeocoder.fetchAddress(geocoderState.coordinates)
                    }
                }
            }
        }

        viewModelScope.launch {
            // Fetching clears city and country so a name from earlier coordinates is not shown for
            // new ones, and Fetched fills them in; Idle and failures leave the last values in
            // place.
            fpGeocoder.geocoderState.collect { state ->

                when (val fetchingState = state.fetchingState) {

                    GeocoderFetchingState.Idle -> { /* ignore */ }

                    GeocoderFetchingState.Fetching -> {
                        setGeocodedLocation(null, null)
                    }

                    GeocoderFetchingState.FetchingFailed,
                    is GeocoderFetchingState.FetchingFailedNoInternet -> { /* ignore */ }

                    is GeocoderFetchingState.Fetched -> {
                        setGeocodedLocation(
                            city = fetchingState.geocoderResult.city,
                            country = fetchingState.geocoderResult.country
                        )
                    }
                }

                // Runs for every geocoder state, including the ignored ones, so the UI can show
                // failures and retries even when city fields are unchanged.
                pageState.update { origin ->
                    origin.copy(
                        geocoderFetchingState = state.fetchingState
                    )
                }
            }
        }

        // Update location by default
        viewModelScope.launch {
            // Loads the saved forecast location; a station object is built only when that location
            // reports hasCoordinates.
            val forecastLocation = forecastLocationManager.refreshForecast()
            val tideStation = forecastLocation?.takeIf { it.hasCoordinates() }?.let {
                JSON_TideStation().apply {
                    coordinates = it.getTideLatLng()
                    name = it.name
                    id = it.stationId
                }
            }
            // The map starts at the saved coordinates; wasWithoutCoordinates is true only when no
            // saved location exists.
            locationState.update { origin ->
                origin.copy(
                    determinedCoordinates = forecastLocation?.toLatLng(),
                    wasWithoutCoordinates = forecastLocation == null,
                    selectedTideStation = tideStation
                )
            }

            // cityNameReceived follows the saved label, so a location without a label shows no
            // city until geocoding fills one in.
            pageState.update { origin ->

                origin.copy(
                    currentForecastLocation = forecastLocation,
                    selectedTideStation = tideStation,
                    city = forecastLocation?.label,
                    cityNameReceived = forecastLocation?.label != null
                )
            }
        }

        // Tide state
        viewModelScope.launch {
            // Re-runs whenever the map selection or the station repository changes; collectLatest
            // cancels a run that is still working when newer input arrives.
            combine(locationStateFlow, tideStationsRepository.state) { mapState, stations -> mapState to stations }.collectLatest {
                val location = it.first.determinedCoordinates
                val selectedTide = it.first.selectedTideStation
                val tides = it.second.tideStations
                // Nearby stations go both to tideState for the list and back into locationState
                // for the map.
                val tidesNearby = TideStationUtils.filterStationsNear(location, tides)
                tideState.update { origin ->
                    origin.copy(
                        currentLocation = location?.let { latLngToLocation(location) },
                        nearbyTideStations = tidesNearby,
                        anyNearbyTideStations = tidesNearby.isNotEmpty(),
                        selectedTideStation = selectedTide
                    )
                }
                locationState.update { origin ->
                    origin.copy(
                        nearbyTideStations = tidesNearby
                    )
                }
                // With coordinates and at least one nearby station, collapsedMode decides between
                // Collapsed and Expanded; no coordinates or no nearby stations sends Empty.
                // Example: stations nearby and collapsedMode false sends Expanded.
                if (location != null) {
                    if (tidesNearby.isNotEmpty()) {
                        if (tideStateFlow.value.collapsedMode) {
                            navigationChannel.trySend(TideEvent.Collapsed)
                        } else {
                            navigationChannel.trySend(TideEvent.Expanded)
                        }
                    } else {
                        navigationChannel.trySend(TideEvent.Empty)
                    }
                } else {
                    navigationChannel.trySend(TideEvent.Empty)
                }
            }
        }

        // Runs after all collectors are launched, so results that reloadForecasts pushes into the
        // observed flows are seen.
        startLocationUpdates()
    }

    /**
     * Logs a discard only if reports are not suppressed, coordinates were picked and they differ
     * from the saved location.
     */
    fun reportDiscardedLocation() {
        val selectedLatLng = locationStateFlow.value.determinedCoordinates
        if (!discardSuppressed && selectedLatLng != null) {
            val current = pageStateFlow.value.currentForecastLocation
            val newLocation = latLngToLocation(selectedLatLng)
            // With no saved location, unchanged is false, so any picked coordinates count as
            // discarded.
            val unchanged = current != null && current.matchesLocation(newLocation)

            if (!unchanged) {
                val json = JsonHelper.createSingleObject("source", forecastSource)
                val payload = JsonHelper.putValue(json, "type", lastPickType.name)
                analyticsManager.logEvent("forecast location discarded", payload)
            }
        }
    }

    /**
     * cityNameReceived depends on the city alone, so a result with a country but no city still
     * reads as not received.
     */
    fun setGeocodedLocation(city: String?, country: String?) {
        pageState.update { origin ->
            origin.copy(
                city = city,
                country = country,
                cityNameReceived = city != null
            )
        }
    }

    fun suppressDiscardReport() {
        discardSuppressed = true
    }

    fun setSearching(isSearching: Boolean) {
        searchState.update {
            it.copy(isSearching = isSearching)
        }
    }

    /**
     * If a signal is already pending, this one is dropped rather than queued.
     */
    fun requestRefresh() {
        refreshChannel.trySend(Unit)
    }

    /**
     * Picking new coordinates clears any chosen station in both states, because the station
     * belonged to the earlier point.
     */
    fun selectLocation(
        latLng: LatLng,
        fetchGeocoder: Boolean,
        pickType: PickType
    ) {
        lastPickType = pickType
        locationState.update { current ->
            current.copy(
                determinedCoordinates = latLng,
                wasWithoutCoordinates = current.wasWithoutCoordinates && pageState.value.currentForecastLocation == null,
                selectedTideStation = null
            )
        }

        pageState.update {
            it.copy(selectedTideStation = null)
        }

        // The geocoded city and country arrive later through the geocoderState collector in init.
        if (fetchGeocoder) {
            pendingLatLng = latLng
            fpGeocoder.fetchAddress(latLng)
        }
    }


    /**
     * Works as a toggle: passing null, or a station whose id matches the current one, clears the
     * selection.
     */
    fun selectTideStation(
        selectedTideStation: JSON_TideStation?,
        selectedTideStationListIndex: Int
    ) {
        val currentSelection = locationStateFlow.value.selectedTideStation
        val isSameSelection = currentSelection != null &&
                selectedTideStation != null &&
                currentSelection.id == selectedTideStation.id

        // Example: station A is selected and A is tapped again, so the selection is cleared in all
        // three states and the pick type becomes BY_TIDESTATION_DESELECT with index and distance
        // -1.
        if (selectedTideStation == null || isSameSelection) {
            locationState.update { current ->
                current.copy(selectedTideStation = null)
            }
            pageState.update {
                it.copy(selectedTideStation = null)
            }
            tideState.update {
                it.copy(selectedTideStation = null)
            }

            lastPickType = PickType.BY_TIDESTATION_DESELECT
            setSelectedTide(
                selectedTideStationListIndex = -1,
                selectedTideStationDistance = -1f
            )
            return
        }

        locationState.update { current ->
            current.copy(selectedTideStation = selectedTideStation)
        }
        pageState.update {
            it.copy(selectedTideStation = selectedTideStation)
        }
        tideState.update {
            it.copy(selectedTideStation = selectedTideStation)
        }

        lastPickType = PickType.BY_TIDESTATION
        // A station without a distance is logged as -1f; otherwise the distance is rounded by
        // roundToNearest.
        val distanceMetres = selectedTideStation.distance?.let { UnitFormatter.roundToNearest(it) }?.toFloat() ?: -1f
        setSelectedTide(
            selectedTideStationListIndex = selectedTideStationListIndex,
            selectedTideStationDistance = distanceMetres
        )
    }

    fun setSelectedTide(selectedTideStationListIndex: Int, selectedTideStationDistance: Float) {
        this.selectedTideDistance = selectedTideStationDistance
        this.selectedTideIndex = selectedTideStationListIndex
    }

    fun setShouldSearch(shouldSearch: Boolean) {
        searchRequested = shouldSearch
    }

    /**
     * Tides are refreshed only when the new source is TIDES and the remote isTsSuggest flag is on.
     */
    fun onSourceChanged(source: ForecastType?) {
        forecastSource = source
        if (shouldFetchTides()) {
            viewModelScope.launch {
                tideStationsRepository.refreshTides()
            }
        }
    }

    fun shouldFetchTides(): Boolean =
        forecastSource == ForecastType.TIDES && remoteConfigManager.isTsSuggest()

    /**
     * Records connectivity both as a user flag and as a logged flag, bumps the view counter and
     * logs the view with the source label and no_loc.
     */
    fun trackLocationView(noLocTrigger: Boolean?) {
        analyticsManager.setUserFlag("internet available", connectionCheck.isConnected())
        analyticsManager.logFlag("internet available", connectionCheck.isConnected())
        settingsHandler.incrementForecastLocCount()
        analyticsManager.logCount("forecast loc view count")

        val data = JsonHelper.putValue(
            JsonHelper.createSingleObject("source", getForecastSource()),
            "no_loc",
            noLocTrigger
        )
        analyticsManager.logEvent("Forecast location view", data)
    }

    fun hasLocation(): Boolean = locationStateFlow.value.determinedCoordinates != null

    fun getCurrentForecastLocation(): TideLocation? = pageStateFlow.value.currentForecastLocation

    fun getSelectedLatLng(): LatLng? = locationStateFlow.value.determinedCoordinates

    fun startLocationUpdates() {
        forecastLocationManager.reloadForecasts()
    }

    fun isSearchRequested(): Boolean = searchRequested

    /**
     * Gives the analytics label for the source; null or any unlisted type yields "unknown".
     */
    fun getForecastSource(): String = when (forecastSource) {
        ForecastType.MARINEWEATHER -> "marine weather"
        ForecastType.TIDES -> "tide"
        ForecastType.SOLUNAR -> "solunar"
        ForecastType.WEATHER -> "weather"
        ForecastType.FISHACTIVITY -> "fish activity"
        else -> "unknown"
    }

    /**
     * collapsedMode and the event stay in step, because the tide collector reads collapsedMode
     * when it picks the next event.
     */
    fun dismissTideSelection() {
        tideState.update { it.copy(collapsedMode = false) }
        navigationChannel.trySend(TideEvent.Expanded)
    }

    fun showTideSelection() {
        tideState.update { it.copy(collapsedMode = true) }
        navigationChannel.trySend(TideEvent.Collapsed)
    }

    // Saves the selected coordinates as forecast location and logs the change
    fun onLocationChanged() {
        // Without picked coordinates, nothing is saved or logged.
        if (!hasLocation())
            return
        val selectedLatLng = locationStateFlow.value.determinedCoordinates!!
        val currentForecastLocation = pageStateFlow.value.currentForecastLocation
        val newLocation = latLngToLocation(selectedLatLng)

        val selectedTide = pageStateFlow.value.selectedTideStation
        val city = pageStateFlow.value.city
        val cityFound = pageStateFlow.value.cityNameReceived

        // With a saved location there are three outcomes: the same place with a changed station is
        // updated in place, a nearby saved location is reused, or otherwise a new location is
        // saved.
        if (currentForecastLocation != null) {
            // Example: tides active, saved station at P and selected station at Q, so the result
            // is true when P differs from Q; the saved location has coordinates and no station is
            // selected, or the reverse, gives true; anything else gives false.
            val fStationChanged = when {
                (shouldFetchTides() && currentForecastLocation.hasCoordinates() && selectedTide != null && selectedTide.hasCoordinates()) -> (currentForecastLocation.getTideLatLng() != selectedTide.coordinates)
                (currentForecastLocation.hasCoordinates() && selectedTide == null) || (!currentForecastLocation.hasCoordinates() && selectedTide != null) -> true
                else -> false
            }

            val fPreviousLocation = currentForecastLocation.matchesLocation(newLocation)
            val fAppLocation = shouldFetchTides()
            // The in-place update needs the same place, tides active and a changed station; a
            // same-place pick with an unchanged station falls through to the nearby search.
            if (fPreviousLocation && fAppLocation && fStationChanged) {
                if (shouldFetchTides() && fStationChanged) {

                    // A deselected station clears it from the saved location and sets ts_tide
                    // false; otherwise the station is copied in and the selection counters rise.
                    if (selectedTide == null) {
                        // remove station
                        currentForecastLocation.clearStation()
                        analyticsManager.setUserFlag("ts_tide", false)
                    } else {
                        currentForecastLocation.updateFromStation(selectedTide)
                        settingsHandler.incrementTsSelectCount()
                        analyticsManager.logCount("ts select count")
                        analyticsManager.setUserFlag("ts_tide", true)
                    }
                    // The station is cleared in the manager, the forecast is updated, then the
                    // location is saved and listeners are notified, in that order.
                    forecastLocationManager.clearForecastStation(currentForecastLocation)
                }
                forecastLocationManager.updateForecast(currentForecastLocation)
                forecastLocationManager.saveAndNotify(currentForecastLocation)


                settingsHandler.incrementLocationChangeCount()
                analyticsManager.logCount("forecast location change count")
                analyticsManager.setProperty("forecast location change count", settingsHandler.getForecastRequestCount())
                // Every change payload starts with source and type; tide, city, existing and
                // distance fields are added below.
                var dataObject: JSONObject = JsonHelper.createObject(
                    fieldNames = arrayOf("source", "type"),
                    fieldValues = arrayOf<Any?>(forecastSource, lastPickType.name)
                )
                if (shouldFetchTides() && selectedTide != null) {
                    // TIDES logging
                    dataObject = JsonHelper.putValue(dataObject, "ts", true)
                    dataObject = JsonHelper.putValue(dataObject, "ts_index", selectedTideIndex)
                    dataObject = JsonHelper.putValue(dataObject, "ts_dist", selectedTideDistance)
                }
                dataObject = if (cityFound) JsonHelper.putValue(dataObject, "city", city) else dataObject
                dataObject = JsonHelper.putValue(dataObject, "existing", false)
                run {
                    var currentLocation: Location? = null
                    val context = this.context.applicationContext
                    // An is-check against a nullable type also accepts null, so appClass is null
                    // only when the application context is not AppClass; user_distance is omitted
                    // when no user location is available.
                    val appClass = if (context is AppClass?) context else null
                    if (appClass != null) currentLocation = appClass.getUserLocation()
                    if (currentLocation != null) dataObject =
                        JsonHelper.putValue(dataObject, "user_distance", UnitFormatter.roundToNearest(currentLocation.distanceTo(newLocation)))
                    // Location.distanceTo gives metres from the saved location to the new point,
                    // which are then rounded.
                    dataObject =
                        JsonHelper.putValue(dataObject, "prev_distance", UnitFormatter.roundToNearest(currentForecastLocation.toLocation().distanceTo(newLocation)))
                    analyticsManager.logEvent("forecast location changed", dataObject)
                }

                // The paywall event is presented only after the change has been saved and logged.
                superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
                return
            }

            // Reuses a saved location near the new point instead of creating a duplicate; this
            // path logs existing true.
            val exisitingLocation = forecastLocationManager.findNearbyForecast(newLocation)
            if (exisitingLocation != null) {

                // The station is copied only when tides are active and the chosen station has
                // coordinates; unlike the other paths, no ts fields are logged here.
                if (shouldFetchTides() && selectedTide != null && selectedTide.hasCoordinates()) {

                    exisitingLocation.updateFromStation(selectedTide)

                    settingsHandler.incrementTsSelectCount()
                    analyticsManager.logCount("ts select count")
                    analyticsManager.setUserFlag("ts_tide", true)
                    forecastLocationManager.updateForecast(exisitingLocation)
                    forecastLocationManager.clearForecastStation(exisitingLocation)
                }
                forecastLocationManager.saveAndNotify(exisitingLocation)


                settingsHandler.incrementLocationChangeCount()
                analyticsManager.logCount("forecast location change count")
                analyticsManager.setProperty("forecast location change count", settingsHandler.getForecastRequestCount())

                var dataObject: JSONObject = JsonHelper.createObject(
                    fieldNames = arrayOf("source", "type"),
                    fieldValues = arrayOf<Any?>(forecastSource, lastPickType.name)
                )
                dataObject = if (cityFound) JsonHelper.putValue(dataObject, "city", city) else dataObject
                dataObject = JsonHelper.putValue(dataObject, "existing", true)

                var currentLocation: Location? = null
                val applicationInfo = context.applicationContext
                val appClass = if (applicationInfo is AppClass?) applicationInfo else null
                if (appClass != null)
                    currentLocation = appClass.getUserLocation()
                if (currentLocation != null)
                    dataObject = JsonHelper.putValue(dataObject, "user_distance", UnitFormatter.roundToNearest(currentLocation.distanceTo(newLocation)))

                dataObject = JsonHelper.putValue(dataObject, "prev_distance", UnitFormatter.roundToNearest(currentForecastLocation.toLocation().distanceTo(newLocation)))
                analyticsManager.logEvent("forecast location changed", dataObject)
                superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
                return
            }

            // The station is passed only if it changed; example: the same station as the saved one
            // gives null.
            val station = if (shouldFetchTides() && fStationChanged && selectedTide != null) selectedTide else null
            forecastLocationManager.saveLocation(
                location = newLocation,
                label = city,
                station = station
            )

            settingsHandler.incrementLocationChangeCount()
            analyticsManager.logCount("forecast location change count")
            analyticsManager.setProperty("forecast location change count", settingsHandler.getForecastRequestCount())

            var dataObject: JSONObject = JsonHelper.createObject(
                fieldNames = arrayOf("source", "type"),
                fieldValues = arrayOf<Any?>(forecastSource, lastPickType.name)
            )
            if (shouldFetchTides() && selectedTide != null) {
                // TIDES logging
                dataObject = JsonHelper.putValue(
                    JsonHelper.putValue(
                        JsonHelper.putValue(dataObject, "ts", true),
                        "ts_index",
                        selectedTideIndex
                    ), "ts_dist", selectedTideDistance
                )
            }

            dataObject = if (cityFound) JsonHelper.putValue(dataObject, "city", city) else dataObject
            dataObject = JsonHelper.putValue(dataObject, "existing", false)

            var currentLocation: Location? = null
            val context = this.context.applicationContext
            val appClass = if (context is AppClass?) context else null
            if (appClass != null)
                currentLocation = appClass.getUserLocation()

            if (currentLocation != null)
                dataObject = JsonHelper.putValue(dataObject, "user_distance", UnitFormatter.roundToNearest(currentLocation.distanceTo(newLocation)))

            dataObject = JsonHelper.putValue(dataObject, "prev_distance", UnitFormatter.roundToNearest(currentForecastLocation.toLocation().distanceTo(newLocation)))
            analyticsManager.logEvent("forecast location changed", dataObject)
            superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
            return
        }

        // With no saved location, the chosen station is stored whenever tides are active.
        forecastLocationManager.saveLocation(
            location = newLocation,
            label = city,
            station = if (shouldFetchTides() && selectedTide != null) {
                selectedTide
            } else {
                null
            }
        )

        // Only the first GPS pick, made while no last known location is stored, saves the point as
        // floats and posts LocationChangedEvent; later picks and other pick types skip this.
        if (!settingsHandler.hasLastKnownLocation()) {
            if (lastPickType == PickType.BY_GPS) {
                settingsHandler.setLastKnownLocation(
                    newLocation.latitude.toFloat(),
                    newLocation.longitude.toFloat()
                )
                EventBus.getDefault().post(LocationChangedEvent())
            }
        }
    }
}

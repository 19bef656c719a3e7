/*
 * Backs a map screen where the user picks a forecast location by map or GPS, a nearby tide station
 * or a search result, and then saves it. Two state flows carry the data. `_forecastLocationState`
 * holds the saved location, city and country, the geocoder status, the search flags and the dialog
 * flags. `_mapUiState` holds the picked coordinates, the selected station and the station markers.
 * Every pick goes through `applyPick`, which writes both states and can start a geocoder lookup.
 * The lookup's result comes back through the collector in `init` and is written as city and
 * country. `combinedUiStateFlow` merges both states into the header's `SearchState2`, and
 * `onLocationUpdated` turns the current pick into a stored location.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.greenrobot.eventbus.EventBus
import analytics.JsonHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import units.DistanceConverter
import xn.ForecastLocationPickType as PickType

/**
 * The context serves three uses: string resources, the connectivity flow, and reaching `AppClass`
 * for the user's last location.
 */
class ForecastLocationViewModel(
    private val context: Context,
    private val forecastLocationManager: ForecastManager,
    private val fpGeocoder: FP_Geocoder2,
    private val tideStationsRepository: TideStationRepository,
    private val settingsHandler: AppSettingsStore,
    private val analyticsManager: AnalyticsManager,
    private val remoteConfigManager: AppSettings2,
    private val superwallManager: SuperwallManager,
    private val connectionCheck: ConnectivityChecker,
    private val distanceConverter: DistanceConverter,
    private val googlePlacesSearchProvider: GooglePlacesSearchProvider,
    private val tideStationsSearchProvider: TideStationSearchProvider
) : ViewModel() {

    /**
     * Written from several places: `setForecastLocation`, `applyPick`, `updateCityCountry`,
     * `handleGeocoderState`, the search methods and the dialog methods.
     */
    private val _forecastLocationState = MutableStateFlow(ForecastLocationUiState())
    val forecastLocationState: StateFlow<ForecastLocationUiState> = _forecastLocationState.asStateFlow()
    private var pendingCoordinates: LatLng? = null
    /**
     * Last event given to `_uiEvent`, used by `setUiEvent` to drop repeats. `openSearchPanel` and
     * `closeSearchPanel` also set it, so the station collector cannot send the same event again
     * straight after.
     */
    private var lastUiEvent: UiEvent? = null
    /**
     * Holds the 25-second timeout job from `setSearching`. Each call to `setSearching` cancels it.
     */
    private var geocoderJob: Job? = null
    private var searchRequested = false
    /**
     * Set only by `onSourceChanged`. It is sent with the analytics events and mapped to text by
     * `sourceLabel`.
     */
    private var forecastSource: ForecastType? = null
    /**
     * Once `markDiscarded` sets it to true, `onLocationDiscarded` logs nothing more. No shown code
     * sets it back to false.
     */
    private var locationDiscarded = false
    /**
     * Place-type slug taken from a search pick through `setCountryType`, and cleared by every
     * `applyPick`. It is stored as the location's source on save. While `usingPendingCountry` is
     * true, it also picks the header's place type.
     */
    private var pendingCountry: String? = null
    /**
     * False until the first `applyPick`. Until then the header's place type comes from the saved
     * location's source.
     */
    private var usingPendingCountry = false
    /**
     * How the current coordinates were picked. It goes into analytics, and `BY_GPS` triggers the
     * first-time last-known-location write.
     */
    private var pickType = PickType.NONE
    /**
     * -1 means unknown until `setSelectedStationInfo` runs. Both this value and the index below
     * are logged as `ts_dist` and `ts_index` when a station is saved.
     */
    private var selectedStationDistance = -1f
    private var selectedStationIndex = -1
    
    /**
     * Lazy, so the controller and its collector coroutine only start when something first reads
     * the controller.
     */
    val searchController: SearchViewModel by lazy {
        createSearchController()
    }
    
    /**
     * Search runs over two providers, places and tide stations. The query is seeded from the saved
     * location's position, and search is enabled only while connected. The collector launched here
     * sends each result the controller emits to `onSearchResultPicked`, which applies it and
     * closes the search.
     */
    private fun createSearchController(): SearchViewModel {
        val config = SearchSettings(
            sources = listOf(
                googlePlacesSearchProvider,
                tideStationsSearchProvider
            ),
            queryProvider = { currentLocationName() },
            hint = ErrorInfo.Factory.create(R.string.string_generic_search_placeholder_tidestations)
        )
        
        val controller = SearchViewModel(
            settings = config,
            scope = viewModelScope,
            enabledCheck = {
                connectionCheck.isConnected()
            },
            resultsProvider = {
                connectivityFlow(context)
            }
        )
        
        // Runs in `viewModelScope`, so collection ends when the ViewModel is cleared.
        viewModelScope.launch {
            controller.resultsFlow.collect { item ->
                onSearchResultPicked(item)
            }
        }
        
        return controller
    }
    /**
     * `closeSearch` sends a `Unit` here. `cameraUpdates` maps each one to the current map state so
     * the screen can move the camera. With `receiveAsFlow`, each value reaches only one collector.
     */
    private val _mapStateEvents = Channel<Unit>(Channel.BUFFERED)
    val mapEventFlow: Flow<Unit> = _mapStateEvents.receiveAsFlow()
    private val _mapUiState = MutableStateFlow(MapUiState())
    val mapUiStateFlow: StateFlow<MapUiState> = _mapUiState.asStateFlow()
    /**
     * Capacity 1 and `trySend` mean that a second `requestRefresh` made while one signal is still
     * unread is dropped.
     */
    private val _geocoder = Channel<Unit>(1)
    // Emits the current map state once after a refresh request.
    val geocoderFlow: Flow<MapUiState> = _geocoder.receiveAsFlow().combine(mapUiStateFlow) { _, newState -> newState }.take(1)
    /**
     * With no subscribers, emitted states are simply dropped, since replay is 0. Subscribed
     * collectors can fall 64 values behind before the mirroring collector in `init` suspends.
     */
    private val _locationEventFlow = MutableSharedFlow<MapUiState>(replay = 0, extraBufferCapacity = 64)
    val locationEventFlow: SharedFlow<MapUiState> = _locationEventFlow.asSharedFlow()
    /**
     * Holds the searching flag that `setSearching` sets and that its 25-second timeout clears.
     */
    private val _searchState = MutableStateFlow(SearchingState())
    val searchFlow: StateFlow<SearchingState> = _searchState.asStateFlow()

    /**
     * Runs before `combinedUiStateFlow` is initialized below. That way the `stateIn` initial value
     * already reflects the saved record. Both flows it writes are declared above it, so they exist
     * by then.
     */
    init {
        setForecastLocation(forecastLocationManager.getCurrentForecastRecord())
    }

    /**
     * `Eagerly` starts collecting in `viewModelScope` at once, so `value` is always current even
     * with no observer. The value is null while there are no map coordinates.
     */
    private val combinedUiStateFlow = combine(forecastLocationState, mapUiStateFlow) { prevState, newState ->
        createCombinedState(prevState, newState)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, createCombinedState(_forecastLocationState.value, _mapUiState.value))
    private val _tideStationState = MutableStateFlow(TideStationsSuggestionViewUiState())
    val tideStationState: StateFlow<TideStationsSuggestionViewUiState> = _tideStationState.asStateFlow()
    /**
     * Buffered, so `trySend` from `setUiEvent` and the panel methods does not fail while the
     * screen is not collecting.
     */
    private val _uiEvent = Channel<UiEvent>(Channel.BUFFERED)
    val uiEventFlow: Flow<UiEvent> = _uiEvent.receiveAsFlow()
    val uiStateFlow = combinedUiStateFlow
    
    /**
     * Starts the long-lived collectors. `refreshLocation` is called only at the end, after they
     * are all launched.
     */
    init {
        viewModelScope.launch {
            // Copies every map state into `locationEventFlow` as a plain, non-replaying stream.
            mapUiStateFlow.collect { state ->
                _locationEventFlow.emit(state)
            }
        }
        viewModelScope.launch {
            // When connectivity returns, the autocomplete client is reset. If the last geocoding
            // failed for lack of internet, it is retried with the coordinates carried in that
            // failure state.
            connectivityFlow(context).collectLatest { connectionState ->
                if (connectionState is ConnectionState.Connected) {
                    PlaceAutocompleteHelper.INSTANCE.resetClient()
                    val fetchState = forecastLocationState.value.geocoderFetchingState
                    if (fetchState is GeocoderFetchingState.FetchingFailedNoInternet) {
                        fpGeocoder.fetchAddress(fetchState.coordinates)
                    }
                }
            }
        }
        viewModelScope.launch {
            // The geocoder's results reach the state only through this collector. `applyPick` just
            // starts the fetch.
            fpGeocoder.geocoderState.collect { state ->
                handleGeocoderState(state)
            }
        }
        viewModelScope.launch {
            // When the suspending refresh returns, `setForecastLocation` overwrites the map
            // coordinates, the selected station and the city and country with the refreshed
            // record.
            val record = forecastLocationManager.refreshForecast()
            setForecastLocation(record)
        }
        viewModelScope.launch {
            // Recomputes the nearby stations whenever the map state or the station repository
            // changes.
            combine(
                mapUiStateFlow,
                tideStationsRepository.state
            ) { mapState, tideStationRepositoryState ->
                mapState to tideStationRepositoryState
            }.collectLatest { (mapState, tideStationRepositoryState) ->
                val coords = mapState.coordinates
                val selectedStation = mapState.selectedTideStation
                val nearby = TideStationUtils.filterStationsNear(
                    location = coords,
                    stations = tideStationRepositoryState.tideStations
                )
                _tideStationState.update { prev ->
                    prev.copy(
                        currentLocation = coords?.let { latLngToLocation(it) },
                        nearbyTideStations = nearby,
                        anyNearbyTideStations = nearby.isNotEmpty(),
                        selectedTideStation = selectedStation
                    )
                }
                // The selected station is always shown as a marker, even when it is not near.
                // Example: nearby is [A, B] and the selection is C, so the list is [A, B, C]. Ids
                // are matched case-insensitively, so a selection with id "a" against nearby A
                // gives [A, B]. A nearby station with a null id never matches.
                val displayList = if (selectedStation != null && selectedStation.hasCoordinates()) {
                    if (nearby.any { it.id?.equals(selectedStation.id, ignoreCase = true) == true }) {
                        nearby
                    } else {
                        nearby + selectedStation
                    }
                } else {
                    nearby
                }
                // This write feeds the `combine` above again. The second pass computes the same
                // list, and a `StateFlow` ignores a value equal to its current one, so the cycle
                // stops if `MapUiState` compares by value.
                _mapUiState.update { st ->
                    st.copy(
                        tideStations = displayList
                    )
                }
                
                // A panel event is sent only when there are coordinates and at least one nearby
                // station. `collapsedMode` true gives `OpenSearch`; false gives `CloseSearch`.
                // Every other case gives `NoStations`, and `setUiEvent` drops repeats of the last
                // event.
                if (coords != null && nearby.isNotEmpty()) {
                    setUiEvent(if (_tideStationState.value.collapsedMode) UiEvent.OpenSearch else UiEvent.CloseSearch)
                } else {
                    setUiEvent(UiEvent.NoStations)
                }
            }
        }
        // Asks the manager to reload its saved forecasts once all collectors are running.
        refreshLocation()
    }
    
    val forecastLocation: TideLocation?
        get() = forecastLocationState.value.currentForecastLocation
    /** The saved forecast location as it loads (null: none saved), for screens that observe it. */
    val forecastLocationLiveData: LiveData<TideLocation?> =
        forecastLocationState.map { it.currentForecastLocation }.distinctUntilChanged().asLiveData()
    /** All saved forecast locations. */
    val itemsLiveData: LiveData<List<TideLocation>> = liveData { emit(forecastLocationManager.loadAllForecasts()) }
    val mapUiStateValue: MapUiState
        get() = mapUiStateFlow.value
    val hasMapCoordinates: Boolean
        get() = mapUiStateFlow.value.coordinates != null
    val mapCoordinates: LatLng?
        get() = mapUiStateFlow.value.coordinates
    /**
     * Text sent as the source in the location-view analytics. A null source or any unlisted type
     * becomes "unknown".
     */
    val sourceLabel: String
        get() = when (forecastSource) {
            ForecastType.WEATHER -> "weather"
            ForecastType.TIDES -> "tide"
            ForecastType.SOLUNAR -> "solunar"
            ForecastType.FISHACTIVITY -> "fish activity"
            ForecastType.MARINEWEATHER -> "marine weather"
            else -> "unknown"
        }
    val isSearchRequested: Boolean
        get() = searchRequested
    /**
     * Seeds the search query with the saved location's position as text. Returns null when no
     * location is saved.
     */
    private fun currentLocationName(): String? {
        val location = forecastLocationState.value.currentForecastLocation
        return location?.let { it.position.toString() }
    }
    fun refreshLocation() {
        forecastLocationManager.reloadForecasts()
    }
    /**
     * Only hides the discard dialog; the saved location is not touched.
     */
    fun clearForecastLocation() {
        _forecastLocationState.update {
            it.copy(
                showDiscardDialog = false
            )
        }
    }
    /**
     * Only shows the discard dialog.
     */
    fun startSearch() {
        _forecastLocationState.update { state ->
            state.copy(showDiscardDialog = true)
        }
    }
    /**
     * Only hides the GPS-signal dialog.
     */
    fun resetStates() {
        _forecastLocationState.update { it.copy(showGpsSignalDialog = false) }
    }
    /**
     * `lastUiEvent` is set before sending, so the station collector's next `CloseSearch` counts as
     * a repeat and is not sent again.
     */
    fun closeSearchPanel() {
        _tideStationState.update { it.copy(collapsedMode = false) }
        lastUiEvent = UiEvent.CloseSearch
        _uiEvent.trySend(UiEvent.CloseSearch)
    }
    /**
     * Ignored while the search field is inactive.
     */
    fun clearSearchQuery() {
        if (!forecastLocationState.value.searchActive) return
        searchController.refreshSearch()
    }
    
    /**
     * Besides resetting the search fields, this queues a camera update. `cameraUpdates` turns that
     * into the map state current at the time it is collected.
     */
    fun closeSearch() {
        _forecastLocationState.update {
            it.copy(
                searchActive = false,
                searchQuery = ""
            )
        }
        _mapStateEvents.trySend(Unit)
    }
    /**
     * Every call cancels the previous timeout. With true, a new one starts: after 25000 ms, unless
     * cancelled first by another call, it clears `isSearching` and shows the GPS-signal dialog.
     * With false, the call only cancels.
     */
    fun setSearching(isSearching: Boolean) {
        _searchState.update { state ->
            state.copy(isSearching = isSearching)
        }
        geocoderJob?.cancel()
        if (isSearching) {
            geocoderJob = viewModelScope.launch {
                delay(25000L)
                _searchState.update { state ->
                    state.copy(isSearching = false)
                }
                _forecastLocationState.update { state ->
                    state.copy(showGpsSignalDialog = true)
                }
            }
            return
        }
    }
    /**
     * Lets `geocoderFlow` emit the current map state once.
     */
    fun requestRefresh() {
        _geocoder.trySend(Unit)
    }
    /**
     * Acts only when focus arrives while search is inactive. It marks search active and biases
     * both providers with the user's last location and the visible region. The location is null
     * when the context is not an `AppClass` or no location is known. Losing focus does nothing
     * here.
     */
    fun onSearchFocusChanged(focused: Boolean, visibleRegion: VisibleRegion?) {
        if (focused && !forecastLocationState.value.searchActive) {
            _forecastLocationState.update { it.copy(searchActive = true) }
            val appClass = context.applicationContext as? AppClass
            val userLatLng = appClass?.getUserLocation()?.let { location ->
                LatLng(location.latitude, location.longitude)
            }
            googlePlacesSearchProvider.setLocationBias(userLatLng, visibleRegion)
            tideStationsSearchProvider.setUserLocation(userLatLng)
            
            return
        }
    }
    fun clearSearch() {
        searchController.clearQuery()
    }

    /**
     * Query changes are ignored until `onSearchFocusChanged` has made search active.
     */
    fun onSearchQueryChanged(query: String) {
        if (!forecastLocationState.value.searchActive) return
        _forecastLocationState.update { it.copy(searchQuery = query) }
        searchController.setQuery(query)
    }
    /**
     * Results without coordinates are ignored. A tide-station result is looked up in the
     * repository by `connectedId`. If found, it goes through `selectTideStation`, with a geocoder
     * fetch and index 0. If not found, it becomes a plain point named by its title, with no
     * country. Any other result uses its title as city and a country resolved from its place type
     * and subtitle.
     */
    fun onSearchResultPicked(item: SearchResultItem) {
        val coordinates = item.coordinates ?: return
        if (item.providerType == "tide_stations") {
            val ts = tideStationsRepository.state.value.tideStations?.firstOrNull { it.id == item.connectedId }
            
            if (ts != null) {
                selectTideStation(ts, 0)
            } else {
                selectCoordinates(coordinates, fetchGeocoder = false, PickType.BY_SEARCH)
                updateCityCountry(item.title, null)
                // Idle makes `createCombinedState` show the city and country set here, instead of
                // a geocoder state.
                _forecastLocationState.update {
                    it.copy(geocoderFetchingState = GeocoderFetchingState.Idle)
                }
            }
        } else {
            selectCoordinates(coordinates, fetchGeocoder = false, PickType.BY_SEARCH)
            val placeType = PlaceType.fromKeys(item.placeTypes)
            val resolvedCountry = PlaceTypeResolver.resolve(placeType, item.subtitle)
            updateCityCountry(item.title, resolvedCountry)
            // Must follow `selectCoordinates`, because `applyPick` resets `pendingCountry` to
            // null.
            setCountryType(placeType?.slug)
            _forecastLocationState.update {
                it.copy(geocoderFetchingState = GeocoderFetchingState.Idle)
            }
        }
        
        // Logs "recent" or "pick", and either "tide_station" or the feature type derived from the
        // place types.
        analyticsManager.logEvent(
            "forecast location search",
            JsonHelper.createObject(
                arrayOf("type", "place_type"),
                arrayOf(
                    if (item.isRecent) "recent" else "pick",
                    if (item.providerType == "tide_stations") "tide_station" else PlaceAutocompleteHelper.INSTANCE.pickFeatureType(item.placeTypes)
                )
            )
        )
        
        // Also queues a camera move to the picked coordinates through `_mapStateEvents`.
        closeSearch()
    }
    /**
     * Expands the station panel and records `OpenSearch` so `setUiEvent` will not repeat it.
     */
    fun openSearchPanel() {
        _tideStationState.update { it.copy(collapsedMode = true) }
        lastUiEvent = UiEvent.OpenSearch
        _uiEvent.trySend(UiEvent.OpenSearch)
    }
    fun formatDistance(meters: Float): String {
        return distanceConverter.formatDistance(meters)
    }
    /**
     * Builds the header state, or null with no coordinates. With Idle and a non-blank city, the
     * result is a `Place2` whose type comes from `pendingCountry` after a pick, or else from the
     * saved location's source. With Idle and no city, the result is `NoCityInfo` with the
     * coordinates and an offline flag. Other fetching states are converted with the coordinates
     * text, falling back to `Searching`. `usingPendingCountry` and `pendingCountry` are plain
     * fields, so changes to them only show on the next emission of either flow.
     */
    private fun createCombinedState(
        state: ForecastLocationUiState,
        mapState: MapUiState
    ): SearchState2? {
        val coordinates = mapState.coordinates ?: return null
        val coordinatesText = formatCoordinates(coordinates)
        var result: SearchState2
        if (state.geocoderFetchingState == GeocoderFetchingState.Idle) {
            val city = state.city
            if (city != null && city.isNotBlank()) {
                val source = if (usingPendingCountry) pendingCountry else state.currentForecastLocation?.source
                val placeType = PlaceType.fromSlug(source).toPlaceSource()
                result = SearchState2.Place2(
                    city = city,
                    placeType = placeType,
                    region = null,
                    country = state.country
                )
            } else {
                val showEmptyState = !connectionCheck.isConnected()
                result = SearchState2.NoCityInfo(
                    formattedCoordinates = coordinatesText,
                    isOffline = showEmptyState
                )
            }
        } else {
            result = state.geocoderFetchingState.fromGeocoderState(coordinatesText) ?: SearchState2.Searching
        }
        val selectedStation = state.selectedTideStation
        if (!isTideFeatureEnabled() || selectedStation == null || !selectedStation.hasCoordinates()) {
            return result
        }
        // With the station feature on and a station with coordinates selected, a named place is
        // shown as a tide station. The station name, or a no-data string, takes the region slot,
        // and the country is dropped. Other header states pass through unchanged.
        if (result is SearchState2.Place2) {
            return result.copy(
                placeType = PlaceType2.TideStation,
                region = if (selectedStation.hasTideStationName()) {
                    selectedStation.tideStationName
                } else {
                    context.getString(R.string.string_import_no_data)
                },
                country = null
            )
        }
        return result
    }
    /**
     * Joins the formatter's parts with the default ", " separator. Returns null when the formatter
     * returns null.
     */
    private fun formatCoordinates(coordinates: LatLng): String? {
        return CoordinateFormatter.formatCoordinates(
            settingsHandler.coordinateFormat,
            coordinates.latitude,
            coordinates.longitude
        )?.joinToString()
    }
    /**
     * Entry point for map and GPS picks. No station is attached, so any selected station is
     * cleared.
     */
    fun selectCoordinates(
        latLng: LatLng,
        fetchGeocoder: Boolean,
        pickType: PickType
    ) {
        applyPick(
            coordinates = latLng,
            tideStation = null,
            fetchGeocoder = fetchGeocoder,
            pickType = pickType
        )
    }
    /**
     * Stores the current pick. If a saved location sits at the same spot, the feature is on and
     * only the station differs, that location's station is updated in place. Otherwise a nearby
     * saved location is reused. Otherwise a new location is saved. Every branch bumps the change
     * counter and logs "forecast location changed", except the no-previous-location branch at the
     * end.
     */
    fun onLocationUpdated() {
        if (!hasMapCoordinates) {
            return
        }
        val previousLocation = forecastLocationState.value.currentForecastLocation
        // The early return above covers null coordinates.
        val coordinates = mapUiStateFlow.value.coordinates!!
        val currentLocation = latLngToLocation(coordinates)
        val selectedTideStationState = forecastLocationState.value.selectedTideStation
        // A station counts only with the feature on and when it has coordinates; otherwise the
        // pick is treated as a plain point.
        val tideStation = if (isTideFeatureEnabled() && selectedTideStationState != null && selectedTideStationState.hasCoordinates()) {
            selectedTideStationState
        } else {
            null
        }
        val city = forecastLocationState.value.city
        val cityNameReceived = forecastLocationState.value.cityNameReceived
        if (previousLocation != null) {
            val sameLocation = previousLocation.matchesLocation(currentLocation)
            // Compares the saved station position with the selected one. Both null counts as
            // unchanged, so a same-spot pick with no station change falls through to the nearby
            // search below.
            val tideStationChanged = isTideFeatureEnabled() && previousLocation.tideLatLng != tideStation?.coordinates
            if (sameLocation && isTideFeatureEnabled() && tideStationChanged) {
                if (isTideFeatureEnabled() && tideStationChanged) {
                    // A null station means the user deselected it, so the saved station is cleared
                    // and the `ts_tide` flag turned off.
                    if (tideStation == null) {
                        previousLocation.clearStation()
                        analyticsManager.setUserFlag("ts_tide", false)
                    } else {
                        previousLocation.updateFromStation(tideStation)
                        settingsHandler.incrementTsSelectCount()
                        analyticsManager.logCount("ts select count")
                        analyticsManager.setUserFlag("ts_tide", true)
                    }
                    forecastLocationManager.clearForecastStation(previousLocation)
                }
                forecastLocationManager.updateForecast(previousLocation)
                forecastLocationManager.saveAndNotify(previousLocation)
                settingsHandler.incrementLocationChangeCount()
                analyticsManager.logCount("forecast location change count")
                analyticsManager.setProperty("forecast location change count", settingsHandler.forecastRequestCount)
                // The same payload shape is built in all three change branches. Only the
                // nearby-reuse branch reports `existing` as true, and only the new-pick branches
                // add the `ts` fields.
                var passed = JsonHelper.createObject(
                    arrayOf("source", "type"),
                    arrayOf<Any?>(forecastSource, pickType.name)
                )
                if (isTideFeatureEnabled() && tideStation != null) {
                    passed = JsonHelper.putValue(passed, "ts", true)
                    passed = JsonHelper.putValue(passed, "ts_index", selectedStationIndex)
                    passed = JsonHelper.putValue(passed, "ts_dist", selectedStationDistance)
                }
                if (cityNameReceived) {
                    passed = JsonHelper.putValue(passed, "city", city)
                }
                passed = JsonHelper.putValue(passed, "existing", false)
                val appClass = context.applicationContext as? AppClass
                val userLocation = appClass?.getUserLocation()
                if (userLocation != null) {
                    passed = JsonHelper.putValue(
                        passed,
                        "user_distance",
                        DistanceConverter.convert(userLocation.distanceTo(currentLocation))
                    )
                }
                passed = JsonHelper.putValue(
                    passed,
                    "prev_distance",
                    DistanceConverter.convert(previousLocation.toLocation().distanceTo(currentLocation))
                )
                analyticsManager.logEvent("forecast location changed", passed)
                superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
                return
            }
            // Reuses an already saved location near the pick instead of storing a duplicate.
            val nearbyLocation = forecastLocationManager.findNearbyForecast(currentLocation)
            if (nearbyLocation != null) {
                val nearbyIsTideLocation = isTideFeatureEnabled() && TideLocationRules.isTideLocation(nearbyLocation)
                // Only fills gaps. A note or source that is already set is never overwritten here.
                val countryAvailable = nearbyLocation.note == null && forecastLocationState.value.country != null
                val sourceAvailable = nearbyLocation.source == null && pendingCountry != null
                // A reused tide location is turned back into a plain, enabled location, and its
                // station is cleared.
                if (nearbyIsTideLocation) {
                    nearbyLocation.clearStation()
                    analyticsManager.setUserFlag("ts_tide", false)
                    nearbyLocation.setEnabled(true)
                }
                if (countryAvailable) {
                    nearbyLocation.setNote(forecastLocationState.value.country)
                }
                if (sourceAvailable) {
                    nearbyLocation.setSource(pendingCountry)
                }
                // The location is rewritten only when one of the three changes above applied.
                // `saveAndNotify` runs either way.
                if (nearbyIsTideLocation || countryAvailable || sourceAvailable) {
                    forecastLocationManager.updateForecast(nearbyLocation)
                }
                if (nearbyIsTideLocation) {
                    forecastLocationManager.clearForecastStation(nearbyLocation)
                }
                forecastLocationManager.saveAndNotify(nearbyLocation)
                settingsHandler.incrementLocationChangeCount()
                analyticsManager.logCount("forecast location change count")
                analyticsManager.setProperty("forecast location change count", settingsHandler.forecastRequestCount)
                
                var passed = JsonHelper.createObject(
                    arrayOf("source", "type"),
                    arrayOf<Any?>(forecastSource, pickType.name)
                )
                if (cityNameReceived) {
                    passed = JsonHelper.putValue(passed, "city", city)
                }
                passed = JsonHelper.putValue(passed, "existing", true)
                val appClass = context.applicationContext as? AppClass
                val userLocation = appClass?.getUserLocation()
                if (userLocation != null) {
                    passed = JsonHelper.putValue(
                        passed,
                        "user_distance",
                        DistanceConverter.convert(userLocation.distanceTo(currentLocation))
                    )
                }
                passed = JsonHelper.putValue(
                    passed,
                    "prev_distance",
                    DistanceConverter.convert(previousLocation.toLocation().distanceTo(currentLocation))
                )
                
                analyticsManager.logEvent("forecast location changed", passed)
                superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
                return
            }
            
            // New location: labelled with the city, noted with the country, sourced with the
            // pending place type, and carrying the station if one counts.
            forecastLocationManager.saveLocation(
                location = currentLocation,
                label = city,
                note = forecastLocationState.value.country,
                source = pendingCountry,
                station = tideStation
            )
            settingsHandler.incrementLocationChangeCount()
            analyticsManager.logCount("forecast location change count")
            analyticsManager.setProperty("forecast location change count", settingsHandler.forecastRequestCount)
            
            var passed = JsonHelper.createObject(
                arrayOf("source", "type"),
                arrayOf<Any?>(forecastSource, pickType.name)
            )
            if (isTideFeatureEnabled() && tideStation != null) {
                passed = JsonHelper.putValue(passed, "ts", true)
                passed = JsonHelper.putValue(passed, "ts_index", selectedStationIndex)
                passed = JsonHelper.putValue(passed, "ts_dist", selectedStationDistance)
            }
            if (cityNameReceived) {
                passed = JsonHelper.putValue(passed, "city", city)
            }
            passed = JsonHelper.putValue(passed, "existing", false)
            val appClass = context.applicationContext as? AppClass
            val userLocation = appClass?.getUserLocation()
            if (userLocation != null) {
                passed = JsonHelper.putValue(
                    passed,
                    "user_distance",
                    DistanceConverter.convert(userLocation.distanceTo(currentLocation))
                )
            }
            passed = JsonHelper.putValue(
                passed,
                "prev_distance",
                DistanceConverter.convert(previousLocation.toLocation().distanceTo(currentLocation))
            )
            
            analyticsManager.logEvent("forecast location changed", passed)
            superwallManager.presentForEvent(AnalyticsEvent2.OTHER_FORECAST_LOCATION_CHANGED)
            return
        }
        
        // No saved location yet, so the pick is stored with no change analytics.
        forecastLocationManager.saveLocation(
            location = currentLocation,
            label = city,
            note = forecastLocationState.value.country,
            source = pendingCountry,
            station = tideStation
        )
        // The first GPS-based pick is also stored as the last known location, and a
        // `LocationChangedEvent` is posted. Later picks do not change it.
        if (!settingsHandler.hasLastKnownLocation() && pickType === PickType.BY_GPS) {
            settingsHandler.setLastKnownLocation(
                currentLocation.latitude.toFloat(),
                currentLocation.longitude.toFloat()
            )
            EventBus.getDefault().post(LocationChangedEvent())
        }
    }
    /**
     * Logs a discard only when not already marked, when a pick exists, and when it differs from
     * the saved location.
     */
    fun onLocationDiscarded() {
        if (locationDiscarded) return
        if (mapUiStateFlow.value.coordinates == null) return
        if (!isLocationDifferent()) return
        
        val passed = JsonHelper.createSingleObject("source", forecastSource)
        val payload = JsonHelper.putValue(passed, "type", pickType.name)
        analyticsManager.logEvent("forecast location discarded", payload)
    }
    fun markDiscarded() {
        locationDiscarded = true
    }
    fun setCountryType(type: String?) {
        pendingCountry = type
    }
    /**
     * `cityNameReceived` is true whenever city is non-null, even if blank. `createCombinedState`
     * still treats a blank city as no city.
     */
    fun updateCityCountry(city: String?, country: String?) {
        _forecastLocationState.update { currentState ->
            currentState.copy(
                city = city,
                country = country,
                cityNameReceived = city != null
            )
        }
    }
    /**
     * Ignores null stations, stations without coordinates, and a reselection of the current
     * station's id. The distance is measured from the previous map coordinates. If there are none,
     * the station's own distance is used; failing both, it is -1. It is stored before `applyPick`
     * moves the map onto the station.
     */
    fun selectTideStation(
        selectedTideStation: JSON_TideStation?,
        selectedTideStationListIndex: Int
    ) {
        if (selectedTideStation == null || !selectedTideStation.hasCoordinates()) return
        val currentSelectedStation = mapUiStateFlow.value.selectedTideStation
        if (currentSelectedStation != null && currentSelectedStation.id == selectedTideStation.id) {
            return
        }
        
        val coordinates = selectedTideStation.coordinates!!
        val currentCoordinates = mapUiStateFlow.value.coordinates
        var stationDistance = -1f
        if (currentCoordinates != null) {
            stationDistance = DistanceConverter.convert(
                latLngToLocation(coordinates).distanceTo(latLngToLocation(currentCoordinates))
            ).toFloat()
        } else if (selectedTideStation.distance != null) {
            stationDistance = DistanceConverter.convert(selectedTideStation.distance!!).toFloat()
        }
        setSelectedStationInfo(selectedTideStationListIndex, stationDistance)
        
        applyPick(
            coordinates = coordinates,
            tideStation = selectedTideStation,
            fetchGeocoder = true,
            pickType = PickType.BY_TIDESTATION
        )
    }
    fun setSelectedStationInfo(selectedTideStationListIndex: Int, selectedTideStationDistance: Float) {
        selectedStationDistance = selectedTideStationDistance
        selectedStationIndex = selectedTideStationListIndex
    }
    fun setSearchRequested(shouldSearch: Boolean) {
        searchRequested = shouldSearch
    }
    /**
     * With the feature on, each source change also refreshes the station list in the background.
     */
    fun onSourceChanged(source: ForecastType?) {
        forecastSource = source
        if (isTideFeatureEnabled()) {
            viewModelScope.launch {
                tideStationsRepository.refreshTides()
            }
        }
    }
    fun isTideFeatureEnabled(): Boolean {
        return remoteConfigManager.isTsSuggest()
    }
    /**
     * Records connectivity, bumps the view counter and logs the view with the source label and the
     * no-location trigger.
     */
    fun logLocationView(noLocTrigger: Boolean?) {
        analyticsManager.setUserFlag("internet available", connectionCheck.isConnected())
        analyticsManager.logFlag("internet available", connectionCheck.isConnected())
        settingsHandler.incrementForecastLocCount()
        analyticsManager.logCount("forecast loc view count")
        val passed = JsonHelper.createSingleObject("source", this.sourceLabel)
        val payload = JsonHelper.putValue(passed, "no_loc", noLocTrigger)
        analyticsManager.logEvent("Forecast location view", payload)
    }
    /**
     * False with no pick. True when nothing is saved yet. Otherwise true unless the saved location
     * matches the pick.
     */
    fun isLocationDifferent(): Boolean {
        val coordinates = mapUiStateFlow.value.coordinates ?: return false
        val forecastLocation = forecastLocationState.value.currentForecastLocation ?: return true
        return !forecastLocation.matchesLocation(latLngToLocation(coordinates))
    }
    /**
     * Rebuilds a station object from the saved location's station fields when it has them. Both
     * states are then loaded from the record. `isInitial` is true only for a null record, and city
     * and country come from the label and note.
     */
    private fun setForecastLocation(forecastLocation: TideLocation?) {
        val stationStationDef = if (forecastLocation != null && forecastLocation.hasCoordinates()) {
            JSON_TideStation().apply {
                coordinates = forecastLocation.tideLatLng!!
                name = forecastLocation.name
                id = forecastLocation.stationId
            }
        } else {
            null
        }
        _mapUiState.update {
            it.copy(
                coordinates = forecastLocation?.toLatLng(),
                isInitial = forecastLocation == null,
                selectedTideStation = stationStationDef
            )
        }
        _forecastLocationState.update {
            it.copy(
                currentForecastLocation = forecastLocation,
                selectedTideStation = stationStationDef,
                city = forecastLocation?.label,
                country = forecastLocation?.note,
                cityNameReceived = forecastLocation?.label != null
            )
        }
    }
    /**
     * Shared by map and station picks. It records the pick type and switches the header to
     * `pendingCountry`, clearing it, so callers must set a country type afterwards. It writes the
     * coordinates and station into all three states. `isInitial` stays true only if it already was
     * and nothing is saved.
     */
    private fun applyPick(
        coordinates: LatLng,
        tideStation: JSON_TideStation?,
        fetchGeocoder: Boolean,
        pickType: PickType
    ) {
        this.pickType = pickType
        usingPendingCountry = true
        pendingCountry = null
        _mapUiState.update { state ->
            state.copy(
                coordinates = coordinates,
                isInitial = state.isInitial && forecastLocationState.value.currentForecastLocation == null,
                selectedTideStation = tideStation
            )
        }
        _forecastLocationState.update { state ->
            state.copy(selectedTideStation = tideStation)
        }
        _tideStationState.update { state ->
            state.copy(selectedTideStation = tideStation)
        }
        if (fetchGeocoder) {
            pendingCoordinates = coordinates
            fpGeocoder.fetchAddress(coordinates)
        }
    }
    /**
     * `Fetched` writes the geocoded city and country. `Fetching` clears them so a stale name is
     * not shown. Failures and Idle keep the current names. The fetching state is stored in every
     * case.
     */
    private fun handleGeocoderState(state: GeocoderState) {
        when (val fetchingState = state.fetchingState) {
            is GeocoderFetchingState.Fetched -> {
                updateCityCountry(
                    city = fetchingState.geocoderResult.city,
                    country = fetchingState.geocoderResult.country
                )
            }
            GeocoderFetchingState.Fetching -> {
                updateCityCountry(null, null)
            }
            GeocoderFetchingState.FetchingFailed,
            is GeocoderFetchingState.FetchingFailedNoInternet,
            GeocoderFetchingState.Idle -> {
            }
        }
        _forecastLocationState.update { currentState ->
            currentState.copy(geocoderFetchingState = state.fetchingState)
        }
    }
    /**
     * Drops an event equal to the last one. Example: two map updates in a row with no nearby
     * stations send `NoStations` only once.
     */
    private fun setUiEvent(event: UiEvent) {
        if (lastUiEvent == event) return
        lastUiEvent = event
        _uiEvent.trySend(event)
    }
    // ---- What the location picker fragment (location2) reads and calls ----

    val uiState: StateFlow<ForecastLocationUiState>
        get() = forecastLocationState
    /** The header's place: searching, a named place or only coordinates. */
    val stateFlow: StateFlow<SearchState2?>
        get() = uiStateFlow
    /** The map as the screen opens (its first state). */
    val mapUiFlow: Flow<MapUiState>
        get() = mapUiStateFlow.take(1)
    /** The camera moves the model asks for (after the search closed). */
    val cameraUpdates: Flow<MapUiState>
        get() = mapEventFlow.map { mapUiStateFlow.value }
    /**
     * Replay 1 with an initial `Unit` makes `nearbyStationsFlow` emit as soon as it is collected.
     * Each `requestLocation` emits again, and a shared flow does not drop repeated values, so the
     * current state is sent again.
     */
    private val nearbyStationsRequests = MutableSharedFlow<Unit>(replay = 1).apply { tryEmit(Unit) }
    /** The stations near the place, again on each request (a tap on the nearby panel). */
    val nearbyStationsFlow: Flow<TideStationsSuggestionViewUiState>
        get() = combine(tideStationState, nearbyStationsRequests) { state, _ -> state }
    val tideStationUiState: StateFlow<TideStationsSuggestionViewUiState>
        get() = tideStationState
    val searchViewModel: SearchViewModel
        get() = searchController
    /** Each value takes the focus from the header's search field: the search closed. */
    val headerOptions: Flow<Unit>
        get() = forecastLocationState.map { it.searchActive }.distinctUntilChanged().filter { !it }.map { }

    fun isLocationSelected(): Boolean = hasMapCoordinates
    /** Saves the picked place as the forecast location; the screen closes once it is stored. */
    fun confirmLocation() = onLocationUpdated()
    fun setForecastType(type: ForecastType?) = onSourceChanged(type)
    fun requestLocation() {
        nearbyStationsRequests.tryEmit(Unit)
    }
    fun setNoLocation(noLocation: Boolean?) = logLocationView(noLocation)
    /** A search left pending by a trip to the location settings (null: none). */
    fun getSearchRequestValue(): Boolean? = if (searchRequested) true else null
    /** The forecast location was stored: leaving now discards nothing. */
    fun onForecastChanged() = markDiscarded()
    /**
     * Marks the map as ready in the screen state.
     */
    fun onMapReady() = _forecastLocationState.update { it.copy(isMapReady = true) }
    /**
     * True behaves like a focus gain, doing nothing if search is already active. False closes
     * search and queues a camera move.
     */
    fun setSearchActive(active: Boolean, visibleRegion: VisibleRegion?) {
        if (active) onSearchFocusChanged(true, visibleRegion) else closeSearch()
    }
    fun submitSearch() = searchController.refreshSearch()
    /**
     * The controller resolves the item; the resolved result returns through the collector in
     * `createSearchController`.
     */
    fun handleSearchResultClick(item: SearchResultItem) = searchController.resolveLocation(item)
    fun hasChanges(): Boolean = isLocationDifferent()
    /**
     * Only shows the discard dialog, via `startSearch`.
     */
    fun showDismissDialog() = startSearch()
    /**
     * Only hides the discard dialog, via `clearForecastLocation`.
     */
    fun hideDismissDialog() = clearForecastLocation()
    fun hideGpsSearchingDialog() = resetStates()
}

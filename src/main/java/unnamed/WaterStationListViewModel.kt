/*
 * Keeps the state of a paged, searchable list of water stations with Nearby and Favourites tabs.
 * UI calls and bus events send Refresh or LoadNextPage into a conflated channel. One coroutine
 * consumes that channel and runs each load as activeJob, which fills stationsFlow and
 * loadingStateFlow. stationsFlow is filtered and mapped into display items, and five state flows
 * are combined into uiStateFlow. Favourite changes go to the repository, whose event flow updates
 * stationsFlow and yields user messages, while navigation and login prompts leave through events.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.map.utils.BaseBuilder
import com.melvenix.fishingpoints.water.data.model.WaterStationDto
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.coroutineContext
import units.DistanceConverter

class WaterStationListViewModel(
    waterStationRepository: StationSource,
    waterStationController: BaseBuilder,
    connectionCheck: ConnectivityChecker,
    userRepository: UserRepository2,
    analyticsManager: AnalyticsManager,
    lcmManager: ProfileSyncManager,
    settingsHandler: AppSettingsStore,
    superwallManager: SuperwallManager,
    waterDataHeightConverter: WaterHeightFormatter,
    waterStationFlowConverter: FlowFormatter,
    distanceConverter: DistanceConverter,
    waterStationMapper: WaterStationMapper
) :
    ViewModel() {

    private val analyticsManager: AnalyticsManager
    private val userRepository: UserRepository2
    private val lcmManager: ProfileSyncManager
    private val settingsHandler: AppSettingsStore
    private val superwallManager: SuperwallManager
    val waterStationMapper: WaterStationMapper
    private val waterDataHeightConverter: WaterHeightFormatter
    private val waterStationFlowConverter: FlowFormatter
    private val distanceConverter: DistanceConverter
    val stationRepository: StationSource
    private val locationController: BaseBuilder
    val connectionChecker: ConnectivityChecker

    /**
     * currentPage starts at startPage (0) and is reset to it on refresh. It is raised before a
     * next-page load and lowered again if that load fails. startPage is also the fallback total
     * page count when a response has none.
     */
    private var startPage = 0
    private var currentPage = startPage

    /**
     * Holds the query and whether search mode is active; while active, the tab filter is ignored
     * both when mapping items and when choosing favouritesOnly.
     */
    private val searchStateFlow: MutableStateFlow<SearchState> =
        MutableStateFlow(SearchState())

    private val selectedTabFlow: MutableStateFlow<StationTab> = MutableStateFlow(StationTab.NEARBY)
    /**
     * Raw stations collected across pages, deduplicated by id; openStationDetails and
     * favouriteMessages look stations up here by id.
     */
    private val stationsFlow: MutableStateFlow<List<WaterStationDto>> = MutableStateFlow(emptyList())
    /**
     * Filtered, mapped items shown in the UI; toggleFavourite reads isFavouriteUpdating from
     * these, not from stationsFlow.
     */
    private val stationItemsFlow: MutableStateFlow<List<WaterStationListItem>> = MutableStateFlow(emptyList())
    private val loadingStateFlow: MutableStateFlow<LoadingState> =
        MutableStateFlow(LoadingState())

    /**
     * Current error for the UI state; every load clears it first.
     */
    private val messageFlow: MutableStateFlow<ErrorInfo?> = MutableStateFlow(null)

    val favouriteMessages: Flow<ErrorInfo>

    /**
     * Buffered, so trySend from UI methods queues one-off events without suspending; receiveAsFlow
     * hands each event to a single collector.
     */
    private val eventChannel: Channel<ScreenEvent> = Channel(Channel.BUFFERED)
    val events: Flow<ScreenEvent> = eventChannel.receiveAsFlow()

    /**
     * Conflated: only the newest unconsumed action is kept, so a Refresh sent while the consumer
     * is still waiting on a job replaces a pending LoadNextPage.
     */
    private val triggerChannel: Channel<PageAction> = Channel(Channel.CONFLATED)

    val uiStateFlow: StateFlow<WaterStationListUiState>

    private var activeJob: Job? = null

    /**
     * Set only when an error happens while disconnected; observeConnection reloads once when it
     * sees the connection return with this flag set.
     */
    private var isOffline = false

    init {
        this.stationRepository = waterStationRepository
        this.locationController = waterStationController
        this.connectionChecker = connectionCheck
        this.userRepository = userRepository
        this.analyticsManager = analyticsManager
        this.lcmManager = lcmManager
        this.settingsHandler = settingsHandler
        this.superwallManager = superwallManager

        this.waterDataHeightConverter = waterDataHeightConverter
        this.waterStationFlowConverter = waterStationFlowConverter
        this.distanceConverter = distanceConverter
        this.waterStationMapper = waterStationMapper

        // The station name is looked up at emission time, so a station not in stationsFlow gives
        // an empty name. A failure is worded by the connectivity at that moment.
        this.favouriteMessages =
            stationRepository.eventFlow.mapNotNull { result ->
                when (result) {
                    is StationResult.Success -> {
                        val station =
                            stationsFlow.value.firstOrNull { it.id == result.stationId }

                        val stationName = station?.name.orEmpty()

                        if (result.isFavourite)
                            ErrorInfo.Factory.create(
                                R.string.string_water_station_details_favourite_added,
                                stationName
                            )
                        else
                            ErrorInfo.Factory.create(
                                R.string.string_water_station_details_favourite_removed,
                                stationName
                            )
                    }

                    is StationResult.Failure -> {
                        if (connectionChecker.isConnected())
                            ErrorInfo.Factory.create(R.string.string_common_something_went_wrong)
                        else ErrorInfo.Factory.create(R.string.string_network_no_internet_error)
                    }
                }
            }

        // WhileSubscribed(5_000) keeps the combination running for five seconds after the last
        // collector leaves. Until the first emission, value is the default
        // WaterStationListUiState.
        this.uiStateFlow = combine(
            loadingStateFlow,
            stationItemsFlow,
            searchStateFlow,
            selectedTabFlow,
            messageFlow
        ) { loading, stations, search, selectedTab, error ->
            val isPaginating = loading.isPaginating
            val isInitialLoading = loading.isInitialLoading
            val endReached = loading.endReached
            val searchQuery = search.query

            WaterStationListUiState(
                isInitialLoading,
                isPaginating,
                stations,
                searchQuery,
                selectedTab,
                endReached,
                search.active,
                error
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), WaterStationListUiState())

        // The first Refresh is sent after the collectors are started, and trySend on the conflated
        // channel keeps it even if the consumer loop has not begun receiving.
        EventBus.getDefault().register(this)
        observeStations()
        observeTriggers()
        observeConnection()
        observeFavouriteUpdates()
        triggerReload()
    }


    private fun observeTriggers() {
        viewModelScope.launch {
            for (action in triggerChannel) {
                // A refresh cancels the running load, the next page waits for it
                when (action) {
                    is PageAction.Refresh -> {
                        // cancelAndJoin waits for the cancelled load's finally block to clear the
                        // loading flags before the new load resets the page and empties the list.
                        activeJob?.cancelAndJoin()
                        activeJob = launch {
                            loadStations(action)
                        }
                    }

                    is PageAction.LoadNextPage -> {
                        // Waiting keeps page increments in order. Each load is launched as a child
                        // so the loop can receive again; while it joins, newer actions collapse in
                        // the conflated channel.
                        activeJob?.join()
                        activeJob = launch {
                            loadStations(action)
                        }
                    }
                }
            }
        }
    }

    private fun observeStations() {
        // Re-map the stations whenever one of the display units changes
        val unitChanges = combine(
            waterDataHeightConverter.getUnitFlow(),
            waterStationFlowConverter.flow(),
            distanceConverter.unitsFlow()
        ) { _, _, _ -> }

        // searchStateFlow is read by value rather than combined. A change of search mode therefore
        // shows on the next emission of these sources, such as the list being emptied by the
        // reload that follows.
        combine(
            stationsFlow,
            selectedTabFlow,
            stationRepository.favouriteIds,
            unitChanges
        ) { stations, tab, pendingIds, _ ->
            stations.mapNotNull { station ->
                val include = if (searchStateFlow.value.active) true else when (tab) {
                    StationTab.NEARBY -> true
                    // A null isFavourite counts as not favourite. In this tab, unfavouriting a
                    // station drops it once observeFavouriteUpdates rewrites its flag.
                    StationTab.FAVOURITES -> station.isFavourite == true
                }

                if (include)
                    // Ids present in the repository's favouriteIds flow mark the item as updating,
                    // which makes toggleFavourite ignore further taps on it.
                    waterStationMapper.map(station)
                        .copy(isFavouriteUpdating = pendingIds.contains(station.id))
                else null
            }
        }
            .onEach { items -> stationItemsFlow.update { items } }
            .launchIn(viewModelScope)
    }

    /**
     * A reload happens only on a Connected state that follows an error seen offline; a successful
     * load clears isOffline, so later reconnects do nothing.
     */
    private fun observeConnection() {
        viewModelScope.launch {
            connectivityFlow(connectionChecker.context).collect { state ->
                if ((state == ConnectionState.Connected) && isOffline) {
                    isOffline = false
                    triggerReload()
                }
            }
        }
    }

    /**
     * Collects eventFlow separately from favouriteMessages. On success it rewrites the matching
     * station's flag, which makes observeStations remap the list. Failures leave the list
     * unchanged.
     */
    private fun observeFavouriteUpdates() {
        viewModelScope.launch {
            stationRepository.eventFlow.collect { result ->
                when (result) {
                    is StationResult.Success -> {
                        stationsFlow.update { stations ->
                            stations
                                .map { station ->
                                    if (station.id == result.stationId)
                                        station.copy(isFavourite = result.isFavourite)
                                    else
                                        station
                                }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private suspend fun loadStations(pageAction: PageAction) {
        messageFlow.update { null }
        val refresh = pageAction is PageAction.Refresh

        // Refresh restarts at page 0 with an empty list. A next page raises the page first, so
        // after the first refresh the next load requests page 1.
        if (refresh) {
            currentPage = startPage
            loadingStateFlow.update { LoadingState(isInitialLoading = true) }
            stationsFlow.update { emptyList() }
        } else {
            currentPage++
            loadingStateFlow.update { it.copy(isPaginating = true) }
        }

        // The favourites-only filter applies only on the Favourites tab outside search mode.
        val favourite = !searchStateFlow.value.active && selectedTabFlow.value == StationTab.FAVOURITES
        val location = locationController.getLastLocation()
        try {
            // CancellationException is rethrown so a cancelled load stops instead of showing an
            // error; every other throwable becomes a failed Result.
            val result = try {
                Result.success(
                    stationRepository.load(
                        query = searchStateFlow.value.query.ifEmpty { null },
                        latitude = location?.latitude,
                        longitude = location?.longitude,
                        page = currentPage,
                        favouritesOnly = favourite
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }

            if (result.isSuccess) {
                isOffline = false
                val incoming = result.getOrNull()?.stations ?: emptyList()

                // If this load was cancelled while waiting for the response, it stops here instead
                // of writing into a list that a newer refresh has cleared.
                coroutineContext.ensureActive()

                // distinctBy keeps the first occurrence, so a station repeated on page 1 keeps its
                // page-0 entry and position.
                stationsFlow.update { current ->
                    val combined = if (refresh) incoming else current + incoming
                    combined.distinctBy { it.id }
                }

                // With totalPages 3, page 2 with results keeps loading, while page 3 or an empty
                // page ends it. Without totalPages, total is 0, so every page ends the list.
                val total = result.getOrNull()?.totalPages ?: startPage

                val endReached = (currentPage >= total) || incoming.isEmpty()

                loadingStateFlow.update { state ->
                    state.copy(
                        isInitialLoading = false,
                        isPaginating = false,
                        endReached = endReached
                    )
                }
            } else {
                // A failed next page is requested again on the next scroll.
                if (!refresh) currentPage--
                showConnectionError()
            }
        } finally {
            // Runs on success, failure and cancellation, so requestLoadIfIdle is not blocked by
            // stale flags; endReached is left as set above.
            loadingStateFlow.update { state ->
                state.copy(
                    isInitialLoading = false,
                    isPaginating = false,
                )
            }
        }
    }

    /**
     * Builds the element passed with OpenDetails; a null favourite flag becomes false.
     */
    private fun toMapElement(data: WaterStationDto): JSON_WaterStationMapElementData {
        val element = JSON_WaterStationMapElementData()
        element.setId(data.id)
        element.setName(data.name)
        element.setLatitude(data.latitude)
        element.setLongitude(data.longitude)
        element.setType(data.type)
        element.setStatus(data.status)
        element.setFavourite(data.isFavourite == true)

        return element
    }

    /**
     * Sends a next page only when no load is running and the end has not been reached.
     */
    fun requestLoadIfIdle() {
        val state = loadingStateFlow.value
        if (!state.isInitialLoading && !state.isPaginating && !state.endReached) {
            triggerChannel.trySend(PageAction.LoadNextPage)
        }
    }

    fun updateSearchQuery(query: String) {
        // An unchanged query does nothing. A new one reloads from page 0, and an empty query is
        // sent to the repository as null.
        if (searchStateFlow.value.query == query) return
        searchStateFlow.update { state -> state.copy(query = query) }
        triggerReload()
    }

    fun selectTab(tab: StationTab) {
        if (selectedTabFlow.value == tab) return
        // Without login the tab stays unchanged and the screen is asked to prompt for login.
        if (tab == StationTab.FAVOURITES && !userRepository.isLoggedIn()) {
            eventChannel.trySend(ScreenEvent.TabLoginRequired)
            return
        }

        selectedTabFlow.value = tab
        triggerReload()
    }

    /**
     * Leaves search mode and clears the query before reloading from page 0.
     */
    fun refresh(){
        searchStateFlow.update { state -> state.copy(active = false, query = String.empty()) }
        triggerReload()
    }

    private fun triggerReload() {
        triggerChannel.trySend(PageAction.Refresh)
    }

    /**
     * Besides showing the message, sets isOffline, which lets observeConnection reload once
     * connectivity returns.
     */
    fun showConnectionError() {
        val errorMessage = if (connectionChecker.isConnected()) {
            isOffline = false
            ErrorInfo.Factory.create(R.string.string_common_something_went_wrong)
        } else {
            isOffline = true
            ErrorInfo.Factory.create(R.string.string_network_no_internet_error)
        }

        messageFlow.value = errorMessage
    }

    fun openStationDetails(stationId: String) {
        // Only stations already in the list open; an unknown id does nothing.
        val station = stationsFlow.value.firstOrNull { it.id == stationId } ?: return
        eventChannel.trySend(ScreenEvent.OpenDetails(toMapElement(station)))
    }

    /**
     * Fetches one station from the repository instead of the list. Failures show the connection
     * error, and cancellation is passed through.
     */
    fun loadStationDetails(stationId: String) {
        viewModelScope.launch {
            val result = try {
                Result.success(stationRepository.loadStationDetails(stationId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }

            result.onSuccess { station ->
                eventChannel.trySend(ScreenEvent.OpenDetails(toMapElement(station)))
            }
            result.onFailure {
                showConnectionError()
            }
        }
    }

    fun openSearch() {
        searchStateFlow.update { state -> state.copy(active = true) }
    }

    /**
     * Login is checked first. Unknown ids and items already updating are ignored. The repository
     * receives the inverse of the item's flag, and the result returns through eventFlow.
     */
    fun toggleFavourite(stationId: String) {
        if (!userRepository.isLoggedIn()) {
            eventChannel.trySend(ScreenEvent.FavouriteLoginRequired(stationId))
            return
        }

        val current = stationItemsFlow.value.firstOrNull { it.id == stationId } ?: return
        if (current.isFavouriteUpdating) return

        stationRepository.setFavourite(stationId, !current.isFavourite)
    }

    fun trackListView(source: String) {
        settingsHandler.incrementWsListViewCount()
        EventLogger.logEventOnce("water station list view count")

        analyticsManager.logEvent(
            "Water station list",
            EventLogger.createSingleObject("source", source)
        )

        superwallManager.presentForEvent(AnalyticsEvent2.OTHER_WATER_STATION_LIST_VIEW)
    }

    /**
     * Search mode takes precedence over the tab, read from the last combined UI state.
     */
    fun getAnalyticsSource(): String {
        val state = uiStateFlow.value

        if (state.isSearchActive) return "search"

        return when (state.selectedTab) {
            StationTab.NEARBY -> "nearby"
            StationTab.FAVOURITES -> "favourites"
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Matches the registration in init.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // After login the list returns to Nearby; selectTab does nothing if Nearby is already
        // selected.
        selectTab(StationTab.NEARBY)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadEvent) {
        triggerReload()
    }
}

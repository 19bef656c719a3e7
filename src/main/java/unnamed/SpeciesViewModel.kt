/*
 * Feeds a species list screen: the repository's fetch state, the search text, the water filter,
 * confirmed favourite changes and pending favourite ids are combined into one SpeciesListUiState
 * of rows plus visibility flags. Nested FlowCollector classes hold the viewmodel and route
 * repository and location emissions back into its private state, which triggers reloads. One-off
 * failures leave through eventFlow, and favourite and region messages through favouritesFlow and
 * locationsFlow. EventBus registration in init is undone in onCleared, and login events clear the
 * favourite overrides and fetch again.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class SpeciesViewModel(
    private val context: Context,
    private val speciesListRepository: SpeciesListRepository,
    private val speciesRegulationLocationRepository: RegulationLocationController,
    private val analyticsManager: AnalyticsManager,
    private val settingsHandler: AppSettingsStore,
    private val favouritesRepository: SpeciesFavouritesRepository,
    private val connectionCheck: NetworkMonitor,
    // Null while the app has no account repository: no user counts as logged in then.
    private val userRepository: UserRepository2?,
) : ViewModel() {

    /**
     * Written only by SelectedLocationCollector, which compares each new location with this one to
     * decide whether to reload.
     */
    var selectedLocation: FP_RegulationLocation? = null
        private set
    /**
     * Set on every combine emission from the fetch state; the connectivity watcher reads it so
     * that it reloads only after a failed fetch.
     */
    private var noInternet: Boolean = false

    private val state = MutableStateFlow(SpeciesListUiState())
    val uiState: StateFlow<SpeciesListUiState> = state.asStateFlow()

    private val searchQuery = MutableStateFlow("")
    // Starts from the saved filter, so that the list opens on the tab the user left it on.
    private val waterTypeState = MutableStateFlow(settingsHandler.getSpeciesWaterSearchType())

    /**
     * Buffered, so trySend from the combine block does not suspend; receiveAsFlow hands each event
     * to a single collector.
     */
    private val eventChannel = Channel<RegulationsEvent>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()

    // Favourite changes confirmed by the repository, overriding the fetched list's values
    private val favouriteStates = MutableStateFlow<Map<String?, Boolean>>(emptyMap())

    /**
     * Every collector of this flow collects favouriteResults separately and gets one message per
     * result.
     */
    val favouritesFlow: Flow<ErrorInfo> = FavouriteMessageFlow(favouritesRepository.favouriteResults, this)

    /**
     * The generic search prompt comes first, then one message for each location the delegate
     * emits.
     */
    val locationsFlow: Flow<ErrorInfo> = LocationMappingFlow(speciesRegulationLocationRepository.delegate).onStart { emit(ErrorInfo.Factory.fromRes(R.string.string_species_search_species)) }

    val isUserLoggedIn: Boolean get() = userRepository?.isLoggedIn() == true

    init {
        // Needs the matching unregister in onCleared, or the bus keeps this viewmodel alive.
        EventBus.getDefault().register(this)

        viewModelScope.launch {
            favouritesRepository.favouriteResults.collect(FavouriteEventCollector(this@SpeciesViewModel))
        }
        // Reloads once when the connection returns after a no-internet fetch, then clears the flag
        // so later Connected states do nothing.
        viewModelScope.launch {
            connectivityFlow(context).collectLatest { u ->
                if (u is ConnectionState.Connected && noInternet) {
                    noInternet = false
                    loadSpecies()
                }
            }
        }

        // Seeds the first state with the saved filter before the combine below has emitted.
        state.update {
            it.copy(waterTypeFilter = settingsHandler.getSpeciesWaterSearchType())
        }

        viewModelScope.launch {
            speciesRegulationLocationRepository.delegate.collect(SelectedLocationCollector(this@SpeciesViewModel))
        }

        viewModelScope.launch {
            // Runs again whenever any of the five inputs emits, rebuilding the whole item list
            // each time.
            combine(
                speciesListRepository.stateFlow,
                searchQuery,
                waterTypeState,
                favouriteStates,
                favouritesRepository.favouriteIds
            ) { fetchState, filterText, waterType, favouriteStates, favouriteIds ->

                val speciesList = fetchState.speciesList ?: emptyList()

                // Confirmed favourite changes win over the fetched value, e.g. a species fetched
                // as not favourite but toggled on shows as favourite without a refetch.
                val speciesListWithFavourite = speciesList.map {
                    if (favouriteStates.containsKey(it.specie_id))
                        it.copy(favourite = favouriteStates[it.specie_id])
                    else
                        it
                }

                // Logged on every emission, including those caused by typing or filter changes.
                analyticsManager.logFlag("sp_list_succ", speciesListWithFavourite.isNotEmpty())

                noInternet = fetchState.fetchingState == FetchState.Error_NoInternet

                val list = filterSpecies(speciesListWithFavourite, filterText, waterType)

                var infoResource: ErrorInfo = ErrorInfo.Factory.empty()
                var showLoading = false
                var showMissing = false

                // Chooses the info row, spinner and trailing Missing row from the fetch state; the
                // error states only send one-off events or set a message.
                when (fetchState.fetchingState) {

                    FetchState.Idle -> {

                        // For example, 5 matches give 5 rows and Missing; 0 matches after an empty
                        // fetch give only the not-available info; 0 matches otherwise give the
                        // no-found info and Missing.
                        if (list.isNotEmpty()) {
                            infoResource = ErrorInfo.Factory.empty()
                            showMissing = true
                        } else {
                            if (fetchState.receivedEmptyList) {
                                infoResource = ErrorInfo.Factory.fromRes(R.string.string_species_not_available_for_current_location)
                            } else {
                                infoResource = ErrorInfo.Factory.fromRes(R.string.string_species_no_found)
                                showMissing = true
                            }
                        }

                        // The favourites filter shows neither the info row nor Missing, leaving an
                        // empty favourites list to emptyFavouritesVisible.
                        if (waterType == 3) {
                            infoResource = ErrorInfo.Factory.empty()
                            showMissing = false
                        }

                    }

                    FetchState.Fetching,
                    FetchState.Processing -> {
                        infoResource = ErrorInfo.Factory.empty()
                        showLoading = true
                    }

                    // Only an event is sent; the items still hold the filtered list, with no info
                    // row.
                    FetchState.Error -> {
                        eventChannel.trySend(RegulationsEvent.General).isSuccess
                    }

                    FetchState.Error_InvalidToken -> {
                        eventChannel.trySend(RegulationsEvent.InvalidToken).isSuccess
                    }

                    FetchState.Error_NoInternet -> {
                        infoResource = ErrorInfo.Factory.fromRes(R.string.string_network_no_internet_error)
                    }

                    FetchState.Error_NoCountry -> {
                        infoResource = ErrorInfo.Factory.fromRes(R.string.string_species_not_available_for_current_location)
                    }

                }

                // For example, while idle with 20 fetched species and the text "pike" matching
                // none, the list is hidden and the no-results view shown.
                val hasSearchError = fetchState.fetchingState == FetchState.Idle
                        && filterText.isNotEmpty()
                        && list.isEmpty()
                        && speciesListWithFavourite.isNotEmpty()

                val showList = !hasSearchError

                state.update { state ->

                    var items: List<FavouritesState> = list.map {
                        FavouritesState.Specie(
                            data = it,
                            isFavourite = it.favourite == true,
                            isLoading = favouriteIds.contains(it.specie_id)
                        )
                    }
                    // The info and Missing rows always come after the species rows, in that order.
                    if (infoResource.hasMessage()) {
                        items = items + FavouritesState.Info(infoResource)
                    }
                    if (showMissing) {
                        items = items + FavouritesState.Missing
                    }

                    // emptyFavouritesVisible needs the favourites filter, no loading, no filtered
                    // matches, a non-empty fetched list and no search error.
                    state.copy(
                        items = items,
                        waterTypeFilter = waterType,
                        filterText = filterText,
                        loadingVisible = showLoading,
                        listVisible = showList,
                        emptyFavouritesVisible = waterType == 3 && showLoading.not() && list.isEmpty() && speciesListWithFavourite.isNotEmpty() && hasSearchError.not(),
                        searchNoResultsVisible = hasSearchError
                    )
                }

            }.collect()
        }

        loadSpecies()

    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clears the overrides from the previous session, moves the favourites filter (3) to 0, then
     * invalidates and fetches again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        favouriteStates.update { emptyMap() }
        if (waterTypeState.value == 3)
            setWaterType(0)

        speciesListRepository.invalidate()
        loadSpecies()
    }

    /**
     * Same reload as the login event, but the current water filter is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginCountEvent) {

        favouriteStates.update { emptyMap() }
        speciesListRepository.invalidate()
        loadSpecies()

    }

    /**
     * Fetches for whatever regulation location the controller returns when the coroutine runs; the
     * result arrives through stateFlow, not as a return value.
     */
    fun loadSpecies() {
        viewModelScope.launch {
            speciesListRepository.fetchSpecies(speciesRegulationLocationRepository.getRegulationLocation())
        }
    }

    fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    /**
     * Persists first, so the next viewmodel starts from this filter through waterTypeState.
     */
    fun setWaterType(waterType: Int) {
        settingsHandler.setSpeciesWaterSearchType(waterType)
        waterTypeState.value = waterType
    }

    /**
     * Maps favourite results to user messages, reading the viewmodel's private repositories when
     * each one arrives.
     */
    class FavouriteMessageFlow(
        private val delegate: Flow<FavouriteResult>,
        private val viewModel: SpeciesViewModel
    ) : Flow<ErrorInfo> {

        override suspend fun collect(collector: FlowCollector<ErrorInfo>) {

            delegate.collect(FavouriteMessageEmitter(collector, viewModel))

        }

        class FavouriteMessageEmitter(private val collector: FlowCollector<ErrorInfo>, private val viewModel: SpeciesViewModel) : FlowCollector<FavouriteResult> {

            /**
             * A failure while connected gives the generic error, and a failure while offline gives
             * the no-internet message.
             */
            override suspend fun emit(value: FavouriteResult) {

                val message = when (value) {
                    is FavouriteResult.Failure -> {
                        if (viewModel.connectionCheck.isConnected())
                            ErrorInfo.Factory.fromRes(R.string.string_common_something_went_wrong)
                        else
                            ErrorInfo.Factory.fromRes(R.string.string_network_no_internet_error)
                    }
                    is FavouriteResult.Success -> {

                        // Looks up the name in the full fetched list, not the filtered one, so
                        // hidden species still get their names.
                        val species = viewModel.speciesListRepository.stateFlow.value.speciesList

                        val commonName = species?.firstOrNull { it.specie_id == value.specieId }?.common_name ?: ""

                        if (value.isFavourite)
                            ErrorInfo.Factory.create(R.string.string_species_favourite_added, commonName)
                        else
                            ErrorInfo.Factory.create(R.string.string_species_favourite_removed, commonName)

                    }
                }

                collector.emit(message)

            }
        }
    }

    /**
     * Requests the opposite of the current value; the result comes back through favouriteResults
     * to FavouriteEventCollector.
     */
    fun toggleFavourite(specie: SpeciesListDTO) {

        val id = specie.specie_id ?: return

        // A confirmed override is preferred over the DTO, whose value may be stale after earlier
        // toggles.
        val favourite = favouriteStates.value[id] ?: (specie.favourite == true)

        // The same ids mark rows as loading, so a second tap during a pending request is ignored.
        if (favouritesRepository.favouriteIds.value.contains(id))
            return // Already waiting for last fav

        favouritesRepository.setFavourite(id, favourite.not())

    }

    /**
     * Maps each emitted location to a search prompt naming its region, if there is one.
     */
    class LocationMappingFlow(private val delegate: Flow<FP_RegulationLocation?>) : Flow<ErrorInfo> {

        override suspend fun collect(collector: FlowCollector<ErrorInfo>) {

            delegate.collect(LocationMessageEmitter(collector))

        }

        class LocationMessageEmitter(private val collector: FlowCollector<ErrorInfo>) : FlowCollector<FP_RegulationLocation?> {

            /**
             * A null location, region data or region name all fall back to the generic prompt.
             */
            override suspend fun emit(value: FP_RegulationLocation?) {

                val message = value?.regionData?.regionName?.let { region ->
                    ErrorInfo.Factory.create(R.string.string_species_search_species_in_region, region)
                } ?: ErrorInfo.Factory.fromRes(R.string.string_species_search_species)

                collector.emit(message)

            }
        }
    }

    /**
     * Records confirmed favourite changes in favouriteStates, which reruns the combine with the
     * new value; failures change nothing.
     */
    class FavouriteEventCollector(private val viewModel: SpeciesViewModel) : FlowCollector<FavouriteResult> {

        override suspend fun emit(value: FavouriteResult) {

            when (value) {
                is FavouriteResult.Failure -> {

                }
                is FavouriteResult.Success -> {
                    viewModel.favouriteStates.update {
                        it + (value.specieId to value.isFavourite)
                    }
                }
            }

        }
    }

    /**
     * Keeps selectedLocation in step with the controller and reloads the species for a new
     * location.
     */
    class SelectedLocationCollector(private val viewModel: SpeciesViewModel) : FlowCollector<FP_RegulationLocation?> {

        override suspend fun emit(value: FP_RegulationLocation?) {
            val oldRegion = viewModel.selectedLocation?.regionData?.regionKey
            val newRegion = value?.regionData?.regionKey
            val regionsAreTheSame = oldRegion == newRegion

            // Compared by equality; repeated equal emissions do not refetch, and a first null
            // emission does not either, as selectedLocation starts null.
            if (viewModel.selectedLocation != value) {
                viewModel.selectedLocation = value
                viewModel.loadSpecies()
            }
        }
    }

    /**
     * Orders by list_name regardless of case, using Locale.ROOT so sorting does not depend on the
     * device locale.
     */
    class SpeciesNameComparator : Comparator<SpeciesListDTO> {
        override fun compare(a: SpeciesListDTO, b: SpeciesListDTO): Int {
            val av = a.list_name?.lowercase(Locale.ROOT) ?: String.empty()
            val bv = b.list_name?.lowercase(Locale.ROOT) ?: String.empty()
            return compareValues(av, bv)
        }
    }

    /**
     * Applies the water filter and the text search, then sorts by list name.
     */
    private suspend fun filterSpecies(
        speciesList: List<SpeciesListDTO>,
        filterText: String,
        waterType: Int
    ): List<SpeciesListDTO> {
        val list = speciesList.filter { specie ->

            val waterTypeOK = when (waterType) {
                // Brackish species match both the freshwater (1) and saltwater (2) filters, as the
                // list's tabs number them. Species without a water type are excluded from both.
                1 -> specie.hasWaterType() && (specie.isFreshwater() || specie.isBrackish())
                2 -> specie.hasWaterType() && (specie.isSaltwater() || specie.isBrackish())
                // Filter 3 keeps only species whose favourite flag is true after the overrides
                // have been merged in.
                3 -> specie.favourite ==  true
                else -> true
            }

            // An empty search text matches every species.
            val filterTextOK = if (filterText.isNotEmpty()) specie.matchesText(filterText) else true

            waterTypeOK && filterTextOK

        }.sortedWith(SpeciesNameComparator()).toMutableList()

        return list
    }

}

/*
 * Drives a species details screen: it resolves a species by id or slug, fetches its details and
 * then its regional regulations through an internal loader, and exposes favourite state, messages
 * and share links. updateSpecies starts the details fetch. The collector on the loader's details
 * state then publishes the details, picks a region from the current regulation location and calls
 * loadRegulations. A connectivity collector repeats whichever request last failed offline, using
 * flags the other collectors set. Favourite state merges repository results with the loaded
 * details and is gated by the repository's id list.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesDetRegionDTO
import com.melvenix.fishingpoints.species.dto.SpeciesDetailsDataDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationsListDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class FavouriteViewModel constructor(
    val connectionChecker: ConnectivityChecker,
    private val context: Context,
    private val speciesApi: SpeciesRegionApi,
    private val regulationRepo: RegulationLocationRepository,
    private val analytics: AnalyticsManager,
    private val favouritesRepo: SpeciesFavouritesRepository,
    private val userRepo: UserRepository2,
    private val settings: AppSettingsStore,
) : ViewModel() {
    companion object {
        /**
         * Share links are this base followed by the slug; see shareSpeciesLink.
         */
        private const val PUSH_BASE_URL = "https://species-share.example/species/"
    }

    /**
     * Idle while the current species id is in the repository's id list; otherwise Loaded with the
     * latest flag.
     */
    sealed class FavouriteState {
        object Idle : FavouriteState()
        data class Loaded(val isFavourite: Boolean) : FavouriteState()
    }

    /**
     * Created here rather than injected; its details and regulations states feed the getters below
     * and the init collectors.
     */
    private val regulationsLoader: SpeciesDetailsViewModel =
        SpeciesDetailsViewModel(speciesApi, connectionChecker, regulationRepo)

    // region LocationDetection
    var fishIdLocation: FP_RegulationLocation? = null
        /**
         * Location passed to every details and regulations fetch; it follows the repository until
         * onFishIdLocation pins one.
         */
        private set
    private var hasFishIdLocation = false // set when a fish id location was provided

    // cache
    var currentSpecies: String? = null
        /**
         * Id whose details were last requested. It is set only after any slug lookup, cleared by
         * selectSpecies, and needed for reconnect retries.
         */
        private set
    private var lastSpeciesName: String? = null

    // region decoupled data from details flow
    var regions: List<SpeciesDetRegionDTO>? = null
        private set
    private var currentFpSpecieId: String? = null
    /**
     * The running details fetch; regulation fetches are not tracked here, so cancelling this
     * leaves them running.
     */
    private var activeJob: Job? = null

    // region regulation fetching
    private var pendingDetails = false
    /**
     * Last regulations request; after a no-internet regulations error sets pendingDetails, a
     * reconnect repeats it.
     */
    private var pendingRegion: Pair<String, String>? = null
    /**
     * Mirrors whether the latest details state is a no-internet error, so a reconnect refetches
     * details.
     */
    private var detailsNoInternet = false

    //  channel for capturing 'at-the-time' events
    private val _regionEventFlow = MutableSharedFlow<ShareLink>(replay = 0)
    /**
     * With no replay and no extra buffer, a link emitted while nobody collects is dropped.
     */
    val regionEventFlow = _regionEventFlow.asSharedFlow()

    // ui state holding the selected region
    private val _detailsState = MutableStateFlow(SpecieRegulationsUiState(null))
    val regionState = _detailsState.asStateFlow()

// -- Favourite flows and states

    //  channel for capturing 'at-the-time' error messages
    private val _favouriteNotificationFlow = MutableSharedFlow<ErrorInfo>()
    /**
     * Same delivery as the share links: errors emitted with no collector are lost.
     */
    val favouriteEventFlow = _favouriteNotificationFlow.asSharedFlow()

    // flow to notify feature that details have been updated
    private val _featureDetailsFlow = MutableStateFlow<SpeciesDetailsDataDTO?>(null)
    /**
     * Set only when the loader reports loaded details; FavouriteSyncFlow changes its flag in
     * place, which emits no new value.
     */
    val speciesDetailsFlow = _featureDetailsFlow.asStateFlow()

    // Feature state of favourites
    val favouriteStateFlow =
        merge( /* event source of favourite status change */
            FavouriteSyncFlow(
                FavouriteFlowFilter(
                    favouritesRepo.favouriteResults,
                ), this
            ), /* favourite status of the loaded details */
            FavouriteBooleanFlow(
                speciesDetailsFlow.filterNotNull()
            )
        ).combine(favouritesRepo.favouriteIds) { isFavourite, isSpecieInList ->
            if (isSpecieInList.contains(currentSpecies))
                // Idle wins whatever the flag. combine waits until both inputs have a value, and
                // each collector runs its own copy of the merged flows.
                FavouriteState.Idle
            else
                FavouriteState.Loaded(isFavourite)
        }.distinctUntilChanged()

    // messages shown after a favourite change
    val favouriteMessages =
        FavouriteMessageFlow(favouritesRepo.favouriteResults, this)

// -- Regulation loader states

    val regulations: SpeciesRegulationsListDTO?
        get() {
            // These are snapshots of the loader's current values; observe regulationsSource or
            // speciesDetailsSource for changes.
            return regulationsLoader.regulationsState.value.fpSpecieRegulations
        }

    val speciesDetails: SpeciesDetailsDataDTO?
        get() {
            return regulationsLoader.detailsState.value.details
        }

    val speciesDetailsSource: StateFlow<SpeciesDetailsFetchingState> get() = regulationsLoader.detailsState

    val regulationsSource: StateFlow<SpeciesRegulationsListFetchingState>
        get() = regulationsLoader.regulationsState

// -- public getters
    fun isLoggedIn(): Boolean {
        return userRepo.isLoggedIn()
    }

    init {
        // retry failed requests when the connection returns
        viewModelScope.launch {
            connectivityFlow(context).collectLatest { connected ->
                // update data in-case we had no internet
                if (connected is ConnectionState.Connected
                    && detailsNoInternet && currentSpecies != null
                ) {
                    // Cleared first so repeated Connected values start only one retry; the
                    // loader's next error state sets it again.
                    detailsNoInternet = false
                    fetchRegulationLocation(currentSpecies!!, fishIdLocation)
                }

                // recover any in-flight
                // regulation fetch attempts on reconnect
                if (connected is ConnectionState.Connected
                    && pendingDetails
                ) pendingRegion?.let { (speciesId, regionId) ->
                    pendingDetails = false
                    loadRegionRegulations(speciesId, regionId)
                }
            }
        }

        // regulation location from the repository
        viewModelScope.launch {
            regulationRepo.delegate.collect { location ->
                // drop this update if we had the fish id location set internally
                if(hasFishIdLocation) return@collect

                // Compares the held location with the incoming one, region data included.

                if (fishIdLocation != location) {
                    // update out fish id location from the source
                    fishIdLocation = location
                    // With region data, a known species is refetched so its region follows the new
                    // location. Without region data, the region state is cleared and the
                    // no-country error shown, without a regulations fetch.
                    if (fishIdLocation?.regionData != null) {
                        currentSpecies?.let {
                            fetchRegulationLocation(it, fishIdLocation)
                        }
                    } else {
                        regions = null
                        regionId = null
                        regulationsLoader.setNoCountryError()
                        updateRegionSelection(regionId = null, fetchRegulations = false)
                    }
                }
            }
        }

        // details loaded by the regulations loader
        viewModelScope.launch {
            regulationsLoader.detailsState.collect { state ->

                // remember to reload the details on reconnect
                detailsNoInternet = state.fetchingState == FetchState.Error_NoInternet

                // Only loaded details are published; loading and error states leave
                // speciesDetailsFlow as it was.
                if (state.fetchingState == FetchState.Idle
                    && state.details != null
                ) {
                    _featureDetailsFlow.update { state.details }

                    // region of the fish id location
                    val fetched = fishIdLocation?.regionId

                    val lastRegion = regionId
                    val hasParams = lastRegion == null
                    // Computed before selectRegion overwrites regionId. No previous region, as on
                    // the first load, or a different one rebuilds the selection and fetches; the
                    // same region, say r1 then r1, reuses the existing selection.
                    val regionChanged = hasParams || lastRegion != fetched
                    regions = state.details?.regions
                    selectRegion(fetched)

                    if (regionChanged)
                        updateRegionSelection(regionId = fetched, fetchRegulations = true)
                    else loadRegulations()
                }

                if (state.fetchingState == FetchState.Error_NoInternet) {
                    regulationsLoader.setNoInternetError()
                }
            }
        }

        // region data fetching
        viewModelScope.launch {
            regulationsLoader.regulationsState.collect { state ->
                // retry the regulations on reconnect
                if (state.fetchingState == FetchState.Error_NoInternet)
                    // Only the reconnect collector clears it, after retrying a stored region.
                    pendingDetails = true
            }
        }
    }

    /**
     * Fetches regulations for the loaded species and selected region. If the species id, region id
     * or regions list is missing, it shows the no-country error and clears the selection without
     * fetching, so it cannot loop back here.
     */
    private fun loadRegulations() {
        val species = speciesDetailsFlow.value

        val hasParams = species?.fpSpecieId != null
                && regionState.value.selectedDetectionRegion?.region_id != null
                && regions != null

        if (hasParams) {
            val region = regionState.value.selectedDetectionRegion
            if (region?.region_id != null)
                loadRegionRegulations(
                    speciesDetailsFlow.value!!.fpSpecieId!!,
                    region.region_id!!
                )
        } else {
            regulationsLoader.setNoCountryError()
            updateRegionSelection(regionId = null, fetchRegulations = false)
        }
    }

    /**
     * Sends one view event to two sinks. Both get the id under sid and any source, while the
     * confidence percent and coverage flag go only to the event properties; for example,
     * confidence 0.876 is logged as 88.
     */
    private fun logSpeciesView(
        fpSpecieId: String?,
        source: String?,
        confidence: Double?,
        fpRegulationsFullCoverage: Boolean?
    ) {
        val fpSpecieIdKey = "sid"

        val eventProperties = EventLogger.createSingleObject(fpSpecieIdKey, fpSpecieId)
        val bundle = FirebaseEventLogger.createStringBundle(fpSpecieIdKey, fpSpecieId)

        if (source != null) {
            val sourceKey = "source"
            EventLogger.putValue(eventProperties, sourceKey, source)
            FirebaseEventLogger.addStringToBundle(bundle, sourceKey, source)
        }

        confidence?.let {
            EventLogger.putValue(eventProperties, "confidence", (confidence * 100).roundToInt())
        }
        fpRegulationsFullCoverage?.let {
            EventLogger.putValue(eventProperties, "fp_covered", fpRegulationsFullCoverage)
        }

        // Views from fish id also bump a stored counter and a one-time event.
        if (source == "fish_id") {
            settings.incrementSpeciesDetailsViewCount()
            EventLogger.logEventOnce("species details from fish id view count")
        }

        analytics.logEvent("Species Details view", eventProperties)
        analytics.logBundle("Species Details view", bundle)
    }

    private fun cancelRegulations() {
        activeJob?.cancel()
    }

    private fun fetchRegulationLocation(speciesId: String, location: FP_RegulationLocation?) {
        activeJob?.cancel()
        activeJob = viewModelScope.launch {
            regulationsLoader.fetchSpeciesDetails(speciesId, location)
        }
    }

    // region methods

    private suspend fun fetchSpeciesDetails(specieSlug: String): String? {
        // Resolves a slug to its species id; a success without an id also yields null.
        val response: NetworkResponse<SpeciesDetailsDataDTO, Any?> =
            speciesApi.getSpeciesDetails(specieSlug)

        when (response) {
            is NetworkResponse.Success -> {
                return response.body.fpSpecieId
            }

            else -> {
                // Any other response emits a message chosen by connectivity at that moment and
                // returns null, so updateSpecies stops there.
                val error = when (connectionChecker.isConnected()) {
                    true -> ErrorInfo.Factory.create(R.string.string_network_loading_data_error)
                    false -> ErrorInfo.Factory.create(R.string.string_loading_no_internet)
                }
                _favouriteNotificationFlow.emit(error)
                return null
            }
        }
    }

    private fun loadRegionRegulations(speciesId: String, regionId: String) {
        // Recorded before launching so a reconnect can repeat it; the launched job is not kept, so
        // it is never cancelled here.
        pendingRegion = speciesId to regionId
        viewModelScope.launch {
            regulationsLoader.fetchRegulations(speciesId, regionId, fishIdLocation)
        }
    }

    /**
     * Ignores a repeated non-null id. Otherwise it cancels the details fetch, clears
     * currentSpecies, logs the view with coverage false and resets the loader selection with the
     * given names.
     */
    fun selectSpecies(
        fpSpecieId: String?,
        source: String?,
        confidence: Double?,
        fpSpecieLatinName: String?,
        fpSpecieCommonName: String?,
    ) {
        // id not changed
        if (fpSpecieId != null && fpSpecieId == currentFpSpecieId) return
        currentFpSpecieId = fpSpecieId

        // cancel a running regulation request
        activeJob?.cancel()
        currentSpecies = null

        logSpeciesView(fpSpecieId, source, confidence, false)
        regulationsLoader.resetSelection(
            fpScientificName = fpSpecieLatinName,
            fpFamilyName = fpSpecieCommonName
        )
    }

    /**
     * Selects the first region whose id matches, or none when regions is null or nothing matches;
     * only a true flag goes on to loadRegulations.
     */
    fun updateRegionSelection(regionId: String?, fetchRegulations: Boolean) {
        // update region selection
        val selected = regions?.firstOrNull { r -> r.matchesRegionId(regionId) }
        _detailsState.update { it.copy(selectedDetectionRegion = selected) }

        // proceed with fetching
        if (fetchRegulations) loadRegulations()
    }

    /**
     * Region of the fish id location at the last details load; cleared when a location arrives
     * without region data.
     */
    var regionId: String? = null
        private set

    private fun selectRegion(regionId: String?) {
        this.regionId = regionId
        if (regionState.value.selectedDetectionRegion?.region_id == null)
            updateRegionSelection(this.regionId, false)
    }

    // region FishID API

    var isFishIdRequested = false
        private set

    /**
     * A non-null location is pinned for good: hasFishIdLocation is never reset, so later
     * repository locations are dropped. Only fetches started afterwards use it.
     */
    fun onFishIdLocation(fishIdRegulationLocation: FP_RegulationLocation?) {
        isFishIdRequested = true
        if (fishIdRegulationLocation != null) {
            hasFishIdLocation = true
            fishIdLocation = fishIdRegulationLocation
        }
    }

    /**
     * Loads a species by id or, with no id, by slug, which costs a lookup first; repeats of the
     * current id or the last slug are ignored.
     */
    fun updateSpecies(
        speciesId: String? = null,
        slug: String? = null,
        source: String?,
        confidence: Double? = null,
        fpRegulationsFullCoverage: Boolean? = null
    ) {

        // nothing to process
        if (speciesId == null && slug == null) return

        // skip a species that is already requested
        if (speciesId != null && speciesId == currentSpecies) return
        else if (speciesId == null && lastSpeciesName == slug) return

        lastSpeciesName = slug
        // Cleared so a later selectSpecies with the same id is not skipped.
        currentFpSpecieId = null

        viewModelScope.launch {

            val currentSpecieId = if (speciesId != null) speciesId else {
                // resolve the id from the slug
                slug?.let { fetchSpeciesDetails(it) }
            }

            currentSpecieId?.let {
                logSpeciesView(
                    fpSpecieId = it,
                    source = source,
                    confidence = confidence,
                    fpRegulationsFullCoverage = fpRegulationsFullCoverage
                )
                fetchRegulationLocation(it, fishIdLocation)
            }

            // A failed lookup stores null, which also disables the reconnect retry for details.
            this@FavouriteViewModel.currentSpecies = currentSpecieId
            // A failed slug lookup forgets the slug so the same slug can be requested again.
            if (currentSpecieId == null && lastSpeciesName == slug) lastSpeciesName = null
        }
    }

    /**
     * The title is read again when the coroutine runs, so it can come from different details than
     * the slug did; no name gives an empty title.
     */
    fun shareSpeciesLink() {
        val value = speciesDetailsFlow.value
        val slug = value?.slug

        viewModelScope.launch {
            _regionEventFlow.emit(
                ShareLink(
                    url = "$PUSH_BASE_URL$slug",
                    title = speciesDetailsFlow.value?.speciesName.orEmpty()
                )
            )
        }
    }

    /**
     * Requests the opposite of the loaded flag, with null counting as not favourite. Nothing
     * happens without details or an id, or while the id is in the repository's id list.
     */
    fun toggleFavourite() {
        speciesDetailsFlow.value?.let { species ->
            val speciesId = species.fpSpecieId
            val isFavourite = species.isFavourite == true

            if (speciesId != null)
                if (favouritesRepo.favouriteIds.value.contains(speciesId))
                    return@let
                else
                    favouritesRepo.setFavourite(speciesId, !isFavourite)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the running details request (the loader works in the callers' coroutines).
        cancelRegulations()
    }

}

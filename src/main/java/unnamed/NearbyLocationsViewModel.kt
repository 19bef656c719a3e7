/*
 * Keeps the saved spots in a StateFlow for the UI, each carrying a distance and ordered by the
 * chosen sort type. refreshSuggestions loads everything from the data manager and measures from
 * lastLocation, updateLocation re-measures the current list against a new fix, and setSortType
 * re-sorts and persists the choice. Distances are written into the location objects themselves, so
 * every list sharing those objects sees them. suggestSpotsForPhoto is separate: it ranks the
 * loaded spots by distance from a catch photo's geotag and keeps a short pick in
 * suggestedLocations.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NearbyLocationsViewModel(
    private val locationsSorter: LocationSorter,
    private val settingsHandler: AppSettingsStore,
    private val fpDatabaseController: FishingDataManager,
    private val context: Context
) : ViewModel() {

    /**
     * Set only through updateLocation; refreshSuggestions reads it when its job reaches the
     * measuring step.
     */
    var lastLocation: Location? = null
        private set

    private val uiState = MutableStateFlow(
        NearbyUiState(
            sortType = settingsHandler.getSortTypeLocations(),
        )
    )
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Replaced by suggestSpotsForPhoto and emptied by clearSuggestions; it lives outside uiState,
     * so changes here are not emitted to collectors.
     */
    var suggestedLocations = ArrayList<FP_BaseLocation>()

    private var refreshJob: Job? = null

    fun clearSuggestions() {
        suggestedLocations.clear()
    }

    fun suggestSpotsForPhoto(
        fpNewCatchImageBuilders: List<FP_NewCatchImageBuilder>?,
        currentlySelectedCatchPhotoIndex: Int?
    ) {
        // All four checks must pass; size - 1 >= index means 3 builders allow indices up to 2. A
        // failed check, or a photo without a geotag, ends in clearSuggestions so old picks are
        // dropped.
        if (currentlySelectedCatchPhotoIndex != null
            && fpNewCatchImageBuilders != null
            && fpNewCatchImageBuilders.size - 1 >= currentlySelectedCatchPhotoIndex
            && uiState.value.locations.isNotEmpty()
        ) {

            val builder = fpNewCatchImageBuilders[currentlySelectedCatchPhotoIndex]

            if (PhotoExif.reader.hasLatLng(context, builder.uri)) {

                val suggestions = ArrayList<FP_BaseLocation>()

                // The list copy is shallow: sorting it leaves the UI list order alone, but
                // setDistance below writes into the same objects the UI state holds, so their
                // distances are put back once the suggestions are chosen.
                val mListLocations = ArrayList<FP_BaseLocation>(uiState.value.locations)
                // Pairs each object with its current accuracy so the loop after the selection can
                // write the values back.
                val savedDistances = mListLocations.map { it to it.accuracy }
                val mRefLocation = Location("L")
                val mPhotoLoation = Location("IL")

                val latLng = PhotoExif.reader.getLatLng(context, builder.uri!!)!!
                mPhotoLoation.latitude = latLng.latitude
                mPhotoLoation.longitude = latLng.longitude

                // The reference point is the pin for a plain location and the start point for
                // trotlines and trolling; any other type is skipped and keeps whatever distance it
                // had.
                for (loc in mListLocations) {

                    if (loc.isTypeLocation()) {
                        val fp_loc = loc as FP_Location
                        mRefLocation.latitude = fp_loc.latLng.latitude
                        mRefLocation.longitude = fp_loc.latLng.longitude
                    } else if (loc.isTypeTrotline()) {
                        val fp_line = loc as FP_Trotline
                        mRefLocation.latitude = fp_line.startLatLng.latitude
                        mRefLocation.longitude = fp_line.startLatLng.longitude
                    } else if (loc.isTypeTrolling()) {
                        val fp_trackline = loc as FP_Trolling
                        mRefLocation.latitude = fp_trackline.startLatLng.latitude
                        mRefLocation.longitude = fp_trackline.startLatLng.longitude
                    } else continue

                    val dist = mPhotoLoation.distanceTo(mRefLocation)
                    loc.setDistance(dist)
                }

                //sort locations
                val mb = LocationSorter()
                mb.sortType = LocationSorter.SortType.BY_SORT_TYPE_DISTANCE

                val mSortedLocations = ArrayList<FP_BaseLocation>(
                    mb.sortLocations(mListLocations, mb.sortType)
                )

                // the list is sorted, so the first location at 50 or more ends the suggestions
                for (g in mSortedLocations.indices) {
                    // A null accuracy does not stop the scan. Example: values 10, 20, 30, 40, 45,
                    // 48 add indices 0 to 4 and stop at g > 3, so at most five are kept; with 10,
                    // 60 only the first is kept.
                    if (mSortedLocations[g].accuracy != null && !(mSortedLocations[g].accuracy!! < 50f)) break
                    suggestions.add(mSortedLocations[g])
                    if (g > 3) break
                }
                for ((savedLoc, savedDist) in savedDistances) savedLoc.accuracy = savedDist
                suggestedLocations = suggestions
                return
            }
        }
        clearSuggestions()
    }

    fun hasLastLocation(): Boolean = lastLocation != null

    fun isLocationPermissionGranted() =
        fpDatabaseController.canAddLocation(CatchRequestFactory.LocationType.LOCATION)

    fun hasSuggestedLocations(): Boolean = suggestedLocations.isNotEmpty()

    fun refreshSuggestions() {
        // At most one refresh runs; a call made while one is active is dropped, not queued.
        if (refreshJob?.isActive == true) {
            return
        }

        refreshJob = viewModelScope.launch(Dispatchers2.default()) {

            uiState.update { it.copy(isLoading = true) }
            fpDatabaseController.loadAllData()
            val locations = fpDatabaseController.getAllLocations()
            // With no fix yet, annotateDistances leaves the loaded objects untouched, and the sort
            // works on whatever distances they already carry.
            val withDistance = annotateDistances(locations, lastLocation)
            val sorted = sortLocations(withDistance, uiState.value.sortType)

            // Cleared before the final state update, so a refresh requested from this point starts
            // a new load.
            refreshJob = null

            uiState.update {
                it.copy(
                    locations = sorted,
                    isLoading = false,
                )
            }
        }
    }

    fun setSortType(sortType: LocationSorter.SortType) {
        // Choosing the current type again skips both the re-sort and the settings write.
        if (uiState.value.sortType == sortType) return

        viewModelScope.launch(Dispatchers2.default()) {

            val sorted = sortLocations(uiState.value.locations, sortType)

            uiState.update {
                it.copy(
                    locations = sorted,
                    sortType = sortType,
                )
            }

            // Persisted after the UI state is updated, so the new order shows without waiting on
            // storage; the saved order is the one LocationSorter pairs with this type.
            withContext(Dispatchers2.io()) {
                settingsHandler.setSortTypeLocations(sortType)
                settingsHandler.setSortOrderLocations(
                    LocationSorter.orderFor(sortType)
                )
            }
        }
    }

    fun updateLocation(location: Location?) {
        lastLocation = location

        // The null is still stored above, so the next refresh skips distances, while the list on
        // screen keeps its last ones.
        if (location == null) {
            return
        }


        viewModelScope.launch(Dispatchers2.default()) {
            val withDistance = annotateDistances(uiState.value.locations, location)

            // Only distance order depends on the new fix; other orders just take the re-measured
            // list. The fresh timestamp makes the state differ from the old one even though the
            // list is the same mutated instance, so StateFlow, which skips equal values, still
            // emits it.
            if (uiState.value.sortType != LocationSorter.SortType.BY_SORT_TYPE_DISTANCE) {
                uiState.update {
                    it.copy(
                        locations = withDistance,
                        timestamp = System.currentTimeMillis()
                    )
                }
                return@launch
            }

            val sorted = sortLocations(withDistance, uiState.value.sortType)

            uiState.update {
                it.copy(
                    locations = sorted,
                    timestamp = System.currentTimeMillis()
                )
            }
        }
    }

    private suspend fun sortLocations(
        locations: List<FP_BaseLocation>,
        sortType: LocationSorter.SortType
    ): List<FP_BaseLocation> {
        return locationsSorter.sortLocations(locations, sortType)
    }

    /**
     * Mutates the given objects in place and returns the same list, which is left unchanged when
     * userLocation is null.
     */
    private suspend fun annotateDistances(
        locationsList: List<FP_BaseLocation>,
        userLocation: Location?
    ): List<FP_BaseLocation> {
        if (userLocation != null) {
            val mRefLocation = Location("L")

            for (g in locationsList.indices) {
                val loc = locationsList[g]

                if (loc!!.isTypeLocation()) {
                    val fp_loc = loc as FP_Location
                    mRefLocation.latitude = fp_loc.latLng.latitude
                    mRefLocation.longitude = fp_loc.latLng.longitude
                } else if (loc.isTypeTrotline()) {
                    val fp_line = loc as FP_Trotline
                    mRefLocation.latitude = fp_line.startLatLng.latitude
                    mRefLocation.longitude = fp_line.startLatLng.longitude
                } else if (loc.isTypeTrolling()) {
                    val fp_trackline = loc as FP_Trolling
                    mRefLocation.latitude = fp_trackline.startLatLng.latitude
                    mRefLocation.longitude = fp_trackline.startLatLng.longitude
                } else continue

                val dist = userLocation.distanceTo(mRefLocation)
                loc.setDistance(dist)

            }
        }

        return locationsList
    }
}

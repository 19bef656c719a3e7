/*
 * Keeps the list pages' search state: the typed query, the selected location type and how many
 * items of each type the data manager holds. updateCounts reads the three list sizes into
 * countsFlow. It runs at construction and on every setType, so other data changes show up only
 * after a caller runs it again. hintFlow and getQueryState both derive from countsFlow through
 * checkCounts. refresh and onLocationOpened send payload-free events to whoever is collecting at
 * that moment.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.database.FishingDataManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import unnamed.CatchRequestFactory.LocationType

class FishSearchViewModel(private val fpDatabaseController: FishingDataManager) : ViewModel() {
    private val queryFlow = MutableStateFlow("")
    val queryState = queryFlow.asStateFlow()
    /**
     * extraBufferCapacity 1 lets tryEmit succeed without suspending while one event waits for a
     * slow collector. With no collectors the event is dropped, since nothing is replayed.
     */
    private val refreshChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshFlow = refreshChannel.asSharedFlow()

    private val countsFlow = MutableStateFlow(mapOf<LocationType, Int>())
    private val typeFlow = MutableStateFlow(LocationType.LOCATION)
    /**
     * Recomputed whenever the type or the counts change. It starts as false and keeps collecting
     * for 5 seconds after the last subscriber leaves.
     */
    val hintFlow = typeFlow.combine(countsFlow) { type, counts ->
        checkCounts(counts, type)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    init {
        updateCounts()
    }

    // True once at least 10 items of the given type are stored
    private fun checkCounts(counts: Map<LocationType, Int>, type: LocationType) : Boolean {
        // A type missing from the map counts as zero, so the empty starting map yields false.
        return (counts[type] ?: 0) >= 10
    }

    fun setQuery(newQuery: String) {
        queryFlow.value = newQuery
    }

    fun setType(type: LocationType) {
        typeFlow.value = type
        updateCounts()
    }

    /**
     * Each call builds a new flow tied to the given type, not the selected one. It passes the
     * query through once that type has 10 or more items and gives an empty string otherwise,
     * skipping consecutive repeats.
     */
    fun getQueryState(type: LocationType): Flow<String> {
        return queryFlow.combine(countsFlow) { query, counts ->
            if (checkCounts(counts, type)) query else ""
        }.distinctUntilChanged()
    }

    fun updateCounts() {
        // The whole map is replaced, and StateFlow only notifies when the new map differs from the
        // old one by equals.
        countsFlow.value = mapOf(
            Pair(LocationType.LOCATION, fpDatabaseController.locations.size),
            Pair(LocationType.TROTLINE, fpDatabaseController.trotlines.size),
            Pair(LocationType.TROLLING, fpDatabaseController.trollings.size))
    }

    fun refresh() {
        refreshChannel.tryEmit(Unit)
    }

    private val loadingFlow = MutableStateFlow(false)
    /** The list pages' shared loading indicator. */
    val loadingState = loadingFlow.asStateFlow()

    fun hideLoading() {
        loadingFlow.value = false
    }

    private val openedChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** A place was opened from a list page (the search can give up its focus; the query stays). */
    val locationOpenedFlow = openedChannel.asSharedFlow()

    fun onLocationOpened() {
        openedChannel.tryEmit(Unit)
    }
}

/*
 * Builds the list screen's state for one kind of fishing location. reloadLocations copies that
 * kind's list from the data manager into refreshEvents, and the combine chain set up in init
 * merges it with the sort settings, the user's position, the debounced search text, the selected
 * ids and the loading flag into uiState. loadGroups does the heavy work on a background
 * dispatcher: it filters, sorts and optionally splits the rows under headers. EventBus handlers
 * registered in init start reloads when locations of this kind change, and onCleared unregisters
 * them.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.LocationSorter.SortOrder
import unnamed.LocationSorter.SortType
import unnamed.CatchRequestFactory.LocationType
import events.CatchAddedEvent
import events.LocationsUpdatedEvent
import events.LocationSavedEvent
import events.LocationsDeletedEvent
import events.ReloadDataEvent

/**
 * locationsType decides which of the data manager's lists is read and which event payloads cause a
 * reload.
 */
class LocationsViewModel(
    private val locationsType: LocationType,
    initialUserLocation: Location?,
    private val context: Context,
    private val locationsSorter: LocationSorter,
    private val settingsHandler: AppSettingsStore,
    private val fpDatabaseController: FishingDataManager,
    private val distanceConverter: UnitFormatter,
    private val dateTimeConverter: RelativeDateFormatter,
) : ViewModel() {

    /**
     * Starts with isLoading true, so the screen shows loading until the first combined emission
     * sets it to false.
     */
    private val uiStateMutable = MutableStateFlow(LocationListState(isLoading = true))
    val uiState = uiStateMutable.asStateFlow()

    private val refreshChannel = Channel<List<FP_BaseLocation>>()
    private val refreshFlow = refreshChannel.receiveAsFlow()

    private val sortChannel = Channel<List<FP_BaseLocation>>()
    private val sortFlow = sortChannel.receiveAsFlow()

    /**
     * replay = 1 keeps the latest list, so a collector that starts later still receives it.
     * combine emits nothing until this flow has its first value.
     */
    private val refreshEvents = MutableSharedFlow<List<FP_BaseLocation>>(replay = 1)
    /**
     * These defaults are replaced in init by the stored settings before the combine chain starts.
     */
    private val sortConfig = MutableStateFlow(
        SortConfig(
            sortType = SortType.BY_SORT_TYPE_DISTANCE,
            sortOrder = SortOrder.ASCENDING,
            grouped = false
        )
    )
    /**
     * Copied with the Location copy constructor, so later changes to the caller's object do not
     * reach this flow.
     */
    private val userLocation = MutableStateFlow(initialUserLocation?.let(::Location))
    private val eventCount = MutableStateFlow(0)
    private val searchQuery = MutableStateFlow("")
    /**
     * Holds the reload in progress. reloadLocations ignores calls while it is active.
     */
    private var job: Job? = null

    /**
     * Holds ids rather than rows, so the selection survives each rebuild of the rows.
     */
    private val selectedIds = MutableStateFlow<List<String>>(emptyList())

    /**
     * While true, selection mode stays on even if no ids are selected.
     */
    private val loading = MutableStateFlow(false)

    init {
        // The stored settings override the defaults here, before combine starts, so the first
        // build already uses them.
        sortConfig.update {
            SortConfig(
                settingsHandler.getSortTypeLocations(),
                settingsHandler.getSortOrderLocations(),
                settingsHandler.isSortGroupingLocations(),

                )
        }
        // Must stay paired with the unregister call in onCleared, or the bus keeps a reference to
        // this view model.
        EventBus.getDefault().register(this)
        // A change to any of these inputs recomputes the rows through loadGroups. An empty query
        // is not debounced, so clearing the search applies at once. A non-empty query waits 200 ms
        // after the last keystroke. Selection and loading are combined after loadGroups, so
        // toggling a row only remaps the rows already built and does not filter or sort again.
        combine(
            refreshEvents,
            sortConfig,
            userLocation,
            eventCount,
            searchQuery.debounce { with(it) { if (isNotEmpty()) 200 else 0 } }
        ) { locations, config, userLocation, eventCount, query ->
            LoadedLocations(
                loadGroups(locations, userLocation, config, query),
                config,
                query,
                locations.size,
            )
        }
            .combine(selectedIds) { data, selectedIds -> data to selectedIds }
            .combine(loading) { (data, selectedIds), loading ->
                uiStateMutable.update {
                    // totalCount is the size of the unfiltered list, so it can exceed the number
                    // of rows shown while a search is active.
                    val (locations, config, searchQuery, totalCount) = data
                    it.copy(
                        rows = locations.map { row ->
                            if (row is RowItem.ItemRow) {
                                // Only item rows get the selected flag. Header rows pass through
                                // unchanged.
                                row.copy(
                                    item = row.item.copy(
                                        selected = row.item.id in selectedIds

                                    )
                                )
                            } else row
                        },
                        isLoading = false,
                        sortType = config.sortType,
                        sortOrder = config.sortOrder,
                        grouped = config.grouped,
                        searchQuery = searchQuery,
                        totalCount = totalCount,
                        selectedCount = selectedIds.size,
                        isSelectionMode = selectedIds.isNotEmpty() || loading
                    )
                }
            }
            .launchIn(viewModelScope)
        // First load. Until it emits, the combine chain stays silent and uiState keeps isLoading =
        // true.
        reloadLocations()
    }

    /**
     * For name sorting, keys are compared with the collator, so keys the collator treats as equal
     * share one header. Every other sort type needs an exact string match, and two null keys count
     * as equal.
     */
    private fun isSameGroup(a: String?, b: String?, sortType: SortType, grouping: LocaleCollator): Boolean {
        return if (sortType == SortType.BY_SORT_TYPE_NAME) grouping.collatorEquals(a.orEmpty(), b.orEmpty()) else a == b
    }

    /**
     * Used as the row subtitle whenever the search did not match inside the description.
     */
    private fun subtitleFor(location: FP_BaseLocation, sortType: SortType): String = when (sortType) {
        SortType.BY_SORT_TYPE_CREATED_DATE -> context.getString(
            R.string.string_locations_subtitle_created,
            dateTimeConverter.formatNullableDateTime(location.createdDate, false)
        )
        // Falls back to the created date when updatedAt is null.
        SortType.BY_SORT_TYPE_EDITED_DATE -> context.getString(
            R.string.string_locations_subtitle_edited,
            dateTimeConverter.formatNullableDateTime(location.updatedAt ?: location.createdDate, false)
        )
        else -> dateTimeConverter.formatNullableDateTime(location.createdDate, false)
    }

    private fun formatDate(time: Long): String {
        val d = DateTime(time, DateTimeZone.getDefault())
        // Gives month and year with no padding, e.g. March 2024 becomes "3-2024".
        return "${d.monthOfYear}-${d.year}"
    }

    /**
     * The query is trimmed and normalized, and a blank query returns the input list unchanged. A
     * location passes when its normalized name or normalized description starts with the query. A
     * location with a null name and a null description never passes.
     */
    private fun filterLocations(locations: List<FP_BaseLocation>, searchQuery: String): List<FP_BaseLocation> {
        val query = normalizeForSearch(searchQuery.trim())
        if (query.isEmpty()) return locations

        return locations.filter {
            val nameNorm = it.name?.let(::normalizeForSearch)
            if (nameNorm?.startsWith(query) == true) return@filter true

            val descNorm = it.description?.let(::normalizeForSearch)
            descNorm?.startsWith(query) == true
        }
    }

    // Key deciding which neighbouring locations share one group header
    private fun groupKey(location: FP_BaseLocation, sortType: SortType, grouping: LocaleCollator): String {
        // With distance sorting every location gets the same key, so grouping gives one header
        // over all rows. Date sorts key by month and year, and all non-positive dates share
        // "date_unknown". Catch count keys by the exact count, so 3 catches gives "count_3".
        return when (sortType) {
            SortType.BY_SORT_TYPE_DISTANCE -> ""
            SortType.BY_SORT_TYPE_CREATED_DATE -> if (location.createdDate > 0) formatDate(location.createdDate) else "date_unknown"
            SortType.BY_SORT_TYPE_EDITED_DATE -> (location.updatedAt ?: location.createdDate).let { if (it > 0) formatDate(it) else "date_unknown" }
            SortType.BY_SORT_TYPE_NAME -> grouping.getSectionKey(location.name)
            SortType.BY_SORT_TYPE_ICON_COLOR -> LocationSorter.getLocationColorAsString(location.iconCategory)?.uppercase() ?: "color_invalid"
            SortType.BY_SORT_TYPE_CATCH_COUNT -> "count_${location.catches.size}"
        }
    }

    /**
     * The title comes from the group's first location. The key itself is used as the label only
     * for name sorting.
     */
    private fun groupLabel(location: FP_BaseLocation, sortType: SortType, groupKey: String): String {
        return when (sortType) {
            SortType.BY_SORT_TYPE_DISTANCE -> ""
            SortType.BY_SORT_TYPE_CREATED_DATE -> location.createdDate.takeIf { it > 0 }?.let(dateTimeConverter::formatMonthYear)
                ?: context.getString(R.string.string_group_date_unknown)
            SortType.BY_SORT_TYPE_EDITED_DATE -> (location.updatedAt ?: location.createdDate).takeIf { it > 0 }?.let(dateTimeConverter::formatMonthYear)
                ?: context.getString(R.string.string_group_date_unknown)
            SortType.BY_SORT_TYPE_NAME -> groupKey
            // Every colour group gets the same generic label. The header swatch set in loadGroups
            // is what tells the colours apart.
            SortType.BY_SORT_TYPE_ICON_COLOR -> if (LocationSorter.getLocationColorAsString(location.iconCategory) != null) {
                context.getString(R.string.string_group_color)
            } else {
                context.getString(R.string.string_group_color_none)
            }
            // Zero catches uses the empty-catches string instead of a plural form. For example, 4
            // catches gives the plural for count 4.
            SortType.BY_SORT_TYPE_CATCH_COUNT -> location.catches.size.takeIf { it > 0 }?.let { count ->
                context.resources.getQuantityString(R.plurals.plural_group_catches_count, count, count)
            } ?: context.getString(R.string.string_view_catches_empty)
        }
    }

    /**
     * A match in the title takes precedence, and the description is searched only when the name
     * did not match. On a description match, the subtitle becomes an excerpt around the match, and
     * the range is the one ellipsizeAround returns for that excerpt. Otherwise the subtitle is the
     * date text and no description range is set.
     */
    private fun buildRow(location: FP_BaseLocation, sortType: SortType, query: String): FishingLocation {
        val titleRange = if (query.isNotEmpty()) findMatchRange(location.name.orEmpty(), query) else null
        val descRange = if (query.isNotEmpty() && titleRange == null) {
            findMatchRange(location.description.orEmpty(), query)
        } else {
            null
        }

        val subtitle: String
        val matchRange: IntRange?

        if (descRange != null) {
            val ellipsized = ellipsizeAround(location.description.orEmpty(), descRange)
            subtitle = ellipsized.first
            matchRange = ellipsized.second
        } else {
            subtitle = subtitleFor(location, sortType)
            matchRange = null
        }

        return FishingLocation(
            id = location.locationId,
            title = location.name,
            iconId = location.iconKey,
            iconType = location.iconCategory,
            iconTypeString = location.iconId,
            description = subtitle,
            distance = distanceConverter.formatDistance(location.accuracy ?: -1f),
            catchCount = location.catches.size,
            selected = false,
            details = query.isNotEmpty(),
            titleMatchRange = titleRange,
            descMatchRange = matchRange,
        )
    }

    /**
     * Runs on Dispatchers.Default. It mutates the passed locations by storing a fresh distance on
     * each one when a position is known.
     */
    suspend fun loadGroups(
        locations: List<FP_BaseLocation>,
        userLocation: Location?,
        sortConfig: SortConfig,
        searchQuery: String,
    ): List<RowItem> = withContext(Dispatchers.Default) {
        // With no known position, each location keeps whatever distance it already held.
        userLocation?.let { loc ->
            locations.forEach { it.setDistance(it.distanceTo(loc)) }
        }
        val filtered = filterLocations(locations, searchQuery)
        val sortedLocations = locationsSorter.sortLocationsBy(filtered, sortConfig.sortType, sortConfig.sortOrder)
        // Trimmed but not normalized, unlike the filter query. This is the form given to
        // findMatchRange.
        val q = searchQuery.trim()

        // Ungrouped output is one item row per location, with no headers.
        if (!sortConfig.grouped) {
            sortedLocations.map { RowItem.ItemRow(buildRow(it, sortConfig.sortType, q)) }
        } else {
            val grouping = LocaleCollator()
            val groupKeys = sortedLocations.map { location -> groupKey(location, sortConfig.sortType, grouping) }
            // The capacity allows for the item rows plus some headers. The list grows past it if
            // needed.
            val result = ArrayList<RowItem>(sortedLocations.size + 16)
            var i = 0
            // i marks the start of a run and j moves forward while the keys match. For example,
            // keys [A, A, B] give header A with count 2 and two rows, then header B with count 1.
            // Groups come only from adjacent runs, so a key that reappears after another key
            // starts a new header.
            while (i < sortedLocations.size) {
                val groupKey = groupKeys[i]
                var j = i + 1
                while (j < sortedLocations.size && isSameGroup(groupKeys[j], groupKey, sortConfig.sortType, grouping)) j++

                val location = sortedLocations[i]
                // Only colour sorting gets a swatch, taken from the group's first location.
                val headerColorHex = if (sortConfig.sortType == SortType.BY_SORT_TYPE_ICON_COLOR) {
                    LocationSorter.getLocationColorAsString(location.iconCategory)
                } else {
                    null
                }
                result += RowItem.Header(
                    groupKey = groupKey,
                    title = groupLabel(location, sortConfig.sortType, groupKey),
                    count = j - i,
                    swatchColorHex = headerColorHex,
                    // A white swatch gets a light border so it shows.
                    swatchWithLightBorder = headerColorHex
                        ?.replace("#", "")
                        .equals(MarkerIcons.getColorWhite(), ignoreCase = true)
                )
                // The group's rows follow its header in sorted order.
                repeat(j - i) { k ->
                    result += RowItem.ItemRow(buildRow(sortedLocations[i + k], sortConfig.sortType, q))
                }
                i = j
            }
            result
        }
    }

    /**
     * Keeps the selection in step with the list: only the selected ids still listed stay.
     */
    fun syncSelection() = selectedIds.update {
        // The ids come from the last built uiState, which updates asynchronously after the inputs
        // change. intersect keeps the current selection order and drops duplicates.
        it.intersect(uiState.value.getLocations().map { loc -> loc.id }.toSet()).toList()
    }

    fun toggleSelection(index: Int) {
        // The index is a position in the current rows. If getLocationAt gives null or a location
        // without an id, nothing changes.
        val target = uiState.value.getLocationAt(index)
        val targetId = target?.id ?: return
        selectedIds.update {
            // Removes the id if it is already selected, otherwise appends it.
            if (targetId in it) it.filterNot { it == targetId } else it + targetId
        }
    }

    fun setSearchQuery(query: String) {
        searchQuery.update { query }
    }

    fun setSortConfig(config: SortConfig) {
        sortConfig.update { config }
    }

    fun updateUserLocation(newLocation: Location) {
        userLocation.update {
            when {
                it == null -> Location(newLocation)
                // For a move under 10 metres the same instance is kept, so the StateFlow sees no
                // change and the rows are not rebuilt for small jitter.
                it.distanceTo(newLocation) < 10f -> it
                else -> Location(newLocation)
            }
        }
    }

    fun clearSelection() = selectedIds.update { emptyList() }

    /** Selects every place the page lists. */
    fun selectAll() = selectedIds.update { uiState.value.getLocations().map { it.id } }

    fun deleteSelected() {
        val selectedIds = selectedIds.value
        // With nothing selected, the loading flag and selection are left untouched.
        if (selectedIds.isEmpty()) return
        fpDatabaseController.deleteLocationNames(selectedIds)
        // Clears the loading flag and the whole selection once deleteLocationNames returns.
        hideLoading()
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationsUpdatedEvent) {
        // Only locations of this screen's kind count. An event carrying none of them is ignored.
        val filteredLocations = event.locations.filter { it.kind == locationsType }
        if (filteredLocations.isNotEmpty()) {
            refreshChannel.trySend(filteredLocations)
            reloadLocations()
        }
    }

    fun showLoading() {
        loading.value = true
    }

    fun hideLoading() {
        loading.value = false
        clearSelection()
    }

    /**
     * Reads from the data manager, not from the rows on screen.
     */
    fun findLocation(id: String): FP_BaseLocation? = fpDatabaseController.findAnyLocation(id)
    /**
     * Queries the data manager on every read. Ids it cannot find are dropped.
     */
    val selectedLocations: List<FP_BaseLocation> get() = selectedIds.value.mapNotNull { findLocation(it) }

    /**
     * Returns the mutable flow itself, so callers can change the selection directly, bypassing
     * toggleSelection.
     */
    fun getSelectedIdsState(): MutableStateFlow<List<String>> {
        return selectedIds
    }

    fun getUiStateFlow(): StateFlow<LocationListState> {
        return uiState
    }

    /**
     * Allows one load at a time. A call made while a load runs is ignored and does not queue
     * another.
     */
    fun reloadLocations() {
        if (job?.isActive == true) return
        job = viewModelScope.launch(Dispatchers.IO) {
            fpDatabaseController.loadAllData()
            // Copied under the lock that loadAllData refills the lists under: another page's reload
            // could otherwise be caught between emptying and refilling them.
            val locations = synchronized(fpDatabaseController.locations) { when (locationsType) {
                LocationType.LOCATION -> {
                    fpDatabaseController.locations
                }

                LocationType.TROTLINE -> {
                    fpDatabaseController.trotlines
                }

                LocationType.TROLLING -> {
                    fpDatabaseController.trollings
                }

                LocationType.UNKNOWN -> {
                    emptyList()
                }
            }.toList() }
            // The copy taken under the lock is emitted, so later refills of the manager's lists do
            // not change rows already handed to combine.
            refreshEvents.tryEmit(locations)
            // Cleared so the next reloadLocations call can start a new load.
            job = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: LocationCountEvent) {
        // The counter is not used to build rows. Each event only bumps it, which makes combine run
        // loadGroups again on the current inputs.
        eventCount.update { it + 1 }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ResetEvent) {
        null as Any
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadDataEvent) {
        // Reloads whatever the kind, because this event carries no locations to filter on.
        reloadLocations()
    }

    /** Deleted places leave the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationsDeletedEvent) {
        // Reloads once if any deleted location is of this kind.
        if (event.getLocations().any { it.kind == locationsType }) reloadLocations()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationsChangedEvent) {
        // reload only when a location of this type changed
        for (loc in event.locations) {
            // The first matching location triggers one reload, and the loop stops there.
            if (loc.kind == locationsType) {
                reloadLocations()
                return
            }
        }
    }

    /** New catches change their places' catch counts (the places may have been read again since this list read them). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchAddedEvent) = reloadLocations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationSavedEvent) {
        val locations = event.getLocations()
        // Locations of other kinds are ignored.
        val filteredLocations = locations.filter { it.kind == locationsType }
        if (filteredLocations.isNotEmpty()) {
            sortChannel.trySend(filteredLocations)
            reloadLocations()
        }
    }

    /**
     * Takes only the location kind and the starting position. The other constructor arguments are
     * not part of this interface.
     */
    interface Factory {
        fun create(locationsType: LocationType, initialUserLocation: Location?): LocationsViewModel
    }

    /** How the list is sorted, and whether rows are grouped under headers. */
    data class SortConfig(val sortType: SortType, val sortOrder: SortOrder, val grouped: Boolean)
}

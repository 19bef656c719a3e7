/*
 * Turns stored catches into the catch list screen state, either for one location or for every
 * catch when locationId is null. loadCatches reads catches on the IO dispatcher into a replaying
 * shared flow. init combines that flow with the sort settings, a debounced search query, the
 * layout mode and the selection into one CatchListState. Filtering, sorting and grouping run on
 * the Default dispatcher, and convertLocations picks each row's subtitle from a notes match, a
 * location match or the sort field. EventBus events trigger reloads, so the subscriber is
 * registered in init and unregistered in onCleared.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.CatchSorter.SortDirection as CatchSortOrder
import unnamed.CatchSorter.SortKey as CatchSortType
import kotlin.ranges.IntRange

class CatchListViewModel(
    private val locationId: String?,
    private val context: Context,
    private val catchesSorter: CatchSorter,
    private val settingsHandler: AppSettingsStore,
    private val fpDatabaseController: FishingDataManager,
    private val catchConverter: CatchConverter,
    private val dateTimeConverter: RelativeDateFormatter,
    private val locationListIconsCache: ImageLoader2,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Notes text shown as a row subtitle; highlight is the query's range inside text, or null when
     * no range was found.
     */
    private data class NotesSnippet(val text: String, val highlight: IntRange?)

    /**
     * Result of matchCatch; for an empty query isMatch is true while all three flags stay false.
     */
    private data class CatchMatch(
        val isMatch: Boolean,
        val matchedName: Boolean,
        val matchedNotes: Boolean,
        val matchedLocation: Boolean
    )

    /**
     * Creation takes only the location id, so the remaining constructor arguments must come from
     * whatever implements this interface.
     */
    fun interface ViewModelFactory {
        fun create(locationId: String?): CatchListViewModel
    }

    /**
     * Handle of the running load; loadCatches checks it so loads don't overlap, and the load
     * clears it when done.
     */
    private var searchJob: Job? = null

    /**
     * Square icon size taken from the cell dimension, read once on the first icon load and reused
     * for every location icon.
     */
    private val iconSize: Size by lazy {
        val size = context.resources.getDimension(R.dimen.loc_list_cell_size).toInt()
        Size(size, size)
    }

    /**
     * Starts with isLoading true; combine below emits nothing until loadedCatches has a value, so
     * this state holds until the first load finishes.
     */
    private val uiState = MutableStateFlow(CatchListState(isLoading = true))
    private val uiStateFlow = uiState.asStateFlow()

    /**
     * Unbuffered channels exposed through getSearchFlow and getSortFlow; with receiveAsFlow each
     * value reaches one collector, and trySend delivers only if a collector is waiting at that
     * moment.
     */
    private val searchEvents = Channel<String>()
    private val searchFlow = searchEvents.receiveAsFlow()
    private val sortEvents = Channel<String>()
    private val sortFlow = sortEvents.receiveAsFlow()

    /**
     * replay = 1 keeps the latest loaded list for the combine below; each reload replaces it and
     * reruns search, sort and grouping.
     */
    private val loadedCatches = MutableSharedFlow<List<FP_Catch>>(replay = 1)

    /**
     * Default used only until init replaces it with the stored settings.
     */
    private val sortConfig = MutableStateFlow(
        SortConfig(
            sortType = CatchSortType.BY_CATCH_DATE,
            sortOrder = CatchSortOrder.DESCENDING,
            isGrouping = true
        )
    )

    private val layoutMode = MutableStateFlow<LayoutMode>(LayoutMode.Grid)

    /**
     * Selected catch ids in the order they were picked; selection mode is on whenever this list is
     * non-empty or loadingState is true.
     */
    private val selectedIds = MutableStateFlow<List<String>>(emptyList())

    /**
     * Set by startSelection and cleared by clearSelection; the combine reads it as the
     * selection-mode flag.
     */
    private val loadingState = MutableStateFlow(false)

    /**
     * Holds the raw typed text; trimming and normalization happen later in sortCatchesFor.
     */
    private val queryText = MutableStateFlow("")
    private val queryTextState = queryText.asStateFlow()

    /**
     * Stored settings are applied before any collector starts, so the first combined state already
     * uses them and the drop(1) collector does not write them back.
     */
    init {
        sortConfig.update {
            SortConfig(
                sortType = settingsHandler.getCatchSortType(),
                sortOrder = settingsHandler.getCatchSortOrder(),
                isGrouping = settingsHandler.isCatchListGrouped()
            )
        }
        layoutMode.update {
            // Stored code 1 means list and 2 means grid; any other value falls back to grid.
            when (settingsHandler.getCatchListLayout()) {
                1 -> LayoutMode.List
                2 -> LayoutMode.Grid
                else -> LayoutMode.Grid
            }
        }
        EventBus.getDefault().register(this)

        // The inner combine reruns filtering and sorting only when catches, sort config or query
        // change. Layout and selection live in the outer combine, so toggling a row only re-marks
        // isSelected on the existing entries without sorting again.
        combine(
            combine(
                loadedCatches.map { buildSearchableCatches(it) },
                sortConfig,
                queryText.debounce { query -> if (query.isEmpty()) 0L else 200L }
            ) { catches, config, query ->
                // Searching is only offered once the list holds at least 10 catches
                val searchEnabled = catches.size >= 10
                // With fewer than 10 catches the stored query is replaced by an empty one, so
                // every catch shows while the typed text stays in queryText. An empty query passes
                // the debounce at once; a non-empty one waits 200 ms without further typing.
                val activeQuery = if (searchEnabled) query else ""
                val items = sortCatchesFor(catches, config, activeQuery)
                SortedCatches(items, config.sortType, config.sortOrder, config.isGrouping, searchEnabled, activeQuery)
            },
            layoutMode,
            combine(selectedIds, loadingState) { ids, selectionMode ->
                SelectionState(ids, ids.isNotEmpty() || selectionMode)
            }
        ) { sorted, mode, selection ->
            val items = sorted.items.map { entry ->
                when (entry) {
                    is CatchListEntry.Item -> entry.copy(
                        item = entry.item.copy(isSelected = selection.selectedIds.contains(entry.item.id))
                    )
                    is CatchListEntry.Header -> entry
                }
            }
            // CatchListState copy arguments are positional, so their order must follow its
            // constructor. The no-results flag is true only when search is enabled, the query is
            // not blank and no Item rows remain; headers alone do not count.
            uiState.update { state ->
                state.copy(
                    items,
                    false,
                    sorted.sortType,
                    sorted.sortOrder,
                    sorted.isGrouping,
                    mode,
                    sorted.isSearchEnabled,
                    sorted.query,
                    sorted.isSearchEnabled && sorted.query.isNotBlank() &&
                        items.none { it is CatchListEntry.Item },
                    selection.isSelectionMode,
                    selection.selectedIds.size
                )
            }
        }.launchIn(viewModelScope)

        // drop(1) skips the value a StateFlow hands each new collector, so only later changes are
        // saved, using the same 1 and 2 codes that init reads.
        layoutMode.drop(1).onEach { mode ->
            settingsHandler.setCatchListLayout(
                when (mode) {
                    LayoutMode.List -> 1
                    LayoutMode.Grid -> 2
                }
            )
        }.launchIn(viewModelScope)

        // Without drop, the restored mode is reported as the analytics user property at start and
        // again after each change.
        layoutMode.onEach { mode ->
            analyticsManager.setUserProperty(
                "catch_list_type",
                when (mode) {
                    LayoutMode.List -> "list"
                    LayoutMode.Grid -> "grid"
                }
            )
        }.launchIn(viewModelScope)

        // First load; later loads come from refresh and the event handlers.
        loadCatches()
    }

    /**
     * Read-only view, so the state changes only through this class.
     */
    fun getUiState(): StateFlow<CatchListState> = uiStateFlow

    fun getQueryText(): StateFlow<String> = queryTextState

    /**
     * Looks up each selected id in the database; ids that return null are left out.
     */
    fun getSelectedCatches(): List<FP_Catch> =
        selectedIds.value.mapNotNull { fpDatabaseController.getCatch(it) }

    /**
     * Stored even while search is disabled; it takes effect once the list holds 10 catches.
     */
    fun setQuery(query: String) {
        queryText.update { query }
    }

    fun refresh() {
        loadCatches()
    }

    fun getSearchFlow(): Flow<String> = searchFlow
    fun getSortFlow(): Flow<String> = sortFlow

    /**
     * A call made while a load is running returns without queuing, so data changed after that load
     * read the database appears only after a later call. The load refreshes database data, picks
     * this location's catches or all of them, and publishes a copy made with toList.
     */
    fun loadCatches() {
        if (searchJob?.isActive == true) {
            return
        }

        searchJob = viewModelScope.launch(Dispatchers.IO) {
            fpDatabaseController.refreshAllData()

            val catches = if (locationId != null) {
                fpDatabaseController.getCatchesForLocation(locationId)
            } else {
                fpDatabaseController.catches
            }

            loadedCatches.tryEmit(catches.toList())

            // Clearing the handle lets the next call start a new load.
            searchJob = null
        }
    }

    /**
     * Keeps only ids still present in the current state's catchItems, for example after a search
     * hides rows or a reload drops deleted catches; the remaining ids keep their order.
     */
    fun pruneSelection() {
        selectedIds.update { current ->
            val visibleIds = uiStateFlow.value.catchItems.map { it.id }
            current.filter { it in visibleIds }
        }
    }

    /**
     * Flips between list and grid; the collectors in init save the new mode and report it to
     * analytics.
     */
    fun setLayoutModeAndRefresh() {
        layoutMode.update {
            if (layoutMode.value == LayoutMode.List) LayoutMode.Grid else LayoutMode.List
        }
    }

    /**
     * Removes the id if present, otherwise appends it, so the list keeps selection order.
     */
    fun toggleSelection(catchId: String) {
        selectedIds.update { current ->
            if (current.contains(catchId)) current.filterNot { it == catchId } else current + catchId
        }
    }

    /**
     * Replaces the whole config, which makes the combine sort and group again; this method does
     * not write the config to settings.
     */
    fun setSortConfig(sortType: CatchSortType, sortOrder: CatchSortOrder, isGrouping: Boolean) {
        sortConfig.update {
            SortConfig(
                sortType = sortType,
                sortOrder = sortOrder,
                isGrouping = isGrouping
            )
        }
    }

    /**
     * Both values are reset because selection mode stays on while either one is set.
     */
    fun clearSelection() {
        loadingState.update { false }
        selectedIds.update { emptyList() }
    }

    /**
     * Reads the ids before clearSelection empties them. This method does not call loadCatches, so
     * the deleted rows leave the list only when a later load runs, such as one started by an event
     * handler.
     */
    fun deleteSelectedCatches() {
        val ids = selectedIds.value
        if (ids.isEmpty()) {
            return
        }
        fpDatabaseController.deleteCatches(ids)
        clearSelection()
    }

    /**
     * Turns selection mode on before any catch is selected.
     */
    fun startSelection() {
        loadingState.update { true }
    }

    /**
     * Passes the id, including null, straight to the data manager.
     */
    fun getLocation(locationId: String?): FP_BaseLocation? {
        return fpDatabaseController.getLocation(locationId)
    }

    /**
     * Pairs with register in init; without it EventBus would keep delivering events to a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread; forwards event.a() to the search channel, then
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchesAddedEvent) {
        searchEvents.trySend(event.a())
        loadCatches()
    }

    /**
     * Forwards event.catches to the sort channel, then reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchesDeletedEvent) {
        sortEvents.trySend(event.catches)
        loadCatches()
    }

    /**
     * Edits, moves and imports only trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchEditedEvent) {
        loadCatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchesMovedEvent) {
        loadCatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchesImportedEvent) {
        loadCatches()
    }

    /**
     * Date sorts key a catch by the year and month of its sort timestamp, or "date_unknown" when
     * that is null. Name sorts ask nameGrouper. Every other sort type gets "", so under grouping
     * all catches fall into one group.
     */
    private fun getGroupKey(fpCatch: FP_Catch, sortType: CatchSortType, nameGrouper: NameGrouper): String {
        return when (sortType) {
            CatchSortType.BY_DATE_EDITED, CatchSortType.BY_DATE_CREATED, CatchSortType.BY_CATCH_DATE ->
                getSortTimestamp(fpCatch, sortType)?.let { formatDateKey(it) } ?: "date_unknown"
            CatchSortType.BY_NAME -> nameGrouper.groupKeyFor(fpCatch.name)
            else -> ""
        }
    }

    /**
     * Date groups get a label from dateTimeConverter or the localized unknown-date text; name
     * groups show the key itself; other sort types get an empty label.
     */
    private fun getGroupLabel(fpCatch: FP_Catch, sortType: CatchSortType, groupKey: String): String {
        return when (sortType) {
            CatchSortType.BY_DATE_EDITED, CatchSortType.BY_DATE_CREATED, CatchSortType.BY_CATCH_DATE ->
                getSortTimestamp(fpCatch, sortType)?.let { dateTimeConverter.formatGroupDate(it) }
                    ?: getUnknownDateLabel()
            CatchSortType.BY_NAME -> groupKey
            else -> ""
        }
    }

    /**
     * The edited sort falls back to createdDate when updatedAt is null; each value passes through
     * CatchSorter.positiveOrNull, and a null result puts the catch under the unknown-date header.
     */
    private fun getSortTimestamp(fpCatch: FP_Catch, sortType: CatchSortType): Long? {
        return when (sortType) {
            CatchSortType.BY_DATE_EDITED -> CatchSorter.positiveOrNull(fpCatch.updatedAt ?: fpCatch.createdDate)
            CatchSortType.BY_DATE_CREATED -> CatchSorter.positiveOrNull(fpCatch.createdDate)
            CatchSortType.BY_CATCH_DATE -> CatchSorter.positiveOrNull(fpCatch.catchDate)
            else -> null
        }
    }

    /**
     * Hands the cache a placeholder built from the location's icon key and style, together with
     * the shared iconSize.
     */
    private fun loadIcon(location: LocationMatch): Bitmap? {
        return locationListIconsCache.loadIcon(
            id = location.iconId,
            placeholder = GeoIcon.forLocation(location.iconKey, location.iconStyle, context),
            size = iconSize
        )
    }

    /**
     * The subtitle is chosen in a fixed order: notes snippet, then location name, then the sort
     * field. sortCatchesFor passes at most one of notesMatch and locationMatch per catch, and
     * neither when the name matched. isSelected is always false here and is set later in the
     * combine.
     */
    private fun convertLocations(
        fpCatch: FP_Catch,
        sortType: CatchSortType,
        query: String,
        locationMatch: LocationMatch?,
        notesMatch: NotesSnippet?,
    ): CatchListItem {
        val image: FP_CatchImage? = if (fpCatch.F()) fpCatch.m() else null
        val smallImagePath = image?.l()

        // Search counts as active whenever the raw query is non-empty; the name range may still be
        // null if findMatchRange finds nothing.
        val isActive = query.isNotEmpty()

        val range =
            if (isActive) TextSearchUtils.findMatchRange(fpCatch.name.orEmpty(), query)
            else null

        // A notes match shows the snippet with its precomputed highlight.
        if (notesMatch != null) {
            return CatchListItem(
                id = fpCatch.d(),
                title = fpCatch.name,
                subtitle = UiText.fromText(notesMatch.text),
                image = smallImagePath,
                isSelected = false,
                subtitleType = SubtitleType.NOTES,
                emphasizeSubtitle = true,
                subtitleHighlight = notesMatch.highlight,
                isSearchActive = isActive,
                nameMatchRange = range
            )
        }

        // A location match shows the location name with its icon; the highlight is searched again
        // inside that name.
        if (locationMatch != null) {
            val name = locationMatch.name

            return CatchListItem(
                id = fpCatch.d(),
                title = fpCatch.name,
                subtitle = UiText.fromText(name),
                image = smallImagePath,
                isSelected = false,
                subtitleType = SubtitleType.LOCATION,
                emphasizeSubtitle = true,
                locationIcon = loadIcon(locationMatch),
                subtitleHighlight = TextSearchUtils.findMatchRange(name, query),
                isSearchActive = isActive,
                nameMatchRange = range
            )
        }

        // Holds the subtitle text; for length and weight it is filled only when fpCatch.G() or
        // fpCatch.H() returns true.
        var locationString: String? = null

        when (sortType) {
            CatchSortType.BY_LENGTH -> {
                if (fpCatch.G()) {
                    locationString = catchConverter.formatLengthFromTenths(
                        fpCatch.length
                    )
                }
            }
            CatchSortType.BY_WEIGHT -> {
                if (fpCatch.H()) {
                    locationString = catchConverter.formatWeightFromGrams(fpCatch.weight
                    )
                }
            }

            else -> {
            }
        }

        // Resource shown when no text was produced: the no-length or no-weight string for those
        // sorts, 0 for every other sort.
        val subtitle = when (sortType) {
            CatchSortType.BY_LENGTH -> R.string.string_catch_no_length
            CatchSortType.BY_WEIGHT -> R.string.string_catch_no_weight
            else -> 0
        }

        // This when also fills locationString for date sorts. BY_NAME and any other type fall into
        // else and show the relative catch date. The edited date uses updatedAt and falls back to
        // createdDate, as getSortTimestamp does.
        val type = when (sortType) {
            CatchSortType.BY_LENGTH -> SubtitleType.LENGTH
            CatchSortType.BY_WEIGHT -> SubtitleType.WEIGHT
            CatchSortType.BY_DATE_EDITED -> {
                locationString = dateTimeConverter.formatRelativeNullable(
                    fpCatch.updatedAt?.toLong()
                        ?: fpCatch.createdDate,
                    true
                )
                SubtitleType.EDIT_DATE
            }
            CatchSortType.BY_DATE_CREATED -> {
                locationString = dateTimeConverter.formatRelativeNullable(
                    fpCatch.createdDate,
                    true
                )
                SubtitleType.CREATE_DATE
            }

            else -> {
                locationString = dateTimeConverter.formatRelativeNullable(fpCatch.catchDate, true)
                SubtitleType.CATCH_DATE
            }
        }

        // Only length and weight rows showing the missing-value resource are emphasized.
        val emphasizeSubtitle = when (type) {
            SubtitleType.LENGTH -> !fpCatch.G()
            SubtitleType.WEIGHT -> !fpCatch.H()
            else -> false
        }

        return CatchListItem(
            id = fpCatch.d(),
            title = fpCatch.name,
            subtitle = locationString?.let { UiText.fromText(it) } ?: UiText.fromResource(subtitle),
            image = smallImagePath,
            isSelected = false,
            subtitleType = type,
            emphasizeSubtitle = emphasizeSubtitle,
            isSearchActive = isActive,
            nameMatchRange = range
        )
    }

    /**
     * Both the query and the stored texts come from TextSearchUtils.normalize, so a match is a
     * plain substring test; a query found only in the location name sets matchedLocation alone.
     */
    private fun matchCatch(
        searchable: SearchableCatch,
        normalizedQuery: String
    ): CatchMatch {
        // Reached when search is disabled or the query is blank after trimming, so every catch
        // stays in the list.
        if (normalizedQuery.isEmpty()) {
            return CatchMatch(
                isMatch = true,
                matchedName = false,
                matchedNotes = false,
                matchedLocation = false
            )
        }

        val matchedName = searchable.normalizedName.contains(normalizedQuery)
        val matchedNotes = searchable.normalizedNotes.contains(normalizedQuery)
        val matchedLocation = searchable.normalizedLocationName.contains(normalizedQuery)

        return CatchMatch(
            isMatch = matchedName || matchedNotes || matchedLocation,
            matchedName = matchedName,
            matchedNotes = matchedNotes,
            matchedLocation = matchedLocation
        )
    }

    /**
     * Null or empty notes give an empty snippet. If findMatchRange finds no range in the raw
     * notes, the first 60 characters are cleaned and shown without a highlight; otherwise
     * buildSnippet cuts text around the range and returns the shifted highlight.
     */
    private fun buildNotesSnippet(notes: String?, query: String): NotesSnippet {
        val text = notes ?: ""
        if (text.isEmpty()) {
            return NotesSnippet("", null)
        }
        val range = TextSearchUtils.findMatchRange(text, query)
            ?: return NotesSnippet(TextSearchUtils.cleanSnippet(text.take(60)), null)
        val (snippet, highlight) = TextSearchUtils.buildSnippet(text, range)
        return NotesSnippet(snippet, highlight)
    }

    /**
     * Collects the lowercased keys from fishingCatch.z(), then scans getAllLocations once,
     * comparing lowercased location.x(); the first location for each key wins. Text normalization
     * then runs on the Default dispatcher.
     */
    private suspend fun buildSearchableCatches(catches: List<FP_Catch>): List<SearchableCatch> {
        val locationIds = LinkedHashSet<String>()
        for (fishingCatch in catches) {
            val locationKey = fishingCatch.z()?.lowercase(Locale.ROOT)
            if (locationKey != null) {
                locationIds.add(locationKey)
            }
        }

        val locationMatches = LinkedHashMap<String, LocationMatch>()
        if (locationIds.isNotEmpty()) {
            for (location in fpDatabaseController.getAllLocations()) {
                val key = location.x().lowercase(Locale.ROOT)
                if (locationIds.contains(key) && !locationMatches.containsKey(key)) {
                    locationMatches[key] = LocationMatch(location.name ?: "", location.s(), location.t(), location.q())
                    // Stop scanning once every referenced location has been found
                    if (locationMatches.size == locationIds.size) {
                        break
                    }
                }
            }
        }

        // Catches with a null z() or no matching location get a null locationMatch and an empty
        // location text. Null h() or D() also become empty strings, which a non-empty query never
        // contains.
        return withContext(Dispatchers.Default) {
            // Catches that share a LocationMatch normalize its name only once.
            val normalizedLocationNames = HashMap<LocationMatch, String>(locationMatches.size)
            catches.map { fishingCatch ->
                val locationMatch = fishingCatch.z()?.lowercase(Locale.ROOT)?.let { locationMatches[it] }
                val normalizedName = fishingCatch.h()?.let { TextSearchUtils.normalize(it) } ?: ""
                val normalizedNotes = fishingCatch.D()?.let { TextSearchUtils.normalize(it) } ?: ""
                val normalizedLocationName = locationMatch?.let { match ->
                    normalizedLocationNames.getOrPut(match) { TextSearchUtils.normalize(match.name) }
                } ?: ""
                SearchableCatch(fishingCatch, locationMatch, normalizedName, normalizedNotes, normalizedLocationName)
            }
        }
    }

    /**
     * Name sorts let nameGrouper decide; every other sort needs exactly equal keys.
     */
    private fun isSameGroup(key: String, otherKey: String, sortType: CatchSortType, nameGrouper: NameGrouper): Boolean {
        if (sortType == CatchSortType.BY_NAME) {
            return nameGrouper.isSameGroup(key, otherKey)
        }
        return key == otherKey
    }

    /**
     * Matching uses the trimmed, normalized query, but the raw query is passed on for snippets and
     * highlight ranges.
     */
    private suspend fun sortCatchesFor(
        catches: List<SearchableCatch>,
        sortConfig: SortConfig,
        query: String
    ): List<CatchListEntry> {
        return withContext(Dispatchers.Default) {
            val sortType = sortConfig.sortType
            val normalizedQuery = TextSearchUtils.normalize(query.trim())
            val matchedCatches = ArrayList<FP_Catch>(catches.size)
            val locationMatches = HashMap<String, LocationMatch>()
            val notesSnippets = HashMap<String, NotesSnippet>()

            // For each matching catch, extra subtitle data is recorded only when the name did not
            // match. Notes win, and continue skips the location check; otherwise a location match
            // is stored. Both maps are keyed by fpCatch.d().
            for (searchable in catches) {
                val match = matchCatch(searchable, normalizedQuery)
                if (match.isMatch) {
                    matchedCatches.add(searchable.fpCatch)
                    if (!match.matchedName) {
                        if (match.matchedNotes) {
                            notesSnippets[searchable.fpCatch.d()] = buildNotesSnippet(searchable.fpCatch.D(), query)
                            continue
                        }
                        if (match.matchedLocation) {
                            val locationMatch = searchable.locationMatch
                            if (locationMatch != null) {
                                locationMatches[searchable.fpCatch.d()] = locationMatch
                            }
                        }
                    }
                }
            }

            // Rows outside any group get SINGLE as their position.
            fun toItem(fpCatch: FP_Catch, position: GroupPosition = GroupPosition.SINGLE): CatchListEntry.Item =
                CatchListEntry.Item(
                    convertLocations(
                        fpCatch,
                        sortType,
                        query,
                        locationMatches[fpCatch.d()],
                        notesSnippets[fpCatch.d()]
                    ),
                    position
                )

            // Only catches that passed the search are sorted.
            val sorted = catchesSorter.sortCatchesBy(matchedCatches, sortType, sortConfig.sortOrder)

            if (!sortConfig.isGrouping) {
                return@withContext sorted.map { toItem(it) }
            }

            // Keys are computed once per row, before the scan, with a NameGrouper created for this
            // call.
            val nameGrouper = NameGrouper()
            val groupKeys = Array(sorted.size) { getGroupKey(sorted[it], sortType, nameGrouper) }
            // The extra 8 slots only size the list up front for headers; ArrayList still grows if
            // more are needed.
            val result = ArrayList<CatchListEntry>(sorted.size + 8)
            val headerCounts = HashMap<String, Int>()

            var start = 0
            // Each run of consecutive rows forms a group, and every later row is compared with the
            // key of the run's first row rather than the previous row. Keys A, A, B, A give
            // headers A (count 2, occurrence 0), B (1, 0) and A (1, 1).
            while (start < sorted.size) {
                val key = groupKeys[start]
                var end = start + 1
                while (end < sorted.size && isSameGroup(groupKeys[end], key, sortType, nameGrouper)) {
                    end++
                }
                val count = end - start
                // Counts earlier headers with the same key so repeated groups stay distinguishable
                val occurrence = headerCounts[key] ?: 0
                headerCounts[key] = occurrence + 1
                result.add(CatchListEntry.Header(key, getGroupLabel(sorted[start], sortType, key), count, occurrence))

                for (index in start until end) {
                    // A run of three rows gets FIRST, MIDDLE and LAST; a run of one gets SINGLE.
                    val position = when {
                        count <= 1 -> GroupPosition.SINGLE
                        index == start -> GroupPosition.FIRST
                        index == end - 1 -> GroupPosition.LAST
                        else -> GroupPosition.MIDDLE
                    }
                    result.add(toItem(sorted[index], position))
                }
                start = end
            }
            result
        }
    }

    /**
     * Localized label used for catches whose sort timestamp is null.
     */
    private fun getUnknownDateLabel(): String =
        context.getString(R.string.string_group_date_unknown)

    /**
     * The key uses the device's default time zone, and the month is not zero-padded, so month 3
     * ends the key in "-3". The key only groups rows; the visible label comes from
     * formatGroupDate.
     */
    private fun formatDateKey(time: Long): String {
        val dateTime = DateTime(time, DateTimeZone.getDefault())
        return "${dateTime.year}-${dateTime.monthOfYear}"
    }

    /** How the catches are sorted, and whether rows are grouped under headers. */
    private data class SortConfig(val sortType: CatchSortType, val sortOrder: CatchSortOrder, val isGrouping: Boolean)
}

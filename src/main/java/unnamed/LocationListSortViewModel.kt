/*
 * Holds the location list's sort type, sort order and grouping flag in a StateFlow seeded from
 * settings. Each setter drops requests that change nothing, updates the state, then persists it
 * and posts a SortChangedEvent on the default EventBus before logging analytics.
 */
package unnamed

import androidx.lifecycle.ViewModel
import java.util.Objects
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import events.SortChangedEvent
import org.greenrobot.eventbus.EventBus

internal class LocationListSortViewModel(
    private val settingsHandler: AppSettingsStore,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {
    /**
     * requireNonNull makes construction throw if settings return no sort type or no order for it.
     */
    private val state = MutableStateFlow(
        LocationListState2(
            sortType = Objects.requireNonNull(settingsHandler.sortTypeLocations),
            sortOrder = Objects.requireNonNull(settingsHandler.getSortOrderLocationsFor(settingsHandler.sortTypeLocations)),
            grouped = settingsHandler.isSortGroupingLocations
        )
    )
    val uiState = state.asStateFlow()

    /**
     * One view-count event is logged per ViewModel instance.
     */
    init {
        analyticsManager.logEvent("loc_list_sort_view_count")
    }

    /**
     * Runs after state.update, so the saved and posted values always match the new state.
     */
    private fun applyChanges() {
        with(state.value) {
            settingsHandler.setLocationSortOrder(sortType, sortOrder, grouped)
            EventBus.getDefault().post(SortChangedEvent(sortType, sortOrder, grouped, -1))
        }
    }

    fun setGrouped(grouped: Boolean) {
        // Grouping requests are ignored while the state does not allow grouping.
        if (!state.value.isGroupingAllowed || state.value.grouped == grouped) return
        state.update { it.copy(grouped = grouped) }
        applyChanges()
        analyticsManager.logEventValue(
            "loc_list_group",
            if (grouped) "on" else "off"
        )
    }

    fun setSortOrder(sortOrder: LocationSorter.SortOrder) {
        if (state.value.sortOrder == sortOrder) return
        state.update { it.copy(sortOrder = sortOrder) }
        applyChanges()
        analyticsManager.logEventValue(
            "loc_list_sort_order",
            sortOrder.label
        )
    }

    fun setSortType(sortType: LocationSorter.SortType) {
        if (state.value.sortType == sortType) return
        // The saved order for the new type replaces the current one, so a type change can also
        // change the order; it is compared afterwards to log a second event only then.
        val oldOrder = state.value.sortOrder
        state.update {
            it.copy(
                sortType = sortType,
                sortOrder = settingsHandler.getSortOrderLocationsFor(sortType)
            )
        }
        applyChanges()
        analyticsManager.logEventValue(
            "loc_list_sort_type",
            sortType.label
        )
        val newOrder = state.value.sortOrder
        if (newOrder != oldOrder) {
            analyticsManager.logEventValue(
                "loc_list_sort_order",
                newOrder.label
            )
        }
    }

    companion object
}

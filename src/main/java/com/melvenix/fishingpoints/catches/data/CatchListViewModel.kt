/*
 * Holds the catch list screen's state and keeps it in step with stored catches. Construction seeds
 * the sort type and order from AppSettingsStore, registers on the EventBus and starts a
 * CatchesLoadTask. The task's callbacks first set the loading flag and then publish the sorted
 * result. Settings, catch, location and save events each start a fresh load, and onCleared
 * unregisters from the bus. Sort changes update the flow and are persisted through the settings
 * store.
 */
package com.melvenix.fishingpoints.catches.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.melvenix.fishingpoints.database.models.FP_Catch
import ei.CatchListState
import events.CatchesChangedEvent
import hi.CatchesLoadTask
import unnamed.CatchSorter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import events.CatchSavedEvent
import unnamed.LocationChangedEvent
import events.SettingsChangedEvent
import unnamed.AppSettingsStore

/**
 * catchFilterId is passed to CatchesLoadTask only when it is non-null; otherwise the task is built
 * without it.
 */
class CatchListViewModel(
    application: Application,
    private val catchFilterId: String?,
    private val catchesSorter: CatchSorter,
    private val settingsHandler: AppSettingsStore
) : AndroidViewModel(application), CatchesLoadTask.Callback {

    /**
     * Only this view model writes the state; the screen reads the read-only state view below.
     */
    private val uiState = MutableStateFlow(
        CatchListState()
    )
    val state: StateFlow<CatchListState> = uiState.asStateFlow()

    interface Factory {
        fun create(catchFilterId: String?): CatchListViewModel
    }

    init {
        // The sort settings are set before the first load, so onCatchesLoaded sorts with the saved
        // sort type.
        uiState.update { old ->
            old.copy(
                sortType = settingsHandler.sortTypeCatches,
                sortOrder = settingsHandler.sortOrder
            )
        }
        // Registration must be paired with the unregister in onCleared, or the bus keeps
        // delivering events to a cleared instance.
        EventBus.getDefault().register(this)
        reloadCatches()
    }

    override fun onLoadStarted() {
        uiState.update { old ->
            old.copy(
                isLoading = true
            )
        }
    }

    override fun onCatchesLoaded(catches: List<FP_Catch>?) {
        // A null result is stored as an empty list, and isLoading is cleared in both cases.
        val sorted = catches?.let {
            catchesSorter.sortCatches(it, uiState.value.sortType)
        }

        uiState.update { old ->
            old.copy(
                catches = sorted ?: emptyList(),
                isLoading = false
            )
        }
    }

    fun removeCatch(`catch`: FP_Catch) {
        // Drops every element equal to the given catch from the in-memory list only; a later
        // reload rebuilds the list from the task.
        val newCatches = uiState.value.catches.filter { `catch` != it }

        uiState.update { old ->
            old.copy(
                catches = newCatches
            )
        }
    }

    fun reloadCatches() {
        // Each call starts a new task, so several events arriving in a row start several loads.
        if (catchFilterId != null) {
            CatchesLoadTask(
                getApplication<Application>().applicationContext,
                this@CatchListViewModel,
                catchFilterId
            ).execute()
        } else {
            CatchesLoadTask(
                getApplication<Application>().applicationContext,
                this@CatchListViewModel
            ).execute()
        }
    }

    fun toggleSortOrder() {
        // Sort order switches between 1 and 2
        val newSortOrder =
            if (state.value.sortOrder == 1) {
                2
            } else {
                1
            }

        uiState.update { old ->
            old.copy(
                sortOrder = newSortOrder
            )
        }

        settingsHandler.saveSortOrder()
    }

    fun setSortType(sortType: CatchSorter.SortKey) {
        // Re-sorts the list already in memory instead of reloading it.
        val newCatches = catchesSorter.sortCatches(
            entries = uiState.value.catches,
            key = sortType,
        )

        uiState.update { old ->
            old.copy(
                catches = newCatches,
                sortType = sortType
            )
        }

        // The state is updated before saving, so the screen shows the new sort even before it is
        // persisted.
        settingsHandler.saveSortType(sortType)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * All four subscriptions run on the main thread and only trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingsChangedEvent) {
        reloadCatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchesChangedEvent) {
        reloadCatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationChangedEvent) {
        reloadCatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchSavedEvent) {
        reloadCatches()
    }
}

/*
 * Deletes the catches whose ids match the given names, ignoring case, and then brings the
 * repository's in-memory list, live data, event bus listeners, analytics and map up to date. Only
 * a catch whose deleteCatchAsync call returns true is unlinked from its location and dropped from
 * the list. Notifications go out once, after the loop, and only if something was deleted.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import org.json.JSONObject
import unnamed.CatchesDeletedEvent
import org.greenrobot.eventbus.EventBus
import unnamed.EventLogger
import events.LocationsUpdatedEvent
import unnamed.SyncModel

internal class DeleteCatchesSuspend(
    private val names: List<String>,
    private val repository: FishingDataManager
) {
    suspend fun run() {
        val deletedCatches = mutableListOf<FP_Catch>()
        val affectedLocations = hashSetOf<FP_BaseLocation>()
        // One timestamp is passed to every delete call in this run.
        val now = System.currentTimeMillis()

        names.forEach { name ->
            val catch = repository.catches.firstOrNull { it.getCatchId().equals(name, ignoreCase = true) }
            // A repeated name finds nothing the second time, because the first pass has already
            // removed that catch from repository.catches.
            if (catch != null && repository.deleteCatchAsync(catch, now, false)) {
                catch.getLocationId()?.let { locationName ->
                    repository.findAnyLocation(locationName)?.also {
                        it.removeCatch(catch.getCatchId())
                        // This is a set, so a location holding several deleted catches is
                        // published only once.
                        affectedLocations.add(it)
                    }
                }

                repository.catches.remove(catch)
                deletedCatches.add(catch)
            }
        }

        if (deletedCatches.isNotEmpty()) {
            // The same list is reassigned so that observers are told about the removals.
            repository.catchesLive.value = repository.catches
            EventBus.getDefault().post(CatchesDeletedEvent(deletedCatches))
            repository.refreshCatchCount()

            if (affectedLocations.isNotEmpty()) {
                // Re-publish the selected location if it was one of the changed ones
                val selectedLocation = repository.selectedLocationLive?.value
                // If the selected location matches an affected one by id, ignoring case, the
                // updated object replaces it.
                selectedLocation?.let { selectedLocation ->
                    affectedLocations.forEach { affectedLocation ->
                        if (selectedLocation.getLocationId().equals(affectedLocation.getLocationId(), ignoreCase = true)) {
                            repository.selectedLocationLive!!.value = affectedLocation
                        }
                    }
                }
                EventBus.getDefault().post(LocationsUpdatedEvent(affectedLocations.toList(), true))
            }

            if (repository.isMarineFeatureEnabled) {
                repository.analytics.logEvent(
                    "catches deleted", EventLogger.putValue(JSONObject(), "cat", deletedCatches.size)
                )
            }

            repository.forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)
            repository.mapController?.reloadCatches()
            repository.mapController?.reloadCatchStats()
        }
    }
}

/*
 * Deletes the locations named in the list, of any of three kinds, together with the catches stored
 * at them. It then updates counts, live data, event bus listeners, analytics and the map. Each
 * name is resolved with findAnyLocation, and only when deleteLocationAsync returns true is the
 * location removed from its kind's list and its catches deleted one by one. The counters tl, trtl
 * and tr count each kind, so the stored counts and the analytics event match what was removed.
 * Nothing is published when no location was deleted.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import org.json.JSONObject
import unnamed.CatchRequestFactory
import unnamed.CatchesDeletedEvent
import org.greenrobot.eventbus.EventBus
import unnamed.EventLogger
import events.LocationsDeletedEvent
import unnamed.SyncModel

internal class DeleteLocationsSuspend(
    private val names: List<String>,
    private val repository: FishingDataManager
) {
    suspend fun run() {
        var tl = 0
        var trtl = 0
        var tr = 0
        val deletedLocations = mutableListOf<FP_BaseLocation>()
        val deletedCatches = mutableListOf<FP_Catch>()
        val now = System.currentTimeMillis()

        names.forEach { name ->
            val location = repository.findAnyLocation(name)
            if (location != null && repository.deleteLocationAsync(location, now, false)) {
                // A location whose type matches none of the three branches is still deleted and
                // reported, but no list or counter changes.
                when (location.type) {
                    FP_BaseLocation.getTypeLocation() -> {
                        tl++
                        repository.locations.remove(location)
                    }
                    FP_BaseLocation.getTypeTrotline() -> {
                        trtl++
                        repository.trotlines.remove(location)
                    }
                    FP_BaseLocation.getTypeTrolling() -> {
                        tr++
                        repository.trollings.remove(location)
                    }
                }

                deletedLocations.add(location)

                // Catches stored at a deleted location are deleted with it
                location.getCatches().forEach { catch ->
                    val dbCatch = repository.findCatchByName(catch.getCatchId())
                    if (dbCatch != null && repository.deleteCatchAsync(dbCatch, now, false)) {
                        // A catch counts as deleted only if it was still in repository.catches, so
                        // one that is already gone is not reported twice.
                        if (repository.catches.remove(dbCatch)) {
                            deletedCatches.add(dbCatch)
                        }
                    }
                }
            }
        }

        if (deletedLocations.isNotEmpty()) {
            // Each kind is adjusted even when its counter is zero; for example, deleting two
            // trotlines gives adjustments of 0, 2 and 0.
            repository.adjustCount(CatchRequestFactory.LocationType.LOCATION, true, tl)
            repository.adjustCount(CatchRequestFactory.LocationType.TROTLINE, true, trtl)
            repository.adjustCount(CatchRequestFactory.LocationType.TROLLING, true, tr)

            repository.locationsLive.value = repository.locations
            EventBus.getDefault().post(LocationsDeletedEvent(deletedLocations))
            repository.refreshLocationCount()

            // The catch updates below run only when at least one deleted location held a catch
            // that was actually removed.
            if (deletedCatches.isNotEmpty()) {
                repository.catchesLive.value = repository.catches
                EventBus.getDefault().post(CatchesDeletedEvent(deletedCatches))
                repository.refreshCatchCount()
                repository.mapController?.reloadCatches()
                repository.mapController?.reloadCatchStats()
            }

            if (repository.isMarineFeatureEnabled) {
                repository.analytics.logEvent(
                    "locations deleted",
                    EventLogger.putValue(
                        EventLogger.putValue(
                            EventLogger.putValue(
                                EventLogger.putValue(JSONObject(), "locs", tl),
                                "trt", trtl
                            ),
                            "trl", tr
                        ),
                        "cat", deletedCatches.size
                    )
                )
            }

            // This is sent once per run, after all lists and events have been updated.
            repository.forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)
        }
    }
}

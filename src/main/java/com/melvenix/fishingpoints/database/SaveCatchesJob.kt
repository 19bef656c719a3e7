/*
 * Turns each builder into a catch, saves it, and keeps the catches that saved in manager.catches,
 * optionally linking them into their locations. Catches whose save fails are dropped without any
 * further step. Listener updates, counters, analytics and the map refresh all run once after the
 * loop, and only if at least one catch saved.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import unnamed.AppSettingsStore
import unnamed.DataSync.SyncItem
import unnamed.FilterState
import analytics.JsonHelper
import unnamed.LocationsChangedEvent
import unnamed.TrackingHelpers
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashSet

/**
 * Persists a batch of new-catch builders and updates in-memory state once done.
 */
internal class SaveCatchesJob(
    private val builders: List<FP_NewCatchBuilder>,
    private val manager: FishingDataManager,
    private val trackLocations: Boolean,
    private val notify: Boolean
) {
    suspend fun run() {
        val addedCatches = ArrayList<FP_Catch>()
        val touchedLocations = HashSet<FP_BaseLocation>()

        builders.forEach { builder ->
            val catchModel = FP_Catch(builder)
            if (manager.saveCatchAsync(catchModel)) {
                manager.catches.add(catchModel)
                addedCatches.add(catchModel)

                // Linking needs both trackLocations and a location id on the builder; an id that
                // matches no location leaves the catch saved but unlinked.
                if (trackLocations && builder.getLocationId() != null) {
                    manager.findAnyLocation(catchModel.getLocationId()!!)?.let { location ->
                        if (catchModel.getLocationData() == null && location.getLocationData() != null) {
                            catchModel.setLocationData(location.getLocationData())
                        }
                        location.getCatches().add(catchModel)
                        touchedLocations.add(location)
                    }
                }
            }
        }

        if (addedCatches.size > 0) {
            manager.catchesLive.value = manager.catches
            // FilterState carries only the catches added in this batch, while catchesLive above
            // republishes the whole list.
            EventBus.getDefault().post(FilterState(addedCatches))
            manager.refreshCatchCount()

            if (trackLocations && touchedLocations.size > 0) {
                val selectedLocation = manager.selectedLocationLive?.value
                selectedLocation?.let { current ->
                    touchedLocations.forEach { locationA ->
                        if (current.getLocationId().equals(locationA.getLocationId(), true)) {
                            manager.selectedLocationLive!!.value = locationA
                        }
                    }
                }
                EventBus.getDefault().post(LocationsChangedEvent(touchedLocations.toList(), true))
            }

            val settings = AppSettingsStore(manager.context)
            // The saved-catches total is updated before it is read back for tracking, so the
            // tracked value includes this batch.
            settings.addCatchesSaved(addedCatches.size)
            JsonHelper.AnalyticsTracker.logCount("catches saved", addedCatches.size)
            TrackingHelpers.TrackingSender.track(manager.context, "catches saved", settings.getCatchesSavedCount())

            if (notify) FishingDataManager.forwardMapChange(manager, SyncItem.DB_CHANGE)
            manager.getMapController()?.onDataChange(SyncItem.DB_CHANGE)
        }
    }
}

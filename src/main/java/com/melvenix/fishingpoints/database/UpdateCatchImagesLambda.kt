/*
 * Handles a list of changed catch images: each one is stamped with the current time, marked dirty
 * and passed to the manager. For each image that succeeds, the first catch with the same name
 * (ignoring case) is found, along with its location. The affected catches and locations are then
 * announced on the EventBus. The selected location is refreshed when it is among them, and a
 * DB_CHANGE map event is always forwarded.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage

import unnamed.CatchListItem2
import unnamed.CatchListChangeEvent
import unnamed.CatchUpdateEvent
import org.greenrobot.eventbus.EventBus
import unnamed.EventLogger
import unnamed.SyncModel

import org.json.JSONObject

class UpdateCatchImagesLambda(
    private val images: java.util.ArrayList<FP_CatchImage>,
    private val manager: FishingDataManager,
) {
    suspend operator fun invoke() {
        // Hash sets keep each catch and location once, by their equals, so several images of one
        // catch lead to one pair of catch events.
        val modified = HashSet<FP_Catch>()
        val modified_locs = HashSet<FP_BaseLocation>()

        for (fpi in images) {
            fpi.setUpdatedAt(System.currentTimeMillis())
            fpi.setDirty(true)
            val success = manager.awaitRemoveCatchImage(fpi)
            // Images that fail, or that have no catch name, change nothing here. Their timestamp
            // and dirty flag are still set.
            if (success && fpi.getCatchName() != null) {
                val cl = manager.catches.firstOrNull {
                    it.name.equals(fpi.getCatchName(), ignoreCase = true) }
                if (cl != null) {
                    modified.add(cl)

                    if (cl.locationId != null) {
                        val clocation = manager.findAnyLocation(cl.locationId)
                        if (clocation != null) modified_locs.add(clocation)
                    }
                }
            }
        }

        if (modified.size > 0) {
            for (fpc in modified) {
                EventBus.getDefault().post(CatchListItem2(fpc, true))
                EventBus.getDefault().post(CatchUpdateEvent(fpc))
            }
        }

        if (modified_locs.size > 0) {
            // refresh the selected location if it was modified
            val cloc = manager.selectedLocationLive.value
            if (cloc != null) {
                for (cl in modified_locs) {
                    // Locations are matched by locationId, ignoring case. The selected value is
                    // replaced with the instance returned by findAnyLocation.
                    if (cloc.locationId.equals(cl.locationId, ignoreCase = true)) {
                        manager.selectedLocationLive.value = cl
                    }
                }
            }

            EventBus.getDefault().post(CatchListChangeEvent(modified_locs.toList(), true))
        }

        // Sent at most once per call, however many images there are.
        if (manager.isTideFeatureEnabled) {
            val values = JSONObject()
            val eventValues = EventLogger.putValue(values, "updated type", "default image")
            manager.analytics.sendEvent("catch image updated", eventValues)
        }

        // Forwarded even when no image succeeded.
        manager.forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)
    }
}

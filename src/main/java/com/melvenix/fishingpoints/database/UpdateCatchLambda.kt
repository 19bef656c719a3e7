/*
 * Updates one catch: stamps it unless the change is a timezone change, passes it to the manager,
 * and stops if that fails. On success it publishes the catch list, posts an update event,
 * refreshes the selected location and the catch's parent location, then sends analytics and a map
 * change depending on the change type.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_Catch

import unnamed.CatchRecord
import unnamed.CatchUpdateEvent
import org.greenrobot.eventbus.EventBus
import unnamed.EventLogger
import unnamed.SyncModel

import org.json.JSONObject

class UpdateCatchLambda(
    private val changeType: CatchRecord.ChangeType?,
    private val fpc: FP_Catch,
    private val manager: FishingDataManager,
) {
    suspend operator fun invoke() {
        // True for every change type except TIMEZONE, including null. It gates both the stamping
        // and the analytics.
        val checkChange = changeType == null || changeType != CatchRecord.ChangeType.TIMEZONE

        if (checkChange) { // do not create new updated at because of time zones
            fpc.setUpdatedAt(System.currentTimeMillis())
            fpc.setDirty(true)
        }

        // Nothing after this runs when the manager call returns false, so listeners see no update.
        if (!manager.awaitRemoveCatch(fpc)) return

        manager.catchesLive.value = manager.catches

        EventBus.getDefault().post(CatchUpdateEvent(fpc, changeType))

        val selectedLocation = manager.selectedLocationLive.value
        // Reassigns the selected location's current value when the catch belongs to it, ignoring
        // case; the object itself stays the same.
        if (selectedLocation != null && selectedLocation.locationId.equals(fpc.locationId,
                ignoreCase = true)) {
            manager.selectedLocationLive.value = selectedLocation
        }

        val cl = manager.findAnyLocation(fpc.locationId)
        // Replaces the catch inside its parent location if that location is found.
        cl?.replaceCatch(fpc)

        if (manager.isTideFeatureEnabled && checkChange) {
            val values = JSONObject()
            val eventValues = EventLogger.putValue(values, "updated type", if (changeType == null) null else changeType.name)
            manager.analytics.sendEvent("catch updated", eventValues)
        }

        // SyncModel decides from the change type whether a DB_CHANGE map event is forwarded.
        if (SyncModel.shouldSync(changeType)) {
            manager.forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)
        }
    }
}

/*
 * Marks a batch of catch images as saved, stores the ones the manager's check accepts, attaches
 * them to their loaded catches, and then notifies listeners and the map. During the loop it
 * collects stored images and sets of changed catches and locations. All notification happens
 * afterwards, and only when at least one image was stored. The collected locations are not edited;
 * they are used only to refresh the selected location and to post a change event.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import org.json.JSONObject
import unnamed.CatchChangedEvent
import unnamed.CatchImageFiles
import unnamed.CatchListItem2
import unnamed.DataSync.SyncItem
import analytics.JsonHelper
import unnamed.LocationsChangedEvent
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashSet

internal class SaveCatchImagesJob(
    private val imageList: ArrayList<FP_CatchImage>,
    private val manager: FishingDataManager,
    private val notify: Boolean
) {
    suspend fun run() {
        val storedImages = ArrayList<FP_CatchImage>()
        val changedCatches = HashSet<FP_Catch>()
        val changedLocations = HashSet<FP_BaseLocation>()

        imageList.forEach { item ->
            item.setSavedTime(System.currentTimeMillis())
            item.setSaved(true)
            if (manager.checkImageStored(item)) {
                CatchImageFiles.store(manager.context, item.getImageFile())
                storedImages.add(item)
                item.getCatchId()?.let { catchId ->
                    val match = manager.catches.firstOrNull { it.getCatchId().equals(catchId, true) }
                    match?.let { parent ->
                        parent.getImages().add(item)
                        changedCatches.add(parent)
                        parent.getLocationId()?.let { locId ->
                            manager.findAnyLocation(locId)?.also { changedLocations.add(it) }
                        }
                    }
                }
            }
        }

        if (storedImages.size > 0) {
            manager.catchesLive.value = manager.catches
            if (changedCatches.size > 0) {
                changedCatches.forEach { c ->
                    EventBus.getDefault().post(CatchListItem2(c, false))
                    EventBus.getDefault().post(CatchChangedEvent(c))
                }
            }
            if (changedLocations.size > 0) {
                val selectedLocation = manager.selectedLocationLive?.value
                selectedLocation?.let { current ->
                    changedLocations.forEach { locationA ->
                        if (current.getLocationId().equals(locationA.getLocationId(), true)) {
                            manager.selectedLocationLive!!.value = locationA
                        }
                    }
                }
                EventBus.getDefault().post(LocationsChangedEvent(changedLocations.toList(), true))
            }
            JsonHelper.AnalyticsTracker
                .put(JSONObject(), "imgs", storedImages.size)
                .let {
                    manager.analytics.logEvent("catch images saved", it)
                }

            // notify only controls forwarding the change to sync; the map controller is told of
            // the change whenever any image was stored.
            if (notify) FishingDataManager.forwardMapChange(manager, SyncItem.DB_CHANGE)
            manager.getMapController()?.onDataChange(SyncItem.DB_CHANGE)
        }
    }
}

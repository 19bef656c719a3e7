/*
 * Deletes a batch of catch images, then brings in-memory catches, locations, listeners and the map
 * in line with the result. For each image it asks the manager to delete it. On success it removes
 * the image name from the matching catch in manager.catches and from the same catch as reached
 * through its location. Touched catches and locations go into sets so each is notified once. After
 * the loop, and only if at least one delete succeeded, it republishes the catch list, posts
 * events, updates the selected location, logs analytics and asks for a map sync and refresh.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import org.json.JSONObject
import unnamed.CatchChangedEvent
import unnamed.CatchListItem2
import unnamed.DataSync.SyncItem
import analytics.JsonHelper
import unnamed.LocationsChangedEvent
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashSet

internal class DeleteCatchImagesJob(
    private val images: List<FP_CatchImage>,
    private val manager: FishingDataManager
) {
    suspend fun run() {
        val imageNames = images.map { it.getImageName() }
        val removedImages = ArrayList<FP_CatchImage>()
        val touchedCatches = HashSet<FP_Catch>()
        val touchedLocations = HashSet<FP_BaseLocation>()
        // One timestamp, taken before the loop, is passed to every delete in the batch.
        val timestamp = System.currentTimeMillis()

        imageNames.forEach { name ->
            val image = images.firstOrNull { it.getImageName() == name } ?: return@forEach
            // A failed delete skips all bookkeeping for that image, so it is neither counted nor
            // removed from any catch.
            if (manager.deleteCatchImageAsync(image, timestamp, false)) {
                image.getCatchId()?.let { catchId ->
                    val loaded = manager.catches.firstOrNull { it.getCatchId().equals(catchId, true) }
                    loaded?.also {
                        it.removeImage(image.getImageName())
                        touchedCatches.add(it)
                        it.getLocationId()?.let { locId ->
                            manager.findAnyLocation(locId)?.also { location ->
                                location.findCatch(it.getCatchId())?.removeImage(image.getImageName())
                                touchedLocations.add(location)
                            }
                        }
                    }
                }
                removedImages.add(image)
            }
        }
        if (removedImages.size > 0) {
            manager.catchesLive.value = manager.catches
            if (touchedCatches.size > 0) {
                touchedCatches.forEach { c ->
                    EventBus.getDefault().post(CatchListItem2(c, false))
                    EventBus.getDefault().post(CatchChangedEvent(c))
                }
            }
            if (touchedLocations.size > 0) {
                val selectedLocation = manager.selectedLocationLive?.value
                selectedLocation?.let { current ->
                    touchedLocations.forEach { locationA ->
                        if (current.getLocationId().equals(locationA.getLocationId(), true)) {
                            // The live value is replaced with the edited location instance whose
                            // id matches the selected one, so observers see the image removal.
                            manager.selectedLocationLive!!.value = locationA
                        }
                    }
                }
                EventBus.getDefault().post(LocationsChangedEvent(touchedLocations.toList(), true))
            }
            if (manager.isMarineFeatureEnabled()) {
                JsonHelper.AnalyticsTracker
                    .put(JSONObject(), "imgs", removedImages.size)
                    .let {
                        manager.analytics.logEvent("catch images deleted", it)
                    }
            }
            FishingDataManager.forwardMapChange(manager, SyncItem.DB_CHANGE)
            manager.getMapController()?.requestRefresh()
        }
    }
}

/*
 * Saves an edited location, trotline or trolling through FishingDataManager and then announces the
 * change. The object is stamped first and then saved by its kind. The matching live list is
 * reloaded only when the save succeeds, and a failed save stops everything after it. After a save,
 * analytics may be logged, a LocationsChangedEvent is posted and SyncModel decides whether a map
 * change is forwarded.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import org.json.JSONObject
import unnamed.CatchRequestFactory
import org.greenrobot.eventbus.EventBus
import unnamed.EventLogger
import unnamed.GeoRoutes
import unnamed.LocationsChangedEvent
import unnamed.SyncModel

internal suspend fun FishingDataManager.locationUpdateCoroutine(type: GeoRoutes.ChangeType?, location: FP_BaseLocation) {
    // Navigation count and timezone changes leave the update time and sync flag untouched
    val excludedChangeTypes = type == GeoRoutes.ChangeType.NAVIGATION_COUNT || type == GeoRoutes.ChangeType.TIMEZONE
    // A null type counts as an ordinary edit and is stamped.
    if (type == null || !excludedChangeTypes) {
        location.updatedAt = System.currentTimeMillis()
        location.synced = true
    }

    val saved = when (location.getLocationKind()) {
        CatchRequestFactory.LocationType.LOCATION -> updateLocationAsync(location.asLocation()).also { if (it) _locationsLive.value = getLocations() }
        CatchRequestFactory.LocationType.TROTLINE -> saveTrotlineAsync(location.asTrotline()).also { if (it) _trotlinesLive.value = getTrotlines() }
        CatchRequestFactory.LocationType.TROLLING -> updateLocationAsync(location.asTrolling()).also { if (it) _trollingsLive.value = getTrollings() }
        else -> false
    }
    if (!saved) return

    // Analytics is skipped for navigation count and timezone changes, and for any kind other than
    // the three named.
    if (isTideFeatureEnabled() && !excludedChangeTypes) {
        val params = EventLogger.putValue(JSONObject(), "updated type", type?.name)
        val eventName = when (location.getLocationKind()) {
            CatchRequestFactory.LocationType.LOCATION -> "location updated"
            CatchRequestFactory.LocationType.TROTLINE -> "trotline updated"
            CatchRequestFactory.LocationType.TROLLING -> "trolling updated"
            else -> null
        }
        if (eventName != null) getAnalytics().logEvent(eventName, params)
    }

    // Posted for every saved change, including navigation count and timezone ones.
    EventBus.getDefault().post(LocationsChangedEvent(listOf(location), changeType = type))

    if (SyncModel.shouldSync(type)) {
        forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)
    }
}

package unnamed

import analytics.Analytics
import org.json.JSONObject

/** Names of the sync analytics events and their properties, and the sync push's payload log. */
object AnalyticsEvents {
    fun uploadEvent(): String = "sync_images_upload"
    fun downloadEvent(): String = "sync_images_download"

    fun startSuffix(): String = "start"
    fun successSuffix(): String = "success"
    fun failedSuffix(): String = "failed"

    fun syncTypeKey(): String = "sync_type"
    fun durationKey(): String = "duration"
    fun totalKey(): String = "total"
    fun successKey(): String = "success"
    fun failedKey(): String = "failed"
    fun galleryKey(): String = "gallery"
    fun errorCodeKey(): String = "error_code"
    fun errorReasonKey(): String = "error_reason"
    fun noInternetKey(): String = "no_internet"

    /** Logs what a sync push carries (FP_SyncJson.payload: the size of each list). */
    fun logSyncPayload(payload: JSONObject) = Analytics.logEvent("sync_push_payload", payload)
}

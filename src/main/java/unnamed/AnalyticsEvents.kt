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

    /** What the sync ping last said: whether sync and the backend functions are on (both until it says). */
    @Volatile
    private var syncAvailable: Boolean = true

    @Volatile
    private var functionsEnabled: Boolean = true

    fun isSyncAvailable(): Boolean = syncAvailable

    fun isFunctionsEnabled(): Boolean = functionsEnabled

    fun setSyncAvailable(available: Boolean) {
        syncAvailable = available
    }

    fun setFunctionsEnabled(enabled: Boolean) {
        functionsEnabled = enabled
    }
}

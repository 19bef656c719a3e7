package unnamed

import android.content.Context
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Analytics

class AnalyticsSyncTask(
    context: Context,
    appConfig: AppConfig,
    private val auth: AuthManager,
    config: ConfigSource,
    analyticsDataJson: String,
    dataStore: DataStoreRepository
) : BaseSyncWorker(
    context,
    appConfig,
    config,
    analyticsDataJson,
    dataStore
) {

    /**
     * Does nothing while a load or upload is in progress, or when there is no valid user.
     */
    fun sync() {
        // Early exit if loaded or uploading
        if (isLoaded() || isUploading()) return

        // Early exit if there is no valid user
        auth.getValidUser()?.v1() ?: return

        val scope = getScope()
        CoroutineLauncher.launch(scope) {

            // 1. Update processing status
            setProcessing(true)

            // 2. Get and verify Analytics
            val analytics = JSON_FP_Backend_Analytics(getAppContext())
            val dataStore = getDataStore()
            // The stored hash of the last successful upload is compared with the current payload's
            // hashCode; equal means nothing changed.
            val currentHash =
                dataStore.getHash(DataStoreRepository.DataCategory.ANALYTICS) as Int?

            // Nothing changed since the last stored upload
            if (currentHash == analytics.hashCode()) {
                // Processing must be cleared before the early return, or later syncs would see it
                // as still running.
                setProcessing(false)
                return@launch
            }

            // 3. Upload Analytics
            val apiClient = getClient().create(BackendService::class.java)
            // The upload sends a freshly built payload, while the saved hash comes from the first
            // instance.
            val call =
                apiClient.uploadAnalytics(getToken(), JSON_FP_Backend_Analytics(getAppContext()))

            setUploading(true)
            try {
                val response = call.awaitResponse()
                // The hash is saved only on success, so a failed upload is retried on the next
                // sync.
                if (response.isSuccessful()) {
                    getDataStore().saveHash(analytics.hashCode(), DataStoreRepository.DataCategory.ANALYTICS)
                }
                setUploading(false)
            } catch (e: Exception) {
                setUploading(false)
            }

            setProcessing(false)
        }
    }
}

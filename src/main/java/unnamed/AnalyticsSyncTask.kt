/*
 * Uploads the analytics payload to the backend only when it has changed since the last successful
 * upload. It returns early when the base worker's running or syncing flag is set, or when there is
 * no valid user. Otherwise it compares the payload's hash with the value stored under ANALYTICS in
 * the data store, and posts only when they differ. The stored hash is replaced only after a
 * successful response, and both flags are cleared on every path.
 */
package unnamed

import android.content.Context
import retrofit2.awaitResponse
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Analytics

class AnalyticsSyncTask(
    context: Context,
    appConfig: LoggingRepository,
    private val auth: AuthManager,
    config: ApiConfig,
    analyticsDataJson: String,
    dataStore: DataStoreRepository
) : BaseSyncWorker(
    context,
    appConfig,
    config,
    analyticsDataJson,
    dataStore
) {

    fun sync() {
        // Early exit if loaded or uploading
        if (isRunning() || isSyncing()) return

        // Early exit if there is no valid user
        auth.getValidUser()?.uid ?: return

        val scope = getCoroutineScope()
        CoroutineLauncher.launch(scope) {

            // 1. Update processing status
            setRunning(true)

            // 2. Get and verify Analytics
            val analytics = JSON_FP_Backend_Analytics(getContext())
            val dataStore = getDataStore()
            // Change detection rests only on hashCode equality, so any payload whose hash matches
            // the stored value is treated as unchanged and is not posted.
            val currentHash =
                dataStore.readCategory(DataStoreRepository.DataCategory.ANALYTICS)

            // Nothing changed since the last stored upload
            if (currentHash == analytics.hashCode()) {
                setRunning(false)
                return@launch
            }

            // 3. Upload Analytics
            val apiClient = getRetrofit().create(BackendService::class.java)
            val call =
                apiClient.postAnalytics(getAccountId(), JSON_FP_Backend_Analytics(getContext()))

            setSyncing(true)
            try {
                val response = call.awaitResponse()
                if (response.isSuccessful()) {
                    getDataStore().writeTimestamp(analytics.hashCode(), DataStoreRepository.DataCategory.ANALYTICS)
                }
                setSyncing(false)
            } catch (e: Exception) {
                // A thrown call leaves the stored hash untouched, so the next sync posts the same
                // payload again.
                setSyncing(false)
            }

            setRunning(false)
        }
    }
}

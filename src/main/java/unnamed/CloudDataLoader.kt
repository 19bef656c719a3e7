/*
 * Pings the backend for the current account once, on the worker's coroutine scope, using the
 * running and syncing flags from BaseSyncWorker to keep calls from overlapping.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.launch
import retrofit2.awaitResponse

class CloudDataLoader(
    context: Context,
    logRepo: LoggingRepository,
    private val authProvider: AuthManager,
    apiConfig: ApiConfig,
    aid: String,
    dataStore: DataStoreRepository,
) : BaseSyncWorker(
    context = context,
    logRepo = logRepo,
    apiConfig = apiConfig,
    aid = aid,
    dataStore = dataStore,
) {

    fun fetchUserData() {
        // A call made while a fetch or sync is under way does nothing.
        if (isRunning() || isSyncing()) {
            return
        }
        val testUser = authProvider.getValidUser() ?: return
        testUser.uid ?: return
        val scope = getCoroutineScope()
        scope.launch {
            setRunning(true)
            val backendService = getRetrofit().create(BackendService::class.java)
            val call = backendService.pingUser(getAccountId())
            setSyncing(true)
            try {
                call.awaitResponse()
                setSyncing(false)
            } catch (e: Exception) {
                // Failure only clears the syncing flag; running is reset on both paths so later
                // calls can run.
                setSyncing(false)
            }
            setRunning(false)
        }
    }
}

package unnamed

import android.content.Context
import kotlinx.coroutines.launch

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

    /**
     * Does nothing while a load or fetch runs, or when there is no valid user or v1() returns
     * null.
     */
    fun fetchUserData() {
        if (isLoading() || isFetching()) {
            return
        }
        val testUser = authProvider.getValidUser() ?: return
        testUser.v1() ?: return
        val scope = getCoroutineScope()
        scope.launch {
            setLoading(true)
            val backendService = getApiClient().create(BackendService::class.java)
            val call = backendService.pingUser(getAid())
            setFetching(true)
            // Fetching is cleared on success and on any exception, so a failed ping does not block
            // later calls.
            try {
                call.awaitResponse()
                setFetching(false)
            } catch (e: Exception) {
                setFetching(false)
            }
            setLoading(false)
        }
    }
}

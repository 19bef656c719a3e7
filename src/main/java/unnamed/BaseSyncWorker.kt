package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import retrofit2.Retrofit

/**
 * Base of the per-account sync tasks that AuthManager makes for the signed-in user (profile,
 * device, analytics, data). Each task works in its own scope, which cancel() ends when the account
 * changes; it is busy ([isRunning]) from start to end of a sync and [isSyncing] while its request
 * is on the way, so a second sync is dropped, not queued. Requests go to the app's backend through
 * [BackendService]; when the backend does not answer, the request fails and the task ends.
 */
abstract class BaseSyncWorker(
    private val context: Context,
    private val logRepo: LoggingRepository,
    private val apiConfig: ApiConfig,
    private val aid: String,
    private val dataStore: DataStoreRepository,
) {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val retrofitClient: Retrofit by lazy {
        ApiFactory.createRetrofit(BACKEND_URL, ApiFactory.createClient(apiConfig))
    }

    @Volatile
    private var running = false

    @Volatile
    private var syncing = false

    fun getContext(): Context = context

    /** The account this task works for. */
    fun getAccountId(): String = aid

    fun getDataStore(): DataStoreRepository = dataStore

    fun getCoroutineScope(): CoroutineScope = scope

    fun getRetrofit(): Retrofit = retrofitClient

    fun isRunning(): Boolean = running

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isSyncing(): Boolean = syncing

    fun setSyncing(syncing: Boolean) {
        this.syncing = syncing
    }

    /** Ends the task's work; a cancelled task does not start again. */
    fun cancel() {
        logRepo.log(javaClass.simpleName, "cancelled for $aid")
        scope.cancel()
    }

    companion object {
        /** The app's backend (as TokenManager calls it). */
        const val BACKEND_URL = "https://api2.service.example/"
    }
}

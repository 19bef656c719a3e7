package unnamed

import android.content.Context
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_User
import kotlinx.coroutines.launch
import retrofit2.awaitResponse

/**
 * Sends the signed-in user's profile (the name of the Firebase account) to the backend,
 * and skips the upload when it matches the last one that succeeded.
 */
class ProfileSyncTask(
    context: Context,
    logRepo: LoggingRepository,
    private val auth: AuthManager,
    apiConfig: ApiConfig,
    aid: String,
    dataStore: DataStoreRepository,
) : BaseSyncWorker(context, logRepo, apiConfig, aid, dataStore) {

    /** Does nothing while a sync runs, or when there is no valid user. */
    fun sync() {
        if (isRunning() || isSyncing()) return
        val user = auth.getValidUser() ?: return
        val profile = JSON_FP_Backend_User(
            name = user.displayName,
            surname = null,
            avatar_url = null
        )
        getCoroutineScope().launch {
            setRunning(true)
            val lastSaved = getDataStore().readCategory(DataStoreRepository.DataCategory.USER)
            if (lastSaved == null || lastSaved != profile.hashCode()) {
                val call = getRetrofit().create(BackendService::class.java).updateUser(getAccountId(), profile)
                setSyncing(true)
                try {
                    // The hash is stored only after a successful response, so a failed upload is
                    // tried again on the next sync.
                    if (call.awaitResponse().isSuccessful) {
                        getDataStore().writeTimestamp(profile.hashCode(), DataStoreRepository.DataCategory.USER)
                    }
                } catch (e: Exception) {
                    // Upload failures are ignored
                }
                setSyncing(false)
            }
            setRunning(false)
        }
    }
}

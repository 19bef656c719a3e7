/*
 * Uploads this device's registration record to the backend's device endpoint, skipping the upload
 * when the record's hash matches the one stored after the last successful upload. refreshDevice
 * and sendDevice both enter sync, which drops the call while isRunning or isSyncing reports true
 * and requires a signed-in user with a uid. It then launches a coroutine that may wait, checks the
 * user again and hands a freshly built record to registerDevice.
 */
package unnamed

import analytics.Analytics
import android.content.Context
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Device2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.awaitResponse

class DeviceRegistrationManager(
    context: Context,
    config: LoggingRepository,
    val auth: AuthManager,
    private val deviceInfo: SyncRepository,
    private val settings: AttributionTracker,
    configService: ApiConfig,
    userId: String,
    dataStoreRepository: DataStoreRepository
) : BaseSyncWorker(context, config, configService, userId, dataStoreRepository) {

    /**
     * The !! throws when Analytics has no user id; sync calls this only after checking that id is
     * non-null.
     */
    private fun buildDeviceInfo(): JSON_FP_Backend_Device2 =
        DeviceJsonFactory.create(getContext(), getUserId()!!, deviceInfo.getToken(), null, settings.adid)

    private fun getUserId(): String? = Analytics.getUserId()

    private suspend fun registerDevice(deviceId: String, deviceInfo: JSON_FP_Backend_Device2, force: Boolean) {

        val localDataStore = getDataStore()
        // lastSaved is the hash written after the last successful upload, or null when never
        // written or cleared by clear().
        val lastSaved = localDataStore.readCategory(DataStoreRepository.DataCategory.DEVICE)

        // Uploads only when the device info changed since the last successful upload (or when
        // forced)
        val shouldSave = force || lastSaved == null || lastSaved != deviceInfo.hashCode()

        if (shouldSave) {

            val service = getRetrofit().create(BackendService::class.java)
            val deviceCall = service.updateDevice(deviceId, deviceInfo)

            // While this flag is set, further sync calls return at once, so two uploads cannot
            // overlap.
            setSyncing(true)

            try {
                val deviceResponse = deviceCall.awaitResponse()
                if (deviceResponse.isSuccessful) {
                    getDataStore().writeTimestamp(deviceInfo.hashCode(), DataStoreRepository.DataCategory.DEVICE)
                }
            } catch (e: Exception) {
                // Upload failures are ignored
            }

            setSyncing(false)
        }
    }

    fun refreshDevice() = sync(false)

    /** Uploads the device info now, also when it is unchanged since the last upload (debug tools). */
    fun sendDevice() = sync(true)

    /** Forgets the last uploaded device info, so that the next refresh uploads it again. */
    fun clear() {
        getCoroutineScope().launch { getDataStore().clearCategory(DataStoreRepository.DataCategory.DEVICE) }
    }

    private fun sync(force: Boolean) {
        if (isRunning() || isSyncing()) { return }

        val validUser = auth.getValidUser() ?: return

        if (validUser.uid == null) { return }

        val user = getUserId() ?: return
        val deviceInfo = buildDeviceInfo()

        getCoroutineScope().launch {

            setRunning(true)

            // Gives missing device fields time to become available
            if (deviceInfo.fcm_token == null || deviceInfo.adj_id == null) {
                delay(5000L)
            }

            val currentUser = auth.getValidUser()
            val freshValidUserId = currentUser?.uid ?: run {
                setRunning(false)
                return@launch
            }

            // The upload goes ahead only if the current uid still equals getAccountId(), so a
            // sign-in change during the wait skips it; the record is rebuilt here to pick up a
            // token or attribution id that arrived meanwhile.
            if (freshValidUserId == getAccountId()) {
                val info = buildDeviceInfo()
                // The Analytics user id read before launching is sent as the device id in the
                // request path.
                registerDevice(user, info, force)
            }

            setRunning(false)
        }
    }
}

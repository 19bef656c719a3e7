package unnamed

import android.content.Context
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Device2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.awaitResponse

/**
 * Sends this device's info to the backend, and skips the upload when it matches the last
 * successfully saved info.
 */
class DeviceRegistrationManager(
    context: Context,
    config: AppConfig,
    val auth: AuthManager,
    private val deviceInfo: SyncRepository,
    private val settings: AttributionTracker,
    configService: ConfigService,
    userId: String,
    dataStoreRepository: DataStoreRepository
) : BaseSyncWorker(context, config, configService, userId, dataStoreRepository) {

    companion object {
        // Combined flags of this worker and its dependencies
        @JvmField
        val requiredFlags = BaseSyncWorker.requiredFlags or AttributionTracker.requiredFlags or SyncRepository.requiredFlags or AuthManager.requiredFlags
    }

    private fun buildDeviceInfo(): JSON_FP_Backend_Device2 =
        DeviceJsonFactory.create(getContext(), getUserId()!!, deviceInfo.getToken(), null, settings.getAdid())

    private fun getUserId(): String? = Analytics.getInstance().getUserId()

    private suspend fun registerDevice(deviceId: String, deviceInfo: JSON_FP_Backend_Device2) {

        val localDataStore = getDataStore()
        val lastSaved = localDataStore.getSavedHash(DataStoreRepository.DataCategory.DEVICE)

        // Uploads only when the device info changed since the last successful upload
        val shouldSave = lastSaved == null || lastSaved != deviceInfo.hashCode()

        if (shouldSave) {

            val service = getRetrofit().create(BackendService::class.java)
            val deviceCall = service.updateDevice(deviceId, deviceInfo)

            setSyncing(true)

            try {
                val deviceResponse = deviceCall.awaitResponse()
                if (deviceResponse.isSuccessful) {
                    // The hash is stored only after a successful response, so a failed or thrown
                    // upload is tried again on the next refresh.
                    getDataStore().saveHash(deviceInfo.hashCode(), DataStoreRepository.DataCategory.DEVICE)
                }
            } catch (e: Exception) {
                // Upload failures are ignored
            }

            setSyncing(false)
        }
    }

    fun refreshDevice() {
        // A refresh that arrives while another one runs or syncs is dropped, not queued.
        if (isRunning() || isSyncing()) { return }

        val validUser = auth.getValidUser() ?: return

        if (validUser.v1() == null) { return }

        val user = getUserId() ?: return
        // Built here only to decide whether to wait; it is rebuilt after the wait so that values
        // which arrived meanwhile are sent.
        val deviceInfo = buildDeviceInfo()

        getCoroutineScope().launch {

            setRunning(true)

            // Gives missing device fields time to become available
            if (deviceInfo.fcmToken == null || deviceInfo.adjId == null) {
                delay(5000L)
            }

            // The user may change during the wait, so it is read again, and the upload happens
            // only if it still matches the account ID.
            val currentUser = auth.getValidUser()
            val freshValidUserId = currentUser?.v1() ?: run {
                setRunning(false)
                return@launch
            }

            if (freshValidUserId == getAccountId()) {
                val info = buildDeviceInfo()
                registerDevice(user, info)
            }

            setRunning(false)
        }
    }
}

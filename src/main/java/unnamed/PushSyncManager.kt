/*
 * Runs a push sync in two stages. First, requestSync has a lazily created PushPingManager ping the
 * server. If the ping succeeds, the caller asked for a sync and permission is granted, its
 * callback calls startSync, which posts the batch's sync JSON through Retrofit for the signed-in
 * user. Every outcome goes to the PushSyncListener as a start, skip, success, error,
 * already-running or stop event. The syncing flag, the pending call and the start and end
 * timestamps are shared by startSync's async callbacks and cancelSync, and getDurationMillis reads
 * the timestamps once a call has finished.
 */
package unnamed

import analytics.Analytics

import android.content.Context
import com.melvenix.fishingpoints.database.s.json.FP_PushResponseJson
import com.melvenix.fishingpoints.database.s.json.FP_SyncJson
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class PushSyncManager(
    private val context: Context,
    private val serviceFactory: Retrofit,
    private val apiKey: String,
    val sessionInfo: SyncBatch,
    val listener: PushSyncListener,
    val userRepository: TokenManager,
    private val syncRepository: AnalyticsEvents,
    val connectivity: NetworkMonitor
) {

    /**
     * Kept so that cancelSync can cancel the request while it is in flight.
     */
    private var pendingCall: Call<FP_PushResponseJson>? = null
    /**
     * Created on the first requestSync and reused after that; while it reports isActive, new
     * requests are turned away.
     */
    private var uploader: PushPingManager? = null
    private var syncing = false
    private var startTimeMillis: Long? = null
    private var endTimeMillis: Long? = null
    /**
     * Reason of the latest started sync, which cancelSync reports; it falls back to UNKNOWN when
     * no sync has started.
     */
    private var syncReason: SyncModel.SyncEvent? = null

    interface PushSyncListener {
        fun onSyncStarted(userId: String?, reason: SyncModel.SyncEvent, batch: SyncBatch)
        fun onAlreadySyncing()
        fun onSyncSkipped(reason: SyncModel.SyncEvent)
        fun onSyncSuccess(
            userId: String?, reason: SyncModel.SyncEvent, batch: SyncBatch,
            serverTime: Long?, hasMoreData: Boolean
        )

        fun onSyncError(
            userId: String?, reason: SyncModel.SyncEvent, isNetworkError: Boolean,
            statusCode: Int, errorMessage: String? = null, isRetryable: Boolean = false,
            isFinal: Boolean = false
        )

        fun onSyncStopped(reason: SyncModel.SyncEvent)
    }

    /**
     * Null until a call has both started and finished, and also when the end is not strictly after
     * the start; a start of 1000 and an end of 1250 give 250.
     */
    fun getDurationMillis(): Int? {
        if (startTimeMillis == null || endTimeMillis == null) return null
        if (endTimeMillis!! <= startTimeMillis!!) return null
        return (endTimeMillis!! - startTimeMillis!!).toInt()
    }

    private fun checkConnectivity(): Boolean {
        return connectivity.isConnected()
    }

    private fun startSync(reason: SyncModel.SyncEvent) {
        // A second start while a request is in flight is reported to the listener, not queued.
        if (syncing) {
            listener.onAlreadySyncing()
            return
        }

        val syncApi = serviceFactory.create(SyncApi::class.java)
        // Needs a signed-in user, because the !! throws when currentUser is null.
        val currentUser = userRepository.currentUser!!
        val userId = currentUser.uid

        Analytics.logEvent("sync_push_start", null as org.json.JSONObject?)

        syncReason = reason
        // The flag is set before the listener is told, so any startSync reached from onSyncStarted
        // returns early as already syncing.
        syncing = true
        listener.onSyncStarted(sessionInfo.getSyncJson().getUserId(), reason, sessionInfo)

        // Clears the last end time so that getDurationMillis returns null until this call ends.
        endTimeMillis = null
        val call = syncApi.syncData(sessionInfo.getSyncJson(), userId)
        pendingCall = call
        startTimeMillis = System.currentTimeMillis()
        call.enqueue(object : Callback<FP_PushResponseJson> {
            override fun onFailure(call: Call<FP_PushResponseJson>, error: Throwable) {
                // A cancelled call has already been reset by cancelSync, so no error is reported
                // and that state is left as it is.
                if (call.isCanceled()) return
                syncing = false
                endTimeMillis = System.currentTimeMillis()

                val hasConnectivity = checkConnectivity()
                val isTimeout = error is SocketTimeoutException
                // 397 marks a socket timeout and 399 any other failure. Only timeouts are flagged
                // retryable, and the error counts as a network error when the monitor reports no
                // connection.
                val errorCode = if (isTimeout) 397 else 399

                listener.onSyncError(
                    sessionInfo.getSyncJson().getUserId(),
                    reason,
                    !hasConnectivity,
                    errorCode,
                    error.message,
                    isTimeout,
                    false
                )
            }

            override fun onResponse(
                call: Call<FP_PushResponseJson>,
                response: Response<FP_PushResponseJson>
            ) {
                syncing = false
                endTimeMillis = System.currentTimeMillis()

                val pushResponse = response.body()
                val currentUserId = sessionInfo.getSyncJson().getUserId()
                // Falls back to the batch's user id when the body is missing or has no id.
                val responseUserId = response.body()?.getUserId() ?: currentUserId

                if (response.isSuccessful()) {
                    listener.onSyncSuccess(
                        responseUserId,
                        reason,
                        sessionInfo,
                        pushResponse?.getServerTime(),
                        response.isSuccessful()
                    )
                    return
                }

                when {
                    // An unauthorized response is reported as an error first, and then the token
                    // repository is asked to check the token.
                    response.code() == 401 -> {
                        listener.onSyncError(
                            currentUserId, reason, false, response.code(), null, false, false
                        )
                        userRepository.checkToken()
                    }

                    // 426 is reported as a skipped sync rather than an error.
                    response.code() == 426 -> {
                        listener.onSyncSkipped(reason)
                    }

                    else -> {
                        listener.onSyncError(
                            currentUserId, reason, false, response.code(), null, false, false
                        )
                    }
                }
            }
        })
    }

    /**
     * With alsoStartSync false, only the ping runs. A successful ping with permission then reports
     * nothing, while a ping without permission still reports a skip.
     */
    fun requestSync(reason: SyncModel.SyncEvent, alsoStartSync: Boolean) {
        if (uploader?.isActive == true) {
            listener.onAlreadySyncing()
            return
        }

        if (uploader == null) {
            uploader = PushPingManager(context, serviceFactory, userRepository, syncRepository)
        }

        uploader?.requestPing(PushSyncCallback(alsoStartSync, this, reason))
    }

    fun requestSyncNow(reason: SyncModel.SyncEvent) {
        requestSync(reason, true)
    }

    /**
     * Resets state and notifies the listener even when nothing is running. It cancels the pending
     * call and the ping, and clears the timestamps so that duration returns null.
     */
    fun cancelSync() {
        pendingCall?.cancel()
        syncing = false
        listener.onSyncStopped(syncReason ?: SyncModel.SyncEvent.UNKNOWN)
        startTimeMillis = null
        endTimeMillis = null
        uploader?.cancel()
    }

    private interface SyncApi {
        @Headers("Content-Encoding: gzip")
        @POST("sync/v1/data/{userId}")
        fun syncData(
            @Body fpSyncJson: FP_SyncJson,
            @Path("userId") userId: String
        ): Call<FP_PushResponseJson>
    }

    /**
     * Passes ping results to the manager. Ping failures and unauthorized pings are reported with
     * isFinal set to true, unlike errors from the sync call itself.
     */
    private class PushSyncCallback(
        private val startOnSuccess: Boolean,
        private val manager: PushSyncManager,
        private val syncEvent: SyncModel.SyncEvent
    ) : PushPingManager.PushPingCallback {

        override fun onPingSuccess(hasPermission: Boolean) {
            if (startOnSuccess && hasPermission) {
                manager.startSync(syncEvent)
            }
            if (!hasPermission) {
                manager.listener.onSyncSkipped(syncEvent)
            }
        }

        override fun onStart() {
        }

        override fun FP_PushPing_onPingError(code: Int, message: String?, isTimeout: Boolean) {
            manager.listener.onSyncError(
                manager.sessionInfo.getSyncJson().getUserId(),
                syncEvent,
                !manager.connectivity.isConnected(),
                code,
                message,
                isTimeout,
                true
            )
        }

        override fun onUnauthorized() {
            manager.listener.onSyncError(
                manager.sessionInfo.getSyncJson().getUserId(),
                syncEvent,
                false,
                401,
                null,
                false,
                true
            )
        }
    }
}

/*
 * Asks the server whether sync and functions are available, stores both flags in the settings
 * object and reports the outcome through PushPingCallback. requestPing creates the API from the
 * Retrofit instance and keeps the call so cancel can stop it. It then sets isActive and calls
 * onStart before enqueueing, and each Retrofit callback clears isActive first. A 401 response
 * calls onUnauthorized, then asks the session to check its token. A 405 response counts as success
 * with status false. Other error codes and network failures go to the error callback.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.database.s.json.FP_SyncAvailableResponse
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

class PushPingManager(
    private val context: Context,
    private val retrofit: Retrofit,
    val session: TokenManager,
    val settings: AnalyticsEvents
) {

    /**
     * onStart fires synchronously inside requestPing. The other three run from the Retrofit
     * callbacks, and each request reaches exactly one of them.
     */
    interface PushPingCallback {
        fun onStart()
        fun onPingSuccess(status: Boolean)
        fun FP_PushPing_onPingError(reason: Int, message: String? = null, noInternet: Boolean = false)
        fun onUnauthorized()
    }

    var isActive = false
        private set
    /**
     * Holds only the latest call. A second requestPing replaces it, so cancel reaches only the
     * most recent request.
     */
    private var call: Call<FP_SyncAvailableResponse>? = null

    fun requestPing(callback: PushPingCallback) {
        val service = retrofit.create(PushPingApi::class.java)
        val apiCall = service.getPushPing()
        call = apiCall

        isActive = true
        callback.onStart()

        apiCall.enqueue(object : Callback<FP_SyncAvailableResponse> {
            override fun onResponse(
                apiCall: Call<FP_SyncAvailableResponse>,
                response: Response<FP_SyncAvailableResponse>
            ) {
                isActive = false
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful response with no body treats both flags as true.
                    val syncAvailable = body?.isSyncAvailable() ?: true
                    val functionsEnabled = body?.isFunctionsEnabled() ?: true

                    settings.setSyncAvailable(syncAvailable)
                    settings.setFunctionsEnabled(functionsEnabled)
                    callback.onPingSuccess(syncAvailable)
                } else {
                    when (response.code()) {
                        401 -> {
                            callback.onUnauthorized()
                            session.checkToken()
                        }
                        // 405 is reported as a finished ping with status false, not as an error,
                        // and the stored flags are left unchanged.
                        405 -> callback.onPingSuccess(false)
                        else -> callback.FP_PushPing_onPingError(response.code())
                    }
                }
            }

            override fun onFailure(
                apiCall: Call<FP_SyncAvailableResponse>,
                throwable: Throwable
            ) {
                isActive = false
                val isTimeout = throwable is SocketTimeoutException
                // A timeout reports reason 397 with noInternet true. Any other failure reports 399
                // with noInternet false, and both pass the throwable's message.
                val reason = if (isTimeout) 397 else 399
                callback.FP_PushPing_onPingError(reason, throwable.message, isTimeout)
            }
        })
    }

    fun cancel() {
        isActive = false
        call?.cancel()
    }

    private interface PushPingApi {
        /**
         * The currentTime default is evaluated when getPushPing is called, so each request carries
         * the time its call was created.
         */
        @GET("sync/v1/functions")
        fun getPushPing(
            @Query("current_time") currentTime: Long = System.currentTimeMillis()
        ): Call<FP_SyncAvailableResponse>
    }
}

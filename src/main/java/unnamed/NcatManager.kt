/*
 * Keeps a token for the nautical chart feature. The token is loaded from NcatTokenStore at
 * construction and refreshed through the getNCAT Firebase callable function. refreshIfNeeded is
 * the normal entry point, and fetch blocks overlapping calls and non-forced retries within 30
 * seconds of a failure, reporting progress to the one registered Listener. A failure while offline
 * registers a connectivity receiver that forces a new fetch once the network returns. The
 * errorReported flag limits error callbacks and toasts to one per run of failures.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import com.google.firebase.Firebase
import com.google.firebase.functions.functions
import com.google.gson.Gson
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.map.nc.JSON_FP_NCAT
import okhttp3.ResponseBody
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

class NcatManager(
    private val context: Context,
    private val settings: AppSettingsStore,
    private val tokenManager: TokenManager,
    private val logging: LoggingRepository,
    private val controller: NauticalChartController,
    private val networkMonitor: NetworkMonitor,
    private val config: ApiConfig
) {

    interface SessionApi {
        @GET("/v2/nc/sessions/{userId}")
        fun getSession(@Path("userId") userId: String): Call<ResponseBody>
    }

    /**
     * Callbacks from fetch: onLoading on start or when a fetch is already running, onError once
     * per run of failures, and onLoaded after each success, with isFirst true when no token was
     * held before.
     */
    interface Listener {
        fun onLoading()
        fun onError()
        fun onLoaded(isFirst: Boolean)
    }

    /**
     * Null until a token is stored or fetched; the persisted copy is read once here and written
     * again after each successful fetch.
     */
    private var ncat: JSON_FP_NCAT? = NcatTokenStore(context).load()
    private var fetching = false
    private var wasOffline = false
    /**
     * Set on the first failure so onError and the toast fire once; cleared by a success or by
     * resetState.
     */
    private var errorReported = false
    /**
     * Time of the most recent failed fetch, used for the 30-second backoff in non-forced fetches.
     */
    private var lastFailure: DateTime? = null
    private var listener: Listener? = null

    // Retries the fetch once connectivity comes back after a failed attempt while offline.
    private val connectivityReceiver = object : BroadcastReceiver() {
        // A retry happens only on the first connected broadcast after one that reported offline.
        // wasOffline is updated on every broadcast, so a connected broadcast while wasOffline is
        // false only records the state.
        override fun onReceive(context: Context, intent: Intent) {
            if (isNetworkConnected()) {
                if (wasOffline) {
                    if (needsRefresh()) fetch(true)
                    unregisterConnectivity()
                }
            }
            wasOffline = !isNetworkConnected()
        }
    }

    /**
     * True when no token is held, the token has no expiry, or its expiry has passed.
     */
    fun needsRefresh(): Boolean = ncat?.getExpiresAt()?.isBeforeNow ?: true

    fun currentToken(): String? = ncat?.getToken()

    fun hasToken(): Boolean {
        val token = currentToken()
        return !token.isNullOrEmpty()
    }

    /**
     * True only for a valid token that has not expired; refreshIfNeeded fetches whenever this is
     * false.
     */
    fun isStale(): Boolean = (ncat?.isValid() == true) && !needsRefresh()

    fun canFetch(): Boolean {

        return controller.isEnabled()
    }

    fun setListener(listener: Listener?) { this.listener = listener }

    fun setNcat(value: JSON_FP_NCAT?) {
        ncat = value
    }

    fun registerConnectivity() {
        try {
            context.applicationContext.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (_: IllegalArgumentException) {
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * caught so success paths can call this whether or not the receiver was armed.
     */
    fun unregisterConnectivity() {
        try {
            context.applicationContext.unregisterReceiver(connectivityReceiver)
        } catch (_: IllegalArgumentException) {
        }
    }

    fun refreshIfNeeded() {
        if (!fetching && !isStale()) fetch(false)
    }

    @Synchronized
    private fun fetch(force: Boolean) {
        // With a failure at time t, a non-forced call at t+20 s returns here while a refresh is
        // still needed, but a call at t+31 s proceeds; forced calls from the connectivity receiver
        // skip this check.
        if (!force) {
            val failure = lastFailure
            if (failure != null && failure.plusSeconds(30).isAfterNow() && needsRefresh()) return
        }
        if (!canFetch()) return
        // A fetch is already in flight, so the listener is told it is loading but no second call
        // is made.
        if (fetching) {
            listener?.onLoading()
            return
        }
        fetching = true
        listener?.onLoading()
        // True if any one of the three settings holds; sent as the dp field.
        val calculating = settings.hasExported() || settings.isCalculating() || settings.isCatchWeatherShown()
        val data = hashMapOf(
            "dp" to calculating,
            "code" to 413,
            "pn" to "com.example.mapsapp"
        )
        Firebase.functions
            .getHttpsCallable("getNCAT")
            .call(data)
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result.data is String) {
                    val json = task.result.data as String
                    val token = Gson().fromJson(json, JSON_FP_NCAT::class.java)
                    // Read before ncat is overwritten, so isFirst is true only when no token
                    // existed.
                    val isFirst = ncat == null
                    ncat = token
                    NcatTokenStore(context.applicationContext).save(token)
                    lastFailure = null
                    unregisterConnectivity()
                    errorReported = false
                    listener?.onLoaded(isFirst)
                } else {
                    lastFailure = DateTime.now()
                    var isOffline = false
                    // Only an offline failure arms the connectivity receiver; online failures wait
                    // for later refreshIfNeeded calls after the backoff.
                    if (!isNetworkConnected()) {
                        isOffline = true
                        registerConnectivity()
                    }
                    if (!errorReported) {
                        errorReported = true
                        listener?.onError()
                        // The toast runs on the main dispatcher; it adds the offline text when
                        // offline, otherwise the try-again text and error code.
                        CoroutineLauncher.launch(CoroutineScopes.of(CoroutineDispatchers.main())) {
                            val base = context.getString(R.string.string_nc_feature_unavailable)
                            val tryAgain = context.getString(R.string.string_try_again_later)
                            val offline = context.getString(R.string.string_loading_no_internet)
                            val message = if (isOffline) {
                                "$base $offline"
                            } else {
                                "$base $tryAgain (Error: 1)"
                            }
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Cleared on both paths so the next fetch can start.
                fetching = false
            }
    }

    fun fetchSession() {
        // Returns without a request unless there is a Firebase login and a user uid.
        if (!tokenManager.isFirebaseLoggedIn()) return
        val retrofit = ApiFactory.create(
            "https://tiles.mapsapp.example/",
            ApiFactory.createClient(config)
        )
        val api = retrofit.create(SessionApi::class.java)
        val uid = tokenManager.currentUser?.uid ?: return
        api.getSession(uid).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (!response.isSuccessful()) {
                    response.errorBody()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) { }
        })
    }

    /**
     * Lets the next failure report an error again and lifts the 30-second backoff.
     */
    fun resetState() {
        errorReported = false
        lastFailure = null
    }

    private fun isNetworkConnected(): Boolean = networkMonitor.isConnected()
}

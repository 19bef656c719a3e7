package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.melvenix.fishingpoints.R
import retrofit2.Retrofit

/*
* Base for fetchers that track network connectivity and rebuild their API client when the auth token changes.
*/

abstract class NetworkBoundFetcher(
    private val appContext: Context,
    private val settings: LoggingRepository,
    private val tokenStore: TokenManager,
    private val config: ApiConfig,
    monitorConnectivity: Boolean = false
) {

    companion object {
        /** Retrofit on the app's backend (the backend_server_url setting; empty: the backend's own address). */
        fun createFlow(
            config: ApiConfig
        ): Retrofit =
            ApiFactory.ApiClientFactoryHolder.createClient(
                config.context.getString(R.string.backend_server_url).ifEmpty { "https://api2.service.example/" },
                ApiFactory.ApiClientFactoryHolder.clientSettings(config)
            )
    }

    private var cachedFlow: Retrofit? = null
    private var cachedToken: String? = null

    val flow: Retrofit?
        get() = cachedFlow

    private var offline: Boolean = false
    val isOffline: Boolean get() = offline

    private var connectivityMonitor: ConnectivityChecker? = null
    private var connectivityReceiver: BroadcastReceiver? = null
    private val monitorConnectivity: Boolean = monitorConnectivity

    init {
        // Runs before the connectivity monitor exists; cachedFlow starts null, so this always
        // builds a client and flow is non-null after construction.
        updateSourceIfTokenChanged()

        // Initialize connectivity-monitor
        connectivityMonitor = ConnectivityChecker(appContext)

        if (monitorConnectivity) {
            connectivityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Checks isOffline before it is updated, so onConnected fires only on an
                    // offline-to-online change, not on every broadcast.
                    if (isNetworkAvailable() && isOffline) onConnected()
                    offline = !isNetworkAvailable()
                }
            }

            registerReceiver()
        }
    }


    open fun onConnected() {
    }

    // Network
    fun isNetworkAvailable(): Boolean {
        // Without a monitor the network is reported unavailable.
        return if (connectivityMonitor != null)
            connectivityMonitor!!.isConnected()
        else
            false
    }

    // Rebuild the API client when the auth token changes
    fun updateSourceIfTokenChanged() {
        val token = tokenStore.getToken()?.getAccessToken()
        // A null token compared with a non-null one also counts as a change; the cachedFlow check
        // makes the first call build the client.
        if (token != cachedToken || cachedFlow == null) {
            cachedToken = token
            cachedFlow = createFlow(config)
        }
    }

    // Receiver registration to monitor connection changes
    private fun registerReceiver() {
        // Registers only when monitoring was requested; an IllegalArgumentException from
        // registration is swallowed, leaving offline unchanged.
        if (monitorConnectivity)
            try {
                val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                appContext.applicationContext.registerReceiver(connectivityReceiver, filter) // Register the receiver with the application context
            } catch (e: IllegalArgumentException) {
                // ignored
            }
    }
}

/*
 * Reports whether the device has a connected Wi-Fi or mobile network, both as a one-time check and
 * as a Compose State that follows changes. connectivityState starts from
 * getCurrentConnectivityState, then collects connectivityFlow. In that flow, a registered
 * ConnectivityCallback sends Connected or Offline into it, and the callback stays registered until
 * the flow is closed. Every check goes through isOnline, which reads the deprecated
 * activeNetworkInfo.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest

@Composable
fun connectivityState(): State<ConnectionState> {
    val context = LocalContext.current

    // Initially take the state from current connection
    val initialState = getCurrentConnectivityState(context)

    // produceState runs this collector while the composable stays in composition. Until the flow
    // first emits, the value is the synchronous check above.
    return produceState(initialValue = initialState) {
        connectivityFlow(context).collectLatest {
            value = it
        }
    }
}

fun getCurrentConnectivityState(context: Context): ConnectionState {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    return connectivityManager.toConnectivityState()
}

/**
 * isOnline decides both results, so the Offline case also covers there being no active network at
 * all.
 */
private fun ConnectivityManager.toConnectivityState(): ConnectionState = if (isOnline()) {
    ConnectionState.Connected
} else ConnectionState.Offline

@Suppress("DEPRECATION")
fun ConnectivityManager.isOnline(): Boolean {
    val networkInfo = activeNetworkInfo

    // A null networkInfo gives false. A connected network of any type other than Wi-Fi or mobile
    // also counts as offline.
    return networkInfo?.isConnected == true && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
}

/**
 * The callback gets this producer scope so that it can send states and launch its delayed Offline
 * check there.
 */
fun connectivityFlow(context: Context): Flow<ConnectionState> = callbackFlow {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Defines callback to react when network is available or lost
    val networkCallback = ConnectivityCallback(this, connectivityManager)

    val networkRequestBuilder = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

    // Register the network callback for cellular and Wi-Fi transports
    connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), networkCallback)

    // Defines what happens when flow is closed
    awaitClose {
        // Unregistering when the flow closes keeps the callback from outliving its collector.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectivityCallback(private val producerScope: ProducerScope<ConnectionState>, private val manager: ConnectivityManager) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        // Report connected once an active Wi-Fi or mobile network is connected
        if (manager.isOnline()) {
            // trySend does not suspend, so it can be called directly from the system callback.
            producerScope.trySend(ConnectionState.Connected)
        }
    }

    override fun onUnavailable() {
    }

    override fun onLost(network: Network) {
        // Report offline only if still not connected two seconds later
        producerScope.launch {
            // The delay lets a handover to another network finish before Offline is reported; it
            // is cancelled with the flow.
            delay(2.seconds)

            if (!manager.isOnline()) producerScope.trySend(ConnectionState.Offline)
        }
    }
}

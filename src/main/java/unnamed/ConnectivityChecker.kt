/*
 * Reports the active network's transport as an integer code, and derives a name and connectivity
 * flags from that code. The manager is looked up once, at construction. Each helper queries the
 * system again, so every result reflects the network at the time of the call. A missing manager,
 * missing capabilities or a SecurityException all give 0.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

@Suppress("ReturnCount", "CyclomaticComplexMethod")
class ConnectivityChecker(val context: Context) {

    companion object {
        const val MAX_SIZE = 8
    }

    private var connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Returns the type of transport currently used:
     * 0 none, 1 cellular, 2 wifi, 3 VPN.
     * A SecurityException also gives 0.
     */
    fun getTransportType(): Int {
        try {
            connectivityManager?.let { cm ->
                cm.getNetworkCapabilities(cm.activeNetwork)
                    ?.let { networkCapabilities ->
                        return when {
                            networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI
                            ) ->
                                2
                            networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_CELLULAR
                            ) ->
                                1
                            networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_VPN
                            ) ->
                                3
                            else -> 0
                        }
                    }
            }

        } catch (exception: SecurityException) {
            return 0
        }
        return 0
    }

    fun getTransportName() = when (getTransportType()) {
        0 -> "None"
        1 -> "Cellular"
        2 -> "Wifi"
        3 -> "Vpn"
        else -> "Unknown"
    }

    /**
     * Any code above 0 counts as connected, so a VPN (3) does too.
     */
    fun isConnected() =
        (getTransportType() > 0)

    fun isCellular() = (getTransportType() == 1)
    fun isWifi() = (getTransportType() == 2)

}

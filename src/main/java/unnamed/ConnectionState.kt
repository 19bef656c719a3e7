package unnamed

/** Whether the device has a usable network, as the connectivity flow reports it. */
sealed class ConnectionState {
    object Connected : ConnectionState()

    object Offline : ConnectionState()
}

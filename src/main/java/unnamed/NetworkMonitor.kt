package unnamed

/** The connectivity check that screens and loaders are given under this name. */
typealias NetworkMonitor = ConnectivityChecker

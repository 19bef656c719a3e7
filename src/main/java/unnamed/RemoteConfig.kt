package unnamed

/** Values of the remote configuration, by key; null when the key has no value. */
interface RemoteConfig {
    fun getString(key: String): String?
}

package unnamed

/**
 * Local per-user state that TokenManager clears on every new backend token, with its other
 * caches.
 */
interface ListenerSet {
    fun clear()
}

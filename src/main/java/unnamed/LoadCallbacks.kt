package unnamed

/** Told when a photo could be shown neither from its own URL nor from its fallback. */
interface LoadCallbacks {
    fun onFallbackFailed(primaryUrl: String, message: String)
}

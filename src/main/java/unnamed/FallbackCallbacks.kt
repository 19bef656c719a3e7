package unnamed

/** Written from its users, FallbackLoadRequest and PhotoLoader. */
interface FallbackCallbacks {
    fun onFallbackFailed(url: String, message: String)
}

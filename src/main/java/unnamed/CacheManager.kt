package unnamed

/**
 * A cache of data the backend gave for the signed-in user. TokenManager clears it on every new
 * backend token, so nothing fetched with the previous token is reused.
 */
interface CacheManager {
    fun clear()
}

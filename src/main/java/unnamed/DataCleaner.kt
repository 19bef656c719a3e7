package unnamed

/**
 * Clears data kept for the signed-in user; TokenManager calls it on every new backend token.
 */
interface DataCleaner {
    fun clear()
}

package unnamed

/**
 * Which what's-new pages the user hasn't seen yet; shown at most once a session, seen pages
 * remembered across sessions.
 */
interface WhatsNewController {
    fun markShown()

    suspend fun hasUnseenItems(): Boolean

    suspend fun markSeen(key: String)

    suspend fun clearSeen()

    suspend fun getUnseenItems(): List<WhatsNewItem>
}

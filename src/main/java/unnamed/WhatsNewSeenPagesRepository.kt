package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.first

/** The what's-new pages the user has seen (their tags), kept in the app's preferences store. */
class WhatsNewSeenPagesRepository(private val store: AppPreferences2) : WhatsNewSeenPagesStore {

    override suspend fun getWhatsNewSeenPages(set: Set<String>): Set<String> = store.observeValue(KEY).first() ?: set

    override suspend fun setWhatsNewSeenPages(set: Set<String>) = store.putStringSet(KEY, set)

    private companion object {
        const val KEY = "whats_new_seen_pages"
    }
}

/** The store's pages with its default argument (none kept: an empty set), through the interface's own bridge. */
suspend fun WhatsNewSeenPagesStore.getWhatsNewSeenPages(): Set<String> =
    suspendCoroutineUninterceptedOrReturn { WhatsNewSeenPagesStore.`getWhatsNewSeenPages$default`(this, null, it, 1, null) }

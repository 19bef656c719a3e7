/*
 * Coroutine context element, stored under its companion Key, that marks the constructing thread
 * with 1 in threadLocks. close only proceeds when the calling thread's mark is still 1, and it
 * sets the mark to 0 first. It then finds or creates that thread's entry in the current database
 * state and releases it. Subclasses supply the labels, the entry list and the database.
 */
package unnamed

import android.system.Os
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class ThreadLockedContext(
    private val database: Database?,
    private var primaryName: String?,
    private var secondaryName: String?,
    private val entries: List<Pair<String, String>>?
) : AbstractCoroutineContextElement(Key), Flags, AutoCloseable {
    @JvmField
    val threadLocks = LockFactory.create()

    init {
        synchronized(this) {
            threadLocks[Thread.currentThread().id] = 1
        }
    }

    override fun close() {
        synchronized(this) {
            val thisThreadId = Thread.currentThread().id
            // The check and the reset to 0 happen together under the lock, so only one close per
            // marked thread gets past here. Later calls, or calls from unmarked threads, return at
            // once.
            if (threadLocks.getOrDefault(thisThreadId, 0) == 1) threadLocks[thisThreadId] = 0 else return
        }
        val state = currentDatabase().state
        val thread = Thread.currentThread()
        val threadId = thread.id
        val threadPrimary = state.threadPrimary
        val threadSecondary = state.threadSecondary
        // reuse the entry already kept for this thread, otherwise create one and make it primary
        val dbContext = if (threadPrimary != null && threadPrimary.getThreadId() == threadId) threadPrimary
        else if (threadSecondary != null && threadSecondary.getThreadId() == threadId) threadSecondary
        else state.createPrimary(
            threadId,
            Os.gettid(),
            thread.name
        ).also {
            // The state keeps two entries: the new one becomes primary, the old primary moves to
            // secondary, and the old secondary leaves both slots.
            state.threadSecondary = state.threadPrimary
            state.threadPrimary = it
        }
        // This release runs after the synchronized block has ended, so it is not under this
        // object's lock.
        dbContext.release()
    }

    abstract fun primaryLabel(): String

    abstract fun entryList(): List<Pair<String, String>>

    abstract fun secondaryLabel(): String

    abstract fun currentDatabase(): Database

    companion object {
        @JvmField
        val Key: CoroutineContext.Key<ThreadLockedContext> = object : CoroutineContext.Key<ThreadLockedContext> {}
    }
}

/*
 * Tracks, for each key, when it was last seen, in a thread-safe map.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class TimedKeyDeduplicator @JvmOverloads constructor(
    private val windowMillis: Long,
    private val clock: Clock = Clock.SYSTEM,
) {
    private val lastSeen = ConcurrentHashMap<String, Long>()

    /**
     * put stores the new time even for duplicates, so the window slides. With a window of 1000,
     * calls at 0, 900 and 1800 return false, true, true.
     */
    fun isDuplicate(key: String): Boolean {
        val now = clock.currentTimeMillis()
        val prev = lastSeen.put(key, now)
        return prev != null && now - prev < windowMillis
    }
}

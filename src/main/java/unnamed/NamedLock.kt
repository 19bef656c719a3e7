/*
 * Runs blocks of work under a lock chosen by name. Every NamedLock with the same name shares one
 * ReentrantLock from a process-wide map. When tracing is enabled, a tracer is started before the
 * block and stopped after it, both while the lock is held.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class NamedLock(
    name: String,
    enableTracing: Boolean,
) {
    private val lock = getLock(name)
    private val tracer = if (enableTracing) createTracer(name) else null

    fun <T> runLocked(block: () -> T, onLockError: (Throwable) -> Nothing): T {
        lock.withLock {
            var locked = false
            try {
                tracer?.start()
                locked = true
                try {
                    return block()
                } finally {
                    tracer?.stop()
                }
            } catch (error: Throwable) {
                // Only failures while acquiring the tracer go to onLockError; others are rethrown.
                if (locked) throw error
                onLockError(error)
            }
        }
    }

    companion object {
        private val locks = mutableMapOf<String, ReentrantLock>()

        /**
         * Synchronizes on the companion, so two threads asking for a new name at the same time
         * still get the same lock instance.
         */
        private fun getLock(name: String) = synchronized(this) {
            locks.getOrPut(name) { ReentrantLock() }
        }

        private fun createTracer(name: String): Tracer = Tracer(name)
    }
}

/*
 * Delegates runExclusive, but each call first awaits the queue, which acquire and release control
 * via block and resumeAll.
 */
package unnamed

class LockedContextElement(private val delegate: ExclusiveContext) : ExclusiveContext {
    private val mutex = ContinuationQueue()

    override suspend fun runExclusive(block: suspend () -> Any?): Any? {
        mutex.await()
        return delegate.runExclusive(block)
    }

    fun acquire() {
        mutex.block()
    }

    fun release() {
        mutex.resumeAll()
    }
}

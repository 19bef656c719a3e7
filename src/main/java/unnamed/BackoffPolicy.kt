/*
 * Holds a timeout, retry count and Clock and passes them to each Renderer it creates; equality and
 * hashing compare those three values.
 */
package unnamed

class BackoffPolicy(
    private val timeoutMillis: Int = 300,
    private val retryCount: Int = 0,
    private val scheduler: Clock = Defaults.defaultScheduler(),
) : Factory {

    override fun equals(other: Any?): Boolean = other is BackoffPolicy &&
            other.timeoutMillis == timeoutMillis &&
            other.retryCount == retryCount &&
            other.scheduler == scheduler

    override fun create(callbacks: PagedCallbacks): Renderer {
        return Renderer(timeoutMillis, retryCount, scheduler)
    }

    /**
     * Combines all three fields; for example 300, hash h and 0 give 31 * (9300 + h).
     */
    override fun hashCode(): Int = 31 * (31 * timeoutMillis + scheduler.hashCode()) + retryCount


}

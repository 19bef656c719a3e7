package unnamed

/** Suspends the calling coroutine for the given milliseconds. */
object CoroutineDelay {
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)
}

package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher TokenManager reports and schedules its token checks on: the main thread. */
object DispatcherProvider {
    fun get(): CoroutineDispatcher = Dispatchers.Main
}

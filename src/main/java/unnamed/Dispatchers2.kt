package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's loaders and view models run their coroutines on, by the role the
 * callers give them: the main thread for results and UI, the IO pool for network, files and the
 * database, the default pool for computation.
 */
object Dispatchers2 {
    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun default(): CoroutineDispatcher = Dispatchers.Default

    /** Network and file work that nobody waits on (time sync, shortcuts, JSON caches). */
    fun background(): CoroutineDispatcher = Dispatchers.IO

    /** Where results are handed to listeners and UI state is rebuilt. */
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** The context of lifecycle-bound scopes. */
    fun scopeDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** Exports and other file writing. */
    fun workerDispatcher(): CoroutineDispatcher = Dispatchers.IO
}

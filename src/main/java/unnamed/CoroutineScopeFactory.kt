package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** A scope built from a context (backup preparation reports its result through one). */
object CoroutineScopeFactory {
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

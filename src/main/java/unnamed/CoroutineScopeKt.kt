package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** A scope built from a context, as TideLoader starts its requests. */
object CoroutineScopeKt {
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

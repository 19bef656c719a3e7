package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Scopes built from a context; without a Job in the context, the scope gets its own. */
object CoroutineScopes {
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    fun of(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

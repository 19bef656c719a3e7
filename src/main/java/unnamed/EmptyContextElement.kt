/*
 * Coroutine context element that carries no data and uses its own companion object Key as its key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class EmptyContextElement : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Key

    companion object Key : CoroutineContext.Key<EmptyContextElement>
}

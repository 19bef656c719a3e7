/*
 * Carries a ContextValue in a coroutine context, where it can be looked up as
 * context[ValueContextElement].
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ValueContextElement(val value: ContextValue) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ValueContextElement>

    override val key: CoroutineContext.Key<*>
        get() = Key
}

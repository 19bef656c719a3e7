package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Element within a coroutine context that indicates the name of the coroutine.
 */
class CoroutineNameElement(
    /**
     * User-defined coroutine name.
     */
    val name: String
) : AbstractCoroutineContextElement(CoroutineNameElement) {
    /**
     * Key for [CoroutineNameElement] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<CoroutineNameElement>

    /**
     * Example: the name "io" prints as CoroutineName(io).
     */
    override fun toString(): String = "CoroutineName($name)"

    /**
     * Equality and hash use only the name, so two elements with the same name are interchangeable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineNameElement) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}

/*
 * Read-only Set that forwards size, membership, emptiness, hashing and text to a SetStorage
 * delegate. Equality holds only between instances of the same concrete class whose delegates are
 * equal.
 */
package unnamed

internal abstract class WrappedSet<E>(private val delegate: SetStorage) : Set<E> {
    override val size: Int get() = delegate.size

    override fun contains(element: E): Boolean = delegate.contains(element)
    /**
     * Checks each element against the delegate; an empty collection gives true.
     */
    override fun containsAll(elements: Collection<E>): Boolean = elements.all { delegate.contains(it) }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        // Compares exact runtime classes, so two different subclasses over equal storage are not
        // equal.
        other == null || javaClass != other.javaClass -> false
        else -> delegate == (other as WrappedSet<*>).delegate
    }

    override fun hashCode(): Int = delegate.hashCode()

    override fun isEmpty(): Boolean = delegate.isEmpty()

    override fun toString(): String = delegate.toString()
}

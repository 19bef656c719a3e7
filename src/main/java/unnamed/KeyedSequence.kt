/*
 * Presents a Field at a given index and CursorData key as a Collection2 that is also its own
 * iterable of child Collection2 values. Equality and hashing use only index, key and identity, so
 * two instances over different Field objects can still compare equal. The key value is read from
 * the Field once, at construction.
 */
package unnamed

private class KeyedSequence(
    private val key: CursorData,
    private val index: Int,
    private val source: Field,
    private val identity: IdentityResolver,
) : Collection2, Iterable<Collection2> {

    private val keyValue = source.getKey()

    override fun getPayload(): Any? {
        return null
    }

    override fun getDescription(): String {
        return source.getDescription()
    }

    override fun getChildren(): Iterable<Any?> {
        return this
    }

    override fun equals(other: Any?): Boolean =
        other is KeyedSequence && other.index == index && other.key == key && other.identity == identity

    /**
     * Each call makes a fresh RowIterator, so the data can be walked more than once.
     */
    override fun getData(): Iterable<Any> = RowIterator(key, index, source)

    override fun getIdentity(): Any? = identity.resolve(key)

    override fun getKey(): Any? = keyValue

    override fun hashCode(): Int {
        var result = index
        result = result * 31 + key.hashCode()
        result = result * 31 + identity.hashCode()
        return result
    }

    override fun iterator(): Iterator<Collection2> {
        return ChildIterator(key, index, source, identity)
    }
}

package unnamed

/**
 * Mutable iterator over the entries of a map builder.
 *
 * Delegates to a builder iterator backed by eight entry node iterators;
 * put sets the value of an entry through that iterator.
 */
internal class EntryIterator<K, V>(source: MapBuilder<K, V>) : MutableIterator<MutableMap.MutableEntry<K, V>> {

    /**
     * Each of the eight node iterators is created with this iterator as its owner.
     */
    private val delegate = BuilderIterator(source, Array<NodeIterator>(8) { MutableEntryNodeIterator(this) })
    override fun next() = delegate.next()

    /**
     * The value for key is written through the delegate, not set on the builder directly.
     */
    fun put(key: K, value: V) {
        delegate.setValue(key, value)
    }

    override fun hasNext(): Boolean {
        return delegate.hasNext()
    }

    override fun remove() {
        delegate.remove()
    }
}

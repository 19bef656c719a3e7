/*
 * Live mutable view of the map's keys: size, lookup, removal, clear and iteration go to the map,
 * while add throws because a key cannot be inserted without a value.
 */
package unnamed

class MapKeySet<T: Any?>(private val map: BackingMap<T, Any?>) : AbstractMutableSet<T>() {

    override val size: Int get() = map.size

    override fun contains(element: T) = map.containsKey(element)

    override fun add(element: T): Boolean = throw UnsupportedOperationException()

    override fun remove(element: T) = if (map.containsKey(element)) {
        map.remove(element)
        true
    } else {
        false
    }

    override fun clear() {
        map.clear()
    }

    override fun iterator(): MutableIterator<T> = MapKeyIterator(map)
}

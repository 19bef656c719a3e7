/*
 * Adds iterators over a KeyedArray's values and int keys. Each one walks positions from 0 up to
 * size() by index, reading valueAt or keyAt, and checks size() again on every hasNext call.
 */
package unnamed

public inline fun KeyedArray.valueIterator(): kotlin.collections.Iterator<kotlin.Any?> {
    return object : kotlin.collections.Iterator<kotlin.Any?> {
        private var index = 0

        override fun hasNext(): kotlin.Boolean {
            return index < this@valueIterator.size()
        }

        override fun next(): kotlin.Any? {
            return this@valueIterator.valueAt(index++)
        }
    }
}

public inline fun KeyedArray.keyIterator(): IntIterator {
    return object : IntIterator() {
        private var index = 0

        override fun hasNext(): kotlin.Boolean {
            return index < this@keyIterator.size()
        }

        override fun nextInt(): Int {
            return this@keyIterator.keyAt(index++)
        }
    }
}

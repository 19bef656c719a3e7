/*
 * Reads and writes nodes packed in a flat IntArray, and binary-searches a list of Location2
 * entries. Slot 1 of each node holds flag bits 26 to 30 plus a count in its low 26 bits, and the
 * rank-style getters add slot 4 to the number of set high flag bits. The search helpers compare
 * negative locations as location plus capacity, so the list must be sorted by that wrapped value.
 */
package unnamed

import java.util.ArrayList
import java.util.ConcurrentModificationException

// Each node occupies 5 consecutive ints in the data array.
abstract class NodeArrayUtils {
    companion object {
        fun getValue(data: IntArray, index: Int): Int {
            return data[index * 5 + 3]
        }

        fun setValue(data: IntArray, index: Int, value: Int) {
            data[index * 5 + 3] = value
        }

        fun setOpen(data: IntArray, index: Int, value: Boolean) {
            val innerIndex = index * 5 + 1
            // -0x04000001 is every bit except bit 26, so the flag is cleared before the new value
            // is ORed in.
            data[innerIndex] = data[innerIndex] and -0x04000001
            data[innerIndex] = data[innerIndex] or ((if (value) 1 else 0) shl 26)
        }

        fun setVisible(data: IntArray, index: Int, value: Boolean) {
            val innerIndex = index * 5 + 1
            data[innerIndex] = data[innerIndex] and -0x08000001
            data[innerIndex] = data[innerIndex] or ((if (value) 1 else 0) shl 27)
        }

        fun setCount(data: IntArray, index: Int, value: Int) {
            val innerIndex = index * 5 + 1
            // Clears the low 26 bits and keeps the flags; value must lie in 0 until 2^26, since
            // any higher bit would be ORed into the flags.
            data[innerIndex] = data[innerIndex] and -0x4000000
            data[innerIndex] = data[innerIndex] or value
        }

        fun initNode(
            data: IntArray,
            index: Int,
            start: Int,
            left: Boolean,
            visible: Boolean,
            right: Boolean,
            value: Int,
            count: Int,
        ) {
            val innerIndex = index * 5
            data[innerIndex] = start
            // Flags go to bits 30 (left), 29 (visible) and 28 (right); every other bit of slot 1
            // starts at zero.
            data[innerIndex + 1] = ((((if (left) 1 else 0) shl 30)
                or ((if (visible) 1 else 0) shl 29)
                    or ((if (right) 1 else 0) shl 28)))
            data[innerIndex + 2] = value
            data[innerIndex + 3] = 0
            data[innerIndex + 4] = count
        }

        fun getRank(data: IntArray, index: Int): Int {
            // An index past the last node returns data.size instead of throwing.
            if (index * 5 >= data.size) return data.size
            // With left and visible set and slot 4 = 5, flags shr 29 is 3, so this returns 5 + 2 =
            // 7.
            return data[index * 5 + 4] + Integer.bitCount(data[index * 5 + 1] shr 29)
        }

        fun getEnd(data: IntArray, index: Int): Int {
            return data[index * 5 + 4] + Integer.bitCount(
                data[index * 5 + 1] shr 30
            )
        }

        fun getStart(data: IntArray, index: Int): Int {
            return data[index * 5 + 4] + Integer.bitCount(
                data[index * 5 + 1] shr 28
            )
        }

        fun getEmptyArray(): LongArray {
            return emptyLongs
        }

        fun createView(map: CursorData, index: Int): Collection2 {
            return TreeNodeRef(map, index, map.modCount)
        }

        fun indexOfKey(nodes: ArrayList<Location2>, key: Int, capacity: Int): Int {
            return binarySearch(nodes, key, capacity)
        }

        fun findInsertionIndex(nodes: ArrayList<Location2>, key: Int, capacity: Int): Int {
            return searchInsertionIndex(nodes, key, capacity)
        }

        private fun binarySearch(nodes: ArrayList<Location2>, value: Int, capacity: Int): Int {
            var low = 0
            var high = nodes.size - 1
            while (low <= high) {
                // ushr binds after +, so this is (low + high) ushr 1, which stays correct even if
                // the sum overflows Int.
                val mid = low + high ushr 1
                val midVal = nodes[mid].location
                // With capacity 10, locations 2, 5, -3 compare as 2, 5, 7, so key 6 ends with low
                // = 2 and returns -3, meaning insert at 2.
                val cmp = (if (midVal < 0) midVal + capacity else midVal).compareTo(value)
                if (cmp < 0) low = mid + 1
                else if (cmp > 0) high = mid - 1
                else return mid
            }
            return -(low + 1)
        }

        private fun searchInsertionIndex(nodes: ArrayList<Location2>, key: Int, capacity: Int): Int {
            val index = binarySearch(nodes, key, capacity)
            return if (index >= 0) index else -(index + 1)
        }

        fun getNode(slots: ArrayList<Location2>, key: Int, capacity: Int): Location2? {
            val idx = binarySearch(slots, key, capacity)
            return if (idx >= 0) slots[idx] else null
        }

        // ConcurrentModificationException
        fun throwConcurrentModification() {
            throw ConcurrentModificationException()
        }

        private val emptyLongs = LongArray(0)
    }
}

/*
 * Holds a flat float buffer whose length is the product of a shape's dimensions, and lets the
 * shape change while keeping the leading values.
 */
package unnamed

class ShapeBuffer(shape: IntArray) {
    private var shape: IntArray
    private var size: Int
    private var buffer: FloatArray

    init {
        this.shape = shape
        size = product(shape)
        buffer = FloatArray(size)
    }

    fun getBuffer(): FloatArray {
        return buffer
    }

    fun getDim(i: Int): Int {
        return shape[i]
    }

    fun getRank(): Int {
        return shape.size
    }

    fun setDims(shape: IntArray) {
        this.shape = shape
        val newSize = product(shape)
        val newBuffer = FloatArray(newSize)
        // Keeps the first min(new, old) floats: going from shape [2,3] to [4] keeps four of six,
        // and growing to [2,4] leaves elements 6 and 7 at zero.
        System.arraycopy(buffer, 0, newBuffer, 0, (newSize).coerceAtMost(size))
        buffer = newBuffer
        size = newSize
    }

    companion object {
        private fun product(arr: IntArray): Int {
            if (arr.isNotEmpty()) {
                var product = arr[0]
                var index = 1
                val end = arr.lastIndex
                if (end >= 1) {
                    do {
                        // For [2,3,4] the product goes 2, 6, then 24, and the loop stops once
                        // index has reached the last index.
                        product *= arr[index]
                    } while (index++ != end)
                }
                return product
            } else {
                // An empty shape gives size 0 and thus an empty buffer.
                android.util.Log.e("ShapeBuffer", "Empty array can't be reduced.")
                return 0
            }
        }
    }
}

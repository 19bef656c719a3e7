/*
 * Sealed indexed float store whose subclasses implement get, set, copy and clear.
 */
package unnamed

sealed class FloatStorage {
    abstract val size: Int

    abstract fun getFloat(index: Int): Float
    abstract fun setFloat(index: Int, value: Float)
    abstract fun copy(): FloatStorage
    abstract fun clear()
}

/*
 * Defines three Int constants, 0, 1 and 2, each passed through the identity wrap, and an isEqual
 * that compares plain Ints; the middle constant is private.
 */
package unnamed

abstract class IntValueHolder {
    companion object {
        @Suppress("NOTHING_TO_INLINE")
        inline fun wrap(arg: Int): Int =
            arg

        @Suppress("NOTHING_TO_INLINE")
        inline fun isEqual(holder: Int, other: Int): Boolean =
            holder == other

        val startValue: Int = wrap(0)

        private val middleValue: Int = wrap(1)

        val endValue: Int = wrap(2)
    }
}

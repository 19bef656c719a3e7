package unnamed

/**
 * Null-safe equality check of two objects.
 *
 * @param first An object reference or null
 * @param second An object reference or null
 *
 * @return `true` if both are null or equal, `false` otherwise.
 */
fun objectEquals(first: Any?, second: Any?): Boolean = first == second

/**
 * Returns the smallest value of the form 2^n - 12 (n from 4 to 31) that is at least
 * [requestedSize], or [requestedSize] itself if there is none.
 */
fun idealByteArraySize(requestedSize: Int): Int {
    for (i in 4..31) {
        // For example, 20 returns 20 (32 - 12) and 21 returns 52 (64 - 12). At i = 31, 1 shl 31 is
        // Int.MIN_VALUE, and subtracting 12 wraps to 2147483636.
        if (requestedSize <= (1 shl i) - 12) return (1 shl i) - 12
    }
    return requestedSize
}

/**
 * Given the current requested length of an int array, returns an ideal length to which the array
 * should grow.
 */
fun idealIntArraySize(size: Int): Int {
    // For example, size 6 is 24 bytes, which rounds up to 52 bytes, giving 13 ints.
    return idealByteArraySize(size * 4) / 4
}

/**
 * Given the current requested length of a long array, returns an ideal length to which the array
 * should grow.
 */
fun idealLongArraySize(size: Int): Int {
    // For example, size 3 is 24 bytes, which rounds up to 52 bytes, giving 6 longs.
    return idealByteArraySize(size * 8) / 8
}

/**
 * Binary search over the first [size] elements of a sorted int array.
 * Returns the index of [v], or the bitwise complement of the insertion point if it is absent.
 */
fun binarySearchInts(a: IntArray, size: Int, v: Int): Int {
    var lo = 0
    // The upper bound is inclusive; with size 0 the loop is skipped and the result is -1.
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi).ushr(1) // safe from overflows
        val midVal = a[mid]

        if (midVal < v) lo = mid + 1
        else if (midVal > v) hi = mid - 1
        else return mid // value found
    }
    // The result is always negative here, so callers recover the insertion point with inv(); for
    // example, insertion at index 2 returns -3.
    return lo.inv() // value not present
}

/**
 * Binary search over the first [size] elements of a sorted long array.
 * Returns the index of [v], or the bitwise complement of the insertion point if it is absent.
 */
fun binarySearchLongs(a: LongArray, size: Int, v: Long): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi).ushr(1) // safe from overflows
        val midVal = a[mid]

        if (midVal < v) lo = mid + 1
        else if (midVal > v) hi = mid - 1
        else return mid // value found
    }
    return lo.inv() // value not present
}

/** Provides an empty array to use as an identity value in place of null.  */
@JvmField
val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(0)

/** Provides an empty array to use as an identity value in place of null.  */
@JvmField
val EMPTY_LONGS = LongArray(0)

/** Provides an empty array to use as an identity value in place of null.  */
@JvmField
val EMPTY_INTS = IntArray(0)

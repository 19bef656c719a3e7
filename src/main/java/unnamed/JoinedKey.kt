/*
 * Pairs two arbitrary values into one key, with value equality on both sides, for places that need
 * a single key object.
 */
package unnamed

class JoinedKey(
    private val left: Any?,
    private val right: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JoinedKey) return false

        if (left != other.left) return false
        if (right != other.right) return false

        return true
    }

    /**
     * Enums hash by ordinal and null hashes to 0, so an enum of ordinal 2 paired with null gives 2
     * * 31 + 0 = 62.
     */
    private fun keyHash(value: Any?): Int = when (value) {
        is Enum<*> -> value.ordinal
        null -> 0
        else -> value.hashCode()
    }

    override fun hashCode(): Int {
        return keyHash(left) * 31 + keyHash(right)
    }

    override fun toString(): String {
        return "JoinedKey(left=$left, right=$right)"
    }
}

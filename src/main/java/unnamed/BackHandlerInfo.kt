/*
 * Holds an owner object and a long key as one value: equality and hash both use exactly these two
 * fields, so equal pairs match in hash-based collections.
 */
package unnamed

private class BackHandlerInfo(
    private val owner: Any,
    private val compositeKey: Long,
) : BackHandlerInfoBase() {
    override fun toString(): String {
        return "BackHandlerInfo(owner=$owner, compositeKey=$compositeKey)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackHandlerInfo) return false

        if (owner != other.owner) return false
        if (compositeKey != other.compositeKey) return false

        return true
    }

    /**
     * Mixes the two hashes with 31: an owner hash of 1 and a key of 2 give 33.
     */
    override fun hashCode(): Int {
        var result = owner.hashCode()
        result = 31 * result + compositeKey.hashCode()
        return result
    }
}

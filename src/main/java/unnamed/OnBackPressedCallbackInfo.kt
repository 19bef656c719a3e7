/*
 * Pairs a back-press callback with an optional owner and gives the pair value equality, so entries
 * with the same callback and owner compare and hash equal.
 */
package unnamed

internal class OnBackPressedCallbackInfo(private val callback: sta, private val owner: d19? = null) : qfa() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OnBackPressedCallbackInfo) {
            return false
        }
        if (this.callback != other.callback) {
            return false
        }
        if (this.owner != other.owner) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = callback.hashCode()
        // A missing owner hashes as 0, which keeps hashing consistent with equals.
        result = 31 * result + (owner?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ')'
    }
}

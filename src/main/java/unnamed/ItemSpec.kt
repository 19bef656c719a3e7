/*
 * Pairs an index with a Payload; the companion holds the constants 0 and 1.
 */
package unnamed

class ItemSpec(
        val index: Int,
        val data: Payload
) {
    companion object {
        val zero = 0
        val one = 1
    }
}

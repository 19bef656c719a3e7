/*
 * Wraps an Int so three fixed positions become distinct typed constants.
 */
package unnamed

@JvmInline
value class Anchor(val value: Int) {
    companion object {
        val First: Anchor = Anchor(0)
        val Middle: Anchor = Anchor(1)
        val Last: Anchor = Anchor(2)
    }
}

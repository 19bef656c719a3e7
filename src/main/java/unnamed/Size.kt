/*
 * Pairs a width and height Dimension, and DEFAULT uses Dimension.Default for both.
 */
package unnamed

data class Size(
    val width: Dimension,
    val height: Dimension,
) {
    companion object {
        @JvmField
        val DEFAULT = Size(width = Dimension.Default, height = Dimension.Default)
    }
}

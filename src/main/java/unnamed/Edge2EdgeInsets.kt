/*
 * Holds top, start, end and bottom insets, all zero by default; withBottom returns a copy with
 * only bottom changed.
 */
package unnamed

data class Edge2EdgeInsets(
    val top: Int = 0,
    val start: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0
) {
    fun withBottom(bottom: Int): Edge2EdgeInsets = copy(bottom = bottom)
}

/*
 * Builds Size2 spans from pixel sizes and tests for the default span.
 */
package unnamed

fun isEmptySpan(span: Size2) = span == Size2.DEFAULT

fun createSpan(width: Int, height: Int) =
    Size2(Dimension.of(width.pixels), Dimension.of(height.pixels))

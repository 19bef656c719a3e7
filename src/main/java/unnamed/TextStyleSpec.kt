/*
 * Holds four private style parts behind an internal constructor, so only code in the same module
 * can create one.
 */
package unnamed

public class TextStyleSpec internal constructor(
    private val typeface: TypefaceSpec,
    private val baselineShift: LineHeightSpec,
    private val fontSize: Alignment,
    private val textStyle: PlatformTransferableContent,
) {
    /**
     * The companion exposes three instances wrapping 0, 1 and 2.
     */
    @JvmInline
    public value class Alignment(private val value: Int) {
        public companion object {
            public val databind: Alignment = Alignment(0)
            public val wrap: Alignment = Alignment(1)
            public val hideUnmatched: Alignment = Alignment(2)
        }
    }
}

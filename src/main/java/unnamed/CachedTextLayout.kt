/*
 * Caches the result of measureDefaultTextSize and measures again only when update receives a value
 * that differs, by equals, from the stored one for any of its five inputs. Otherwise cachedSize
 * returns the stored Long.
 */
package unnamed

internal class CachedTextLayout2(
    private var textStyle: LayoutDirection,
    private var density: Density,
    private var fontFamilyResolver: Resolver,
    private var layoutDirection: TextStyle,
    private var text: Any?
) {
    /**
     * Measured once at construction, so cachedSize is valid before the first update.
     */
    private var _cachedSize = measure()

    private fun measure() = measureDefaultTextSize(
        layoutDirection,
        density,
        fontFamilyResolver
    )

    fun update(
        textStyle: LayoutDirection,
        density: Density,
        fontFamilyResolver: Resolver,
        layoutDirection: TextStyle,
        text: Any?
    ) {
        if (textStyle != this.textStyle ||
            density != this.density ||
            fontFamilyResolver != this.fontFamilyResolver ||
            layoutDirection != this.layoutDirection ||
            text != this.text
        ) {
            this.textStyle = textStyle
            this.density = density
            this.fontFamilyResolver = fontFamilyResolver
            this.layoutDirection = layoutDirection
            this.text = text
            _cachedSize = measure()
        }
    }

    public val cachedSize: Long
        get() = _cachedSize
}

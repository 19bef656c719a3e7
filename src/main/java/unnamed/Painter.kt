package unnamed

/**
 * Base class for content that draws itself into a [DrawScope]. Alpha and a color filter are
 * applied through a layer unless a subclass handles them in [onAlphaChanged] or
 * [onColorFilterChanged].
 */
abstract class Painter {

    private var alpha: Float = 1.0f

    private var colorFilter: ColorFilter? = null

    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    /**
     * True when alpha or the color filter must be applied through saveLayer with the shared paint.
     */
    private var useLayer = false

    private var _painter: AndroidPaint? = null

    /**
     * Draws this painter's content into the given scope.
     */
    private val onDrawCallback: DrawScope.() -> Unit = { onDraw() }

    /**
     * Created lazily, only once a layer is first needed.
     */
    private fun getPainter(): AndroidPaint {
        var painter = _painter
        if (painter == null) {
            painter = AndroidPaint()
            _painter = painter
        }
        return painter
    }

    /**
     * Override to support drawing into the provided [DrawScope].
     */
    protected abstract fun DrawScope.onDraw()

    /**
     * The intrinsic size of this painter.
     */
    abstract val size: Size

    /**
     * Return true when the subclass applies [alpha] itself; otherwise a layer is used.
     */
    protected open fun onAlphaChanged(alpha: Float): Boolean = false

    /**
     * Return true when the subclass applies [colorFilter] itself; otherwise a layer is used.
     */
    protected open fun onColorFilterChanged(colorFilter: ColorFilter?): Boolean = false

    /**
     * Override this when support for [LayoutDirection] specific drawing is desired.
     */
    protected open fun onLayoutDirectionChanged(
        layoutDirection: LayoutDirection
    ): Boolean = false

    /**
     * Draws this painter into the provided [DrawScope], inset so that it covers [size] at the
     * top left.
     * @param size The size of the space to draw this painter into.
     * @param alpha The opacity to be applied when [draw] is invoked
     * @param colorFilter ColorFilter to be applied when [draw] is invoked
     */
    fun DrawScope.draw(
        size: Size,
        alpha: Float = 1.0f,
        colorFilter: ColorFilter? = null
    ) {
        this@Painter.setAlpha(alpha)
        this@Painter.setColorFilter(colorFilter)
        this@Painter.setLayoutDirection(layoutDirection)

        // Insets from the right and bottom only; a 100x80 scope with size 60x50 gives insets of 40
        // and 30, leaving 60x50 at the top left.
        val clipRight = this.size.width - size.width
        val clipBottom = this.size.height - size.height
        drawContext.transform.inset(
            0f,
            0f,
            clipRight,
            clipBottom
        )
        // Zero alpha or an empty size skips drawing, but both branches undo the inset so the
        // transform is restored.
        if (alpha > 0.0f && size.width > 0.0f && size.height > 0.0f) {
            try {
                if (this@Painter.useLayer) {
                    drawContext.canvas.withSaveLayer(size.toRect(), getPainter()) {
                        onDraw()
                    }
                } else {
                    onDraw()
                }
            } finally {
                // Undone in finally so a throwing onDraw still leaves the transform as found.
                drawContext.transform.inset(
                    -0.0f,
                    -0.0f,
                    -clipRight,
                    -clipBottom
                )
            }
        } else {
            drawContext.transform.inset(
                -0.0f,
                -0.0f,
                -clipRight,
                -clipBottom
            )
        }
    }

    private fun setLayoutDirection(layoutDirection: LayoutDirection) {
        if (this.layoutDirection != layoutDirection) {
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }

    private fun setColorFilter(colorFilter: ColorFilter?) {
        if (this.colorFilter != colorFilter) {
            // A true return means the subclass applies the filter itself, so the layer state is
            // left unchanged.
            if (!onColorFilterChanged(colorFilter)) {
                if (colorFilter == null) {
                    // No filter left to apply, so drawing no longer needs the layer
                    _painter?.colorFilter = null
                    useLayer = false
                } else {
                    // Apply the filter through the layer paint
                    getPainter().colorFilter = colorFilter
                    useLayer = true
                }
            }

            this.colorFilter = colorFilter
        }
    }

    private fun setAlpha(alpha: Float) {
        if (this.alpha != alpha) {
            if (!onAlphaChanged(alpha)) {
                if (alpha == 1.0f) {
                    _painter?.alpha = alpha
                    useLayer = false
                } else {
                    // Apply the alpha through the layer paint
                    getPainter().alpha = alpha
                    useLayer = true
                }
            }

            // Stored even when the subclass handled it, so an unchanged value is not reported
            // again on the next draw.
            this.alpha = alpha
        }
    }
}

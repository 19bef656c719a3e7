package unnamed

import kotlin.LazyThreadSafetyMode.NONE

class TrimmedPathPainter : CallbackHolder() {

    private val path: TRSTRUCT_SOCKET2 = PathUtils.createPathBuilder()
    private var renderPath: TRSTRUCT_SOCKET2 = path
    /**
     * The measure is created only when a trim is first applied. NONE means no locking, so it must
     * only be used from the drawing thread.
     */
    private val pathMeasureLazy = lazy(NONE) { PathMeasureFactory.create() }
    private val pathMeasure: IParcelableData by pathMeasureLazy
    private var trimmedPath: TRSTRUCT_SOCKET2? = null

    private fun ensureTrimmedPath(): TRSTRUCT_SOCKET2 {
        var path = trimmedPath
        if (path != null) return path
        path = PathUtils.createPathBuilder()
        trimmedPath = path
        return path
    }

    private fun updatePath() {
        PathUtils2.writePath(pathData, path)
        applyTrim()
    }

    private fun applyTrim() {
        // With no trim, the source path is drawn directly and no copy is made.
        if (trimStart == 0.0f && trimEnd == 1.0f) {
            renderPath = path
        } else {

            // The trimmed result goes into a separate path so the source path stays intact
            if (renderPath === path) {
                renderPath = PathUtils.createPathBuilder()
            } else {
                // The renderPath might already be non-empty from a previous trim of the same path, so
                // clear it while keeping its fill type
                val fillType = renderPath.fillType
                renderPath.rewind()
                renderPath.setFillType(fillType)
            }

            // Start and end are shifted by the offset and wrapped into [0, 1) before being
            // scaled to the path length.

            // If the start ends up past the end, the trimmed range wraps around the end of the
            // path and is drawn as two segments.
            pathMeasure.setPath(path, forceClosed = false)
            val len = pathMeasure.length
            val start = trimOffset + trimStart
            val end = trimOffset + trimEnd
            // Example with offset 0.5, start 0.25, end 1.0 and len 200: start1 = 0.75 × 200 = 150
            // and end1 = 1.5 % 1 × 200 = 100. Because start1 > end1, the path is drawn as 150..200
            // plus 0..100.
            val start1 = (start % 1f * len)
            val end1 = (end % 1f * len)
            if (start1 > end1) {
                // Segment from the start point to the end of the path
                val tmpAnd = ensureTrimmedPath()
                tmpAnd.reset()
                pathMeasure.getSegment(start1, len, tmpAnd, true)
                renderPath.addPath(tmpAnd)

                // Segment from the beginning of the path to the end point
                tmpAnd.reset()
                pathMeasure.getSegment(0.0f, end1, tmpAnd, true)
                renderPath.addPath(tmpAnd)
            } else {
                pathMeasure.getSegment(start1, end1, renderPath, true)
            }
        }
    }

    override fun execute(drawScope: DrawScope) {

        // The path is rebuilt here, at draw time, only when its data or trim has changed.

        if (pathDirty) {
            updatePath()
        } else if (trimDirty) {
            applyTrim()
        }
        // Both flags are cleared together because updatePath already reapplies the trim.
        pathDirty = false
        trimDirty = false
        val fillBrushcond = fillBrush
        if (fillBrushcond != null) {
            drawScope.drawPath(renderPath, fillBrushcond, alpha)
        }
        val strokeBrushcond = strokeBrush
        if (strokeBrushcond != null) {
            var strokeBrush = dashEffect
            // The stroke style is rebuilt only after a cap, join, miter or phase change, or when
            // none exists yet.
            if (dashDirty || strokeBrush == null) {
                strokeBrush = StrokeStyle(
                    dashPhase,
                    strokeMiter,
                    strokeLineCap,
                    strokeLineJoin
                )
                dashEffect = strokeBrush
                dashDirty = false
            }
            drawScope.drawPath(renderPath, strokeBrushcond, strokeAlpha, strokeBrush)
        }
    }

    fun getFillBrush(): TimelineSpec? {
        return fillBrush
    }

    fun getStrokeBrush(): TimelineSpec? {
        return strokeBrush
    }

    fun setFillBrush(fillBrush: TimelineSpec?) {
        this.fillBrush = fillBrush
        dispatchListener()
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
        dispatchListener()
    }

    fun setName(name: String) {
        this.name = name
        dispatchListener()
    }

    fun setPathData(pathData: List<PathNode>) {
        this.pathData = pathData
        // The path is not rebuilt here. The next execute rebuilds it from pathData.
        pathDirty = true
        dispatchListener()
    }

    fun setFillType(fillType: Int) {
        this.fillType = fillType
        // This applies to whichever path is drawn now. applyTrim keeps the fill type when it
        // rewinds the separate render path.
        renderPath.setFillType(fillType)
        dispatchListener()
    }

    fun setStrokeBrush(strokeBrush: TimelineSpec?) {
        this.strokeBrush = strokeBrush
        dispatchListener()
    }

    fun setStrokeAlpha(strokeAlpha: Float) {
        this.strokeAlpha = strokeAlpha
        dispatchListener()
    }

    fun setStrokeLineCap(strokeLineCap: Int) {
        this.strokeLineCap = strokeLineCap
        dashDirty = true
        dispatchListener()
    }

    fun setStrokeLineJoin(strokeLineJoin: Int) {
        this.strokeLineJoin = strokeLineJoin
        dashDirty = true
        dispatchListener()
    }

    fun setStrokeMiter(strokeMiter: Float) {
        this.strokeMiter = strokeMiter
        dashDirty = true
        dispatchListener()
    }

    fun setDashPhase(dashPhase: Float) {
        this.dashPhase = dashPhase
        dashDirty = true
        dispatchListener()
    }

    fun setTrimPathEnd(trimEnd: Float) {
        this.trimEnd = trimEnd
        trimDirty = true
        dispatchListener()
    }

    fun setTrimPathOffset(trimOffset: Float) {
        this.trimOffset = trimOffset
        trimDirty = true
        dispatchListener()
    }

    fun setTrimPathStart(trimStart: Float) {
        this.trimStart = trimStart
        trimDirty = true
        dispatchListener()
    }

    override fun toString(): String {
        return path.toString()
    }

    private var alpha = 1.0f
    private var name = ""
    private var dashPhase = 0.0f
    private var fillBrush: TimelineSpec? = null
    private var strokeBrush: TimelineSpec? = null
    /**
     * This starts true so the first execute builds the path from pathData, even if setPathData is
     * never called.
     */
    private var pathDirty = true
    private var trimDirty = false
    private var pathData: List<PathNode> = emptyPathNodes()
    private var fillType = defaultFillType()
    private var dashDirty = true
    private var strokeAlpha = 1.0f
    private var strokeLineCap = defaultStrokeLineCap()
    private var strokeLineJoin = defaultStrokeLineJoin()
    private var strokeMiter = 4.0F
    private var trimStart = 0.0f
    private var trimEnd = 1.0f
    private var trimOffset = 0.0f
    private var dashEffect: StrokeStyle? = null
}

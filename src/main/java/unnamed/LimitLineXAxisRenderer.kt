/*
 * Draws an MPAndroidChart X axis from a caller-supplied list of values instead of computed ones. A
 * chosen subset gets bold labels and black grid lines, and the renderer can also draw one vertical
 * limit line with a rounded label tag. setEntries stores the values, and computeAxisValues copies
 * them into the axis entries. drawLabels and renderGridLines then read those entries as x/y pairs,
 * transform them to pixels and walk them. drawLimitLine is not an override, so chart code has to
 * call it after setLimitLine has supplied the line.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class LimitLineXAxisRenderer(
    vp: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(vp, xAxis, trans) {

    /** Optional limit line drawn by [drawLimitLine] */
    private var limitLine: LimitLine2? = null

    /** All values that will appear on the axis */
    private var entries: List<Number> = ArrayList()

    /** Subset of [entries] that should be highlighted */
    private var highlightedEntries: List<Number> = ArrayList()

    /**
     * These paints are copied once at construction, so later changes to the base label paint's
     * size or colour do not reach them.
     */
    private val highlightLabelPaint = Paint(mAxisLabelPaint).apply {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    /**
     * renderGridLines sets this paint's width and dash on every pass and its colour to black.
     */
    private val highlightGridPaint = Paint(mGridPaint)

    private var limitLabelPaint = Paint(mAxisLabelPaint).apply {
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }


    /**
     * min and max are ignored, so the axis shows exactly the values given to setEntries, and none
     * before that call. computeSize then measures the labels for those values.
     */
    override fun computeAxisValues(min: Float, max: Float) {
        mXAxis.mEntries = FloatArray(entries.size) { idx -> entries[idx].toFloat() }
        mAxis.mEntryCount = entries.size
        computeSize()
    }

    /**
     * Draws one vertical grid line at x across the content area.
     * The caller has already set the correct paint & path resources.
     */
    private fun drawGridLine(
        c: Canvas,
        x: Float,
        y: Float,
        path: Path,
        paint: Paint
    ) {
        // y is unused: each line spans the full content height at x. The shared path is reset so
        // it holds one line per draw.
        path.moveTo(x, mViewPortHandler.contentBottom())
        path.lineTo(x, mViewPortHandler.contentTop())
        c.drawPath(path, paint)
        path.reset()
    }

    /**
     * Draws the axis label at the given rotation.
     */
    private fun drawAxisLabel(
        canvas: Canvas,
        label: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        angleDegrees: Float,
        paint: Paint
    ) {
        Utils.drawXAxisValue(canvas, label, x, y, paint, anchor, angleDegrees)
    }

    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled

        // Only the x slots are filled; the y slots stay 0, since only the transformed x is used.
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        var i = 0
        while (i < positions.size) {
            if (centeringEnabled) {
                // With centred labels the position comes from mCenteredEntries, while the text is
                // still formatted from mEntries.
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            } else {
                positions[i] = mXAxis.mEntries[i / 2]
            }
            i += 2
        }
        mTrans.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            var x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                var label = mXAxis.valueFormatter.getAxisLabel(mXAxis.mEntries[i / 2], mXAxis)
                // Matching uses equals on the boxed Float entry, so a highlighted value given as
                // Int 3 does not match 3f.
                val isHighlighted = highlightedEntries.contains(mXAxis.mEntries[i / 2])
                val labelPaint = if (isHighlighted) highlightLabelPaint else mAxisLabelPaint

                if (mXAxis.isAvoidFirstLastClippingEnabled) {
                    // If it's the last label and there is more than one entry...
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        val width = Utils.calcTextWidth(labelPaint, label)
                        // For example, a 60 px label at x 380 on a 400 px chart with right offset
                        // 20 is wider than 40 and would end at 440, so it moves to x 350.
                        if (width > mViewPortHandler.offsetRight() * 2
                            && x + width > mViewPortHandler.chartWidth
                        ) {
                            x -= width / 2f
                        }
                    } else if (i == 0) { // Avoid clipping of the first
                        // The first label moves right by half its width whenever clipping
                        // avoidance is on.
                        val width = Utils.calcTextWidth(labelPaint, label).toFloat()
                        x += width / 2f
                    }
                }
                drawAxisLabel(c, label, x, pos, anchor, labelRotationAngleDegrees,labelPaint)
            }
            i += 2
        }
    }

    fun setEntries(entries: List<Number>, highlightedEntries: List<Number>) {
        this.entries = entries
        this.highlightedEntries = highlightedEntries
    }

    override fun renderGridLines(c: Canvas) {
        if (!mXAxis.isDrawGridLinesEnabled || !mXAxis.isEnabled) {
            return
        }
        val clipRestoreCount = c.save()
        c.clipRect(gridClippingRect)
        var positions = mRenderGridLinesBuffer
        // The library's buffer is reused and replaced only when the entry count changes.
        if (positions.size != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = FloatArray(mXAxis.mEntryCount * 2).also { positions = it }
        }
        var i = 0
        while (i < positions.size) {
            positions[i] = mXAxis.mEntries[i / 2]
            positions[i + 1] = mXAxis.mEntries[i / 2]
            i += 2
        }
        mTrans.pointValuesToPixel(positions)
        // setupGridPaint runs first. Colour, width and dash are then taken from the axis for
        // normal lines, and width and dash are copied to the highlight paint.
        setupGridPaint()
        mGridPaint.color = mXAxis.gridColor
        mGridPaint.strokeWidth = mXAxis.gridLineWidth
        mGridPaint.pathEffect = mXAxis.gridDashPathEffect
        highlightGridPaint.strokeWidth = mXAxis.gridLineWidth
        highlightGridPaint.pathEffect = mXAxis.gridDashPathEffect
        highlightGridPaint.color = Color.BLACK

        val gridLinePath = mRenderGridLinesPath
        gridLinePath.reset()
        i = 0
        while (i < positions.size) {
            val isHighlighted = highlightedEntries.contains(mXAxis.mEntries[i / 2])
            val gridPaint = if (isHighlighted) highlightGridPaint else mGridPaint
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath, gridPaint)
            i += 2
        }
        c.restoreToCount(clipRestoreCount)
    }

    /**
     * Passing null makes drawLimitLine draw nothing.
     */
    fun setLimitLine(limitLine: LimitLine2?) {
        this.limitLine = limitLine
    }

    fun drawLimitLine(c: Canvas) {
        val l = limitLine ?: return

        val pts = mRenderLimitLinesBuffer.apply {
            this[0] = 0f
            this[1] = 0f
        }
        val restore = c.save()

        /* clip to content */
        val clip = mLimitLineClippingRect
        clip.set(mViewPortHandler.contentRect)
        // The clip is widened by the line width on both sides so a line at the content edge is not
        // cut.
        clip.inset(-l.lineWidth, 0f)
        c.clipRect(clip)

        /* get pixel coordinates of the value */
        pts[0] = l.limit
        pts[1] = 0f
        mTrans.pointValuesToPixel(pts)

        // A limit outside the visible x range draws nothing; every exit restores the saved canvas
        // state.
        if (!mViewPortHandler.isInBoundsX(pts[0])) {
            c.restoreToCount(restore)
            return
        }

        /* draw the line itself */
        renderLimitLineLine(c, l, pts)

        // The tag sits yOffset plus 2 px above the content bottom.
        val extraOffset = l.yOffset + 2f

        /* draw label tag if any */
        val label = l.label
        if (label == "") {
            c.restoreToCount(restore)
            return
        }

        /* ---- label rendering -------------------------------------------------- */
        val lps = limitLabelPaint.apply {
            style = l.textStyle
            pathEffect = null
            color = l.textColor
            strokeWidth = 0f
            textSize = l.textSize
        }

        val xOff = l.lineWidth + l.xOffset

        // boxHeight and textHeight are the same measurement h. The box is h plus 2 × 2 dp tall,
        // and its bottom sits h minus 2 dp above contentBottom minus extraOffset.
        val boxHeight = Utils.calcTextHeight(lps, label)
        // Centre alignment makes the x given to drawText the middle of the text, matching the box
        // centred on the same x.
        lps.textAlign = Paint.Align.CENTER
        val boxWidth = Utils.calcTextWidth(lps, label).toFloat()
        val textHeight = Utils.calcTextHeight(lps, label)

        val topMargin = Utils.convertDpToPixel(3f)
        val paddingX = Utils.convertDpToPixel(2f)

        // For example, with contentBottom 500, extraOffset 2, h 10 and 2 dp = 2 px, the box spans
        // y 476 to 490 and the text baseline is 488. Horizontally the box is the text width plus 3
        // dp on each side, centred on the line x plus xOff.
        val rectF = RectF().apply {
            set(
                pts[0] + xOff - boxWidth / 2f - topMargin,
                mViewPortHandler.contentBottom() - extraOffset - boxHeight - textHeight - paddingX,
                pts[0] + xOff + boxWidth / 2f + topMargin,
                mViewPortHandler.contentBottom() - extraOffset - boxHeight + paddingX
            )
        }

        /* keep the pill inside the plot on the right edge */
        var pill = 0f
        // A tag whose right edge passes contentRight shifts left by the overflow plus 1 px, and
        // the text shifts by the same pill. For example, right 410 with contentRight 400 gives
        // pill 11 and a right edge of 399.
        if (!mViewPortHandler.isInBoundsRight(rectF.left + rectF.width())) {
            pill = rectF.left + rectF.width() - mViewPortHandler.contentRight() + 1f
            rectF.offset(-pill, 0f)
        }

        /* corner radius of the label background */
        val radius = Utils.convertDpToPixel(3f)

        lps.color = l.textColor
        lps.style = Paint.Style.FILL
        // The fill uses textColor, then the outline and the text use the label background colour.
        c.drawRoundRect(rectF, radius, radius, lps)

        // A 1 dp outline is stroked over the fill.
        lps.color = l.getLabelBackgroundColor()
        lps.strokeWidth = Utils.convertDpToPixel(1f)
        lps.style = Paint.Style.STROKE
        c.drawRoundRect(rectF, radius, radius, lps)

        /* finally draw the label itself */
        lps.style = Paint.Style.FILL
        lps.color = l.getLabelBackgroundColor()
        c.drawText(
            label,
            pts[0] + xOff - pill,
            mViewPortHandler.contentBottom() - extraOffset - boxHeight,
            lps
        )

        c.restoreToCount(restore)
    }
}

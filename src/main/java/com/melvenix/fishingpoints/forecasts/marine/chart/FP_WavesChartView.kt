/*
 * Extends the forecasts base chart so that, besides the usual highlight, it can draw a second set
 * of highlights on every frame. highlightQuickWaves stores that set and triggers a redraw. draw
 * lets the base chart render first, then asks the marine renderer to draw indicators for the
 * stored highlights, and finally draws the optional marker view at each highlighted entry. The
 * stored set lives until it is replaced or clear() resets it, and the today indicator setters pass
 * their values to the renderer only when it is a MarineChartRenderer.
 */
package com.melvenix.fishingpoints.forecasts.marine.chart

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator
import com.melvenix.fishingpoints.forecasts.utils.chart.FP_ForecastsBaseChartView
import unnamed.QuickWaveHeightMarkerView

class FP_WavesChartView : FP_ForecastsBaseChartView {
    var quickWaveHeightMarker : QuickWaveHeightMarkerView? = null

    private var drawQuickWaveHeightMarkers : Boolean = true
    private var quickWaveIndicesToHighlight : Array<Highlight>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun createRenderer() {
        // draw casts mRenderer to MarineChartRenderer without checking, so this renderer has to
        // stay the one installed here.
        mRenderer = MarineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    override fun clear() {
        super.clear()
        // Dropping the stored highlights keeps draw from looking up entries in the data that was
        // just cleared.
        quickWaveIndicesToHighlight = null
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (hasQuickWaveIndices())
            (mRenderer as MarineChartRenderer).drawHighlightIndicators(canvas, quickWaveIndicesToHighlight)

        drawQuickWaveMarkers(canvas)
    }

    private fun drawQuickWaveMarkers(canvas : Canvas) {
        // Markers need a marker view, the enable flag, at least one highlight and loaded data;
        // missing any of them draws nothing.
        if (quickWaveHeightMarker == null || !drawQuickWaveHeightMarkers || !hasQuickWaveIndices() || mData == null)
            return

        for (i in quickWaveIndicesToHighlight!!.indices) {
            val high = quickWaveIndicesToHighlight!![i]
            val set = mData.getDataSetByIndex(high.dataSetIndex) as ILineDataSet

            val e = mData.getEntryForHighlight(quickWaveIndicesToHighlight!![i]) ?: continue

            // skip entries not yet reached by the animation
            val entryIndex = set.getEntryIndex(e)
            // With 24 entries and phaseX 0.5, entries with an index above 12 are skipped, so
            // markers appear only as the line animates in.
            if (entryIndex > set.entryCount * mAnimator.phaseX)
                continue


            val pos = getMarkerPosition(high)

            // The one marker view is reused for every highlight, so it is refreshed with each
            // entry just before it is drawn at that entry's position.
            quickWaveHeightMarker!!.refreshContent(e, high)
            quickWaveHeightMarker!!.draw(canvas, pos[0], pos[1])
        }
    }

    fun highlightQuickWaves(highs: Array<Highlight>?) {
        quickWaveIndicesToHighlight = highs
        // Passing null removes the quick highlights, and invalidate schedules the redraw that
        // shows the change.
        invalidate()
    }

    protected var mQuickWaveIndicesToHighlight: Array<Highlight>?
        get() = quickWaveIndicesToHighlight
        set(value) {
            quickWaveIndicesToHighlight = value
        }

    fun hasQuickWaveIndices(): Boolean {
        // Only the first element is checked for null, and a null or empty array counts as having
        // no highlights.
        return quickWaveIndicesToHighlight != null && quickWaveIndicesToHighlight!!.isNotEmpty() && quickWaveIndicesToHighlight!![0] != null
    }


    protected var drawQuickWaveHeightMarkersEnabled: Boolean
        get() = drawQuickWaveHeightMarkers
        set(value) {
            drawQuickWaveHeightMarkers = value
        }


    override fun setShowTodayIndicator(boolean: Boolean) {
        (this.renderer as? MarineChartRenderer)?.setCircleIndicatorEnabled(boolean)
    }

    override fun setTodayIndicator(todayIndicator: FP_CircleIndicator?) {
        (this.renderer as? MarineChartRenderer)?.setCircleIndicator(todayIndicator)
    }

    fun setDrawQuickWaveHeightMarkers(draw: Boolean) {
        drawQuickWaveHeightMarkers = draw
    }
}

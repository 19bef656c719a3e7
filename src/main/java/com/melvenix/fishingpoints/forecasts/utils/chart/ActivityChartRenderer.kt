package com.melvenix.fishingpoints.forecasts.utils.chart

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Renderer of the fish activity chart: FP_ChartView's indicators, and it shades a selected range of steps (a span of the
 * catch's day, such as moon up or daylight) over the whole chart height.
 */
class ActivityChartRenderer(chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) :
    IndicatorChartRenderer(chart, animator, viewPortHandler) {

    /** Steps [from]..[to] of the chart's x axis, shaded in [color]. */
    data class SelectedRange(val from: Float, val to: Float, val color: Int)

    private var selectedRange: SelectedRange? = null
    private val rangePaint = Paint().apply { style = Paint.Style.FILL }

    /** Null clears the shading. */
    fun setSelectedRange(range: SelectedRange?) {
        selectedRange = range
    }

    override fun drawExtras(c: Canvas) {
        super.drawExtras(c)
        val range = selectedRange ?: return
        val pts = floatArrayOf(range.from, 0f, range.to, 0f)
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts)
        rangePaint.color = range.color
        c.drawRect(pts[0], mViewPortHandler.contentTop(), pts[2], mViewPortHandler.contentBottom(), rangePaint)
    }
}

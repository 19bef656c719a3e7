package com.melvenix.fishingpoints.forecasts.utils.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator
import kotlin.math.abs

/**
 * Line chart of the forecast screens (tides, waves). Over the data it draws the "today" indicator
 * (while shown) and a highlight indicator, each a circle in its own colours at its entry. It can
 * keep mostly horizontal drags from its parent (setInterceptTouchEvents), so a pager around it
 * doesn't take them. Subclasses may install their own renderer in createRenderer.
 */
open class FP_ForecastsBaseChartView : LineChart {

    private var interceptTouchEvents = false
    private var touchDownX = 0f
    private var touchDownY = 0f

    private var todayIndicator: FP_CircleIndicator? = null
    private var highlightIndicator: FP_CircleIndicator? = null
    private var showTodayIndicator = true
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, defaultChartStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun init() {
        super.init()
        createRenderer()
    }

    /** Called once the chart is set up; the renderer of LineChart is kept unless overridden. */
    protected open fun createRenderer() {
    }

    fun setInterceptTouchEvents(interceptTouchEvents: Boolean) {
        this.interceptTouchEvents = interceptTouchEvents
    }

    open fun setShowTodayIndicator(show: Boolean) {
        showTodayIndicator = show
        invalidate()
    }

    open fun setTodayIndicator(todayIndicator: FP_CircleIndicator?) {
        this.todayIndicator = todayIndicator
        invalidate()
    }

    fun setHighlightIndicator(highlightIndicator: FP_CircleIndicator?) {
        this.highlightIndicator = highlightIndicator
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mData == null) return
        if (showTodayIndicator) todayIndicator?.let { drawIndicator(canvas, it) }
        highlightIndicator?.let { drawIndicator(canvas, it) }
    }

    private fun drawIndicator(canvas: Canvas, indicator: FP_CircleIndicator) {
        val point = getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(indicator.x, indicator.y)
        val x = point.x.toFloat()
        val y = point.y.toFloat()
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = indicator.borderColor
        canvas.drawCircle(x, y, indicator.radius + indicator.borderWidth, indicatorPaint)
        indicatorPaint.color = indicator.fillColor
        canvas.drawCircle(x, y, indicator.radius, indicatorPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.x
                    touchDownY = event.y
                }
                // Only mostly horizontal motion is kept from the parent, e.g. dx 30 and dy 10.
                if (abs(event.x - touchDownX) > abs(event.y - touchDownY)) return interceptFrom(event)
                return super.onTouchEvent(event)
            }
        }
        return interceptFrom(event)
    }

    private fun interceptFrom(event: MotionEvent): Boolean {
        if (!interceptTouchEvents) return super.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(true)
        super.onTouchEvent(event)
        return true
    }

    companion object {
        /** The default style of the forecast charts: no style attribute of their own. */
        @JvmField
        val defaultChartStyle = 0
    }
}

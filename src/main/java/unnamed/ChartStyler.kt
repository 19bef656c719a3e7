/*
 * Styles the fish activity chart in steps the caller combines: setupFxChart sets up the chart
 * itself, the axis functions set colours and bounds, createLineDataSet builds the curve, and the
 * ForActivity functions derive the x range, clock labels and edge lines from the activity's marker
 * items. A point's x value is read as an index into those marker items, so entries must sit at
 * their marker's index for labels and edge lines to match them.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Color
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity
import com.melvenix.fishingpoints.forecasts.utils.chart.ActivityChartRenderer
import com.melvenix.fishingpoints.forecasts.utils.chart.FP_ChartView

/**
 * Look of the fish activity chart ("Fx") of a catch: one filled line of the day's half-hour steps,
 * clock labels under it, the catch's step marked with a circle.
 */
object ChartStyler {

    private fun textColor(resources: Resources) = resources.getColor(R.color.white_70_transparent)

    /**
     * Hides the description, the legend and the right axis, and turns off scaling, so only the
     * left and bottom axes remain and the view cannot be zoomed.
     */
    fun setupFxChart(chart: FP_ChartView, resources: Resources, isDarkTheme: Boolean) {
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.setScaleEnabled(false)
        // The animator's update callback posts a redraw on each frame. The renderer shares the
        // chart's viewPortHandler, so it draws in the same content area as the axes.
        chart.renderer = ActivityChartRenderer(chart, ChartAnimator { chart.postInvalidate() }, chart.viewPortHandler)
    }

    fun setupFxLeftAxis(axis: YAxis, resources: Resources) {
        axis.textColor = textColor(resources)
        axis.setDrawAxisLine(false)
        axis.gridColor = resources.getColor(R.color.white_semi_transparent)
    }

    fun setupFxBottomAxis(xAxis: XAxis, resources: Resources) {
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = textColor(resources)
        xAxis.textSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()
        xAxis.setDrawGridLines(false)
    }

    fun createLineDataSet(entries: List<Entry>, resources: Resources): LineDataSet =
        LineDataSet(entries, resources.getString(R.string.title_activity_forecast)).apply {
            mode = LineDataSet.Mode.CUBIC_BEZIER
            color = Color.WHITE
            lineWidth = 2f
            setDrawCircles(false)
            setDrawValues(false)
            setDrawFilled(true)
            fillColor = Color.WHITE
            // Alpha is out of 255, so 60 gives the area under the curve about 24% opacity.
            fillAlpha = 60
            isHighlightEnabled = true
        }

    /** Clock labels of the day's steps, every six hours. */
    fun setupFxBottomAxisForActivity(xAxis: XAxis, resources: Resources, activity: FP_FishActivity) {
        val labels = activity.markerItems().map { it.label }
        xAxis.axisMinimum = 0f
        // This is the last valid label index: 49 marker items give a range of 0..48, and an empty
        // list gives 0..0 instead of a negative maximum.
        xAxis.axisMaximum = (labels.size - 1).coerceAtLeast(0).toFloat()
        // Forces exactly five labels, spread evenly over the range: with 0..48 they fall at 0, 12,
        // 24, 36 and 48.
        xAxis.setLabelCount(5, true)
        xAxis.valueFormatter = object : ValueFormatter() {
            // Rounds to the nearest index, so 11.6 shows labels[12]. An index past either end of
            // the list shows an empty label.
            override fun getFormattedValue(value: Float): String = labels.getOrNull(Math.round(value)) ?: ""
        }
    }

    fun setupFxLeftAxisBounds(axis: YAxis) {
        axis.axisMinimum = 0f
    }

    /** Lines at the day's start and end. */
    fun setupFxDaySeparatorsForActivity(xAxis: XAxis, resources: Resources, activity: FP_FishActivity) {
        // Clears the old lines first, so calling this again for another day replaces the two lines
        // instead of adding more.
        xAxis.removeAllLimitLines()
        // Uses the same last index as the axis maximum, so the lines sit on both ends of the x
        // range. With no items, both lines land on 0.
        val last = (activity.markerItems().size - 1).coerceAtLeast(0)
        for (x in listOf(0, last)) xAxis.addLimitLine(LimitLine(x.toFloat()).apply {
            lineColor = resources.getColor(R.color.white_semi_transparent)
            lineWidth = 1f
        })
    }

    /** The activity's value is told by the stars and the rating: a few plain lines on the side. */
    fun setupFxLeftAxisLabels(axis: YAxis, resources: Resources) {
        axis.setLabelCount(3, false)
    }

    /** The circle on the catch's step. */
    fun createTodayIndicator(resources: Resources, entry: Entry): FP_CircleIndicator =
        FP_CircleIndicator(entry, Color.WHITE, resources.getColor(R.color.colorAccent), 6f, 2f)
}

/*
 * Turns tide heights into a styled MPAndroidChart line chart and prepares its markers.
 * convertToEntries places each height at its list position rather than at a timestamp.
 * createDataSet wraps those entries in a filled cubic line. The style functions set up the chart,
 * both axes, a dashed zero line and the Y range. buildExtremeLabels maps each high and low tide to
 * a point index through the daily tide data. The functions keep no state; each one only changes
 * the objects it is given.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils

import android.content.res.Resources
import android.graphics.Color
import androidx.annotation.ColorInt
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.chart.FP_TidesChartView
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeight
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeightsList
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator
import org.joda.time.DateTimeZone
import unnamed.BottomFillFormatter
import unnamed.LabeledPoint
import androidx.core.content.res.ResourcesCompat
import unnamed.TideHeightAxisFormatter
import unnamed.TideTimeAxisFormatter
import unnamed.UnitFormatter
import kotlin.math.abs

abstract class TideChartUtils {
    companion object {
        /**
         * The x value is the list index, so heights [1.2, 0.8] become entries (0, 1.2) and (1,
         * 0.8); an empty list gives no entries.
         */
        private fun convertToEntries(list: List<FP_TideHeight>): List<Entry> {
            return buildList {
                list.forEachIndexed { index, fpTideHeight ->
                    add(Entry(index.toFloat(), fpTideHeight.height))
                }
            }
        }

        /**
         * Returns null when there is no entry to mark; otherwise the indicator uses the primary
         * color and the white_FA color with the fixed sizes given.
         */
        fun createCircleIndicator(resources: Resources, entry: Entry?): FP_CircleIndicator? {
            return if (entry != null) {
                FP_CircleIndicator(
                    entry,
                    resources.getColor(R.color.primaryColor),
                    resources.getColor(R.color.white_FA),
                    5f,
                    2f
                )
            } else null
        }

        fun createDataSet(list: FP_TideHeightsList?, resources: Resources): LineDataSet {
            val drawableFade = ResourcesCompat.getDrawable(resources, R.drawable.fade_blue_semi, null)

            // A null list produces a data set with no entries rather than failing.
            val heights = list?.dailyHeights ?: emptyList()
            val entries = convertToEntries(heights)

            // Create dataset
            val set1: LineDataSet = LineDataSet(entries, "Tidal Heights")

            val colorPrimary = resources.getColor(R.color.primaryColor)
            val colorHighlight = resources.getColor(R.color.primaryColor)
            val colorHighlightCircle = resources.getColor(R.color.black_semi_transparent)
            val gradientFormat = BottomFillFormatter()

            // Configure the dataset
            set1.setDrawFilled(true)
            // Points are not drawn as circles, and with cubic mode the line is smoothed between
            // entries.
            set1.setDrawCircles(false)
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER
            set1.setDrawValues(false)
            set1.color = colorPrimary // line color
            set1.fillAlpha = 100 // filling
            set1.fillColor = colorHighlight
            set1.highLightColor = Color.BLACK // highlight line
            set1.lineWidth = 2f
            set1.setCircleColor(colorPrimary)
            set1.setCircleHoleColor(colorPrimary) // hole color
            // This assignment replaces the black color set above, so the highlight line is drawn
            // in black_semi_transparent.
            set1.highLightColor = colorHighlightCircle // highlight line
            // The drawable paints the filled area under the line, and the fill formatter supplies
            // the level the fill reaches down to.
            set1.setFillDrawable(drawableFade)
            set1.setFillFormatter(gradientFormat)

            return set1
        }

        fun styleChart(chart: FP_TidesChartView, resources: Resources) {
            chart.setInterceptTouchEvents(true)

            chart.setBackgroundColor(resources.getColor(R.color.white_100))
            chart.setGridBackgroundColor(resources.getColor(R.color.white_100))
            chart.setScaleEnabled(false)
            chart.setScaleXEnabled(false)
            chart.setPinchZoom(false)
            // With no description, empty no-data text and no legend, only the line and its axes
            // are drawn.
            chart.description = null
            chart.axisRight.isEnabled = false
            chart.legend.isEnabled = false
            chart.setDrawBorders(false)
            chart.setNoDataText("")
            chart.isDoubleTapToZoomEnabled = false
            chart.isHighlightPerDragEnabled = true

            // Accent color
            val paint = chart.getPaint(Chart.PAINT_INFO)
            paint.color = resources.getColor(R.color.primaryColor)
            chart.setPaint(paint, Chart.PAINT_INFO)

            // Background color
            chart.setBackgroundColor(resources.getColor(R.color.white_100))
        }

        fun styleXAxis(xAxis: XAxis, resources: Resources, density: Float) {
            // X-Axis style
            xAxis.setGridColor(resources.getColor(R.color.dividerColor))
            xAxis.setGridLineWidth(1f)
            // This converts 3 dp to pixels, so a density of 2.0 gives 6 px dashes with 6 px gaps.
            val dpAsPixels = 3 * density

            xAxis.enableGridDashedLine(dpAsPixels, dpAsPixels, 0f)
            xAxis.setDrawAxisLine(false)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.textSize =
                resources.getInteger(R.integer.chart_axis_text_size).toFloat()
        }

        fun styleYAxis(yAxis: YAxis, resources: Resources, lp: UnitFormatter) {
            // Height labels are formatted through the given UnitFormatter. The transparent grid
            // color hides horizontal grid lines.
            yAxis.valueFormatter = TideHeightAxisFormatter(lp)
            yAxis.setGridColor(resources.getColor(R.color.transparent))
            yAxis.setDrawAxisLine(false)
            yAxis.textSize =
                resources.getInteger(R.integer.chart_axis_text_size).toFloat()
            yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            yAxis.textColor = resources.getColor(R.color.yaxis_tide_color)
        }

        fun setupXAxisLabels(data: FP_DailyTide.DailyTideData, xAxis: XAxis) {
            // Forcing the count gives exactly 7 evenly spaced time labels, whatever the data
            // range.
            xAxis.setLabelCount(7, true)
            xAxis.valueFormatter = TideTimeAxisFormatter(data.timeZone)
        }

        fun configureYAxisRange(
            data: FP_DailyTide.DailyTideData, yAxis: YAxis, density: Float, @ColorInt textColor: Int
        ) {
            // This function can run again for new data, so old limit lines are cleared to avoid
            // stacking dashed zero lines.
            yAxis.removeAllLimitLines() // reset all limit lines to avoid overlapping lines

            // This is the dashed line at height 0, using the same 3 dp dash and gap as the X grid.
            val valueLimitLine = LimitLine(0f)
            val dpAsPixels = 3 * density
            valueLimitLine.enableDashedLine(
                dpAsPixels,
                dpAsPixels,
                0f
            )
            valueLimitLine.lineColor = textColor

            if (data.isConstituentBased) {
                // Constituent mode: symmetric Y-axis centered at 0
                // Add 30% padding beyond max height
                val maxHeight = data.maxHeight
                // The range is symmetric around 0. For example, a maxHeight of 2.0 gives an axis
                // from -2.6 to 2.6.
                yAxis.axisMaximum = (maxHeight * 1.3).toFloat()
                yAxis.axisMinimum = (-maxHeight * 1.3).toFloat()
                yAxis.addLimitLine(valueLimitLine)
                yAxis.setLabelCount(5, true)
            } else {
                // Tight bounds that use full chart height
                // Apply -5% offset to bottom when the data goes below 0
                var max = 0.0f
                // Take minHeight -0.5 and maxHeight 2.0: difference is 2.5, min becomes -0.625 and
                // max becomes 2.25. Take minHeight 0.4 instead: difference is 2.4, min is clamped
                // to 0 and max becomes 2.24. The difference uses the minimum from before clamping.
                var min = data.minHeight
                val maxHeight = data.maxHeight
                val difference = abs(maxHeight) + abs(min)
                if (min > 0) min = 0.0f
                if (min < 0) min -= difference / 20.0f
                max += maxHeight + difference / 10.0f
                yAxis.axisMaximum = max
                yAxis.axisMinimum = min
                // make limit when below 0 is in the data
                if (min <= 0) {
                    yAxis.addLimitLine(valueLimitLine)
                }
                // Unlike the constituent branch, the label count here is not forced, so the chart
                // may pick nearby values.
                yAxis.labelCount = 5
            }
        }

        private fun createLabeledPoint(x: Int, y: Double, label: String): LabeledPoint {
            // The y value arrives as a Double and is stored as a Float, both as the point's y and
            // as its height.
            val lp = LabeledPoint(x, y.toFloat(), 0)
            lp.label = label // label for the point to be displayed
            lp.height = y.toFloat()
            return lp
        }

        /**
         * This returns an empty list when the data has no extremes. High tides come before low
         * tides. Each point's x is the index that indexOfTime gives for the extreme's time in tz.
         * A missing height throws through the non-null assertion.
         */
        fun buildExtremeLabels(data: FP_DailyTide.DailyTideData, tz: DateTimeZone, lp: UnitFormatter): List<LabeledPoint> {
            val maybeExtremes = data.extremes
            if (maybeExtremes == null) return emptyList()
            val labels = mutableListOf<LabeledPoint>()
            if (maybeExtremes.hasHighTides()) {
                maybeExtremes.highTides.forEach { item ->
                    labels += createLabeledPoint(
                        data.indexOfTime(item.timeIn(tz)),
                        item.height!!,
                        lp.formatExtremeTime(item, tz)
                    )
                }
            }

            if (maybeExtremes.hasLowTides()) {
                maybeExtremes.lowTides.forEach { item ->
                    labels += createLabeledPoint(
                        data.indexOfTime(item.timeIn(tz)),
                        item.height!!,
                        lp.formatExtremeTime(item, tz)
                    )
                }
            }
            // This returns a read-only copy of the list that was built.
            return labels.toList()
        }
    }

}

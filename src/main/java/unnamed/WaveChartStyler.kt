package unnamed

import android.content.res.Resources
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.marine.chart.FP_WavesChartView
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherHour

/**
 * Look and data of the hourly wave charts (the marine day page and the catch's waves tab): one
 * entry per hour of the day at its index in the day (x) with the height of the chosen sea state
 * (wave, swell or wind wave; y), hours without that height left out, as the day's
 * getSeaStateValues lists them.
 */
object WaveChartStyler {

    fun createDataSet(hours: List<FP_MarineWeatherHour>, type: FP_MarineWeatherDay.MarineDataType, resources: Resources): LineDataSet {
        val entries = ArrayList<Entry>()
        hours.forEachIndexed { index, hour ->
            val height = when (type) {
                FP_MarineWeatherDay.MarineDataType.Wave -> hour.waveHeight
                FP_MarineWeatherDay.MarineDataType.Swell -> hour.swellHeight
                FP_MarineWeatherDay.MarineDataType.WindWave -> hour.windWaveHeight
                else -> null
            }
            if (height != null) entries.add(Entry((hour.hourIndex ?: index).toFloat(), height))
        }
        val colorPrimary = resources.getColor(R.color.primaryColor)
        val set = LineDataSet(entries, "Wave heights")
        set.setDrawFilled(true)
        set.setDrawCircles(false)
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawValues(false)
        set.color = colorPrimary
        set.lineWidth = 2f
        set.fillAlpha = 100
        set.fillColor = colorPrimary
        set.setFillDrawable(ResourcesCompat.getDrawable(resources, R.drawable.fade_blue_semi, null))
        set.setFillFormatter(BottomFillFormatter())
        set.setCircleColor(colorPrimary)
        set.setCircleHoleColor(colorPrimary)
        set.highLightColor = resources.getColor(R.color.black_semi_transparent)
        // The vertical line shows only while the user has a value selected.
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawHorizontalHighlightIndicator(false)
        return set
    }

    fun styleChart(chart: FP_WavesChartView, resources: Resources) {
        chart.setInterceptTouchEvents(true)
        chart.setBackgroundColor(resources.getColor(R.color.white_100))
        chart.setGridBackgroundColor(resources.getColor(R.color.white_100))
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.description = null
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.setDrawBorders(false)
        chart.setNoDataText("")
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightPerDragEnabled = true
        val paint = chart.getPaint(Chart.PAINT_INFO)
        paint.color = resources.getColor(R.color.primaryColor)
        chart.setPaint(paint, Chart.PAINT_INFO)
    }

    /** Heights in the user's wave height unit, inside the chart, without grid lines. */
    fun styleLeftAxis(axis: YAxis, resources: Resources, density: Float, unitFormatter: UnitFormatter) {
        axis.valueFormatter = WaveAxisFormatter(unitFormatter)
        axis.setGridColor(Color.TRANSPARENT)
        axis.setDrawAxisLine(false)
        axis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axis.textSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()
        axis.textColor = resources.getColor(R.color.yaxis_tide_color)
        axis.setLabelCount(4, false)
        axis.xOffset = 4 * density
    }

    /** Hours of the day at the bottom, on a dashed grid; 12-hour labels ("3 pm") when [isAmPm]. */
    fun styleXAxis(xAxis: XAxis, resources: Resources, density: Float, isAmPm: Boolean) {
        xAxis.setGridColor(resources.getColor(R.color.dividerColor))
        xAxis.setGridLineWidth(1f)
        xAxis.enableGridDashedLine(3 * density, 3 * density, 0f)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setLabelCount(5, false)
        xAxis.valueFormatter = HourAxisFormatter(isAmPm)
        xAxis.textSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()
    }
}

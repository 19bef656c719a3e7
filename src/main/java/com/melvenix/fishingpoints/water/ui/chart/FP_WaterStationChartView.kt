package com.melvenix.fishingpoints.water.ui.chart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.WaterChartUtils
import unnamed.WaterMeasurement

/**
 * A water station's readings of one type over an interval as a line, with the "now" line and, for
 * heights, the station's flood warning and alarm lines and its highest level on record. The x axis
 * counts seconds from the first reading and is labelled with days and hours.
 */
class FP_WaterStationChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LineChart(context, attrs) {

    /** The readings shown, as chart entries; empty while there are none. */
    var entries: List<WaterChartUtils.WaterStationChartEntryData> = emptyList()
        private set

    init {
        setNoDataText(context.getString(R.string.string_water_station_no_data))
        description.isEnabled = false
        legend.isEnabled = false
        axisRight.isEnabled = false
    }

    fun showMeasurements(
        data: JSON_WaterStationMeasurementsData?,
        type: WaterMeasurement.MeasurementType,
        interval: WaterMeasurement.WaterInterval,
        details: JSON_WaterStationDetailsData?,
    ) {
        val zone = DateTimeZone.getDefault()
        val labelSize = resources.displayMetrics.scaledDensity * 10f
        entries = WaterMeasurement.toChartEntries(data, type, interval, zone, context, labelSize, width / 6f)
        val points = WaterMeasurement.buildEntries(entries, type)
        axisLeft.removeAllLimitLines()
        xAxis.removeAllLimitLines()
        if (points.isEmpty()) {
            clear()
            return
        }
        val color = ContextCompat.getColor(context, R.color.water_station_state_normal)
        val line = LineDataSet(points, type.apiName()).apply {
            setDrawCircles(false)
            setColor(color)
            lineWidth = 2f
            setDrawFilled(true)
            fillColor = color
        }
        if (type == WaterMeasurement.MeasurementType.HEIGHT && details != null) {
            details.warningHeight?.let { axisLeft.addLimitLine(WaterChartUtils.createLimitLine(type, false, false, it, context)) }
            details.alarmHeight?.let { axisLeft.addLimitLine(WaterChartUtils.createLimitLine(type, true, false, it, context)) }
            details.maxHeight?.let { axisLeft.addLimitLine(WaterChartUtils.createLimitLine(type, false, true, it, context)) }
        }
        // The first reading is x = 0; now lies that many seconds after it.
        val first = entries.firstOrNull { it.time != null }?.time
        if (first != null)
            xAxis.addLimitLine(WaterChartUtils.createNowLine((DateTime.now(zone).millis - first.millis) / 1000f, context))
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                val entry = entries.minByOrNull { kotlin.math.abs(it.xValue - value) } ?: return ""
                val time = entry.time ?: return ""
                return WaterChartUtils.getAllowedDayOrTime(first, time, interval, entry)?.dayTimeString ?: ""
            }
        }
        xAxis.textColor = Color.DKGRAY
        setData(LineData(line))
        notifyDataSetChanged()
        invalidate()
    }
}

/*
 * Turns a list of hourly weather readings into chart-ready entries for four charts (precipitation
 * bars, pressure, temperature and wind lines) and styles the chart, axis and data sets that draw
 * them. Each entries function walks the hours once and fills, in step, the y entries, the matching
 * hour values for the x axis, an optional per-entry color list and the lowest and highest plotted
 * y. It returns these in a PreparedHourlyChartData, or in a PreparedHourlyWindChartData holding
 * two series for wind. The caller then hands those entries to the create*DataSet functions, with
 * setupChart and setupXAxis configuring the view. Min and max start at the float extremes, so an
 * empty list returns them unchanged.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.FP_HourlyChartView
import com.melvenix.fishingpoints.forecasts.weather.models.FP_HourlyWeather

import kotlin.math.roundToInt

/**
 * Holds no instance state: every function sits in the companion object and works only on its
 * arguments.
 */
abstract class HourlyChartDataBuilder {

    companion object {

        /**
         * Builds one bar per hour, with colorsList kept index-aligned with yEntries so
         * createBarDataSet can color each bar and its value text. Hours with a precipitation
         * probability also get a badge in the entry's data.
         */
        fun precipitationEntries(hours: List<FP_HourlyWeather>, rainfallFormatter: RainfallFormatter, resources: Resources): PreparedHourlyChartData {
            val xEntries = ArrayList<Int>()
            val yEntries = ArrayList<BarEntry>()
            val colorsList = ArrayList<Int>()

            val colorRain = resources.getColor(R.color.precipitation_color)
            val colorRainBad = resources.getColor(R.color.stop_rec)
            val colorPrimary = resources.getColor(R.color.primaryColor)
            val colorWhite = resources.getColor(R.color.white_100)

            var minY = Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE

            // For an empty list size is -1 and the range 0..-1 is empty, so the loop never runs.
            val size = hours.size - 1
            for (i in 0..size) {
                val item = hours[i]
                // A missing intensity becomes -1, which the next steps keep negative instead of
                // treating as negligible.
                val pop = if (item.hasPrecipIntensity) item.precipIntensity!! else -1f
                val isModerate = RainfallFormatter.PrecipType.isModerate(pop.toDouble())
                val intensityColor = if (isModerate) colorRainBad else colorRain
                colorsList.add(intensityColor)
                // Negative values pass through as they are, negligible amounts collapse to 0, and
                // anything else keeps its measured intensity.
                val value = if (pop < 0) pop else if (rainfallFormatter.isNegligible(pop.toDouble())) 0f else pop
                // Every bar is raised by 0.1, so a negligible amount plots at 0.1 and a missing
                // one at -0.9; min and max are tracked on this shifted value.
                val y = value + 0.1f
                val entry = BarEntry(item.time.toFloat(), y)
                if (item.hasPrecipProbability) {

                    val pb = item.precipProbability!!
                    val badgeText = "$pb%"
                    val plugColor: Int
                    val plugTextColor: Int

                    if (isModerate) {
                        plugColor = colorRainBad
                        plugTextColor = colorWhite
                    } else {
                        // The badge alpha grows with probability up to 60% and stays flat above
                        // it, mapping 0..60 onto 15%..50% opacity. For example, 30% gives 0.5,
                        // then 0.325, then 82.875, rounded to 83; 80% is clamped to 60 and gives
                        // 127.5, rounded to 128; 0% gives 38.
                        var percent = Math.min(pb, 60).toFloat() / 60.0f
                        percent = percent * 0.35f + 0.15f
                        percent *= 255.0f
                        plugColor = ColorUtils.setAlphaComponent(colorRain, percent.roundToInt())
                        plugTextColor = colorPrimary
                    }
                    // The badge rides in the entry's data, so whatever renders the entries can
                    // read it per bar.
                    entry.data = HourlyPrecipBadge(badgeText, plugColor, plugTextColor)
                }
                yEntries.add(entry)
                xEntries.add(item.time)

                if (y < minY)
                    minY = y

                if (y > maxY)
                    maxY = y
            }

            return PreparedHourlyChartData(yEntries, colorsList, xEntries, minY, maxY)
        }

        /**
         * Produces plain line entries with no colors; min and max are taken after the baseline
         * shift, so pressure 1013 with baseline 1000 plots and counts as 13.
         */
        fun pressureEntries(hours: List<FP_HourlyWeather>, baseline: Float): PreparedHourlyChartData {
            val xEntries = ArrayList<Int>()
            val yEntries = ArrayList<Entry>()
            val colorsList = ArrayList<Int>()

            var minY = Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE

            for (item in hours) {
                // A missing pressure is plotted as 0, and every point is shifted down by
                // baseline. colorsList stays empty.
                val y = (if (item.hasPressure) item.pressure!! else 0f) - baseline
                yEntries.add(Entry(item.time.toFloat(), y))
                xEntries.add(item.time)

                if (y < minY)
                    minY = y

                if (y > maxY)
                    maxY = y
            }
            return PreparedHourlyChartData(yEntries, colorsList, xEntries, minY, maxY)
        }

        /**
         * Places weather icons only on hours before 24, and only where the icon changes. Each icon
         * entry's data records the time at which its icon span ends.
         */
        fun temperatureEntries(hours: List<FP_HourlyWeather>, resources: Resources): PreparedHourlyChartData {
            val xEntries = ArrayList<Int>()
            val yEntries = ArrayList<Entry>()
            val colorsList = ArrayList<Int>()

            var minY = Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE

            var lastIconIndex = 0
            // One entry is added per hour, so hourIndex and the index into yEntries stay equal,
            // which lets lastIconIndex address the entry that carries the current icon. A missing
            // temperature plots as 0.
            hours.forEachIndexed { hourIndex, item ->

                val y = item.temperature ?: 0f

                var drawableIconResource: Int? = null
                if (item.time < 24) {
                    // The first hour always takes its icon; later hours take one only when both
                    // their resource and the previous hour's are non-zero and the two differ.
                    val prev = if (hourIndex > 0) hours[hourIndex - 1] else null
                    if (prev != null) {
                        val iconResource = WeatherIcons.getIconResource(item.icon, item.precipIntensity, false, item.cloudCover)
                        val prevIconResource = WeatherIcons.getIconResource(prev.icon, prev.precipIntensity, false, prev.cloudCover)
                        if (iconResource != 0 && prevIconResource != 0 && iconResource != prevIconResource) {
                            drawableIconResource = iconResource
                            if (yEntries.isNotEmpty())
                                // Closing the previous span overwrites that entry's data with the
                                // current hour's time. For example, icons changing at hours 0 and
                                // 5 leave entry 0 holding 5.
                                yEntries[lastIconIndex].data = ChartEntryData(item.time.toFloat(), true)
                            lastIconIndex = hourIndex
                        }
                    } else {
                        val iconResource = WeatherIcons.getIconResource(item.icon, item.precipIntensity, false, item.cloudCover)
                        drawableIconResource = iconResource
                    }
                }


                // At hour 24 the last open icon span is closed with time 24, since no later change
                // will close it.
                if (item.time == 24)
                    yEntries[lastIconIndex].data = ChartEntryData(item.time.toFloat(), true)

                val drawable = if (drawableIconResource != null && drawableIconResource != 0) resources.getDrawable(drawableIconResource) else null
                // Every entry starts with its own time in its data; only entries that carry an
                // icon are later overwritten by the code above.
                val entryData = ChartEntryData(item.time.toFloat(), true)

                yEntries.add(Entry(item.time.toFloat(), y, drawable, entryData))
                xEntries.add(item.time)

                if (y < minY)
                    minY = y

                if (y > maxY)
                    maxY = y
            }
            return PreparedHourlyChartData(yEntries, colorsList, xEntries, minY, maxY)
        }

        /**
         * Builds a speed series and a gust series. Hours lacking speed or bearing are dropped from
         * all lists, and gust entries exist only where a gust is reported, so yEntries2 can be
         * shorter than yEntries. The flag iconsOnPrimary decides which series carries the rotated
         * arrow, the direction label and the colors.
         */
        fun windEntries(hours: List<FP_HourlyWeather>, iconsOnPrimary: Boolean, padding: Float, resources: Resources, matrix: Matrix, textPaint: Paint, iconWindSpeedLess7mph: Bitmap, iconWindSpeedLess10mph: Bitmap, iconWindSpeedMore10mph: Bitmap): PreparedHourlyWindChartData {
            val xEntries = ArrayList<Int>()
            val yEntries = ArrayList<Entry>()
            val yEntries2 = ArrayList<Entry>()

            val colorStopRec = resources.getColor(R.color.stop_rec)
            val colorBlack = resources.getColor(R.color.black)

            var minY = Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE

            for (item in hours) {

                if (item.windSpeed != null && item.windBearing != null) {

                    val y = item.windSpeed!!
                    val y2 = item.windGust

                    val drawableIconResource = item.windBearing!!
                    // The bearing in degrees is used directly as the arrow's rotation angle.
                    val rotationAngle = drawableIconResource.toFloat()
                    val label = WeatherConverter.windDirection(item.windBearing)

                    // With icons on the speed series the speed decides windiness; otherwise the
                    // gust does, falling back to speed when no gust exists.
                    val isWindy = SpeedUnitsFormatter.isGale(if (iconsOnPrimary) y else if (y2 == null) y else y2)
                    val icon = if (iconsOnPrimary) {
                        val drawable = if (isWindy) iconWindSpeedMore10mph else iconWindSpeedLess7mph
                        createRotatedDrawable(drawable, rotationAngle, matrix, textPaint, padding, resources)
                    } else {
                        null
                    }

                    // The label and the black or stop_rec color go on this entry only when the
                    // speed series carries the icons, and the last field holds stop_rec only for
                    // windy hours.
                    val entryData1 = ChartEntryData(null, false, if (iconsOnPrimary) label else null, if (iconsOnPrimary) if (isWindy) colorStopRec else colorBlack else null, if (iconsOnPrimary && isWindy) colorStopRec else null)
                    yEntries.add(Entry(item.time.toFloat(), y, icon, entryData1))

                    if (y2 != null) {
                        val icon2 = if (iconsOnPrimary) {
                            null
                        } else {
                            val drawable = if (isWindy) iconWindSpeedMore10mph else iconWindSpeedLess10mph
                            createRotatedDrawable(drawable, rotationAngle, matrix, textPaint, padding, resources)
                        }

                        // Mirrors the speed entry: label and colors land here only when icons are
                        // on the gust series.
                        val entryData2 = ChartEntryData(null, false, if (iconsOnPrimary) null else label, if (iconsOnPrimary) null else if (isWindy) colorStopRec else colorBlack, if (iconsOnPrimary || !isWindy) null else colorStopRec)
                        yEntries2.add(Entry(item.time.toFloat(), y2, icon2, entryData2))
                    }

                    // The x value is added once per kept hour, matching yEntries one to one.
                    xEntries.add(item.time)

                    if (y < minY)
                        minY = y

                    if (y > maxY)
                        maxY = y

                    // Gusts widen the min and max too, so both lines fit the same y range.
                    if (y2 != null) {
                        if (y2 < minY)
                            minY = y2

                        if (y2 > maxY)
                            maxY = y2
                    }
                }
            }

            return PreparedHourlyWindChartData(yEntries, yEntries2, xEntries, minY, maxY)
        }

        /**
         * Draws the icon rotated about its center onto a transparent square bitmap sized from the
         * icon's height plus padding on each side. The shared matrix is reset first, so state left
         * by earlier calls does not leak in. For a 24px icon and padding 4, the square is 32x32:
         * the icon center is moved to the origin, rotated, then moved to (16,16).
         */
        private fun createRotatedDrawable(input: Bitmap?, angle: Float, matrix: Matrix, textPaint: Paint, padding: Float, resources: Resources): Drawable? {
            if (input == null)
                return null

            val width = input.height + (2 * padding).toInt()
            val height = input.height + (2 * padding).toInt()

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)

            matrix.reset()
            matrix.postTranslate((-input.width / 2).toFloat(), (-input.height / 2).toFloat())
            matrix.postRotate(angle)
            matrix.postTranslate((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
            canvas.drawBitmap(input, matrix, textPaint)

            return BitmapDrawable(resources, bitmap)
        }

        fun setupChart(chart: FP_HourlyChartView, resources: Resources) {

            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            chart.setBackgroundColor(-1)
            chart.setGridBackgroundColor(-1)
            // Zoom, drag highlighting and tap highlighting are all turned off, so the chart reacts
            // to none of these gestures.
            chart.setScaleEnabled(false)
            chart.setScaleXEnabled(false)
            chart.setPinchZoom(false)
            chart.setDescription(null)
            chart.getAxisLeft().setEnabled(false)
            chart.getAxisRight().setEnabled(false)
            chart.getLegend().setEnabled(false)
            chart.setDoubleTapToZoomEnabled(false)
            chart.setHighlightPerDragEnabled(false)
            chart.setHighlightPerTapEnabled(false)
            chart.setDrawBorders(false)
            chart.setNoDataText("")
            chart.setEdgeDragOffset(resources.getDimension(R.dimen.hourly_precip_bar_edge_gap))

        }

        fun setupXAxis(xAxis: XAxis, resources: Resources, density: Float, is24HourFormat: Boolean) {

            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            // The formatter receives the inverse flag, so true means 12-hour labels.
            xAxis.setValueFormatter(HourAxisFormatter(!is24HourFormat))
            xAxis.setTextSize(resources.getInteger(R.integer.chart_hourly_axis_text_size).toFloat())

        }

        fun createBarDataSet(entries: List<BarEntry>, label: String, valueFormatter: ValueFormatter, resources: Resources, colors: List<Int>): BarDataSet {

            val barDataSet = BarDataSet(entries, label)
            // The same list colors both the bars and their value text, so it must match the
            // entries in order.
            barDataSet.setColors(colors)
            barDataSet.setBarShadowColor(resources.getColor(R.color.precipitation_bkgrnd_color))
            barDataSet.setValueTextColors(colors)
            barDataSet.setValueTextSize(resources.getInteger(R.integer.chart_hourly_value_text_size).toFloat())
            barDataSet.setValueTypeface(Typeface.DEFAULT_BOLD)
            barDataSet.setValueFormatter(valueFormatter)
            return barDataSet

        }

        fun createLineDataSet(entries: List<Entry>, label: String, valueFormatter: ValueFormatter, resources: Resources, colors: List<Int>, type: WeatherConverter.WeatherCategory): LineDataSet {

            val lineDataSet = LineDataSet(entries, label)

            lineDataSet.setValueFormatter(valueFormatter)
            lineDataSet.setMode(LineDataSet.Mode.LINEAR)
            lineDataSet.setDrawFilled(true)
            lineDataSet.setFillDrawable(resources.getDrawable(R.drawable.fade_blue))
            lineDataSet.setFillFormatter(BottomFillFormatter())
            lineDataSet.setDrawCircles(true)
            lineDataSet.setColor(resources.getColor(R.color.primaryColor))
            lineDataSet.setLineWidth(1.5f)
            lineDataSet.setValueTextSize(resources.getInteger(R.integer.chart_hourly_value_text_size).toFloat())
            lineDataSet.setValueTypeface(Typeface.DEFAULT_BOLD)

            // Per-value text colors apply only to wind data with a non-empty color list; every
            // other case keeps the default value text color.
            if (type == WeatherConverter.WeatherCategory.WIND && !colors.isEmpty())
                lineDataSet.setValueTextColors(colors)

            lineDataSet.setCircleColor(resources.getColor(R.color.primaryColor))
            lineDataSet.setCircleHoleColor(resources.getColor(R.color.primaryColor))
            lineDataSet.setCircleRadius(2.0f)
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setDrawIcons(true)

            return lineDataSet
        }

        /**
         * A solid set draws a filled, fully colored line with icons and values. Any other set
         * draws a faded line without fill, icons or values, so it appears behind the solid one.
         */
        fun createWindDataSet(entries: List<Entry>, label: String, valueFormatter: ValueFormatter, resources: Resources, isSolid: Boolean, color: Int, solidFillBackground: Int): LineDataSet {

            val lineDataSet = LineDataSet(entries, label)

            lineDataSet.setValueFormatter(valueFormatter)
            lineDataSet.setMode(LineDataSet.Mode.LINEAR)
            lineDataSet.setLineWidth(1.5f)
            lineDataSet.setDrawCircles(true)
            lineDataSet.setCircleRadius(2.0f)
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setValueTypeface(Typeface.DEFAULT_BOLD)
            lineDataSet.setValueTextSize(resources.getInteger(R.integer.chart_hourly_value_text_size).toFloat())
            if (isSolid) {
                lineDataSet.setColor(color)
                lineDataSet.setCircleColor(color)
                lineDataSet.setCircleHoleColor(color)
                lineDataSet.setDrawFilled(true)
                lineDataSet.setFillDrawable(resources.getDrawable(solidFillBackground))
                lineDataSet.setFillFormatter(BottomFillFormatter())
                lineDataSet.setDrawIcons(true)
                lineDataSet.setDrawValues(true)

            } else {
                // The faded line keeps the color's RGB but sets alpha to 153, which is 60% of 255.
                val finalColor = ColorUtils.setAlphaComponent(color, (255f * 0.6f).toInt())
                lineDataSet.setColor(finalColor)
                lineDataSet.setCircleColor(finalColor)
                lineDataSet.setCircleHoleColor(finalColor)
                lineDataSet.setDrawFilled(false)
                lineDataSet.setDrawIcons(false)
                lineDataSet.setDrawValues(false)
            }

            return lineDataSet
        }
    }
}

package unnamed

import com.github.mikephil.charting.data.Entry

/**
 * One hourly series (line or bar entries), a colour per entry where the series has colours, the
 * hours on the x axis and the series' y range.
 */
data class PreparedHourlyChartData(
    val entries: List<Entry>,
    val colors: List<Int>,
    val xValues: List<Int>,
    val minYValue: Float,
    val maxYValue: Float,
)

/*
 * Holds hourly wind speed and gust chart entries, x values and y-axis bounds.
 */
package unnamed

import com.github.mikephil.charting.data.Entry

data class PreparedHourlyWindChartData(
    val speedEntries: List<Entry>,
    val gustEntries: List<Entry>,
    val xValues: List<Int>,
    val minYValue: Float,
    val maxYValue: Float,
)

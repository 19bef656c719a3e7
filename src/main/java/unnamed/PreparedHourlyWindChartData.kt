package unnamed

/**
 * Both wind series and their x values share one y-axis range.
 */
data class PreparedHourlyWindChartData(
    val windSpeedEntries: List<*>,
    val windGustEntries: List<*>,
    val xValues: List<*>,
    val minYValue: Float,
    val maxYValue: Float,
)

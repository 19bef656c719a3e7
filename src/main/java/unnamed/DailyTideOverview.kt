package unnamed

/**
 * One day of the tide overview table: its start, its label ("Today" or the weekday and date),
 * whether it is today or later, and its lowest and highest water.
 */
data class DailyTideOverview(
    val dayTimestamp: Long,
    val dayLbl: String,
    val isToday: Boolean,
    val isFuture: Boolean,
    val lowestTide: Float?,
    val highestTide: Float?,
)

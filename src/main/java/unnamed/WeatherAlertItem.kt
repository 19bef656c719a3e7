package unnamed

/**
 * One row of the weather alerts list: the alert's id, its title, the time range it is in force
 * (null when it has no times) and its severity colour as "#RRGGBB".
 */
data class WeatherAlertItem(
    val alertId: String,
    val title: String,
    val dateRange: String?,
    val severityColor: String,
)

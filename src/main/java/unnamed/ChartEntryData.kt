package unnamed

/**
 * What an hourly chart entry carries besides its value: where its weather icon's run ends (the
 * hour the next icon starts), whether it is an icon entry, and a wind entry's direction label with
 * its colours.
 */
data class ChartEntryData(
    val iconEndX: Float?,
    val isIcon: Boolean,
    val label: String? = null,
    val labelColor: Int? = null,
    val valueColor: Int? = null
)

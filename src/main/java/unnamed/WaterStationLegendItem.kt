/*
 * Holds an icon resource id and its text for one entry.
 */
package unnamed

data class WaterStationLegendItem(
    val iconRes: Int,
    val text: String
)

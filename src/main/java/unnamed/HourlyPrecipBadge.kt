/*
 * Immutable value pairing a badge's text with its background and text color ints.
 */
package unnamed

internal data class HourlyPrecipBadge(
    val text: String,
    val backgroundColor: Int,
    val textColor: Int
)

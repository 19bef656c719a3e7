package unnamed

import androidx.annotation.StringRes

/**
 * The rows of the weather alert details list. [viewType] is the number DetailsAdapter maps to the
 * row's holder: 1 header, 2 section title, 3 detail, 4 text, 5 map, 6 spacer, 7 empty, 8 link.
 */
sealed class ListItem(val viewType: Int) {

    /** The alert's title on a band of its severity colour ("#RRGGBB"). */
    data class HeaderItem(val title: String, val color: String) : ListItem(1)

    /** A section title. */
    data class StringResItem(@StringRes val textRes: Int) : ListItem(2)

    /**
     * The alert's facts: phenomenon, time range, severity and certainty labels, the recommended
     * responses (shown in [statusColor]), its source, and the source's page when known.
     */
    data class DetailItem(
        val title: String?,
        val subtitle: String?,
        @StringRes val description: Int,
        @StringRes val detail: Int,
        val status: String?,
        val statusColor: String,
        val contactLabel: String?,
        val attributionUrl: String?,
    ) : ListItem(3)

    /** A block of text: the alert's message. */
    data class TextItem(val text: String) : ListItem(4)

    /**
     * The affected area on a map: its GeoJSON outline in [color], or the point
     * ([latitude], [longitude]) when there is no outline.
     */
    data class MapItem(
        val title: String?,
        val geoJson: String?,
        val color: String,
        val latitude: Double,
        val longitude: Double,
        val enabled: Boolean,
    ) : ListItem(5)

    /** Room at the end of the list while the details load. */
    class SpacerItem private constructor() : ListItem(6) {
        companion object {
            val instance = SpacerItem()
        }
    }

    /** The row shown when the details could not be loaded. */
    class EmptyItem private constructor() : ListItem(7) {
        companion object {
            val instance = EmptyItem()
        }
    }

    /** A link to the alert's page. */
    data class LinkItem(val url: String?) : ListItem(8)
}

/*
 * Defines four fixed place kinds, each tied to a lowercase slug, a string resource, a Category and
 * a search badge. fromKeys and fromSlug map stored slugs back to a kind. The label resource feeds
 * toBadge, so both always show the same text.
 */
package unnamed

import androidx.annotation.StringRes
import com.melvenix.fishingpoints.R

enum class PlaceType(val slug: String) {
    LAKE("lake"),
    RIVER("river"),
    ISLAND("island"),
    BEACH("beach"),
    ;

    @get:StringRes
    val labelRes: Int
        get() = when (this) {
            LAKE -> R.string.string_places_type_lake
            RIVER -> R.string.string_places_type_river
            ISLAND -> R.string.string_places_type_island
            BEACH -> R.string.string_places_type_beach
        }

    fun toCategory(): Category = when (this) {
        LAKE -> Category.LAKE
        RIVER -> Category.RIVER
        ISLAND -> Category.ISLAND
        BEACH -> Category.BEACH
    }

    /**
     * LAKE and RIVER get the Primary style and ISLAND and BEACH get Yellow; the label text always
     * comes from labelRes.
     */
    fun toBadge(): SearchResultBadge {
        val label = ErrorInfo.fromResource(labelRes)
        val style = when (this) {
            LAKE,
            RIVER -> SearchResultBadge.BadgeStyle.Primary
            ISLAND,
            BEACH -> SearchResultBadge.BadgeStyle.Yellow
        }
        return SearchResultBadge(label, style)
    }

    companion object {

        /**
         * The match follows the enum's own order, not the list's order: keys ["beach", "lake"]
         * give LAKE. A null list gives null, and so does a list with no known slug.
         */
        fun fromKeys(keys: List<String>?): PlaceType? {
            return keys?.let { entries.firstOrNull { it.slug in keys } }
        }

        /**
         * A null or unknown slug matches no entry and yields null.
         */
        fun fromSlug(slug: String?): PlaceType? {
            return entries.firstOrNull { it.slug == slug }
        }
    }
}

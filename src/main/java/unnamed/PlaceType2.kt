package unnamed

/** The kind of place a forecast location is, as its header shows it. */
sealed interface PlaceType2 {
    /** A place without a known type: the pin and the plain place badge. */
    data object Unknown : PlaceType2

    data object TideStation : PlaceType2

    /** A place of a known type (lake, river, island, beach), with its badge and icon. */
    data class Typed(val badge: SearchResultBadge, val category: Category) : PlaceType2
}

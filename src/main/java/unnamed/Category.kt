package unnamed

/** The kind of place a search result or forecast location is; it picks the row's icon. */
enum class Category {
    PLACE_PIN,
    TIDE_STATION,
    LAKE,
    RIVER,
    ISLAND,
    BEACH
}

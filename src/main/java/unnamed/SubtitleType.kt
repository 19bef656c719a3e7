package unnamed

/**
 * What a catch list row's subtitle shows, which picks its icon.
 */
enum class SubtitleType {
    CATCH_DATE,
    EDIT_DATE,
    CREATE_DATE,
    LENGTH,
    WEIGHT,
    NOTES,
    LOCATION
}

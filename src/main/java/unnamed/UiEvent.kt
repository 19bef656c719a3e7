package unnamed

/** What the location screen's suggestion panel does after the nearby stations changed. */
enum class UiEvent {
    OpenSearch,
    CloseSearch,
    NoStations
}

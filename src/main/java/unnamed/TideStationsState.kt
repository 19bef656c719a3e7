package unnamed

/**
 * A null station list is kept apart from the receivedEmptyList flag.
 */
data class TideStationsState(
    val fetchingState: FetchingState,
    val tideStations: List<Any>?,
    val receivedEmptyList: Boolean
)

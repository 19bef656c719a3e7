package unnamed

/**
 * Represents a species list fetching state.
 * @param fetchingState current fetch state
 * @param receivedEmptyList species list is empty
 * @param fpSpeciesList species list (nullable)
 *
 * @see FetchState
 */
data class SpeciesListFetchingState(
    val fetchingState: FetchState,
    val fpSpeciesList: List<*>?,
    val receivedEmptyList: Boolean,
)

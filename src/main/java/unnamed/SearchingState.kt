package unnamed

/** Whether the location screen waits for a GPS fix. */
data class SearchingState(val isSearching: Boolean = false)

/*
 * UI state flag telling whether a GPS location search is running.
 */
package unnamed

data class ForecastLocationGpsUiState(
    val isGpsSearching: Boolean = false
)

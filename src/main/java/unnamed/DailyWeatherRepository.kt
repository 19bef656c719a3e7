package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Paths of the radar tiles still loading on the daily weather page's map (empty: none). */
class DailyWeatherRepository {
    private val loadingTiles = MutableStateFlow<Set<String>>(emptySet())

    fun observeTileAvailabilityMillis(): StateFlow<Set<String>> = loadingTiles.asStateFlow()
}

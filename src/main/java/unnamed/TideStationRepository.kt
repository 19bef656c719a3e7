package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * The tide station list as state, and a refresh that loads it from the cache or the server.
 */
interface TideStationRepository {
    val state: StateFlow<TideStationsState>

    suspend fun refreshTides()
}

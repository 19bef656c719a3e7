/*
 * Searches the cached tide-station list by name prefix and returns at most five matches, nearest
 * first. The last location passed to setUserLocation drives that ordering, so it should be set
 * before search. Recent searches come from saved forecasts in locationStore, and removing one
 * deletes that forecast by its numeric id.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.search.domain.SearchProviderError
import com.melvenix.fishingpoints.search.domain.SearchProvider
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TideStationSearchProvider(
    private val cache: TideStationRepository,
    private val locationStore: ForecastManager,
) : SearchProvider {

    /**
     * While this is null, every distance is null and sorts as Float.MAX_VALUE. The stable sort
     * then keeps the stations in cache order.
     */
    private var userLocation: LatLng? = null

    override fun getProviderId() = CACHE_KEY

    override suspend fun search(query: String): List<SearchResultItem> =
        withContext(Dispatchers.Default) {
            // A missing station list counts as an empty one.
            val stations = cache.state.value.tideStations.orEmpty()

            val normalizedQuery = normalizeForSearch(query)

            stations
                .filter { station ->
                    normalizeForSearch(station.name ?: return@filter false)
                        ?.startsWith(normalizedQuery) == true
                }
                .map { station -> station to distanceToStation(station) }
                // Stations without a known distance sort last.
                .sortedBy { (_, distance) -> distance ?: Float.MAX_VALUE }
                .asSequence()
                .mapNotNull { (station, distance) -> buildStationResult(station, query, distance) }
                .take(SEARCH_LIMIT)
                .toList()
        }

    /** A station's result carries its coordinates. */
    override suspend fun getCoordinates(position: SearchResultItem): LatLng? = position.coordinates

    override suspend fun removeRecentSearch(content: SearchResultItem) {
        // The id must parse as an Int. Saved results use the forecast position here, while search
        // results carry a random UUID, which does not parse and so throws.
        val forecastId = content.id.toIntOrNull()
            ?: throw SearchProviderError.RecentForecastLocationRemovalFailed

        val deleteSucceeded = locationStore.deleteForecast(forecastId)

        if (!deleteSucceeded) {
            throw SearchProviderError.RecentForecastLocationRemovalFailed
        }
    }

    /**
     * Only forecasts that have both a station id and coordinates are offered as recent searches.
     */
    override suspend fun getRecentSearches(): List<SearchResultItem> = locationStore.loadAllForecasts()
        .filter { it.getStationId() != null && it.hasCoordinates() }
        .map(::buildSavedResult)

    fun setUserLocation(location: LatLng?) {
        userLocation = location

    }

    /**
     * Returns the distance in meters from Location.distanceTo, or null when either position is
     * unknown.
     */
    private fun distanceToStation(station: JSON_TideStation): Float? {
        val userPos = userLocation ?: return null
        val coordinates = station.coordinates ?: return null
        val userLoc = Location("").apply {
            latitude = userPos.latitude; longitude = userPos.longitude
        }
        val stationLoc = Location("").apply {
            latitude = coordinates.latitude
            longitude = coordinates.longitude
        }
        return userLoc.distanceTo(stationLoc)
    }

    private fun buildStationResult(
        station: JSON_TideStation,
        query: String,
        distance: Float?,
    ): SearchResultItem? {
        val coordinates = station.coordinates ?: return null
        // A fresh random UUID is made on each call, so the same station gets a different id on
        // each search. The station itself is identified by connectedId.
        return SearchResultItem(
            id = UUID.randomUUID().toString(),
            connectedId = station.id,
            providerType = getProviderId(),
            title = station.tideStationName,
            titleHighlightRange = findMatchRange(station.tideStationName, query),
            subtitle = station.country,
            badge = SearchResultBadge.tideStationBadge(),
            icon = Category.TIDE_STATION,
            distanceMeters = distance,
            coordinates = coordinates,
            isRecent = false
        )
    }

    /**
     * The id is the forecast position as text, which removeRecentSearch later parses back to an
     * Int.
     */
    private fun buildSavedResult(location: TideLocation): SearchResultItem =
        SearchResultItem(
            id = "${location.position}",
            connectedId = location.getStationId(),
            providerType = getProviderId(),
            title = location.getTitle(),
            subtitle = location.getName(),
            badge = SearchResultBadge.tideStationBadge(),
            icon = Category.TIDE_STATION,
            coordinates = location.getTideLatLng(),
            lastSelectedDate = location.getUpdateTime(),
            isRecent = true
        )

    companion object {
        private const val CACHE_KEY = "tide_stations"
        private const val SEARCH_LIMIT = 5
    }
}

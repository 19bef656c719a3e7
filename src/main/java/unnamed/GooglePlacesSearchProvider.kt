/*
 * Serves place search from the Places autocomplete API and recent searches from stored forecasts.
 * A search reuses one session token and the current location and bounds bias, and caches mapped
 * results per key. getCoordinates closes the session by clearing the token, so the next search
 * opens a new one. setLocationBias changes later requests, and through bounds also their cache
 * keys. Recent items carry their own coordinates and an Int-parsable id, which getCoordinates and
 * removeRecentSearch rely on.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.melvenix.fishingpoints.search.domain.SearchProvider
import com.melvenix.fishingpoints.search.domain.SearchProviderError

@Suppress("unused")
class GooglePlacesSearchProvider(
    private val client: PlacesApiClient,
    private val repository: ForecastManager
) : SearchProvider {

    private companion object

    private val providerName = "google_places"

    /**
     * Shared by consecutive search calls so they form one autocomplete session, and set back to
     * null in getCoordinates.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    private var location: LatLng? = null
    private var bounds: RectangularBounds? = null
    /**
     * Written only in search and never emptied, so a repeated query with the same bounds and types
     * returns the stored list without a request.
     */
    private val cache = mutableMapOf<String, List<SearchResultItem>>()

    override fun getProviderId() = providerName

    /**
     * Keeps only forecasts whose hasCoordinates() is false, each mapped by toSearchResult as a
     * recent item.
     */
    override suspend fun getRecentSearches(): List<SearchResultItem> =
        repository.loadAllForecasts()
            .filter { !it.hasCoordinates() }
            .map { toSearchResult(it) }

    override suspend fun search(query: String): List<SearchResultItem> {
        if (!PlaceAutocompleteHelper.INSTANCE.isPlacesEnabled())
            return emptyList()

        val cacheKey = buildCacheKey(query)
        // location is not part of the key, so moving the location with unchanged bounds returns
        // results cached earlier.
        cache[cacheKey]?.let { return it }

        val token = sessionToken ?: AutocompleteSessionToken.newInstance().also { sessionToken = it }
        val response = client.getPredictions(query, token, bounds, location, PlaceAutocompleteHelper.INSTANCE.getDefaultTypes() as List<String>)
        return response.map { predictionToResult(it) }.also {
            cache[cacheKey] = it
        }
    }

    override suspend fun getCoordinates(position: SearchResultItem): LatLng? {
        // Items that already carry coordinates, such as recent ones, return here without ending
        // the session.
        position.coordinates?.let { return it }
        // This fetch uses up the session token and clears it, so the next search creates a fresh
        // one. A null result becomes GetCoordinatesFailed.
        val token = sessionToken ?: AutocompleteSessionToken.newInstance()
        sessionToken = null
        return client.fetchCoordinates(position.id, token) ?: throw SearchProviderError.GetCoordinatesFailed
    }

    override suspend fun removeRecentSearch(position: SearchResultItem) {
        // Recent items use the position as a string for their id, so it must parse as Int. Place
        // IDs from search results throw here.
        val id = position.id.toIntOrNull() ?: throw SearchProviderError.RecentForecastLocationRemovalFailed
        if (!repository.deleteForecast(id))
            throw SearchProviderError.RecentForecastLocationRemovalFailed
    }

    fun setLocationBias(location: LatLng?, visibleRegion: VisibleRegion?) {
        this.location = location
        // Takes the smallest bounds holding the far-left and near-right corners. For example,
        // corners (10, 20) and (5, 30) give south-west (5, 20) and north-east (10, 30). A null
        // region clears the bias.
        this.bounds = visibleRegion?.let {
            val cordBounds = LatLngBounds.Builder()
                .include(it.farLeft)
                .include(it.nearRight)
                .build()
            RectangularBounds.newInstance(cordBounds)
        }
    }

    private fun buildCacheKey(query: String) =
        "${query.lowercase()}-$bounds-${PlaceAutocompleteHelper.INSTANCE.getDefaultTypes() as List<String>}"

    private fun predictionToResult(prediction: AutocompletePrediction): SearchResultItem {
        // The Places SDK applies the bold style to the parts of the primary text that match the
        // query.
        val primaryText = prediction.getPrimaryText(StyleSpan(Typeface.BOLD))
        val primaryRange = findBoldRange(primaryText)
        val placeType = PlaceType.fromKeys(prediction.getTypes())
        val secondaryText = prediction.getSecondaryText(null)
        return SearchResultItem(
            id = prediction.getPlaceId()!!,
            providerType = getProviderId(),
            title = primaryText.toString()!!,
            titleHighlightRange = primaryRange,
            subtitle = PlaceTypeFormatter.subtitleFor(placeType, secondaryText?.toString()),
            badge = PlaceTypeFormatter.typeNameFor(placeType),
            icon = PlaceTypeFormatter.typeIconFor(placeType),
            distanceMeters = prediction.getDistanceMeters()?.toFloat(),
            coordinates = null,
            lastSelectedDate = null,
            isRecent = false,
            placeTypes = prediction.getTypes()
        )
    }

    /**
     * Uses only the span with the smallest start. Bold on characters 0 to 4 gives 0..<4, while an
     * empty or unattached span (start -1) gives null.
     */
    private fun findBoldRange(text: SpannableString): IntRange? {
        return text.getSpans(0, text.length, CharacterStyle::class.java)
            .minByOrNull { text.getSpanStart(it) }?.let {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                if (start in 0..<end) start..<end
                else null
            }
    }

    /**
     * The id is the position as a string, matching the Int parse in removeRecentSearch. The
     * coordinates from toLatLng let getCoordinates skip the fetch.
     */
    private fun toSearchResult(tideLocation: TideLocation): SearchResultItem {
        val placeType = PlaceType.fromSlug(tideLocation.getSource())
        return SearchResultItem(
            id = tideLocation.getPosition().toString(),
            providerType = getProviderId(),
            title = tideLocation.getTitle(),
            subtitle = PlaceTypeFormatter.subtitleFor(placeType, tideLocation.getNote()),
            badge = PlaceTypeFormatter.typeNameFor(placeType),
            icon = PlaceTypeFormatter.typeIconFor(placeType),
            lastSelectedDate = tideLocation.getUpdateTime(),
            coordinates = tideLocation.toLatLng(),
            isRecent = true,
            placeTypes = placeType?.let { listOf(it.slug) }
        )
    }

}

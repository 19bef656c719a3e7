package com.melvenix.fishingpoints.search.domain

import com.google.android.gms.maps.model.LatLng
import unnamed.SearchResultItem

/**
 * One source of the place search (Google Places, the tide stations): its recent picks, the results
 * for a query and the coordinates of a result.
 */
interface SearchProvider {
    /** The provider's id; each result carries it as its providerType. */
    fun getProviderId(): String

    /** The places picked before, shown while there is no query. */
    suspend fun getRecentSearches(): List<SearchResultItem>

    suspend fun search(query: String): List<SearchResultItem>?

    /** The coordinates of a result, asked for when the result has none yet. */
    suspend fun getCoordinates(position: SearchResultItem): LatLng?

    suspend fun removeRecentSearch(position: SearchResultItem)
}

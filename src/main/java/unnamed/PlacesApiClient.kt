/*
 * Wraps two Places SDK calls as suspend functions: getPredictions turns a typed query into
 * autocomplete predictions, and fetchCoordinates resolves a chosen prediction's place id to a
 * position. Both take a session token, which groups the typing and the final pick into one Places
 * session, and both get their client from PlaceAutocompleteHelper.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import kotlinx.coroutines.tasks.await

/** The Places client of the place search: predictions for a query and the coordinates of a pick. */
class PlacesApiClient(private val context: Context) {

    suspend fun getPredictions(
        query: String,
        token: AutocompleteSessionToken,
        bounds: RectangularBounds?,
        origin: LatLng?,
        types: List<String>
    ): List<AutocompletePrediction> {
        // bounds only biases results toward that area rather than restricting them to it, and
        // origin is the point the SDK measures each prediction's distance from; either may be
        // null.
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setSessionToken(token)
            .setLocationBias(bounds)
            .setOrigin(origin)
            .setTypesFilter(types)
            .build()
        // await suspends until the Task completes and rethrows its failure, so network or quota
        // errors reach the caller as exceptions.
        return PlaceAutocompleteHelper.INSTANCE.getClient(context).findAutocompletePredictions(request).await()
            .autocompletePredictions
    }

    /** The place's coordinates; null when the place has none. */
    suspend fun fetchCoordinates(placeId: String, token: AutocompleteSessionToken): LatLng? {
        // Only LAT_LNG is requested, so the returned Place has no other fields filled.
        val request = FetchPlaceRequest.builder(placeId, listOf(Place.Field.LAT_LNG)).setSessionToken(token).build()
        return PlaceAutocompleteHelper.INSTANCE.getClient(context).fetchPlace(request).await().place.latLng
    }
}

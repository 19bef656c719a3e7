/*
 * Turns a coordinate into a place name and country, and publishes progress through a shared state
 * flow. fetchAddressResult first marks the state Fetching and asks the platform Geocoder, using
 * the listener API on Android 13 and up or a blocking call on the IO dispatcher below that, all
 * under a 5-second timeout. It reduces the first address to a name, falls back to OSMGeocoder, and
 * otherwise records a failure that depends on connectivity. fetchAddress runs the same path
 * without waiting, and every call writes the same flow.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.ConnectivityChecker as ConnectionCheck

class FP_Geocoder2(
    private val context: Context,
    private val connectionCheck: ConnectionCheck,
) {
    /**
     * Starts Idle and is written by every lookup. Collectors of geocoderState see the latest
     * lookup's progress.
     */
    private var _geocoderState = MutableStateFlow(GeocoderState(GeocoderFetchingState.Idle))
    var geocoderState = _geocoderState.asStateFlow()

    private suspend fun fetchAddressFromGoogleGeocoder(
        context: Context,
        lng: LatLng,
    ) = withTimeoutOrNull(5000L) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fromGeocoderApi33(context, lng)
        } else {
            fromGeocoderApiDeprecated(context, lng)
        }
    }

    private suspend fun fromGeocoderApi33(context: Context, lng: LatLng) =
        suspendCancellableCoroutine<List<Address>?> { continuation ->
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                // Asks for at most one address. The answer arrives through the listener rather
                // than as a return value.
                geocoder.getFromLocation(
                    lng.latitude,
                    lng.longitude,
                    1,
                    object : Geocoder.GeocodeListener {
                        override fun onError(errorMessage: String?) =
                            if (continuation.isActive) {
                                continuation.resume(null)
                            } else {
                                null
                            }.let { }

                        override fun onGeocode(addresses: MutableList<Address>) =
                            if (continuation.isActive) {
                                continuation.resume(addresses)
                            } else {
                                null
                            }.let { }
                    },
                )
            } catch (e: Exception) {
                // A synchronous throw from the Geocoder is reported as null, just like onError.
                continuation.resume(null)
            }
        }

    private suspend fun fromGeocoderApiDeprecated(context: Context, lng: LatLng) =
        withContext(Dispatchers.IO) {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())

                @Suppress("DEPRECATION")
                geocoder.getFromLocation(lng.latitude, lng.longitude, 1)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Builds the name from the most specific parts present. subLocality "Soho" with locality
     * "London" gives "London, Soho", locality alone gives "London", and otherwise adminArea is
     * used. If none of these exist, the result is null even when a country is known.
     */
    private fun processGoogleGeocoderResults(list: List<Address>?): GeocoderResult? {
        val address: Address? = list?.firstOrNull()
        var result: GeocoderResult? = null

        if (address != null) {
            var name = ""
            if (address.subLocality != null) {
                name = address.subLocality
                if (address.locality != null) {
                    name = address.locality + ", " + name
                }
            } else if (address.locality != null) {
                name = address.locality
            } else if (address.adminArea != null) {
                name = address.adminArea
            }

            val country: String? = address.countryName

            result = if (name.isEmpty()) null else GeocoderResult(name, country)
        }

        return result
    }

    fun fetchAddress(coordinates: LatLng) {
        // Launches in a fresh scope that nothing cancels, so the outcome is visible only through
        // geocoderState.
        CoroutineScope(Dispatchers.IO).launch { fetchAddressResult(coordinates) }
    }

    /** The lookup of fetchAddress, awaited: the state it ends in (Fetched, or a failure). */
    suspend fun fetchAddressResult(coordinates: LatLng): GeocoderFetchingState = withContext(Dispatchers.IO) {
            var success = false

            // Without a Geocoder the state is not set to Fetching, and the code goes straight to
            // the OSM fallback.
            if (Geocoder.isPresent()) {
                // start fetching attempt
                _geocoderState.update { it.copy(fetchingState = GeocoderFetchingState.Fetching) }

                val list = fetchAddressFromGoogleGeocoder(context, coordinates)
                // A null list from a timeout or error, or an address with no usable name, leaves
                // success false.
                list?.let {
                    processGoogleGeocoderResults(it)?.let { result ->
                        success = true

                        // fetched
                        _geocoderState.update {
                            it.copy(fetchingState = GeocoderFetchingState.Fetched(result))
                        }
                    }
                }
            }

            // Runs only when the platform path produced nothing.
            if (!success) {
                OSMGeocoder.fetchAddressFromOSM(context, coordinates)?.let { result ->
                    // fetched
                    _geocoderState.update {
                        it.copy(fetchingState = GeocoderFetchingState.Fetched(result))
                    }
                    success = true
                }
            }

            if (!success) {
                // failed
                _geocoderState.update {
                    // If connected the state is FetchingFailed. Otherwise it is
                    // FetchingFailedNoInternet, which carries the coordinates.
                    it.copy(
                        fetchingState =
                            if (connectionCheck.isConnected())
                                GeocoderFetchingState.FetchingFailed
                            else GeocoderFetchingState.FetchingFailedNoInternet(
                                coordinates = coordinates
                            )
                    )
                }
            }
            // Returns whatever the shared flow holds after the updates above.
            _geocoderState.value.fetchingState
    }
}

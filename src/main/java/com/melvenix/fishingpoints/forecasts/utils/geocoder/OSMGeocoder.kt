/*
 * Turns coordinates into a place name and country by reverse-geocoding over HTTP with Retrofit and
 * Gson. fetchAddressFromOSM builds a new client on each call and takes the first present locality
 * field of the returned address. If every such field is missing, it falls back to a shortened
 * piece of the display name, which the three private helpers exist to produce. Failures of the
 * request and responses without a usable name both yield null.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.GeocoderService

class OSMGeocoder {

    companion object {

        /**
         * Returns the text between the first and second comma, minus one leading space. With only
         * one comma it returns everything after it; with none, the whole string. E.g. "12, Harbour
         * Rd, Port" gives "Harbour Rd".
         */
        private fun getSecond(txt: String): String {

            val length = txt.length
            var from = 0
            var to = 0
            var comma_count = 0

            for (i in 0 until txt.length) {

                val c = txt.get(i)
                if (',' == c) {
                    comma_count += 1
                    if (comma_count == 1) {
                        from = i + 1
                    } else if (comma_count == 2) {
                        to = i
                    }
                }
            }
            // to is still 0 only when no second comma was seen, because a second comma can never
            // sit at index 0.
            if (to == 0)
                to = length
            val sub = txt.substring(from, to)
            if (sub.startsWith(" ")) {
                return sub.substring(1, sub.length)
            } else {
                return sub
            }
        }

        private fun hasNumbers(txt: String): Boolean {
            // matches must cover the whole string, hence the .* on both sides of the digit.
            return txt.matches(".*\\d.*".toRegex())
        }

        /**
         * True only when the text holds at least two commas.
         */
        private fun moreThanOne(txt: String): Boolean {
            var count = 0
            val chars = txt.toCharArray()
            for (c in chars) {
                if (',' == c)
                    count += 1
            }
            return count > 1
        }

        /** Asks the service that the geocoder_server_url setting names (empty: the public one). */
        suspend fun fetchAddressFromOSM(context: Context, coordinates: LatLng): GeocoderResult? {

            val retrofit = Retrofit.Builder()
                .baseUrl(context.getString(R.string.geocoder_server_url).ifEmpty { "https://nominatim.openstreetmap.org/" })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val geocoderService = retrofit.create(GeocoderService::class.java)
            // Language code of the default locale, sent along with the request.
            val language = Locale.getDefault().language

            return try {
                val result = geocoderService.reverseGeocode(coordinates.latitude.toString(), coordinates.longitude.toString(), 14, language)

                var city: String? = null
                var country: String? = null
                val address = result.address
                if (address != null) {
                    val displayName = result.displayName
                    // The first non-null of city, village, town, city district, hamlet, suburb and
                    // state wins. The display name is used only when all of them are null.
                    city = if (address.city != null) {
                        address.city
                    } else if (address.village != null) {
                        address.village
                    } else if (address.town != null) {
                        address.town
                    } else if (address.cityDistrict != null) {
                        address.cityDistrict
                    } else if (address.hamlet != null) {
                        address.hamlet
                    } else if (address.suburb != null) {
                        address.suburb
                    } else if (address.state != null) {
                        address.state
                    } else if (displayName != null) {
                        var placeName = displayName
                        if (placeName.contains(",")) {
                            // With two or more commas and a digit, the second part is taken;
                            // otherwise the part before the first comma. E.g. "5, Quay St, Leith"
                            // gives "Quay St", and "Leith, Scotland" gives "Leith".
                            placeName =
                                if (moreThanOne(placeName) && hasNumbers(placeName)) getSecond(placeName) else placeName.substring(
                                    0,
                                    placeName.indexOf(",")
                                )
                        }
                        // Caps the name at 40 characters plus "...", so at most 43 characters.
                        if (placeName.length > 40) {
                            placeName = placeName.substring(0, 40) + "..."
                        }
                        placeName
                    } else {
                        null
                    }

                    // Falls back to state, then to "", so country is never null once an address
                    // exists.
                    country = if (address.country != null) address.country else address.state ?: ""
                }

                if (city != null) GeocoderResult(city = city, country = country) else null

            } catch (e: Exception) {
                // Network, HTTP and parsing failures all become null, the same as an empty answer.
                null
            }
        }
    }
}

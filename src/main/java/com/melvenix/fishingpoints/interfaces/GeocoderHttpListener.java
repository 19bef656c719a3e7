/*
 * Declares a Retrofit 1 reverse-geocoding request. Latitude, longitude and zoom are sent as query
 * parameters on a fixed JSON lookup with address details. The parsed JSON_Geocoder is delivered
 * asynchronously through the callback.
 */
package com.melvenix.fishingpoints.interfaces;

import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

public interface GeocoderHttpListener
{
    @Headers({
            "Accept-Language: en-gb",
            "User-Agent: com.example.fishingpoints (contact@mail.example)"
    })
    @GET ("/reverse?format=json&addressdetails=1")
    void getCityAddress(
            @Query(value = "lat") String lat,
            @Query(value = "lon") String lon,
            @Query(value = "zoom") int zoom,
            Callback<JSON_Geocoder> callback);
}

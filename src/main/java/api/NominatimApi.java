package api;

import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/** Reverse geocoding on Nominatim: the address at a point, at a detail (zoom) level, in a language. */
public interface NominatimApi
{
    @Headers("User-Agent: com.example.fishingpoints (contact@mail.example)")
    @GET("reverse?format=json&addressdetails=1")
    Call<JSON_Geocoder> reverseGeocode(@Query("lat") String lat, @Query("lon") String lon, @Query("zoom") int zoom,
                                       @Query("accept-language") String language);
}

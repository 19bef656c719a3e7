package re;

import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Reverse geocoding on OpenStreetMap's Nominatim: the address at a point, at the given zoom
 * (detail) level.
 */
public interface NominatimService
{
    @Headers({
            "Accept-Language: en-gb",
            "User-Agent: com.example.fishingpoints (contact@mail.example)"
    })
    @GET("reverse?format=json&addressdetails=1")
    Call<JSON_Geocoder> lookup(@Query("lat") String lat, @Query("lon") String lon, @Query("zoom") int zoom);
}

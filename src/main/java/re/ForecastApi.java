package re;

import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather;
import com.melvenix.fishingpoints.json.tides.JSON_TideData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The forecast server's weather at a catch's time and the tide constants of its place (CatchService). */
public interface ForecastApi
{
    @GET("v1/weather?extend=hourly&map_to_ds=true")
    Call<JSON_Weather> getWeather(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("current_as_of") String unixTime);

    @GET("v1/tides/raw")
    Call<JSON_TideData> getTides(@Query("latitude") String latitude, @Query("longitude") String longitude);
}

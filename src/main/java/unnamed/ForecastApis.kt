/*
 * Declares the request shapes for the waves, tides, timezone and weather services as Retrofit
 * interfaces, plus a companion builder for the Retrofit instance they are meant to be used with.
 * fetchForecast picks the base URL, has ApiFactory build the HTTP client from the ApiConfig, and
 * passes both to ApiFactory.createRetrofit. Each interface method returns an unexecuted Call, so
 * the caller decides whether to run it directly or enqueue it.
 */
package unnamed

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.utils.timezone.json.JSON_FP_Timezone
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Retrofit service definitions for the forecast backend.
 */
abstract class ForecastApis {
  /**
   * Placed in the companion so the builder can be called without an instance of the abstract outer
   * class.
   */
  companion object {

    /**
     * Builds the client for the forecast backend from [config].
     */
    fun fetchForecast(
      config: ApiConfig,
      cacheCallback: CallAdapter.Factory? = null,
      forceUpdate: Boolean = true
    ): Retrofit {
      // The base URL is fixed here unless the forecast_server_url setting names another;
      // cacheCallback and forceUpdate are passed to ApiFactory unchanged, and forceUpdate defaults
      // to true.
      return ApiFactory.createRetrofit(
        config.context.getString(R.string.forecast_server_url).ifEmpty { "https://forecasts.angler.example/" },
        ApiFactory.createClient(config),
        cacheCallback,
        forceUpdate,
      )
    }
  }

  /**
   * Marine waves API implementation.
   */
  interface MarineApi {
    @GET("v1/waves?is_mobile=true")
    fun getWaves(
      @Query("start") unixTimeInSeconds: String,
      @Query("latitude") latitude: String,
      @Query("longitude") longitude: String
    ): Call<JSON_MarineData>

    /**
     * Uses the same endpoint as getWaves but also sends an end bound, so the request covers a time
     * range instead of starting at one moment.
     */
    @GET("v1/waves?is_mobile=true")
    fun getWavesInRange(
      @Query("start") startUnixTimeInSeconds: String,
      @Query("end") endUnixTimeInSeconds: String,
      @Query("latitude") latitude: String,
      @Query("longitude") longitude: String
    ): Call<JSON_MarineData>
  }

  interface TideApi {
    /**
     * Only coordinates are sent, so no time window is passed for tides.
     */
    @GET("v1/tides/raw")
    fun getTides(
      @Query("latitude") latitude: String,
      @Query("longitude") longitude: String
    ): Call<JSON_TideData>
  }

  interface TimezoneApi {
    /**
     * The zone is looked up from coordinates alone.
     */
    @GET("v1/timezone")
    fun getTimezone(
      @Query("latitude") latitude: String,
      @Query("longitude") longitude: String
    ): Call<JSON_FP_Timezone>
  }

  interface WeatherApi {
    /**
     * Every request carries extend=hourly and map_to_ds=true, and both header values are fixed at
     * compile time.
     */
    @GET("v1/weather?extend=hourly&map_to_ds=true")
    @Headers(
      "Origin: com.example.anglerapp",
      "User-Agent: com.example.anglerapp",
    )
    fun getWeather(
      @Query("latitude") latitude: Double?,
      @Query("longitude") longitude: Double?,
      @Query("hourly_start") hourlyStart: String?,
      @Query("hourly_end") hourlyEnd: String?,
      @Query("daily_start") dailyStart: String?,
      @Query("daily_end") dailyEnd: String?,
      @Query("language") language: String?
    ): Call<JSON_Weather>

    @GET("v1/weather?extend=hourly&map_to_ds=true")
    @Headers(
      "Origin: com.example.anglerapp",
      "User-Agent: com.example.anglerapp",
    )
    /**
     * Sends current_as_of in place of language, and its parameters list the daily bounds before
     * the hourly ones, unlike getWeather, so positional arguments must follow this order.
     */
    fun getWeatherCurrent(
      @Query("latitude") latitude: Double?,
      @Query("longitude") longitude: Double?,
      @Query("current_as_of") time: String?,
      @Query("daily_start") dailyStart: String?,
      @Query("daily_end") dailyEnd: String?,
      @Query("hourly_start") hourlyStart: String?,
      @Query("hourly_end") hourlyEnd: String?
    ): Call<JSON_Weather>
  }
}

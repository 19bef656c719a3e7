/*
 * Declares three asynchronous Retrofit 1 requests: forecast weather for a point, weather for a
 * point at a given time, and tidal constituents for a point. None of them returns a value; each
 * result is parsed and handed to the supplied Callback.
 */
package com.melvenix.fishingpoints.interfaces;

import com.melvenix.fishingpoints.json.tides.JSON_TideData;
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WeatherHttpListener
{
    @Headers({
            "Origin: com.example.fishingpoints",
            "User-Agent: com.example.fishingpoints"
    })
    @GET("/YOUR_WEATHER_API_KEY/{latitude},{longitude}?units=si&exclude=minutely,alerts&extend=hourly" )
    void getWeather(@Path("latitude") String latitude,
                    @Path("longitude") String longitude,
                    Callback<JSON_Weather> callback);

    @Headers({
            "Origin: com.example.fishingpoints",
            "User-Agent: com.example.fishingpoints"
    })
    @GET("/YOUR_WEATHER_API_KEY/{latitude},{longitude},{time}?units=si&exclude=minutely,alerts" )
    void getCatchWeather(@Path("latitude") String latitude,
                         @Path("longitude") String longitude,
                         @Path("time") String time,
                         Callback<JSON_Weather> callback);

    @Headers({
            "Origin: com.example.fishingpoints",
            "User-Agent: com.example.fishingpoints"
    })
    @GET("/api?constituents&key=YOUR_TIDES_API_KEY" )
    void getTidalConstituents(@Query(value="lat") String latitude,
                              @Query(value="lon") String longitude,
                              Callback<JSON_TideData> callback);


}

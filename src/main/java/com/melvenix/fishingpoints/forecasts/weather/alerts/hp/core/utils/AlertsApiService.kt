/*
 * Declares a Retrofit call that fetches one weather alert by id with fixed Origin and User-Agent
 * headers, returning a NetworkResponse that holds either the decoded details or an ErrorResponse.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.utils.api.ErrorResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AlertsApiService {
  @Headers(
    "Origin: com.example.fishingpoints",
    "User-Agent: com.example.fishingpoints",
  )
  /**
   * The id fills the path segment, and language is sent as a query parameter that defaults to
   * "en".
   */
  @GET("v1/weather/alerts/{alertId}")
  suspend fun getWkWeatherAlertData(
    @Path("alertId") alertId: String,
    @Query("language") language: String = "en",
  ): NetworkResponse<AlertDetailsResponse, ErrorResponse>
}

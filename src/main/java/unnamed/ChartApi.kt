/*
 * Declares a Retrofit HTTP interface: one call fetches the country list, the other fetches charts
 * for a numeric state id placed into the URL path.
 */
package unnamed

import com.melvenix.fishingpoints.charts.json.JSON_ChartList
import com.melvenix.fishingpoints.charts.json.JSON_Countries
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ChartApi {
    @GET("v1/noaa/charts/countries")
    fun getCountries(): Call<JSON_Countries>

    @GET("v1/noaa/charts/states/{stateId}")
    fun getChartsForState(@Path("stateId") stateId: Int): Call<JSON_ChartList>
}

/*
 * Declares a Retrofit GET for the tide station list JSON; the result is a NetworkResponse holding
 * either JSON_TideStationsData or an ErrorResponse.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStationsData
import com.melvenix.fishingpoints.utils.api.ErrorResponse
import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.GET

interface TideStationsApi {
    @GET("other/tidestations_fp.json")
    suspend fun fetchTideStations(): NetworkResponse<JSON_TideStationsData, ErrorResponse>
}

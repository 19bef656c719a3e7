/*
 * Fetches map POI elements for a bounding box and a set of type filters over Retrofit, and reports
 * start, results, errors and 401s to a PoiMapCallback. loadElements does nothing unless the
 * controller reports both a login and readiness. It then cancels any request still loading, builds
 * the API from the inherited retrofit() and enqueues one call, whose result arrives later on a
 * callback. The loading flag and the stored call tie those callbacks to the latest request.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementsListByTypeData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

class PoiMapLoader(context: Context, private var mapState: LoggingRepository, private val networkMonitor: PoiController, private val tokenStore: TokenManager,
    config: ApiConfig, val callback: PoiMapCallback) : RequestLoader(context, config, tokenStore) {
    /**
     * Set when a call is enqueued and cleared when a callback runs, so the next load knows to
     * cancel the earlier one.
     */
    private var loading = false
    private var call: Call<List<JSON_PoiMapElementsListByTypeData>>? = null
    val progressNotifier = MapUtils.MarkerIconCache(context)


    private fun cancelRequest()
    {
        call?.cancel()
    }

    fun loadElements(filters: List<*>, bounds: LatLngBounds2) {
        if(networkMonitor.isLoggedIn()) {
            if(networkMonitor.isReady()) {
                if (loading)
                    cancelRequest()

                // With invalid bounds, an earlier request is still cancelled above, but no new one
                // is started.
                if (bounds.isValid()) {
                    resetState()
                    if (retrofit() != null) {
                    val api = retrofit()!!.create(PoiElementsApi::class.java)
                    // Filters become the types query, and bounds become the bbox query.
                    val typesString = MapOverlayPresenter.Companion.typesOf(filters)
                    val boundsString = bounds.toBboxString()

                    call = api.fetchElements(boundsString, typesString)
                    loading = true
                    callback.onLoadStart()

                    call!!.enqueue(object : Callback<List<JSON_PoiMapElementsListByTypeData>> {
                        override fun onFailure(
                            call: Call<List<JSON_PoiMapElementsListByTypeData>>,
                            t: Throwable
                        ) {
                            // A cancelled or superseded call also ends here, so only the call
                            // currently stored may report, and stale failures are dropped.
                            if (call !== this@PoiMapLoader.call) return
                            loading = false
                            // A failure counts as a network error only when isOnline() reports no
                            // connection.
                            val networkError = !isOnline();
                            callback.onError(networkError)
                        }

                        override fun onResponse(
                            call: Call<List<JSON_PoiMapElementsListByTypeData>>,
                            response: Response<List<JSON_PoiMapElementsListByTypeData>>
                        ) {
                            loading = false
                            // A successful response with a null body is reported as a non-network
                            // error.
                            if (response.isSuccessful) {
                                response.body()?.let { elements ->
                                    callback.onElements(elements, bounds)
                                } ?: callback.onError(false)
                            } else if(response.code() == 401) {
                                // The caller is told first, and then the token store is asked to
                                // check its token.
                                callback.onUnauthorized()
                                tokenStore.checkToken()
                            } else callback.onError(false)
                        }
                    })
                }
            }
        }
        }
    }


    interface PoiElementsApi {
        @GET("v1/poi/elements")
        fun fetchElements(
            @Query("bbox") bboxString: String,
            @Query("types") typesString: String
        ): Call<List<JSON_PoiMapElementsListByTypeData>>
    }

    // --- Callback -----------------------------------------------------------------------

    interface PoiMapCallback {
        fun onError(networkError: Boolean)
        fun onLoadStart()
        fun onElements(elements: List<JSON_PoiMapElementsListByTypeData>, bounds: LatLngBounds2)
        fun onUnauthorized()
    }
}

/*
 * Sends the overlay sheet's two POI requests over the Retrofit instance that RequestLoader
 * supplies. Each outcome goes to callback, while listener hears when a request starts or is
 * cancelled. Each request kind keeps one call in flight: starting a new one cancels a
 * still-running previous one, whose onFailure then reports a cancel rather than an error. cancel()
 * stops both kinds. When retrofit() gives no instance, both fetch methods return without calling
 * anyone.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementsCountByTypeData
import com.melvenix.fishingpoints.poi.json.JSON_PoiTypesData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The overlays sheet's POI requests: the POI types the server has around the user, and how many
 * POIs of the listed types are in the map's area. Results reach the sheet through the callbacks.
 */
class MapOverlayPresenter(
    context: Context,
    config: ApiConfig,
    private val poiController: PoiController,
    tokenStore: TokenManager,
    private val listener: MapPresenterListener,
    private val callback: MapPresenterCallback,
) : RequestLoader(context, config, tokenStore) {

    interface MapPresenterListener {
        fun onPoiRequestStarted()
        fun onPoiRequestCancelled()
        fun onPoiZoomNotAvailable()
    }

    interface MapPresenterCallback {
        fun onPoiTypesLoading()
        fun onPoiTypesLoaded(jsonPoiTypesData: JSON_PoiTypesData)
        fun onPoiTypesServerError()
        fun onPoiTypesFailed(noInternet: Boolean)
        fun onPoiCountsLoaded(jsonPoisCountByTypeData: List<JSON_PoiMapElementsCountByTypeData>)
        fun onPoiCountsFailed(noInternet: Boolean)
    }

    interface PoiOverlayApi {
        @GET("v1/poi/types")
        fun fetchTypes(@Query("lat") latitude: Double, @Query("lon") longitude: Double): Call<JSON_PoiTypesData>

        @GET("v1/poi/counts")
        fun fetchCounts(@Query("bbox") bboxString: String, @Query("types") typesString: String): Call<List<JSON_PoiMapElementsCountByTypeData>>
    }

    /**
     * The latest call of each kind, kept so the next request of the same kind or cancel() can stop
     * it.
     */
    private var typesCall: Call<JSON_PoiTypesData>? = null
    private var countsCall: Call<List<JSON_PoiMapElementsCountByTypeData>>? = null

    private fun api(): PoiOverlayApi? = retrofit()?.create(PoiOverlayApi::class.java)

    fun fetchPoiTypes(location: LatLng) {
        // Nothing is requested, and no callback fires, until the POI controller reports ready.
        if (!poiController.isReady()) return
        val api = api() ?: return
        // The cancelled call's onFailure is delivered later, so listener can get
        // onPoiRequestCancelled after this new request's onPoiRequestStarted.
        typesCall?.cancel()
        listener.onPoiRequestStarted()
        callback.onPoiTypesLoading()
        typesCall = api.fetchTypes(location.latitude, location.longitude).also {
            it.enqueue(object : Callback<JSON_PoiTypesData> {
                override fun onResponse(call: Call<JSON_PoiTypesData>, response: Response<JSON_PoiTypesData>) {
                    val body = response.body()
                    // A successful status with no body counts as a server error, the same as a
                    // non-2xx answer.
                    if (response.isSuccessful && body != null) callback.onPoiTypesLoaded(body)
                    else callback.onPoiTypesServerError()
                }

                override fun onFailure(call: Call<JSON_PoiTypesData>, t: Throwable) {
                    // A cancel is not a failure, so it goes to listener, not callback. Any other
                    // failure reports noInternet as true when isOnline() says the device is
                    // offline.
                    if (call.isCanceled) listener.onPoiRequestCancelled()
                    else callback.onPoiTypesFailed(!isOnline())
                }
            })
        }
    }

    fun fetchPoiCounts(types: List<Poi.PoiType>, bounds: MapBounds) {
        val api = api() ?: return
        countsCall?.cancel()
        listener.onPoiRequestStarted()
        countsCall = api.fetchCounts(bounds.toBounds().toBboxString(), typesOf(types)).also {
            it.enqueue(object : Callback<List<JSON_PoiMapElementsCountByTypeData>> {
                override fun onResponse(call: Call<List<JSON_PoiMapElementsCountByTypeData>>, response: Response<List<JSON_PoiMapElementsCountByTypeData>>) {
                    val body = response.body()
                    // An HTTP error or a missing body passes noInternet as false, since the server
                    // did answer.
                    if (response.isSuccessful && body != null) callback.onPoiCountsLoaded(body)
                    else callback.onPoiCountsFailed(false)
                }

                override fun onFailure(call: Call<List<JSON_PoiMapElementsCountByTypeData>>, t: Throwable) {
                    if (call.isCanceled) listener.onPoiRequestCancelled()
                    else callback.onPoiCountsFailed(!isOnline())
                }
            })
        }
    }

    fun cancel() {
        typesCall?.cancel()
        countsCall?.cancel()
    }

    /**
     * Elements that are not Poi.PoiType are dropped, and an empty list gives an empty types
     * string.
     */
    companion object {
        /** The types' codes as the POI server takes them: "BR,MR". */
        fun typesOf(filters: List<*>): String = filters.filterIsInstance<Poi.PoiType>().joinToString(",") { it.getCode() }
    }
}

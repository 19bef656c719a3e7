/*
 * Fetches the water stations of a map area from the water station server's base URL, over the
 * Retrofit instance from RequestLoader. listener hears onLoadStart when a request goes out, then
 * one of three endings: onLoadEnd(true) followed by onDataReady, onLoadEnd(false), or
 * onLoadCancel. Only one call is kept: load cancels the previous one before starting, and cancel()
 * drops it.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Loads the water stations inside a map area from the water station server (the water_server_url
 * setting) and reports the outcome to its listener; one request at a time.
 */
class MarkerLoader(
    context: Context,
    private val logging: LoggingRepository,
    private val settings: WaterStationController,
    private val tokenStore: TokenManager,
    config: ApiConfig,
    private val listener: Listener,
) : RequestLoader(context, config, tokenStore) {

    interface Listener {
        fun onLoadStart()
        fun onLoadEnd(success: Boolean)
        fun onDataReady(list: List<JSON_WaterStationMapElementData>, bounds: LatLngBounds2)
        fun onLoadCancel()
    }

    interface WaterStationMapApi {
        @GET("v1/water/stations/map")
        fun fetchStations(@QueryMap bounds: Map<String, String>): Call<List<JSON_WaterStationMapElementData>>
    }

    /** The station markers' icons. */
    val icons = WaterMeasurement.MarkerIconCache(context)

    private var call: Call<List<JSON_WaterStationMapElementData>>? = null

    /**
     * An empty water_server_url resource falls back to DEFAULT_URL.
     */
    override fun baseUrl(): String = context.getString(R.string.water_server_url).ifEmpty { DEFAULT_URL }

    /** Asks for the stations in [bounds]; a request still running is cancelled first. */
    fun load(bounds: LatLngBounds2) {
        // When stations are unavailable or switched off, or the bounds are invalid, nothing is
        // sent and listener hears nothing.
        if (!settings.isAvailable() || !settings.isEnabled() || !bounds.isValid()) return
        val api = retrofit()?.create(WaterStationMapApi::class.java) ?: return
        cancel()
        listener.onLoadStart()
        val query = WaterStationOverlays.boundsToMap(bounds).entries
            .associate { (key, value) -> key.orEmpty() to value.orEmpty() }
        call = api.fetchStations(query).also {
            it.enqueue(object : Callback<List<JSON_WaterStationMapElementData>> {
                override fun onResponse(
                    call: Call<List<JSON_WaterStationMapElementData>>,
                    response: Response<List<JSON_WaterStationMapElementData>>
                ) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        listener.onLoadEnd(true)
                        // The requested bounds are handed back with the data, so the listener can
                        // match the stations to the area they were asked for.
                        listener.onDataReady(body, bounds)
                    } else {
                        // A 401 makes the token store check the token; the load still ends as
                        // failed.
                        if (response.code() == 401) tokenStore.checkToken()
                        listener.onLoadEnd(false)
                    }
                }

                override fun onFailure(call: Call<List<JSON_WaterStationMapElementData>>, t: Throwable) {
                    // call here is the failing request, not the field, so a request cancelled by a
                    // newer load reports onLoadCancel.
                    if (call.isCanceled) {
                        listener.onLoadCancel()
                    } else {
                        logging.log("water", "stations: " + t.message)
                        listener.onLoadEnd(false)
                    }
                }
            })
        }
    }

    fun cancel() {
        call?.cancel()
        call = null
    }
}

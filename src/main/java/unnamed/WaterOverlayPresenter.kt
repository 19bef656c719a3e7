/*
 * Asks the water station server how many stations lie inside the given map bounds and reports the
 * request's course to a listener. fetchWaterStationCount returns at once when the feature is
 * switched off or no Retrofit instance is available. Otherwise it cancels the running call,
 * reports the start and enqueues a new one. Only the latest call is kept, so cancel stops only
 * that one.
 */
package unnamed

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.melvenix.fishingpoints.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The overlays sheet's water station request: how many stations the water station server (the
 * water_server_url setting) has in the map's area.
 */
class WaterOverlayPresenter(
    context: Context,
    private val logging: LoggingRepository,
    private val controller: WaterStationController,
    tokenStore: TokenManager,
    config: ApiConfig,
    private val listener: WaterPresenterListener,
) : RequestLoader(context, config, tokenStore) {

    interface WaterPresenterListener {
        fun onWaterRequestStarted()
        fun onWaterRequestCancelled()
        fun onWaterZoomNotAvailable()
        fun onWaterStationCountLoaded(count: Int?)
        fun onWaterStationCountFailed(noInternet: Boolean)
    }

    class StationCount(@SerializedName("count") val count: Int?)

    interface WaterStationCountApi {
        @GET("v1/water/stations/count")
        fun fetchCount(@Query("bbox") bboxString: String): Call<StationCount>
    }

    private var call: Call<StationCount>? = null

    override fun baseUrl(): String = context.getString(R.string.water_server_url).ifEmpty { DEFAULT_URL }

    fun fetchWaterStationCount(bounds: MapBounds) {
        if (!controller.isEnabled()) return
        val api = retrofit()?.create(WaterStationCountApi::class.java) ?: return
        // Cancelling the old call makes its onFailure run with isCanceled true, so
        // onWaterRequestCancelled for it may arrive after onWaterRequestStarted for the new call.
        call?.cancel()
        listener.onWaterRequestStarted()
        call = api.fetchCount(bounds.toBounds().toBboxString()).also {
            it.enqueue(object : Callback<StationCount> {
                override fun onResponse(call: Call<StationCount>, response: Response<StationCount>) {
                    // An empty body or a missing count passes null as the count. A non-2xx
                    // response counts as a failure with noInternet false.
                    if (response.isSuccessful) listener.onWaterStationCountLoaded(response.body()?.count)
                    else listener.onWaterStationCountFailed(false)
                }

                override fun onFailure(call: Call<StationCount>, t: Throwable) {
                    logging.log("water", "station count: " + t.message)
                    // Here call is the callback's own call, not the field, so an older cancelled
                    // call is still reported as cancelled after the field holds a newer one.
                    if (call.isCanceled) listener.onWaterRequestCancelled()
                    else listener.onWaterStationCountFailed(!isOnline())
                }
            })
        }
    }

    fun cancel() {
        call?.cancel()
    }
}

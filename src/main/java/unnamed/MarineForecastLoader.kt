/*
 * Fetches marine wave forecasts for a coordinate over Retrofit and reports them to whichever
 * single listener the chosen constructor stored; it also decodes stored payloads off the main
 * thread. Only the latest network call is kept in pendingCall, and each new fetch cancels the one
 * before it. The callback ignores cancelled calls. Time ranges are sent as Unix-second strings.
 * ForecastListener success callbacks also need selectedDate, which only loadDayRange sets. The two
 * coroutine loaders parse JSON through MarineForecastMapper on a background dispatcher and hand
 * the result, possibly null, to the main dispatcher.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarineForecastLoader {
    private val context: Context
    private var marineListener: MarineListener? = null
    private var forecastListener: ForecastListener? = null
    private val apiFactory: ApiConfig
    private var selectedDate: DateTime? = null
    /**
     * Holds the most recently enqueued request so cancelRequest and the next fetchForecast can
     * cancel it.
     */
    private var pendingCall: Call<JSON_MarineData>? = null

    constructor(context: Context, apiFactory: ApiConfig, marineListener: MarineListener) {
        this.context = context
        this.apiFactory = apiFactory
        this.marineListener = marineListener
    }

    constructor(context: Context, apiFactory: ApiConfig, forecastListener: ForecastListener) {
        this.context = context
        this.apiFactory = apiFactory
        this.forecastListener = forecastListener
    }

    fun cancelRequest() {
        if (pendingCall != null) pendingCall!!.cancel()
    }

    fun loadDayRange(point: FloatLatLng, date: DateTime) {
        // Spans local midnight to the next midnight in the date's zone, so a 15:30 input covers
        // the whole calendar day.
        val start = date.withTimeAtStartOfDay()
        val end = date.plusDays(1).withTimeAtStartOfDay()
        // Keeps the caller's original date, not the truncated start, for onForecastLoaded.
        selectedDate = date
        fetchForecast(point, start, end)
    }

    fun loadDayRangeAt(latLng: LatLng, date: DateTime) {
        loadDayRange(
            FloatLatLng(latLng.latitude.toFloat(), latLng.longitude.toFloat()),
            date
        )
    }

    /**
     * Leaves selectedDate as is, so ForecastListener success callbacks use the date stored by an
     * earlier loadDayRange, or are skipped if none was stored.
     */
    fun loadSingleDay(point: FloatLatLng, date: DateTime) {
        fetchForecast(point, date, null)
    }

    fun fetchForecast(point: FloatLatLng, start: DateTime, end: DateTime?) {
        val marineApi = ForecastApis.fetchForecast(apiFactory).create(
            ForecastApis.MarineApi::class.java
        )
        // Cancelling before the enablement check means even a refused fetch stops the previous
        // call. That call's onFailure then sees isCanceled and stays silent.
        pendingCall?.cancel()
        // When this check fails, both listener kinds get a failure callback and no request is
        // enqueued.
        if (!GsonJsonConverter().isMarineEnabled()) {
            marineListener?.onServerError()
            forecastListener?.onLoadFailed()
            return
        }
        val latStr = point.latitude.toString()
        val lngStr = point.longitude.toString()
        // Milliseconds are truncated to whole seconds, so 90500 ms becomes "90".
        val startUnix = (start.toDate().time / 1000).toString()
        // A null end selects the single-timestamp endpoint rather than the range endpoint.
        pendingCall = if (end != null) {
            val endUnix = (end.toDate().time / 1000).toString()
            marineApi.getWavesInRange(startUnix, endUnix, latStr, lngStr)
        } else {
            marineApi.getWaves(startUnix, latStr, lngStr)
        }
        pendingCall!!.enqueue(object : Callback<JSON_MarineData> {
            override fun onResponse(call: Call<JSON_MarineData>, response: Response<JSON_MarineData>) {
                if (!response.isSuccessful()) {
                    // 400, 401 and unlisted codes count as request errors, while 422, 429, 500 and
                    // 503 count as server errors. 412 is turned into a synthetic result instead of
                    // an error.
                    when (response.code()) {
                        400, 401 -> {
                            marineListener?.onRequestError()
                            forecastListener?.onLoadFailed()
                        }

                        412 -> {
                            // Point lies inland: report an empty forecast marked as inland
                            val meta = JSON_MarineMeta()
                            meta.setCoordinates(point.latitude.toDouble(), point.longitude.toDouble())
                            val data = JSON_MarineData()
                            data.setMeta(meta)
                            data.setLocationInland(true)
                            // The synthetic result is stamped with the request start in seconds,
                            // matching the query's start parameter.
                            data.setTimeDt(start.toDate().time / 1000)
                            marineListener?.onDataReceived(data)
                            val listener = forecastListener
                            if (listener != null) {
                                val date = selectedDate
                                if (date != null) listener.onForecastLoaded(data, date)
                            }
                        }

                        422, 429, 500, 503 -> {
                            marineListener?.onServerError()
                            forecastListener?.onLoadFailed()
                        }

                        else -> {
                            marineListener?.onRequestError()
                            forecastListener?.onLoadFailed()
                        }
                    }
                } else {
                    // A successful response may still carry a null body, which is passed on
                    // unchanged since both listener parameters are nullable.
                    val data = response.body()
                    marineListener?.onDataReceived(data)
                    val listener = forecastListener
                    if (listener != null) {
                        val date = selectedDate
                        if (date != null) listener.onForecastLoaded(data, date)
                    }
                }
            }

            override fun onFailure(call: Call<JSON_MarineData>, error: Throwable) {
                // Calls cancelled by cancelRequest or by a newer fetch are dropped without
                // notifying anyone.
                if (call.isCanceled) return
                marineListener?.onRequestError()
                forecastListener?.onLoadFailed()
            }
        })
    }

    fun loadCatchForecast(`object`: FP_Catch) {
        // This scope is not kept or cancelled, so cancelRequest has no effect on it.
        val scope = CoroutineScope(Dispatchers2.background())
        scope.launch {
            // Falls back to the creation date when the catch has no catch date.
            val dtMillis = `object`.getCatchDate() ?: `object`.getCreatedDate()
            // A catch without coordinates throws here inside the coroutine, and the listener is
            // then never called.
            val coords = `object`.getLatLng()!!
            val request =
                CatchRequestFactory.CatchRequest(dtMillis.toLong(), coords)
            val manager = FishingDataManager.getInstance(context)
            var result: ForecastResult? = null
            val payload = manager.fetchMarineLocations(request)
            if (payload != null && payload.hasPayload()) {
                val json = String(payload.payload!!, Charsets.UTF_8)
                val data = MarineForecastMapper.parseMarineData(json)
                result = MarineForecastMapper.buildForecast(data, `object`.getTimezoneId())
            }
            // The listener is called even when no payload was found, receiving a null result.
            withContext(Dispatchers2.main()) {
                forecastListener?.onCatchForecastLoaded(result, `object`)
            }
        }
    }

    fun loadCachedPayload(payload: EncodedPayload) {
        val scope = CoroutineScope(Dispatchers2.background())
        scope.launch {
            var result: ForecastResult? = null
            val nonNullPayload = payload
            if (nonNullPayload.hasData()) {
                val json = String(nonNullPayload.getData(), Charsets.UTF_8)
                val data = MarineForecastMapper.parseMarineData(json)
                // No timezone is available for cached data, so null is passed to buildForecast.
                result = MarineForecastMapper.buildForecast(data, null)
            }
            withContext(Dispatchers2.main()) {
                marineListener?.onCachedResult(result)
            }
        }
    }

    interface MarineListener {
        fun onDataReceived(jsonMarineData: JSON_MarineData?)
        fun onRequestError()
        fun onServerError()
        fun onCachedResult(result: ForecastResult?)
    }

    interface ForecastListener {
        fun onForecastLoaded(jsonMarineData: JSON_MarineData?, date: DateTime)
        fun onLoadFailed()
        fun onCatchForecastLoaded(result: ForecastResult?, `object`: FP_Catch?)
    }
}

/*
 * Fetches tide forecasts for a location over Retrofit and turns stored or downloaded tide JSON
 * into parsed tide data and daily tide summaries. Each constructor sets one of two listener
 * styles, either TideCallback or ResultListener, and every result path notifies both through
 * null-safe calls, so only the one that was supplied hears anything. requestTides records the date
 * and hands off to fetchTides, which rate-limits, replaces any in-flight call and enqueues
 * TideResponseCallback to sort the HTTP outcome. processCatch and processResponse parse bytes on
 * an IO coroutine and post their results back on the main dispatcher.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TideLoader {
    private val context: Context
    private val repository: ApiConfig
    private var callback: TideCallback? = null
    /**
     * Number of requests accepted in the current throttle window; reset in fetchTides after five
     * quiet minutes.
     */
    private var requestCount = 0
    private var lastRequestTime = 0L
    /**
     * Only the most recent request is kept, so cancelRequest and a new fetchTides can cancel only
     * that call.
     */
    private var call: Call<JSON_TideData>? = null

    constructor(context: Context, repository: ApiConfig, callback: TideCallback?) {
        this.context = context
        this.repository = repository
        this.callback = callback
    }

    interface TideCallback {
        fun onSuccess(data: JSON_TideData)
        fun onTideError(message: String)
        fun onBadRequest(data: JSON_TideData)
        fun onInlandTide(data: JSON_TideData)
        fun onTideData(data: TideData?)
    }

    private var resultListener: ResultListener? = null
    /**
     * Set by requestTides and passed back to ResultListener on every result, including those of
     * processCatch; stays null if requestTides was never called.
     */
    private var date: DateTime? = null

    constructor(context: Context, repository: ApiConfig, resultListener: ResultListener?) {
        this.context = context
        this.repository = repository
        this.resultListener = resultListener
    }

    interface ResultListener {
        fun onSuccess(data: JSON_TideData, date: DateTime?)
        fun onFailed()
        fun onNoData(data: JSON_TideData, date: DateTime?)
        fun onDailyTide(
            dailyTide: FP_DailyTide?,
            tideData: TideData?,
            date: DateTime?
        )
    }

    fun cancelRequest() {
        call?.cancel()
    }

    fun requestTides(
        latLng: LatLng,
        dateTime: DateTime
    ) {
        date = dateTime
        val latitude = latLng.latitude.toFloat()
        val longitude = latLng.longitude.toFloat()
        fetchTides(FloatLatLng(latitude, longitude))
    }

    //FORECASTS
    fun fetchTides(location: FloatLatLng) {
        val now = System.currentTimeMillis()
        // The window slides because lastRequestTime moves on every accepted request: ten requests
        // one minute apart fill the quota, and an eleventh is only accepted once more than five
        // minutes have passed since the tenth.
        if (now - lastRequestTime > 5 * 60 * 1000) requestCount = 0
        // Requests over the limit are dropped silently, with no listener notified.
        if (requestCount < 10) {
            requestCount++
            lastRequestTime = now

            val api = ForecastApis.fetchForecast(repository).create(ForecastApis.TideApi::class.java)
            // Cancelling the previous call makes its onFailure run with isCanceled true, which is
            // ignored, so only the newest call reports.
            call?.cancel()

            call = api.getTides(
                location.latitude.toString(),
                location.longitude.toString()
            )
            call!!.enqueue(TideResponseCallback(location, this))
        }
    }

    /**
     * Holds the requested point so error results can be tagged with the location that was asked
     * for.
     */
    private class TideResponseCallback(
        private val latLng: FloatLatLng?,
        private val loader: TideLoader
    ) : Callback<JSON_TideData> {

        override fun onResponse(
            call: Call<JSON_TideData>,
            response: Response<JSON_TideData>
        ) {
            if (!response.isSuccessful) {
                // A 404 or 412 is reported as a bad request using fresh data marked inland at the
                // requested point, without reading the error body.
                if (response.code() == 404 || response.code() == 412) {
                    val data = JSON_TideData()
                    data.setLocationInland(latLng!!.toLatLng())
                    loader.callback?.onBadRequest(data)
                    loader.resultListener?.onNoData(data, loader.date)
                } else {
                    try {
                        val responseString2 =
                            Gson().fromJson(
                                response.errorBody()!!.charStream(),
                                JSON_TideData::class.java
                            )
                        // Error bodies may lack the request coordinates; they are filled from the
                        // requested point so listeners can tell which location failed.
                        if (responseString2.requestLat == null || responseString2.requestLon == null) {
                            latLng?.let { point ->
                                responseString2.requestLat = point.latitude
                                responseString2.requestLon = point.longitude
                            }
                        }

                        responseString2.receivedTime = System.currentTimeMillis()
                        // Builds text such as "500 - message" for the error callback; a missing
                        // status shows as "null".
                        val error = responseString2.status.toString() + " - " + responseString2.error

                        // Only an explicit 400 in the error body counts as a bad request; any
                        // other status, or none, is reported as a failure.
                        if (responseString2.status != null && responseString2.status == 400) {
                            loader.callback?.onBadRequest(responseString2)
                            loader.resultListener?.onNoData(responseString2, loader.date)
                        } else {
                            loader.callback?.onTideError("data error - $error")
                            loader.resultListener?.onFailed()
                        }
                    } catch (e: Exception) {
                        loader.callback?.onTideError(e.toString())
                        loader.resultListener?.onFailed()
                    }
                }
            }else {
                val data = response.body()!!
                // Stamps when the data arrived so later code can judge how fresh it is.
                data.receivedTime = System.currentTimeMillis()
                loader.callback?.onSuccess(data)
                loader.resultListener?.onSuccess(data, loader.date)
            }
        }

        override fun onFailure(call: Call<JSON_TideData>, throwable: Throwable) {
            // Skips requests cancelled on purpose so they don't show up as errors.
            if (call.isCanceled) return
            loader.callback?.onTideError(throwable.toString())
            loader.resultListener?.onFailed()
        }
    }


    fun processCatch(fpc: FP_Catch) {
        // Runs the stored-file read and JSON parse on the IO dispatcher; listeners are called
        // later on the main dispatcher.
        CoroutineLauncher.launch(CoroutineScopeKt.createScope(Dispatchers2.io())) {
            val catchRequest = CatchRequestFactory.CatchRequest(
                fpc.catchDate ?: fpc.createdDate,
                fpc.latLng!!
            )

            val fdm = FishingDataManager.getInstance(context)
            val tidesFile =
                fdm.fetchTidesAt(catchRequest)

            var dailyTide: FP_DailyTide? = null
            var tideData: TideData? = null
            val tideBytes = tidesFile?.data
            // With no stored file or empty bytes, both dailyTide and tideData stay null and the
            // listener gets nulls.
            if (tideBytes != null && tideBytes.isNotEmpty()) {
                val json = String(tideBytes, Charsets.UTF_8)
                val data = TideUtils.parseJson(json)
                val store = AppSettingsStore(context)
                val tideDatum = store.tideDatum

                tideData = TideUtils.toTideData(data, tideDatum)

                val isCalculating = store.isCalculating
                val isUseOld = store.isUseOld
                val counter = store.sessionCount

                val useOld: Boolean =
                    isCalculating && isUseOld && (counter > DateUtils2.sessionLimit())
                if (tideData != null) {
                    // The catch's own time zone is preferred so its daily tide falls on the local
                    // day where it was caught; the device zone is the fallback.
                    tideData.timeZone = if (fpc.timezoneId != null) DateTimeZone.forID(fpc.timezoneId) else DateTimeZone.getDefault()
                    dailyTide = TideUtils.getDailyTideForDate(
                        tideData,
                        DateTime(fpc.catchDate ?: fpc.createdDate, tideData.timeZone),
                        tideDatum,
                        !android.text.format.DateFormat.is24HourFormat(context),
                        useOld,
                        -1
                    )
                }
            }

            CoroutineLauncher.withContext(Dispatchers2.main()) {
                resultListener?.onDailyTide(dailyTide, tideData, date)
            }
        }
    }

    fun processResponse(tideResponse: TideData2) {
        CoroutineLauncher.launch(CoroutineScopeKt.createScope(Dispatchers2.io())) {
            var tideData: TideData? = null
            if (tideResponse.hasBytes()) {
                val string = String(tideResponse.bytes(), Charsets.UTF_8)
                val tideData2 = TideUtils.parseJson(string)

                if (tideData2 != null) {
                    // A 400 status or an inland location goes to onInlandTide and returns early,
                    // so onTideData is not called for that response.
                    if (tideData2.status == 400 || tideData2.isLocationInland) {
                        CoroutineLauncher.withContext(Dispatchers2.main()) {
                            callback?.onInlandTide(tideData2)
                        }
                        return@launch
                    }
                }

                val datum = AppSettingsStore(context).tideDatum
                tideData = TideUtils.toTideData(tideData2, datum)
            }

            // Reached when the bytes convert normally or when there are no bytes, in which case
            // onTideData gets null.
            CoroutineLauncher.withContext(Dispatchers2.main()) {
                callback?.onTideData(tideData)
            }
        }
    }
}

/*
 * Resolves the time zone for a coordinate, first through TimezoneLookup and otherwise through a
 * network call, and reports the result through callback. Each lookup cancels the previous pending
 * call, so only the latest request stays in flight.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.utils.timezone.json.JSON_FP_Timezone
import org.joda.time.DateTimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TimezoneLoader(
    private val context: DateFormatter,
    private val timezoneApi: ForecastApis.TimezoneApi,
    private var activeCall: Call<JSON_FP_Timezone>? = null,
    private val callback: TimezoneCallback
) {
    interface TimezoneCallback {
        fun onTimezone(timezone: JSON_FP_Timezone)
        fun onError(message: String)
    }

    fun cancelLookup() {
        // A canceled call reports no error, because onFailure checks isCanceled.
        activeCall?.cancel()
    }

    fun lookupTimezone(lng: LatLng) {
        val dtz = TimezoneLookup.findTimezone(context, lng)
        if (dtz != null) {
            cancelLookup()
            this.callback.onTimezone(dtz)
        } else {
            cancelLookup()
            val call = timezoneApi.getTimezone(
                lng.latitude.toString(),
                lng.longitude.toString()
            )
            this.activeCall = call
            // call is nullable here; when it is null, nothing is enqueued and the callback is
            // never called.
            call?.enqueue(object : Callback<JSON_FP_Timezone> {
                public override fun onResponse(
                    call: Call<JSON_FP_Timezone>,
                    response: Response<JSON_FP_Timezone>
                ) {
                    val data: JSON_FP_Timezone? = response.body()
                    // The body is accepted only if the request succeeded, the body has a time zone
                    // string, and Joda's DateTimeZone.forID accepts that ID without throwing.
                    // Anything else reports a generic error.
                    if (response.isSuccessful() && response.body() != null && response.body()!!
                            .getTimezone() != null && runCatching {
                            DateTimeZone.forID(
                                response.body()!!.getTimezone()!!
                            )
                        }.isSuccess
                    ) callback.onTimezone(data!!)
                    else callback.onError("data error - unknown")
                }

                override fun onFailure(call: Call<JSON_FP_Timezone>, t: Throwable) {
                    if (!call.isCanceled) callback.onError(t.toString())
                }
            })
        }
    }
}

/*
 * Posts a water station report through a Retrofit service and reports the outcome to a
 * SubmitCallback. Only one call is tracked at a time: a new submission cancels the one in flight,
 * and isSubmitting stays true from enqueue until the current call ends.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.water.json.JSON_WaterStationReport
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

class WaterReportSubmitter(
  private val context: Context, userSession: LoggingRepository, pendingReports: TokenManager,
  apiConfig: ApiConfig, callback: SubmitCallback
) : NetworkBoundFetcher(context, userSession, pendingReports, apiConfig) {

  private var callback: SubmitCallback? = callback
  var isSubmitting: Boolean = false
    private set
  private var pendingCall: Call<ResponseBody>? = null

  init {
    updateSourceIfTokenChanged()
  }

  fun submitReport(report: JSON_WaterStationReport) {
    // The cancelled call's onFailure later finds it is no longer pendingCall and returns, so it
    // cannot clear isSubmitting for the new submission.
    if (isSubmitting) cancelPending()

    updateSourceIfTokenChanged()

    val service = flow!!.create(ReportApi::class.java)

    pendingCall = service.postReport(report)
    isSubmitting = true
    callback?.onSubmitStarted()

    pendingCall!!.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (call !== pendingCall) return
        isSubmitting = false
        // A cancelled call ends quietly; other failures report whether the network was
        // unavailable.
        if (call.isCanceled) return
        val noNetwork = !isNetworkAvailable()
        callback?.onError(noNetwork)
      }

      override fun onResponse(
        call: Call<ResponseBody>, response: Response<ResponseBody>
      ) {
        isSubmitting = false
        if (response.isSuccessful) {
          callback?.onSuccess()
        } else if (response.code() == 401) {
          callback?.onUnauthorized()
        } else {
          callback?.onError(false)
        }
      }
    })
  }

  fun cancelPending() {
    if (pendingCall != null) pendingCall!!.cancel()
  }

  interface SubmitCallback {
    fun onSuccess()
    fun onError(noNetwork: Boolean)
    fun onUnauthorized()
    fun onSubmitStarted()
  }

  interface ReportApi {
    @POST("v1/reports/water-stations")
    fun postReport(
      @Body json: JSON_WaterStationReport
    ): Call<ResponseBody>
  }

}

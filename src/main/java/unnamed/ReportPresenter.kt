package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager
import com.melvenix.fishingpoints.poi.json.JSON_PoiElementDetailsData
import com.melvenix.fishingpoints.poi.json.JSON_PoiReport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** A new coroutine scope on [context] (the dialogs' UI updates run in one on the main dispatcher). */
fun newCoroutineScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

/**
 * The POI server's side of the POIs: a POI's details, and the users' reports of missing or wrong
 * POIs.
 */
class PoiRepository(context: Context, config: ApiConfig, tokenStore: TokenManager) : RequestLoader(context, config, tokenStore) {
    interface PoiReportApi {
        @POST("v1/poi/report")
        fun sendReport(@Body report: JSON_PoiReport): Call<ResponseBody>

        @GET("v1/poi/elements/{id}")
        fun fetchDetails(@Path("id") id: String): Call<JSON_PoiElementDetailsData>
    }

    /** The details of the POI of this id; null when there is no server to ask (the callback is then not called). */
    fun fetchDetails(id: String, callback: Callback<JSON_PoiElementDetailsData>): Call<JSON_PoiElementDetailsData>? {
        val call = retrofit()?.create(PoiReportApi::class.java)?.fetchDetails(id) ?: return null
        call.enqueue(callback)
        return call
    }

    /** False when there is no server to send to (the callback is then not called). */
    fun sendReport(report: JSON_PoiReport, callback: Callback<ResponseBody>): Boolean {
        val api = retrofit()?.create(PoiReportApi::class.java) ?: return false
        api.sendReport(report).enqueue(callback)
        return true
    }
}

/** The POI server, for a fragment of the app. */
fun Fragment.getPoiRepository(): PoiRepository {
    val app = requireContext().applicationContext
    val component = (app as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC
    return PoiRepository(app, ApiConfig(app), component.tokenManager())
}

/** The app's settings and counters, for a fragment of the app. */
fun Fragment.getUserSettings(): AppSettingsStore = AppSettingsStore(requireContext())

/**
 * Sends a POI report and tells the dialog how it went; one report at a time. A report sent while
 * offline is reported as such.
 */
class ReportPresenter(
    context: Context,
    private val repository: PoiRepository,
    private val settings: AppSettingsStore,
    private val view: View,
) {
    interface View {
        fun onReportSending()
        fun onReportSent()
        fun onReportError(hasNoInternet: Boolean)
        fun showLoadError()
    }

    private val context: Context = context.applicationContext

    var isBusy: Boolean = false
        private set

    fun sendReport(report: JSON_PoiReport) {
        if (isBusy) return
        isBusy = true
        view.onReportSending()
        val sent = repository.sendReport(report, object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isBusy = false
                if (response.isSuccessful) view.onReportSent()
                else if (response.code() == 401) view.showLoadError()
                else view.onReportError(false)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isBusy = false
                view.onReportError(!ConnectivityChecker(context).isConnected())
            }
        })
        if (!sent) {
            isBusy = false
            view.onReportError(false)
        }
    }
}

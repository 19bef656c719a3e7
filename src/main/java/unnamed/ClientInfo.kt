package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/** What the app's HTTP clients are given about the app itself. */
class ClientInfo {

    /**
     * The interceptor every client built by [ApiFactory] carries; requests pass through it
     * unchanged.
     */
    class AppListener : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
    }

    companion object {
        /** Reports the CleverTap id of this install to analytics (user property "ct_id"). */
        fun log(cleverTapId: String, analytics: AnalyticsManager) {
            analytics.setUserProperty("ct_id", cleverTapId)
        }
    }
}

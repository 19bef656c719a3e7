package ads

import android.app.Activity
import android.content.Context

/**
 * The app-open ad shown while the app starts. Ads show nothing here: no ad is ever loaded, so
 * none is available or on screen, and routing never waits for one.
 */
class AppOpenAdManager private constructor(private val context: Context) {

    /** Told when an app-open ad closes or fails to show. */
    interface Callback {
        fun onAdFinished()
    }

    private var callback: Callback? = null
    private var initialized = false
    private var loading = false
    private var showing = false

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun isInitialized(): Boolean = initialized

    fun isLoadingAd(): Boolean = loading

    fun isShowingAd(): Boolean = showing

    /** No ad is loaded, so none is available. */
    fun isAdAvailable(): Boolean = false

    /** With no ad to show, the callback is told at once that the ad is finished. */
    fun showAd(activity: Activity) {
        initialized = true
        callback?.onAdFinished()
    }

    companion object {
        @Volatile
        private var instance: AppOpenAdManager? = null

        @JvmStatic
        fun getInstance(context: Context): AppOpenAdManager =
            instance ?: synchronized(this) {
                instance ?: AppOpenAdManager(context.applicationContext).also { instance = it }
            }
    }
}

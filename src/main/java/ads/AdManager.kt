package ads

import admodels.AdResult
import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import consent.ConsentData
import consent.ConsentInfo

/**
 * The forecast screens' ad manager: gathers the user's ad consent (UMP) before a screen loads its
 * banner, and answers for the full-screen ads. Ads show nothing here: no ad is ever loaded, so
 * none is shown.
 */
class AdManager private constructor(private val context: Context) {

    fun interface ConsentListener {
        fun onConsentInfo(consentInfo: ConsentInfo)
    }

    fun interface LoadListener {
        fun onConsentReady(consentInfo: ConsentInfo)
    }

    fun interface ConfigListener {
        fun onConfigLoaded(consentData: ConsentData)
    }

    fun interface AdListener {
        fun onAdResult(adResult: AdResult)
    }

    fun isLoaded(): Boolean = false

    fun isBanner(): Boolean = false

    fun isInterstitial(): Boolean = false

    /** No ad is loaded, so the listener hears at once that none was shown. */
    fun showOfferAd(activity: Activity, listener: AdListener) {
        listener.onAdResult(AdResult(false))
    }

    fun requestConsent(activity: Activity, listener: ConsentListener) {
        gatherConsent(activity) { status, canRequest -> listener.onConsentInfo(ConsentInfo(status, canRequest)) }
    }

    fun requestConsent(activity: Activity, listener: LoadListener) {
        gatherConsent(activity) { status, canRequest -> listener.onConsentReady(ConsentInfo(status, canRequest)) }
    }

    fun loadConsent(activity: Activity, listener: ConfigListener) {
        gatherConsent(activity) { status, canRequest -> listener.onConfigLoaded(ConsentData(status, canRequest)) }
    }

    /**
     * Updates the consent information, shows the consent form when it is required, then reports the
     * status once (also when the update or the form failed).
     */
    private fun gatherConsent(activity: Activity, done: (Int, Boolean) -> Unit) {
        val information = UserMessagingPlatform.getConsentInformation(context)
        val report = { done(information.consentStatus, information.canRequestAds()) }
        information.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { report() } },
            { report() }
        )
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        fun get(context: Context): AdManager =
            instance ?: synchronized(this) {
                instance ?: AdManager(context.applicationContext).also { instance = it }
            }

        fun getInstance(context: Context): AdManager = get(context)

        fun with(context: Context): AdManager = get(context)
    }
}

package ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers the user's ad consent (UMP) before a screen loads ads: the consent information is
 * updated, the consent form is shown when it is required, and the listener hears once, with the
 * form's error if there was one.
 */
class ConsentManager private constructor(private val context: Context) {

    fun interface ConsentListener {
        fun onConsentGathered(error: FormError?)
    }

    fun gatherConsent(activity: Activity, listener: ConsentListener) {
        val information = UserMessagingPlatform.getConsentInformation(context)
        information.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error -> listener.onConsentGathered(error) }
            },
            { error -> listener.onConsentGathered(error) }
        )
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        fun getInstance(context: Context): ConsentManager =
            instance ?: synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
    }
}

/*
 * Wraps the UMP consent SDK so the rest of the app sees one boolean flow of whether ads may be
 * requested. Callers start with requestConsent or requestConsentUpdate, which refresh consent info
 * and may load the consent form, then re-read the stored state into consentFlow. TCF strings from
 * default shared preferences drive the Pangle consent value and the logged flags. The consent
 * status is also copied into the EU non-personalised-ads setting in AppSettingsStore.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConsentManager(
    private val context: Context,
    private val options: AppSettingsStore
) {
    /**
     * Set while a consent form load is in flight, so a second load request is answered at once
     * instead of overlapping the first.
     */
    private var loading = false

    /**
     * Holds the last canRequestAds result; each SDK callback and each public entry point rewrites
     * it through updateState.
     */
    private val consentState = MutableStateFlow(false)
    val consentFlow: StateFlow<Boolean> = consentState.asStateFlow()

    /**
     * Debug settings attached to every consent info request through requestParams.
     */
    private val debugSettings: ConsentDebugSettings =
        ConsentDebugSettings.Builder(context)
            .addTestDeviceId("7ED149DB6DEA478A71E40A1ACD8D00B9")
            .addTestDeviceId("85A026D5C9285409DA3CCF62B3D5D518")
            .addTestDeviceId("CD7F1F85CF8F16749E98D87726FE797A")
            .addTestDeviceId("387EBC4D6809ACB5C598ACB14D5F44FD")
            .addTestDeviceId("CD94868A3E843239288766966240E1BD")
            .addTestDeviceId("9EDF519A41CAED78E192458CA1E12760")
            .addTestDeviceId("4B37BA1ABC729B969E1592BAD56A51DA")
            .addTestDeviceId("8C5087E535D071AA4C6D04428C1A63D7")
            .addTestDeviceId("865963DBEB520CF56818B54512B9D3C5")
            .addTestDeviceId("8B7A55216870845E67487E1E7B96AD64")
            .build()

    private val requestParams: ConsentRequestParameters =
        ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

    private var consentInformation: ConsentInformation? =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * Seeds the flow from whatever consent state the SDK already has stored, before any request is
     * made.
     */
    init {
        updateState()
    }

    private fun logError(code: Int, message: String) {
        EventLogger.setString("ad_cons_err", "$code - $message")
    }

    /**
     * Status 1 maps to false, 2 or 3 to true; a null or any other status returns without writing,
     * and an unchanged value is not written again.
     */
    private fun syncConsentToSettings() {
        val euNpa = when (consentInformation?.consentStatus) {
            1 -> false
            2, 3 -> true
            else -> return
        }
        if (options.isNpaEu() != euNpa) {
            options.setEuNpa(euNpa)
        }
    }

    /**
     * Only a stored value of exactly 1 counts, so a missing key, which defaults to -1, means not
     * applicable.
     */
    private fun isGdprApplicable(): Boolean {
        return PreferenceManager
            .getDefaultSharedPreferences(context)
            .getInt("IABTCF_gdprApplies", -1) == 1
    }

    private fun hasPersonalizationConsent(): Boolean {
        val consents = getPurposeConsents()
        // Reads the third character; with an empty string getOrNull gives null, so the result is
        // false.
        return consents.getOrNull(2) == '1'
    }

    private fun hasLegalConsent(): Boolean {
        val consents = getPurposeConsents()
        // Needs both the first and fourth characters to be '1', so "1101" passes and "1100" fails.
        return consents.getOrNull(0) == '1' && consents.getOrNull(3) == '1'
    }

    /**
     * A missing key falls back to an empty string, so no index lookup here can throw.
     */
    private fun getPurposeConsents(): String {
        return PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString("IABTCF_PurposeConsents", "")
            .orEmpty()
    }

    private fun updateState() {
        consentState.value = canRequestAds()
    }

    /**
     * Skips all logging when no consent information object exists.
     */
    private fun logConsentStatus() {
        val info = consentInformation ?: return
        EventLogger.setBoolean("ad_req", info.canRequestAds())
        EventLogger.setBoolean("ad_privacy_req", isPrivacyOptionsRequired)
        EventLogger.setString("ad_cons_status", getConsentStatusName())
        EventLogger.setBoolean("ad_tcf_gdpr_applies", isGdprApplicable())
        EventLogger.setBoolean("ad_tcf_cons_approved", hasLegalConsent())
        EventLogger.setBoolean("ad_tcf_personalized", hasPersonalizationConsent())
    }

    /**
     * Sends 0 only when GDPR applies and either TCF check fails; e.g. gdprApplies 1 with purposes
     * "1101" fails the third-character check, so 0 is sent, while gdprApplies -1 always sends 1.
     */
    fun applyPangleConsent() {
        val legal = hasLegalConsent()
        val personalized = hasPersonalizationConsent()
        val pangleConsent = if (isGdprApplicable() && (!legal || !personalized)) {
            0
        } else {
            1
        }
        PAGConfig.setPAConsent(pangleConsent)
    }

    fun showPrivacyOptionsForm(activity: Activity, listener: ResultCallback) {
        // Once the form closes, state and logs are refreshed before the caller sees the result.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
            updateState()
            logConsentStatus()
            listener.onResult(error)
        }
    }

    fun requestConsent(activity: Activity, listener: ResultCallback) {
        // Ensures the caller is told at most once, because both the immediate check below and the
        // asynchronous SDK callbacks may report.
        var notified = false
        val onceListener = { error: FormError? ->
            if (!notified) {
                notified = true
                listener.onResult(error)
            }
        }

        consentInformation?.requestConsentInfoUpdate(
            activity,
            requestParams,
            { loadConsentForm(onceListener, activity) },
            { error ->
                updateState()
                logError(error.errorCode, error.message)
                onceListener(error)
            }
        )

        // Checked right after starting the async update: if stored consent already allows ads, the
        // caller gets null now and later results are swallowed by the guard. With no consent
        // information object, nothing is requested and this check is false, so the listener is not
        // called.
        updateState()
        if (canRequestAds()) {
            onceListener(null)
        }
        logConsentStatus()
    }

    fun canRequestAds(): Boolean {
        return consentInformation?.canRequestAds() == true
    }

    fun getConsentStatusName(): String? = when (consentInformation?.consentStatus) {
        ConsentInformation.ConsentStatus.REQUIRED -> "required"
        ConsentInformation.ConsentStatus.OBTAINED -> "obtained"
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> "not required"
        ConsentInformation.ConsentStatus.UNKNOWN -> "unknown"
        else -> null
    }

    fun createEmptyList(): List<Any?> = ArrayList()

    val isConsentObtained: Boolean
        get() = consentInformation?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED

    val isConsentNotRequired: Boolean
        get() = consentInformation?.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED

    val isConsentRequired: Boolean
        get() = consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED

    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation?.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Unlike requestConsent, this never loads a form; it only refreshes the info, syncs the
     * setting on success and reports once per SDK callback.
     */
    fun requestConsentUpdate(activity: Activity, listener: (FormError?) -> Unit) {
        consentInformation?.requestConsentInfoUpdate(
            activity,
            requestParams,
            {
                syncConsentToSettings()
                updateState()
                listener(null)
            },
            { error ->
                updateState()
                listener(error)
            }
        )
        updateState()
    }

    /**
     * Clears the stored consent in the SDK and pushes the new, usually negative, answer into the
     * flow.
     */
    fun resetConsent() {
        consentInformation?.reset()
        updateState()
    }

    /**
     * Syncs the setting before loading, so the setting follows the freshly updated status even if
     * the load is skipped.
     */
    private fun loadConsentForm(listener: (FormError?) -> Unit, activity: Activity) {
        syncConsentToSettings()
        if (loading) {
            listener(null)
            return
        }
        loading = true
        // The loading flag is cleared first in the callback, so a later call can load again
        // whether this one failed or succeeded.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            loading = false
            updateState()
            if (error != null) {
                logError(error.errorCode, error.message)
            } else {
                logConsentStatus()
            }
            listener(error)
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface ResultCallback {
        fun onResult(error: FormError?)
    }
}

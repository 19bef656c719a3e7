/*
 * Shows a purchase screen either through the SuperwallManager paywall or by starting the purchase
 * activity with intent extras, which happens when the manager is not ready or the activity path is
 * forced. One shared handler and one set of saved parameters persist between calls. When the
 * paywall path builds its own handler, its callbacks report to the manager and drop the handler.
 * After a skip or most errors, they replay the saved screen through the activity path.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import account.PurchaseRouter
import com.superwall.sdk.paywall.presentation.PaywallInfo
import com.superwall.sdk.paywall.presentation.PaywallPresentationHandler
import com.superwall.sdk.paywall.presentation.internal.state.PaywallResult
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason
import java.lang.ref.WeakReference
import offers.OfferType
import org.json.JSONObject
import paywall.EventParam

object PaywallPresenter {

    /**
     * Built by bindHandlerCallbacks and set back to null by every callback, so each self-built
     * handler serves one presentation.
     */
    private var presentationHandler: PaywallPresentationHandler? = null
    /**
     * Saved only on the self-built handler path so that a skip or error can replay the same
     * screen. It is cleared on the activity path or when the activity is gone.
     */
    private var currentParams: FP_PurchaseScreenParams? = null

    /**
     * The activity is held weakly, and a cleared reference stops the fallback from reopening
     * anything.
     */
    data class FP_PurchaseScreenParams(
        val activity: WeakReference<FragmentActivity>,
        val source: String,
        val extraSource: String?,
        val sourceReasonType: OfferType.OfferKind?,
        val additionalAmpEventProperties: JSONObject?,
    )

    fun presentPurchaseScreen(
        paywallManager: SuperwallManager,
        activity: FragmentActivity,
        source: String,
        extraSource: String? = null,
        sourceReasonType: OfferType.OfferKind? = null,
        additionalAmpEventProperties: JSONObject? = null,
        forceActivity: Boolean = false,
        screenType: AnalyticsEvent2? = null,
        handler: PaywallPresentationHandler? = null,
        completion: (() -> Unit)? = null,
    ) {
        if (paywallManager.isSuperwallReady && !forceActivity) {
            val actualHandler: PaywallPresentationHandler? = when (handler) {
                // With no caller handler, a fresh one is bound and the parameters are saved. A
                // caller's own handler gets no fallback and leaves currentParams as it was.
                null -> {
                    bindHandlerCallbacks(paywallManager)

                    currentParams = FP_PurchaseScreenParams(
                        WeakReference(activity),
                        source,
                        extraSource,
                        sourceReasonType,
                        additionalAmpEventProperties
                    )

                    presentationHandler
                }

                else -> handler
            }

            val superEvent = screenType

            // A null screenType falls back to REGULAR_PURCHASE_SCREEN, and the offer kind is
            // passed by its enum name.
            paywallManager.presentPaywall(
                event = superEvent ?: AnalyticsEvent2.REGULAR_PURCHASE_SCREEN,
                customParameters = null,
                entryPoint = source,
                entryExtra = extraSource,
                entryReason = sourceReasonType?.name,
                handler = actualHandler,
                featureGatingBlock = completion
            )

        } else {
            // Clearing here also drops the saved parameters once the fallback itself reaches this
            // branch.
            currentParams = null

            val intent = Intent(activity, PurchaseRouter.activityClass())
            intent.putExtra("SOURCE", source)
            if (extraSource != null) {
                intent.putExtra("E_SRC", extraSource)
            }
            if (sourceReasonType != null) {
                intent.putExtra("SRC_REASON", sourceReasonType)
            }
            if (additionalAmpEventProperties != null) {
                intent.putExtra("ADD_PARAMS", additionalAmpEventProperties.toString())
            }
            activity.startActivity(intent)
        }
    }

    private fun bindHandlerCallbacks(paywallManager: SuperwallManager) {
        presentationHandler = PaywallPresentationHandler().apply {
            onPresent { info ->
                onPresented(paywallManager, info)
            }
            onDismiss { info, result ->
                onDismissed(paywallManager, info, result)
            }
            onError { error ->
                onError(paywallManager, error)
            }
            onSkip { reason ->
                onSkipped(paywallManager, reason)
            }
        }
    }

    /**
     * Presentation and dismissal only report to the manager and drop the handler; they trigger no
     * fallback.
     */
    private fun onPresented(paywallManager: SuperwallManager, info: PaywallInfo) {
        paywallManager.onPresentInfo(info)
        clearHandler()
    }

    private fun onDismissed(
        paywallManager: SuperwallManager,
        info: PaywallInfo,
        result: PaywallResult
    ) {
        paywallManager.onWillDismiss(info)
        clearHandler()
    }

    private fun onSkipped(
        paywallManager: SuperwallManager,
        reason: PaywallSkippedReason
    ) {
        // The raw reason goes to the manager, while the fallback receives the text from
        // describeSkipReason.
        paywallManager.onCustomAction(reason.toString())

        clearHandler()

        val superEventProps = SuperwallEventProperties.describeSkipReason(reason)
        trackPaywallEvent(paywallManager, skipReason = superEventProps)
    }

    private fun onError(paywallManager: SuperwallManager, error: Throwable) {
        paywallManager.onErrorReceived(error)

        clearHandler()
        // A null message makes contains return null, which is not false, so nothing is tracked. A
        // message containing the 102 code is skipped too.
        if (error.message?.contains("SWPresentationError: 102") == false) {
            trackPaywallEvent(paywallManager, skipError = error.message ?: "/")
        }
    }

    // Falls back to the in-app purchase screen when the paywall could not be shown.
    private fun trackPaywallEvent(
        paywallManager: SuperwallManager,
        skipError: String? = null,
        skipReason: String? = null
    ) {
        // A collected activity or absent parameters yields null here, which clears the saved
        // parameters instead of reopening the screen.
        val activityRef = currentParams?.activity?.get()

        if (activityRef != null) {
            // No fallback happens while a paywall is still on screen.
            if (!paywallManager.isPaywallPresented) {
                currentParams?.also { params ->
                    val additionalParams =
                        params.additionalAmpEventProperties ?: JSONObject()

                    // The properties object may be the same one held in the saved parameters, so
                    // these puts change it in place.
                    if (skipError != null) {
                        additionalParams.put(EventParam.SW_PAYWALL_ERROR.key(), skipError)
                    }

                    if (skipReason != null) {
                        additionalParams.put(EventParam.SW_PAYWALL_SKIP.key(), skipReason)
                    }

                    // The current presentation's event name is added only when both
                    // getPresentation and eventName are non-null.
                    paywallManager.getPresentation()?.eventName?.also { pwEvent ->
                        additionalParams.put(EventParam.SW_PAYWALL_EVENT.key(), pwEvent)
                    }

                    // Passing true for forceActivity sends this call down the activity branch,
                    // which also clears currentParams.
                    presentPurchaseScreen(
                        paywallManager,
                        activityRef,
                        params.source,
                        params.extraSource,
                        params.sourceReasonType,
                        additionalParams,
                        true
                    )
                }
            }
        } else {
            currentParams = null
        }
    }

    fun clearHandler() {
        presentationHandler = null
    }
}

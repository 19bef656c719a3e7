// Stand-in for com.superwall.sdk.paywall.presentation.PaywallPresentationHandler of the Superwall
// paywall SDK that no registry serves.
package com.superwall.sdk.paywall.presentation

import com.superwall.sdk.paywall.presentation.internal.state.PaywallResult
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason

class PaywallPresentationHandler {
    internal var onPresentHandler: ((PaywallInfo) -> Unit)? = null
    internal var onDismissHandler: ((PaywallInfo, PaywallResult) -> Unit)? = null
    internal var onErrorHandler: ((Throwable) -> Unit)? = null
    internal var onSkipHandler: ((PaywallSkippedReason) -> Unit)? = null

    fun onPresent(handler: (PaywallInfo) -> Unit) {
        onPresentHandler = handler
    }

    fun onDismiss(handler: (PaywallInfo, PaywallResult) -> Unit) {
        onDismissHandler = handler
    }

    fun onError(handler: (Throwable) -> Unit) {
        onErrorHandler = handler
    }

    fun onSkip(handler: (PaywallSkippedReason) -> Unit) {
        onSkipHandler = handler
    }
}

// Stand-in for com.superwall.sdk.paywall.presentation.register of the Superwall paywall SDK that no
// registry serves. No placement has a paywall here: a subscribed user is skipped as
// UserIsSubscribed, anyone else as PlacementNotFound, and in both cases the feature runs, as the
// SDK does for a skipped placement. Handlers are called on the main thread.
package com.superwall.sdk.paywall.presentation

import android.os.Handler
import android.os.Looper
import com.superwall.sdk.Superwall
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason

fun Superwall.register(
    placement: String,
    params: Map<String, Any?>? = null,
    handler: PaywallPresentationHandler? = null,
    feature: (() -> Unit)? = null,
) {
    val reason = if (subscriptionStatus is SubscriptionStatus.Active) {
        PaywallSkippedReason.UserIsSubscribed()
    } else {
        PaywallSkippedReason.PlacementNotFound()
    }
    Handler(Looper.getMainLooper()).post {
        handler?.onSkipHandler?.invoke(reason)
        feature?.invoke()
    }
}

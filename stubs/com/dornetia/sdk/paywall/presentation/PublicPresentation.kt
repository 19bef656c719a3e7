// Stand-in for com.dornetia.sdk.paywall.presentation.register of the renamed paywall SDK that no
// registry serves. No placement has a paywall here: a subscribed user is skipped as
// UserIsSubscribed, anyone else as PlacementNotFound, and in both cases the feature runs, as the
// SDK does for a skipped placement. Handlers are called on the main thread.
package com.dornetia.sdk.paywall.presentation

import android.os.Handler
import android.os.Looper
import com.dornetia.sdk.Dornetia
import com.dornetia.sdk.models.entitlements.SubscriptionStatus
import com.dornetia.sdk.paywall.presentation.internal.state.PaywallSkippedReason

fun Dornetia.register(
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

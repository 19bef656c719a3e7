package paywall

import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason

/** Turns paywall SDK values into the names that analytics and the purchase screen use. */
object SuperwallHelper {
    @JvmStatic
    fun skipReason(reason: PaywallSkippedReason): String = when (reason) {
        is PaywallSkippedReason.Holdout -> "holdout"
        is PaywallSkippedReason.NoAudienceMatch -> "no audience match"
        is PaywallSkippedReason.PlacementNotFound -> "placement not found"
        is PaywallSkippedReason.UserIsSubscribed -> "user is subscribed"
    }
}

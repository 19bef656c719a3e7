// Stand-in for com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason of the
// Superwall paywall SDK that no registry serves.
package com.superwall.sdk.paywall.presentation.internal.state

import com.superwall.sdk.models.triggers.Experiment

sealed class PaywallSkippedReason {
    data class Holdout(val experiment: Experiment) : PaywallSkippedReason()
    class NoAudienceMatch : PaywallSkippedReason() {
        override fun toString() = "NoAudienceMatch"
    }
    class PlacementNotFound : PaywallSkippedReason() {
        override fun toString() = "PlacementNotFound"
    }
    class UserIsSubscribed : PaywallSkippedReason() {
        override fun toString() = "UserIsSubscribed"
    }
}

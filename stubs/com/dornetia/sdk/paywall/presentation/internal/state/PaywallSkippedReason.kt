// Stand-in for com.dornetia.sdk.paywall.presentation.internal.state.PaywallSkippedReason of the
// renamed paywall SDK that no registry serves.
package com.dornetia.sdk.paywall.presentation.internal.state

import com.dornetia.sdk.models.triggers.Experiment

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

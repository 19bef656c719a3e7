// Stand-in for com.superwall.sdk.paywall.presentation.PaywallInfo of the Superwall paywall SDK that no
// registry serves. The stand-in shows no paywall, so it makes none.
package com.superwall.sdk.paywall.presentation

import com.superwall.sdk.models.triggers.Experiment

data class PaywallInfo(
    val identifier: String,
    val name: String,
    val presentedByEventWithName: String?,
    val experiment: Experiment?,
)

// Stand-in for com.dornetia.sdk.paywall.presentation.PaywallInfo of the renamed paywall SDK that no
// registry serves. The stand-in shows no paywall, so it makes none.
package com.dornetia.sdk.paywall.presentation

import com.dornetia.sdk.models.triggers.Experiment

data class PaywallInfo(
    val identifier: String,
    val name: String,
    val presentedByEventWithName: String?,
    val experiment: Experiment?,
)

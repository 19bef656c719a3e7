// Stand-in for com.superwall.sdk.models.triggers.Experiment of the Superwall paywall SDK that no
// registry serves: the paywall experiment a PaywallInfo names.
package com.superwall.sdk.models.triggers

data class Experiment(val id: String, val groupId: String, val variant: Variant) {
    data class Variant(val id: String)
}

// Stand-in for com.dornetia.sdk.models.triggers.Experiment of the renamed paywall SDK that no
// registry serves: the paywall experiment a PaywallInfo names.
package com.dornetia.sdk.models.triggers

data class Experiment(val id: String, val groupId: String, val variant: Variant) {
    data class Variant(val id: String)
}

// Stand-in for com.superwall.sdk.models.entitlements.Entitlement of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.models.entitlements

data class Entitlement(val id: String)

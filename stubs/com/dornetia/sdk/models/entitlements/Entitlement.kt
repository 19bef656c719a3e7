// Stand-in for com.dornetia.sdk.models.entitlements.Entitlement of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.models.entitlements

data class Entitlement(val id: String)

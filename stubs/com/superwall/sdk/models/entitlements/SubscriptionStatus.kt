// Stand-in for com.superwall.sdk.models.entitlements.SubscriptionStatus of the Superwall paywall SDK
// that no registry serves.
package com.superwall.sdk.models.entitlements

sealed class SubscriptionStatus {
    object Unknown : SubscriptionStatus()
    object Inactive : SubscriptionStatus()
    data class Active(val entitlements: Set<Entitlement>) : SubscriptionStatus()
}

// Stand-in for com.dornetia.sdk.models.entitlements.SubscriptionStatus of the renamed paywall SDK
// that no registry serves.
package com.dornetia.sdk.models.entitlements

sealed class SubscriptionStatus {
    object Unknown : SubscriptionStatus()
    object Inactive : SubscriptionStatus()
    data class Active(val entitlements: Set<Entitlement>) : SubscriptionStatus()
}

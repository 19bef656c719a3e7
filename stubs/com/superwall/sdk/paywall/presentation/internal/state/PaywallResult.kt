// Stand-in for com.superwall.sdk.paywall.presentation.internal.state.PaywallResult of the Superwall
// paywall SDK that no registry serves.
package com.superwall.sdk.paywall.presentation.internal.state

sealed class PaywallResult {
    data class Purchased(val productId: String) : PaywallResult()
    class Declined : PaywallResult()
    class Restored : PaywallResult()
}

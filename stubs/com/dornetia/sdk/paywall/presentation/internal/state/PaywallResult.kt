// Stand-in for com.dornetia.sdk.paywall.presentation.internal.state.PaywallResult of the renamed
// paywall SDK that no registry serves.
package com.dornetia.sdk.paywall.presentation.internal.state

sealed class PaywallResult {
    data class Purchased(val productId: String) : PaywallResult()
    class Declined : PaywallResult()
    class Restored : PaywallResult()
}

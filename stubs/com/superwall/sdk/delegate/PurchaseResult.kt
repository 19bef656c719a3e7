// Stand-in for com.superwall.sdk.delegate.PurchaseResult of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.delegate

sealed class PurchaseResult {
    class Purchased : PurchaseResult()
    class Cancelled : PurchaseResult()
    data class Failed(val errorMessage: String) : PurchaseResult()
}

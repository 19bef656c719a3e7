// Stand-in for com.dornetia.sdk.delegate.PurchaseResult of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.delegate

sealed class PurchaseResult {
    class Purchased : PurchaseResult()
    class Cancelled : PurchaseResult()
    data class Failed(val errorMessage: String) : PurchaseResult()
}

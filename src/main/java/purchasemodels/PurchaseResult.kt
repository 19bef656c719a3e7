/*
 * Success and Cancelled are singletons; only Failed carries a message, possibly null.
 */
package purchasemodels

/** How a purchase ended. */
sealed class PurchaseResult {
    object Success : PurchaseResult()

    class Failed(private val message: String?) : PurchaseResult() {
        fun message(): String? = message
    }

    object Cancelled : PurchaseResult()
}

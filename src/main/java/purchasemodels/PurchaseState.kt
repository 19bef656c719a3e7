package purchasemodels

/** The user's subscription as the store last reported it. */
sealed class PurchaseState {
    object Loading : PurchaseState()

    object None : PurchaseState()

    class Loaded(private val period: Period) : PurchaseState() {
        fun period(): Period = period
    }
}

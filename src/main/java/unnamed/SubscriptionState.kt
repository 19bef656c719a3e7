package unnamed

/** The premium entitlement the store reports: none, premium basic, premium, or not known yet. */
sealed class SubscriptionState {
    object Inactive : SubscriptionState()

    object Basic : SubscriptionState()

    object Premium : SubscriptionState()

    object Unknown : SubscriptionState()
}

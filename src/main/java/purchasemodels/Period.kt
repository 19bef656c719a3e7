package purchasemodels

/** The billing period of the user's current subscription. */
enum class Period {
    Monthly,
    Yearly
}

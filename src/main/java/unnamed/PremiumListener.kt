package unnamed

/** Hears the premium offer's purchase button: the plan the user chose. */
interface PremiumListener {
    fun onYearlyPurchase()
    fun onMonthlyPurchase()
}

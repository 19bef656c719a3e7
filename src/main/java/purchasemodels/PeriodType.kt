package purchasemodels

import com.revenuecat.purchases.models.Period as StorePeriod
import com.revenuecat.purchases.models.StoreProduct

/** The billing period of a subscription product, and its name in the purchase analytics. */
enum class PeriodType(private val analyticsName: String) {
    Monthly("monthly"),
    Yearly("yearly"),
    Unknown("unknown");

    fun analyticsName(): String = analyticsName

    companion object {
        /** A product billed every year is yearly, every month monthly; any other period is unknown. */
        fun fromProduct(product: StoreProduct): PeriodType {
            val period = product.period ?: return Unknown
            return when (period.unit) {
                StorePeriod.Unit.YEAR -> Yearly
                StorePeriod.Unit.MONTH -> if (period.value == 12) Yearly else Monthly
                else -> Unknown
            }
        }
    }
}

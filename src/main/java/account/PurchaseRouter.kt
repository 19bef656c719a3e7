package account

import com.melvenix.fishingpoints.PurchaseActivity

/** The purchase screen the app opens when no paywall is shown. */
object PurchaseRouter {
    @JvmStatic
    fun activityClass(): Class<*> = PurchaseActivity::class.java
}

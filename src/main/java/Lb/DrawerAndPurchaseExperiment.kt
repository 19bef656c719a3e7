package Lb

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvenix.fishingpoints.AppClass
import com.revenuecat.purchases.EntitlementInfo
import java.util.Date
import unnamed.DrawerExperiment

/**
 * The drawer and purchase button texts experiment ("exp_drwr_p_txt"): it runs only while remote
 * config switches it on; its variants pick the purchase button label. The user is exposed once a
 * variant is assigned; the subscription states come from the store's premium entitlement.
 */
class DrawerAndPurchaseExperiment(context: Context) : ExperimentFlags(context, "exp_drwr_p_txt"), DrawerExperiment {
    private val app = context.applicationContext as? AppClass

    fun isActive(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("exp_drwr_p_txt")

    override fun isEnabled(): Boolean = isActive()

    override fun shouldTrackExposure(): Boolean = needsVariantAssignment()

    override fun trackExposure() = assignVariant()

    private fun entitlement(): EntitlementInfo? = app?.proEntitlement

    override fun isSubscriptionExpired(): Boolean = entitlement()?.expirationDate?.before(Date()) ?: false

    override fun isSubscriptionCanceled(): Boolean = entitlement()?.unsubscribeDetectedAt != null

    /** The store reports no paused plans to the app. */
    override fun isSubscriptionPaused(): Boolean = false

    override fun isSubscriptionOnHold(): Boolean = entitlement()?.billingIssueDetectedAt != null
}

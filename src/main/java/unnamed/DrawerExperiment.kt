package unnamed

import android.content.Context
import Lb.ExperimentFlags
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvenix.fishingpoints.AppClass

/**
 * The experiment on the premium texts of the drawer and the purchase buttons ("exp_drwr_p_txt"):
 * while the remote setting of that name switches it on, each user keeps a variant A to D, and the
 * purchase button's text follows the user's plan as the store reports it.
 */
class DrawerExperiment(context: Context) : ExperimentFlags(context, KEY) {

    private val app = context.applicationContext

    fun isEnabled(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean(KEY)

    fun needsLoad(): Boolean = needsVariantAssignment()

    fun loadVariant() = assignVariant()

    fun needsReset(): Boolean = needsVariantAssignment()

    fun reset() = assignVariant()

    private fun entitlement() = (app as? AppClass)?.getPurchaseManager()?.getActiveEntitlement()

    /** The user's premium renews. */
    fun isActivePlan(): Boolean = entitlement()?.willRenew == true

    /** The store can't charge the user's premium, which still runs. */
    fun isInGrace(): Boolean = entitlement()?.billingIssueDetectedAt != null

    /** The user's premium runs but won't renew. */
    fun isCancelled(): Boolean = entitlement()?.let { !it.willRenew } ?: false

    /** The user's premium has ended. */
    fun isLapsed(): Boolean = (app as? AppClass)?.getPurchaseManager()?.hasLapsedPremium() ?: false

    private companion object {
        const val KEY = "exp_drwr_p_txt"
    }
}

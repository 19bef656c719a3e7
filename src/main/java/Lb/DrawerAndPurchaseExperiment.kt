package Lb

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The drawer and purchase button texts experiment ("exp_drwr_p_txt"): it runs only while remote
 * config switches it on; its variants pick the purchase button label.
 */
class DrawerAndPurchaseExperiment(context: Context) : ExperimentFlags(context, "exp_drwr_p_txt") {

    fun isActive(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("exp_drwr_p_txt")
}

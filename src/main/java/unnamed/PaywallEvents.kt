package unnamed

import android.util.Log

/** What the paywall SDK lets through: a gated feature that it opened is logged. */
object PaywallEvents {

    fun onFeatureAccessed() {
        Log.d("PaywallEvents", "feature accessed through the paywall")
    }
}

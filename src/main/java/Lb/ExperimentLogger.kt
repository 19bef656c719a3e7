package Lb

import analytics.Analytics
import android.content.Context

/** Sends the user's premium view layout variant as a user property. */
class ExperimentLogger(private val context: Context) {

    fun log() {
        Analytics.setUserProperty("exp mi 20", ExperimentFlags(context).getGroup())
    }
}

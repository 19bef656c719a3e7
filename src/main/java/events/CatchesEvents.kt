package events

import android.content.Context
import analytics.Analytics

/** Analytics events of the catches screens. */
class CatchesEvents(private val context: Context) {
    /** The catches list was opened from a link or shortcut. */
    fun logOpened() {
        Analytics.logEvent("catches opened", Analytics.jsonOf("action", "opened"))
        Analytics.incrementCount("catches open count")
    }
}

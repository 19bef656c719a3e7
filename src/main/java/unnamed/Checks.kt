package unnamed

import android.app.Activity
import dq.LocationsListCallbacks

/** Checks that a list page's activity is one the page can report to. */
object Checks {
    /** Throws ClassCastException when the activity does not take the list's callbacks. */
    fun verify(activity: Activity) {
        activity as LocationsListCallbacks
    }
}

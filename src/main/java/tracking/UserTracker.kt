package tracking

import analytics.Analytics

/** The analytics identity of the signed-in user. */
object UserTracker {

    /** After sign-out: the user's analytics properties are forgotten. */
    @JvmStatic
    fun reset() = Analytics.resetUser()
}

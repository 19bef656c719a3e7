/*
 * Schedules weekly push notifications for the exp_pn_001 group: four on Saturdays at 9:30 and, for
 * some users, four more on Wednesdays at 16:30, with fixed IDs 90011 to 90018.
 * scheduleNotifications is the entry point. It uses the experiment state, group membership and
 * eligibility checks inherited from NotificationScheduler to pick which series to set, and only
 * acts when shouldSchedule allows it. When no experiment runs and the user is eligible for neither
 * series, it cancels all eight IDs instead. The dismiss and open callbacks record tracking events
 * for this group only.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import org.joda.time.DateTime

class ExpNotificationScheduler(context: Context) :
    NotificationScheduler(context, "exp_pn_001") {

    companion object

    /**
     * True only while the exp_pn_001 setting is not enabled and the stored session count is 0 or
     * 1.
     */
    private fun shouldSchedule(): Boolean {
        val count = AppSettingsStore(getContext()).getSessionCount()
        return !isSettingEnabled("exp_pn_001") && count <= 1
    }

    private fun scheduleMorningNotifications() {
        val now = DateTime.now()
        // Joda's withDayOfWeek(6) moves to the Saturday of the current Monday-to-Sunday week, so
        // on a Sunday it lands on the previous day.
        val base = now.withTime(9, 30, 0, 0).withDayOfWeek(6)

        // Moves a slot that has already passed a week ahead. On a Saturday at 10:00 the base is
        // 9:30 that morning, so s1 becomes next Saturday; on a Thursday s1 stays this Saturday.
        val s1 = if (!now.isBefore(base)) base.plusDays(7) else base
        // getContext()!! throws NullPointerException if the context is null.
        val m1 = getContext()!!.getString(R.string.string_notif_001_s1)
        scheduleNotification("exp_pn_001", s1, Integer.parseInt("90011"), m1, "https://anglerapp.example/forecast/fishactivity")

        // Each later notification comes exactly seven days after the previous one.
        val s2 = s1.plusDays(7)
        val m2 = getContext()!!.getString(R.string.string_notif_001_s2)
        scheduleNotification("exp_pn_001", s2, Integer.parseInt("90012"), m2, null)

        val s3 = s2.plusDays(7)
        val m3 = getContext()!!.getString(R.string.string_notif_001_s3)
        scheduleNotification("exp_pn_001", s3, Integer.parseInt("90013"), m3, null)

        val s4 = s3.plusDays(7)
        val m4 = getContext()!!.getString(R.string.string_notif_001_s4)
        scheduleNotification("exp_pn_001", s4, Integer.parseInt("90014"), m4, null)
    }

    private fun scheduleAfternoonNotifications() {
        val now = DateTime.now()
        // The same scheme on Wednesday (ISO day 3) at 16:30, using IDs 90015 to 90018.
        val base = now.withTime(16, 30, 0, 0).withDayOfWeek(3)

        val w1 = if (!now.isBefore(base)) base.plusDays(7) else base
        val m1 = getContext()!!.getString(R.string.string_notif_001_w1)
        scheduleNotification("exp_pn_001", w1, Integer.parseInt("90015"), m1, null)

        val w2 = w1.plusDays(7)
        val m2 = getContext()!!.getString(R.string.string_notif_001_w2)
        scheduleNotification("exp_pn_001", w2, Integer.parseInt("90016"), m2, null)

        val w3 = w2.plusDays(7)
        val m3 = getContext()!!.getString(R.string.string_notif_001_w3)
        // Unlike the morning series, the link goes on the third notification here.
        scheduleNotification("exp_pn_001", w3, Integer.parseInt("90017"), m3, "https://anglerapp.example/forecast/fishactivity")

        val w4 = w3.plusDays(7)
        val m4 = getContext()!!.getString(R.string.string_notif_001_w4)
        scheduleNotification("exp_pn_001", w4, Integer.parseInt("90018"), m4, null)
    }

    fun scheduleNotifications() {
        if (isExperimentRunning()) {
            if (shouldSchedule()) {
                clearSetting("exp_pn_001")
                onExperimentStarted()
                // The control group gets nothing, group A gets only the four Saturday
                // notifications, and group B gets all eight.
                if (!isControlGroup()) {
                    if (isGroupA()) {
                        scheduleMorningNotifications()
                    } else if (isGroupB()) {
                        scheduleMorningNotifications()
                        scheduleAfternoonNotifications()
                    }
                }
            }
        } else {
            // Outside the experiment, users eligible for neither series have any earlier
            // notifications cancelled by ID.
            if (!isMorningEligible() && !isAfternoonEligible()) {
                scheduleIdRange(9001)
                return
            }
            if (shouldSchedule()) {
                clearSetting("exp_pn_001")
                // Morning eligibility is checked first, so a user eligible for both gets only the
                // Saturday series. Afternoon-only eligibility adds both series.
                when {
                    isMorningEligible() -> {
                        scheduleMorningNotifications()
                    }
                    isAfternoonEligible() -> {
                        scheduleMorningNotifications()
                        scheduleAfternoonNotifications()
                    }
                }
            }
        }
    }

    /**
     * Cancels, in two lists of four, the IDs made by appending digits 1 to 8 to id01. For example,
     * 9001 yields 90011 through 90018, the same IDs the scheduling methods above use.
     */
    fun scheduleIdRange(id01: Int) {
        cancelNotifications(
            listOf(
                Integer.parseInt("${id01}1"),
                Integer.parseInt("${id01}2"),
                Integer.parseInt("${id01}3"),
                Integer.parseInt("${id01}4")
            )
        )
        cancelNotifications(
            listOf(
                Integer.parseInt("${id01}5"),
                Integer.parseInt("${id01}6"),
                Integer.parseInt("${id01}7"),
                Integer.parseInt("${id01}8")
            )
        )
    }

    /**
     * Only events for this scheduler's group are tracked; any other group ID is ignored.
     */
    fun onNotificationDismissed(groupId: String, notificationId: Int) {
        if (groupId == "exp_pn_001") {
            trackSettingView(groupId)
        }
    }

    /**
     * Openings map to trackSettingSet, while dismissals map to trackSettingView.
     */
    fun onNotificationOpened(groupId: String, notificationId: Int) {
        if (groupId == "exp_pn_001") {
            trackSettingSet(groupId)
        }
    }

    override fun isMorningEligible(): Boolean {
        return super.isMorningEligible()
    }

    override fun isAfternoonEligible(): Boolean {
        return super.isAfternoonEligible()
    }
}

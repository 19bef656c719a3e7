/*
 * Drives the fishing notification end to end under Robolectric, with a frozen clock in London
 * time. The tests click preferences on the settings pages or send the receiver a broadcast. They
 * read the scheduled alarm from the shadow AlarmManager and fire it by hand. The posted
 * notification is then compared with a rating and a major period worked out by the same fish
 * activity builder the screen uses. Every helper idles the main looper after acting so that posted
 * work runs. setUp fixes the zones and the clock, and tearDown restores them, so the expected
 * millis hold in every test.
 */
package com.melvenix.fishingpoints.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.ForecastActivity
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.SettingsActivity2
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.AppSettings
import settings.NotificationsSettingsFragment
import unnamed.AppSettingsStore
import java.util.TimeZone

/**
 * "Fishing notifications" on the notifications settings page: switching them on plans the fish
 * activity notification at the notification time less "notify before"; its alarm posts
 * notification 1100 with the day's fish activity at the forecast location (rating and major
 * periods as the fish activity screen computes them), whose tap opens that screen; a new time
 * plans it again; switching off cancels it.
 */
@RunWith(RobolectricTestRunner::class)
class FishingNotificationsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val defaultZone = TimeZone.getDefault()
    private val london = DateTimeZone.forID("Europe/London")
    /**
     * Both are getters, so each read looks the service up again and wraps it in a fresh shadow.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        // Both the java.util default and the Joda default are set, so code reading either zone
        // agrees with the london constant.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
        DateTimeZone.setDefault(london)
        // Wednesday 19 June 2024, 10:00.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2024, 6, 19, 10, 0, london).millis)
        AppSettingsStore(context).setTermsAccepted()
    }

    @After
    fun tearDown() {
        // Without this reset, the fixed clock and the London zone would carry over into later
        // tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    /**
     * Runs the tasks posted to the main looper so far; clicks and broadcasts post work that only
     * runs once this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The screen is idled once so the root fragment attaches, then again after the click. The page
     * returned is whatever fragment then fills the container, and the cast fails if navigation did
     * not put the notifications page there.
     */
    private fun notificationsPage(): NotificationsSettingsFragment {
        val settings = Robolectric.buildActivity(SettingsActivity2::class.java).setup().get()
        idle()
        val root = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        root.findPreference<Preference>("sub_notifications")!!.performClick()
        idle()
        return settings.supportFragmentManager.findFragmentById(R.id.settings_container) as NotificationsSettingsFragment
    }

    /** The planned notification's alarm time (there is one alarm, the notification's). */
    private fun plannedAt(): Long {
        // This asserts the list of request codes is exactly [1100], so a missing alarm or an extra
        // one fails here. 1100 is also the notification id that fire() reads back.
        assertEquals(listOf(1100), alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode })
        return alarms.scheduledAlarms.single().triggerAtTime
    }

    /** The alarm goes off; the notification it posts. */
    private fun fire(): android.app.Notification {
        // The alarm is fired by hand and the looper idled, so the receiver has posted before the
        // notification is read.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        idle()
        return notifications.getNotification(1100)
    }

    /** The channel that says how the notification sounds and vibrates. */
    private fun channelOf(notification: android.app.Notification) =
        context.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId)

    /** The rating and the first major period that the fish activity screen shows on [today] at [place]. */
    private fun computed(place: LatLng, today: DateTime = DateTime.now(london).withTimeAtStartOfDay()): Pair<String, String> {
        // The builder is given the same place and zone the app uses, so its numbers match what the
        // notification should show.
        val builder = FP_FishActivityBuilder(DateTime.now(london), london, place, null)
        // The first major time is taken as the centre of the first major period, in millis.
        val centre = builder.buildFor(today, AppSettingsStore(context), true).majorTimes.first()
        // The period is shown as its centre plus and minus 75 minutes. For example, a centre at
        // 12:00 gives "10:45 AM – 1:15 PM".
        val half = 75 * 60_000L
        // The activity level indexes the full-text rating array, and that string is expected as
        // the notification title.
        return context.resources.getStringArray(R.array.forecast_daily_activity_amounts_full)[builder.activityLevelOf(today)] to
            DateTime(centre - half, london).toString("h:mm a") + " – " + DateTime(centre + half, london).toString("h:mm a")
    }

    /**
     * Searches depth first and returns the first view of the type, checking a parent before its
     * children and children in order; it returns null if none is found.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun switchingOnPlansTheFishActivityNotificationAtTheChosenTimeAndOffCancelsIt() {
        val londonPlace = LatLng(51.5074, -0.1278)
        val newYork = LatLng(40.7128, -74.0060)
        AppSettings(context).saveCoordinates(londonPlace.latitude.toFloat(), londonPlace.longitude.toFloat())

        val page = notificationsPage()
        val fishing = page.findPreference<SwitchPreference>("settings_f_notifications")!!
        fishing.performClick()
        idle()
        // 17:00, 30 minutes before (the defaults).
        assertEquals(DateTime(2024, 6, 19, 16, 30, london).millis, plannedAt())

        // The alarm posts today's fish activity at the forecast location, with sound and vibration.
        val first = fire()
        // The alarm fired at 16:30 today, so the expected values are today's.
        val (rating, period) = computed(londonPlace)
        assertEquals(rating, first.extras.getString("android.title"))
        val text = first.extras.getCharSequence("android.text").toString()
        assertTrue(text, text.startsWith("Major periods: ") && text.contains(period))
        assertNotNull(channelOf(first).sound)
        assertTrue(channelOf(first).shouldVibrate())
        // One posted notification raises the stored show count from 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("settings_f_notifications_show_cnt", 0))
        // The next one is tomorrow's.
        assertEquals(DateTime(2024, 6, 20, 16, 30, london).millis, plannedAt())

        // Another place gives its own activity; sound switched off.
        AppSettings(context).saveCoordinates(newYork.latitude.toFloat(), newYork.longitude.toFloat())
        page.findPreference<SwitchPreference>("settings_f_notifications_sound")!!.performClick()
        idle()
        // That alarm is tomorrow's (16:30): it shows tomorrow's activity.
        val second = fire()
        val otherText = second.extras.getCharSequence("android.text").toString()
        assertTrue(otherText, otherText.contains(computed(newYork, DateTime(2024, 6, 20, 0, 0, london)).second))
        // A different place and a different day must give a different text.
        assertNotEquals(text, otherText)
        assertNull(channelOf(second).sound)
        assertTrue(channelOf(second).shouldVibrate())

        // Its tap opens the fish activity forecast through LoadingActivity, which takes it off.
        val tap = shadowOf(second.contentIntent).savedIntent
        assertEquals(LoadingActivity::class.java.name, tap.component!!.className)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, tap).setup().get()
        var opened: Intent? = null
        // LoadingActivity may start the next screen only after work off the main thread. This
        // polls up to 200 times, sleeping 20 ms each time, for about 4 s in all, and stops
        // checking once an intent is seen.
        repeat(200) {
            if (opened == null) {
                opened = shadowOf(loading).nextStartedActivity
                idle()
                Thread.sleep(20)
            }
        }
        // The !! fails the test if nothing was started within the polls.
        assertEquals(ForecastActivity::class.java.name, opened!!.component!!.className)
        Robolectric.buildActivity(ForecastActivity::class.java, opened).setup()
        idle()
        assertNull(notifications.getNotification(1100))

        // A new notification time (7:15) plans it again: tomorrow, as 6:45 has passed today.
        page.findPreference<Preference>("settings_f_notifications_time")!!.performClick()
        idle()
        // The time preference opens its dialog in the page's parent fragment manager under the tag
        // "fntp".
        val dialog = page.parentFragmentManager.findFragmentByTag("fntp") as DialogFragment
        // The picker is looked up inside the dialog window's decor view, as it is not a child of
        // the page.
        val picker = find(dialog.requireDialog().window!!.decorView, TimePicker::class.java)!!
        picker.hour = 7
        picker.minute = 15
        (dialog.requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // 7:15 less 30 minutes is 6:45, which is earlier than the frozen 10:00, so the alarm moves
        // to 20 June.
        assertEquals(DateTime(2024, 6, 20, 6, 45, london).millis, plannedAt())

        // A second click turns the switch off, which leaves no alarm scheduled.
        fishing.performClick()
        idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun aNotificationTimeAfterMidnightShowsItsOwnDayFromTheAlarmBefore() {
        val londonPlace = LatLng(51.5074, -0.1278)
        AppSettings(context).saveCoordinates(londonPlace.latitude.toFloat(), londonPlace.longitude.toFloat())
        // 0:30, 60 minutes before: the alarm comes at 23:30 the day before.
        AppSettingsStore(context).setFishingNotifications(true, 60, 30, null, null)
        // The settings were written directly rather than through a page, and the FP_CP broadcast
        // to the receiver is what plans the alarm here.
        context.sendBroadcast(Intent(context, FPReceiver::class.java).setAction("FP_CP"))
        idle()
        // 0:30 on 20 June less 60 minutes is 23:30 on 19 June, which is still after the frozen
        // 10:00.
        assertEquals(DateTime(2024, 6, 19, 23, 30, london).millis, plannedAt())

        val notification = fire()
        // The expected values are for 20 June, the day of the notification time, not the day the
        // alarm fires.
        val (rating, period) = computed(londonPlace, DateTime(2024, 6, 20, 0, 0, london))
        assertEquals(rating, notification.extras.getString("android.title"))
        val text = notification.extras.getCharSequence("android.text").toString()
        // The text must also not contain today's period, which shows the day was not taken from
        // the alarm's date.
        assertTrue(text, text.contains(period) && !text.contains(computed(londonPlace).second))
    }

    @Test
    fun aSavedForecastLocationPlansNothingWhileTheNotificationsAreOff() {
        // No fishing notification settings are written here, and the broadcast alone leaves the
        // alarm list empty.
        context.sendBroadcast(Intent(context, FPReceiver::class.java).setAction("FP_CP"))
        idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}

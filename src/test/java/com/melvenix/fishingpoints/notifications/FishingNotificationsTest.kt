package com.melvenix.fishingpoints.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.ForecastActivity
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.SettingsActivity2
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.NotificationsSettingsFragment
import unnamed.AppSettingsStore
import java.util.TimeZone

/**
 * "Fishing notifications" on the notifications settings page, on a new install: switching them on
 * plans the scheduler's notifications (Saturday mornings and, for the default 17:00 notification
 * time, Wednesday afternoons); the Saturday alarm posts a notification whose tap opens the fish
 * activity forecast; switching them off cancels every alarm.
 */
@RunWith(RobolectricTestRunner::class)
class FishingNotificationsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val defaultZone = TimeZone.getDefault()
    private val london = DateTimeZone.forID("Europe/London")

    @After
    fun tearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun switchingOnPlansTheNotificationsAndOffCancelsThem() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
        DateTimeZone.setDefault(london)
        // Wednesday 19 June 2024, 10:00.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2024, 6, 19, 10, 0, london).millis)
        AppSettingsStore(context).setTermsAccepted()

        val settings = Robolectric.buildActivity(SettingsActivity2::class.java).setup().get()
        idle()
        val root = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        root.findPreference<androidx.preference.Preference>("sub_notifications")!!.performClick()
        idle()
        val page = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as NotificationsSettingsFragment
        val fishing = page.findPreference<SwitchPreference>("settings_f_notifications")!!
        fishing.performClick()
        idle()

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val planned = alarms.scheduledAlarms.associateBy { shadowOf(it.operation).requestCode }
        assertEquals((90011..90018).toSet(), planned.keys)
        val saturday = planned.getValue(90011)
        assertEquals(DateTime(2024, 6, 22, 9, 30, london).millis, saturday.triggerAtTime)
        assertEquals(DateTime(2024, 6, 19, 16, 30, london).millis, planned.getValue(90015).triggerAtTime)

        // The alarm goes off: its broadcast posts the notification, whose tap opens the forecast.
        alarms.fireAlarm(saturday)
        idle()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(90011)
        assertEquals(context.getString(R.string.string_notif_001_s1), notification.extras.getString("android.text"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LoadingActivity::class.java.name, tap.component!!.className)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, tap).setup().get()
        var opened: android.content.Intent? = null
        repeat(200) {
            if (opened == null) {
                opened = shadowOf(loading).nextStartedActivity
                idle()
                Thread.sleep(20)
            }
        }
        assertEquals(ForecastActivity::class.java.name, opened!!.component!!.className)

        fishing.performClick()
        idle()
        assertTrue(alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }.toString(), alarms.scheduledAlarms.isEmpty())
    }
}

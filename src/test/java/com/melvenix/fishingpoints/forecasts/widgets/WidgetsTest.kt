/*
 * Places each home-screen widget through Robolectric's shadow AppWidgetManager and reads the texts
 * of the view it produced. A tap on the widget root is then followed through LoadingActivity to
 * the screen it starts. at fixes the time zones, the Joda clock and the saved place for a test,
 * and tearDown restores the clock and zones. Widgets that load data in the background are polled
 * by idling the main looper in short sleeps until a text or an alarm shows up.
 */
package com.melvenix.fishingpoints.forecasts.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.ForecastActivity
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.SunMoonActivity
import com.melvenix.fishingpoints.TidesActivity
import com.melvenix.fishingpoints.forecasts.fa.ui.FishActivityFragment
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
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
import settings.AppSettings
import java.util.TimeZone

/**
 * The home screen widgets, placed and updated as the launcher does: each shows today's forecast of
 * the saved forecast location, as its screen computes it, and a tap opens that screen through
 * LoadingActivity.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Captured before any test changes it, so tearDown can restore the zone.
     */
    private val defaultZone = TimeZone.getDefault()

    /**
     * Sets both the Java and the Joda default zone, so widgets reading either see the same local
     * day. It saves the place with an empty second city name.
     */
    private fun at(zone: String, time: DateTime, latitude: Float, longitude: Float, city: String) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        DateTimeZone.setDefault(DateTimeZone.forID(zone))
        DateTimeUtils.setCurrentMillisFixed(time.millis)
        AppSettings(context).saveCoordinates(latitude, longitude)
        AppSettings(context).saveCityNames(city, "")
    }

    @After
    fun tearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    /** Places the widget (its first update runs) and returns its view. */
    private fun place(provider: Class<out AppWidgetProvider>, layout: Int): View {
        // createWidget runs the provider's first update. The idle then runs work it posted, before
        // the view is read from the widget's remote views.
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val id = manager.createWidget(provider, layout)
        shadowOf(Looper.getMainLooper()).idle()
        return manager.getViewFor(id)
    }

    private fun text(widget: View, id: Int): String = widget.findViewById<TextView>(id).text.toString()

    /** Taps the widget: LoadingActivity opens and routes; returns the screen it starts. */
    private fun tap(widget: View): Intent {
        // Clicking the root fires the widget's launch intent. The intent is captured from the
        // application's shadow, because a widget starts screens from outside any activity.
        widget.findViewById<View>(R.id.widgetRoot).performClick()
        val loading = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, loading.component!!.className)
        val activity = Robolectric.buildActivity(LoadingActivity::class.java, loading).setup().get()
        return waitForStart(activity)
    }

    private fun waitForStart(activity: Activity): Intent {
        // Up to 200 rounds of idle plus a 20 ms sleep. Returns the first screen LoadingActivity
        // starts, and fails if it starts none.
        repeat(200) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }

    /** London on 22 June 2024, the day of the full moon: the rating and periods of the fish activity screen. */
    @Test
    fun fishActivityWidgetShowsTodayAndOpensTheForecast() {
        // The +01:00 offset is British Summer Time, so the local clock reads 10:00.
        at("Europe/London", DateTime.parse("2024-06-22T10:00+01:00"), 51.5074f, -0.1278f, "London")

        val widget = place(ForecastWidgetProvider::class.java, R.layout.widget_forecast)
        assertEquals("London", text(widget, R.id.tvWidgetLocation))
        assertEquals("Excellent activity", text(widget, R.id.tvWidgetRating))

        val opened = tap(widget)
        assertEquals(ForecastActivity::class.java.name, opened.component!!.className)
        // The screen is built from the routed intent. Its today page, offset 0, must show the
        // widget's rating.
        val screen = Robolectric.buildActivity(ForecastActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val today = screen.supportFragmentManager.fragments.filterIsInstance<FishActivityFragment>().first { it.offset == 0 }.requireView()
        assertEquals(today.findViewById<TextView>(R.id.tvRating).text.toString(), text(widget, R.id.tvWidgetRating))
        // Checks each line of the screen's major and minor periods separately, because the
        // widget's text has to contain every line, not match it as a whole.
        today.findViewById<TextView>(R.id.tvMajor).text.lines().forEach { assertTrue(text(widget, R.id.tvWidgetMajor).contains(it)) }
        today.findViewById<TextView>(R.id.tvMinor).text.lines().forEach { assertTrue(text(widget, R.id.tvWidgetMinor).contains(it)) }
    }

    /** The fish activity screen, open from the map's drawer, is brought back by a tap on the widget: it is then open from the widget. */
    @Test
    fun aWidgetTapOnTheOpenForecastOpensItFromTheWidget() {
        at("Europe/London", DateTime.parse("2024-06-22T10:00+01:00"), 51.5074f, -0.1278f, "London")
        val widget = place(ForecastWidgetProvider::class.java, R.layout.widget_forecast)
        // Opened with source "drawer", which makes isLaunchedFromMaps true before the widget tap.
        val screen = Robolectric.buildActivity(ForecastActivity::class.java, Intent(context, ForecastActivity::class.java).putExtra("source", "drawer")).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().isLaunchedFromMaps)

        // The tap's routed intent is delivered to the running screen as a new intent, rather than
        // creating a new screen, and changes its source to "widget".
        screen.newIntent(tap(widget))
        assertEquals("widget", screen.get().source)
    }

    /** Near San Francisco's gauge on 1 June 2025: the morning high water of the tides screen (03:16, 0.65 m). */
    @Test
    fun tideWidgetShowsTodaysHighAndLowWatersAndOpensTheTides() {
        val server = LocalForecastServer.startDefault()
        server.failWith(0)
        // Sets the tide_datum preference to "1" before the widget reads it. The expected heights
        // below assume that setting.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tide_datum", "1").commit()
        at("America/Los_Angeles", DateTime.parse("2025-06-01T12:00-07:00"), 37.81f, -122.50f, "San Francisco")

        val widget = place(TideWidgetProvider::class.java, R.layout.widget_tides)
        // Up to 250 rounds of idle and a 20 ms sleep, until a time with a colon shows the tides
        // have loaded. After that, the remaining rounds return at once.
        repeat(250) {
            if (text(widget, R.id.tvWidgetHighTimes).contains(":")) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val highs = text(widget, R.id.tvWidgetHighTimes).lines()
        // Either minute is accepted. The index is reused for the heights, whose lines are in the
        // same order as the times.
        val morning = highs.indexOfFirst { it == "3:16 AM" || it == "3:17 AM" }
        assertTrue("high waters shown: $highs", morning >= 0)
        assertEquals("0.65 m", text(widget, R.id.tvWidgetHighHeights).lines()[morning])
        // A day has one or two low waters.
        assertTrue(text(widget, R.id.tvWidgetLowTimes).lines().size in 1..2)
        assertEquals("San Francisco", text(widget, R.id.tvWidgetLocation))

        assertEquals(TidesActivity::class.java.name, tap(widget).component!!.className)
    }

    /** The moon widget's next update wakes the device at 00:01 of the next day (an alarm allowed while idle). */
    @Test
    fun moonWidgetPlansItsNextUpdateAsAWakeUpAlarm() {
        at("Europe/London", DateTime.parse("2024-06-22T10:00+01:00"), 51.5074f, -0.1278f, "London")
        // The application context is cast to AppClass to reach its forecastManager.
        val forecasts = (context as com.melvenix.fishingpoints.AppClass).forecastManager
        forecasts.saveLocation(android.location.Location("gps").apply { latitude = 51.5074; longitude = -0.1278 }, "London", station = null)
        // Polls up to 250 times, sleeping 20 ms while loadForecastLocation returns null, so the
        // saved location can be read before the widget is placed.
        repeat(250) { if (kotlinx.coroutines.runBlocking { forecasts.loadForecastLocation() } == null) Thread.sleep(20) }
        place(MoonWidgetProvider::class.java, R.layout.widget_moon)
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager)
        repeat(250) {
            if (alarms.scheduledAlarms.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one alarm must have been scheduled, and single fails otherwise.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(alarm.isAllowWhileIdle)
        // One minute past the next local midnight, at the same +01:00 offset.
        assertEquals(DateTime.parse("2024-06-23T00:01+01:00").millis, alarm.triggerAtTime)
    }

    /** London on 22 June 2024: full moon, sunrise 04:43 and sunset 21:22 BST (almanac). */
    @Test
    fun moonWidgetShowsTheSunAndMoonAndOpensTheirScreen() {
        at("Europe/London", DateTime.parse("2024-06-22T10:00+01:00"), 51.5074f, -0.1278f, "London")

        val widget = place(MoonWidgetProvider::class.java, R.layout.widget_moon)
        // The phase text is also the failure message; startsWith allows more text after "Full
        // moon".
        assertTrue(text(widget, R.id.tvWidgetPhase), text(widget, R.id.tvWidgetPhase).startsWith("Full moon"))
        val sun = text(widget, R.id.tvWidgetSun)
        // Sunrise must match exactly, while sunset may be either minute.
        assertTrue(sun, sun.contains("Sunrise 4:43 AM") && (sun.contains("Sunset 9:21 PM") || sun.contains("Sunset 9:22 PM")))

        assertEquals(SunMoonActivity::class.java.name, tap(widget).component!!.className)
    }
}

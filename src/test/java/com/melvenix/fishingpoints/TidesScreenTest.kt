package com.melvenix.fishingpoints

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvenix.fishingpoints.forecasts.tides.ui.TideFragment
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import com.melvenix.fishingpoints.stubs.geocoderserver.LocalGeocoderServer
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import settings.AppSettings
import java.util.TimeZone

/**
 * The tides screen as the drawer opens it, against the local forecast server: the day's high and
 * low waters for a place near a station, the no-data state for a place without one, the failure
 * message when the server fails, the location picker's station chooser and the calendar.
 */
@RunWith(RobolectricTestRunner::class)
class TidesScreenTest {

    private lateinit var server: LocalForecastServer
    private var controller: ActivityController<TidesActivity>? = null
    private val losAngeles = DateTimeZone.forID("America/Los_Angeles")
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        server = LocalForecastServer.startDefault()
        server.failWith(0)
        // The station's own zone, and "now" at noon of the day computed by hand in TideDataPathTest.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        DateTimeZone.setDefault(losAngeles)
        DateTimeUtils.setCurrentMillisFixed(DateTime(2025, 6, 1, 12, 0, losAngeles).millis)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("tide_datum", "1").commit()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.failWith(0)
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    private fun placeAt(latitude: Float, longitude: Float, city: String) {
        val settings = AppSettings(ApplicationProvider.getApplicationContext())
        settings.saveCoordinates(latitude, longitude)
        settings.saveCityNames(city, "")
    }

    /** Starts the screen and runs its main looper until [done] holds (the server answers on its own thread). */
    private fun openTides(done: (TidesActivity) -> Boolean): TidesActivity {
        val c = Robolectric.buildActivity(TidesActivity::class.java).setup()
        controller = c
        val activity = c.get()
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(activity) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun todayPage(activity: TidesActivity): View? {
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        return activity.supportFragmentManager.fragments.filterIsInstance<TideFragment>()
            .firstOrNull { it.position == pager.currentItem && it.view != null }?.view
    }

    private fun text(page: View?, id: Int): String = page?.findViewById<TextView>(id)?.text?.toString() ?: ""

    /**
     * Near San Francisco's gauge, 2025-06-01 shows its high and low waters. The morning high water
     * is the one computed by hand from the station's constants: 10:16 UT (03:16 in San Francisco),
     * 0.65 m above mean sea level.
     */
    @Test
    fun dayShowsTheHighsAndLowsOfTheHarmonicSum() {
        placeAt(37.81f, -122.50f, "San Francisco")

        val activity = openTides { text(todayPage(it), R.id.tvHighTideTime).let { t -> t.isNotEmpty() && t != "-" } }

        val page = todayPage(activity)
        val highTimes = text(page, R.id.tvHighTideTime).lines()
        val highHeights = text(page, R.id.tvHighTideHeight).lines()
        val morning = highTimes.indexOfFirst { it == "03:16" || it == "3:16 AM" || it == "03:17" || it == "3:17 AM" }
        assertTrue("high waters shown: $highTimes", morning >= 0)
        assertEquals("0.65 m", highHeights[morning])
        assertTrue(text(page, R.id.tvLowTideTime).lines().size in 1..2)
        assertTrue(server.requests().any { it.startsWith("GET /v1/tides/raw?latitude=37.81") })
    }

    /** Days after today stay locked for a free user: the page is covered and the calendar button hides. */
    @Test
    fun futureDayIsLockedForAFreeUser() {
        placeAt(37.81f, -122.50f, "San Francisco")
        val activity = openTides { text(todayPage(it), R.id.tvHighTideTime).let { t -> t.isNotEmpty() && t != "-" } }

        val pager = activity.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = pager.currentItem + 1
        shadowOf(Looper.getMainLooper()).idle()

        val tomorrow = todayPage(activity)
        assertEquals(View.VISIBLE, tomorrow!!.findViewById<View>(R.id.blurring_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fab).visibility)
    }

    /**
     * Inland (Denver), the server has no station: the page says there is no tide data for the place,
     * and its "Change location" opens the location picker.
     */
    @Test
    fun placeWithoutStationShowsNoTideDataAndOffersChangeLocation() {
        placeAt(39.74f, -104.99f, "Denver")

        val activity = openTides { todayPage(it)?.findViewById<View>(R.id.rlEmpty)?.visibility == View.VISIBLE }

        val page = todayPage(activity)
        assertEquals(View.VISIBLE, page!!.findViewById<View>(R.id.rlEmpty).visibility)
        assertTrue(text(page, R.id.tvEmpty).contains("Denver"))
        tap(activity, "Change location")
        assertEquals(ForecastsLocationActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    /** A server error shows the tides' failure message. */
    @Test
    fun serverErrorShowsTheFailureMessage() {
        placeAt(37.81f, -122.50f, "San Francisco")
        server.failWith(500)
        val expected = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.toast_tide_fail)

        val activity = openTides { a -> snackbarText(a) == expected }

        assertEquals(expected, snackbarText(activity))
    }

    /**
     * "Change location" on a tide page opens the location picker as the tides screen's; its station
     * chooser lists the forecast server's stations near the place, and the station chosen and saved
     * there is the one whose name and tides the screen shows when it comes back.
     */
    @Test
    fun changeLocationPicksAStationWhoseTidesShow() {
        placeAt(37.81f, -122.50f, "San Francisco")
        // The remote config server answers the tide station suggestions (ts_suggest 2), as the app fetches it.
        FirebaseRemoteConfig.serve(mapOf("ts_suggest" to "2"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val activity = openTides { text(todayPage(it), R.id.tvHighTideTime).let { t -> t.isNotEmpty() && t != "-" } }

        todayPage(activity)!!.findViewById<View>(R.id.bChangeLocation).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ForecastsLocationActivity::class.java.name, request.intent.component!!.className)
        assertEquals(2, request.intent.getIntExtra("FROM", 0))

        val picker = Robolectric.buildActivity(ForecastsLocationActivity::class.java, request.intent).setup().get()
        val nearby = "1 " + picker.getString(R.string.string_tide_stations_nearby)
        waitFor { picker.findViewById<TextView>(R.id.tvNearbyTideStations).text.toString() == nearby }
        tap(picker, nearby)
        tap(picker, "San Francisco (Golden Gate)")
        assertTrue(shadowOf(picker).clickMenuItem(R.id.menu_add))
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).resultCode)

        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { text(todayPage(activity), R.id.tvHeaderCity) == "San Francisco (Golden Gate)" }
        assertEquals("San Francisco (Golden Gate)", text(todayPage(activity), R.id.tvHeaderCity))
        assertTrue(server.requests().any { it.startsWith("GET /v1/tides/raw?latitude=37.80631") })
    }

    /** A first open, with no place saved, follows the GPS fix: the page names its place (the local geocoder). */
    @Test
    fun firstOpenAtTheGpsFixNamesThePlace() {
        LocalGeocoderServer.startDefault()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.806; longitude = -122.465; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)

        val activity = openTides { text(todayPage(it), R.id.tvHeaderCity).startsWith("San Francisco") }

        assertTrue(text(todayPage(activity), R.id.tvHeaderCity).startsWith("San Francisco"))
    }

    /** The toolbar's "Calendar" opens the calendar on the day shown. */
    @Test
    fun calendarItemOpensTheCalendar() {
        placeAt(37.81f, -122.50f, "San Francisco")
        val activity = openTides { text(todayPage(it), R.id.tvHighTideTime).let { t -> t.isNotEmpty() && t != "-" } }

        shadowOf(activity).clickMenuItem(R.id.menu_cal)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("CALENDAR DIALOG") is dialogs.CalendarDialog)
    }

    /** Runs the main looper (the servers answer on their own threads) until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Clicks the view that shows [label], as a user taps it. */
    private fun tap(activity: android.app.Activity, label: String) {
        var view: View = findText(activity.window.decorView, label) ?: throw AssertionError("no view shows $label")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findText(view: View, label: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == label) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), label)?.let { return it }
        return null
    }

    private fun snackbarText(activity: TidesActivity): String? {
        // Snackbar.make(rl_tides, ..) shows in the nearest CoordinatorLayout above it, so search the whole content.
        val root = activity.findViewById<View>(android.R.id.content) as? android.view.ViewGroup ?: return null
        return findSnackbarText(root)
    }

    private fun findSnackbarText(group: android.view.ViewGroup): String? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is Snackbar.SnackbarLayout) return child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
            if (child is android.view.ViewGroup) findSnackbarText(child)?.let { return it }
        }
        return null
    }
}

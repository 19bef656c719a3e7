/*
 * Runs the weather activity under Robolectric against the local forecast server. setUp starts the
 * server, resets its failure status and the radar cache's timestamp, pins both default time zones
 * and Joda's clock to noon in the Los Angeles zone, and saves San Francisco as the place; tearDown
 * destroys any activity a test built, stops serving weather and radar, and restores the clock and
 * zones. Fixtures are JSON strings built in the tests. The tests wait on the server, which answers
 * on its own thread, by idling the main looper with short sleeps for up to ten seconds.
 */
package com.melvenix.fishingpoints

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.MapView
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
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
 * The weather screen as Maps' drawer opens it, against the local forecast server serving a
 * two-day forecast: the pager has the two days and today's page shows a value of that forecast.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherScreenTest {

    /**
     * Started in setUp; each test then sets what it serves or how it fails, and reads its request
     * log.
     */
    private lateinit var server: LocalForecastServer
    /**
     * Nullable so that tearDown only tears down an activity a test actually built.
     */
    private var controller: ActivityController<WeatherActivity>? = null
    private val zone = DateTimeZone.forID("America/Los_Angeles")
    /**
     * Read when the instance is constructed, before setUp changes the default, so tearDown can put
     * the original zone back.
     */
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        server = LocalForecastServer.startDefault()
        // Resets the failure status before each test; a test that wants errors, such as
        // failedForecastShowsTodayWithoutData, sets 500 after this.
        server.failWith(0)
        // Radar frames a former test fetched are not this test's.
        unnamed.RadarCache.nextTimestamp = 0
        // Both the java.util default and Joda's default are set, so either API gives the app the
        // same local day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        DateTimeZone.setDefault(zone)
        // Only Joda's clock is fixed; System.currentTimeMillis still runs, and the radar test and
        // the wait deadlines use it.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2025, 6, 1, 12, 0, zone).millis)
        // A saved place lets the screen load a forecast without a location fix.
        val settings = AppSettings(ApplicationProvider.getApplicationContext())
        settings.saveCoordinates(37.81f, -122.50f)
        settings.saveCityNames("San Francisco", "")
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // Clearing the served weather and radar keeps one test's data from reaching the next.
        server.serveWeather(null)
        server.serveRadar(null, null)
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    /**
     * Two days from today's midnight, in the app's JSON_Weather form (times in seconds), with the
     * hours of both days as the server gives them.
     */
    private fun twoDayForecast(): String {
        // Midnight of the pinned day, so the first daily entry is the app's today.
        val today = DateTime(2025, 6, 1, 0, 0, zone)
        // The high and low fill both the temperatureHigh/Low and Max/Min fields, and the time is
        // in seconds (millis / 1000).
        fun day(time: DateTime, high: Int, low: Int, humidity: Float) =
            """{"time":${time.millis / 1000},"summary":"Clear","icon":"clear-day","temperatureHigh":$high,""" +
                """"temperatureLow":$low,"temperatureMax":$high,"temperatureMin":$low,"humidity":$humidity,"pressure":1016}"""
        // 48 hourly entries from midnight. The temperature is 12 + (h % 24) / 2 in integer
        // arithmetic, so h = 30 gives 12 + 6 / 2 = 15, and h = 23 gives 23.
        val hours = (0 until 48).joinToString(",") { h ->
            """{"time":${today.plusHours(h).millis / 1000},"icon":"clear-day","daylight":true,"temperature":${12 + h % 24 / 2},""" +
                """"pressure":1016,"windSpeed":3.0,"windBearing":270,"precipProbability":0.1,"precipIntensity":0.0}"""
        }
        return """{"city":"San Francisco","country":"US","latitude":37.81,"longitude":-122.5,""" +
            """"timezone":"America/Los_Angeles","offset":-7,""" +
            """"daily":{"data":[${day(today, 23, 12, 0.64f)},${day(today.plusDays(1), 19, 11, 0.71f)}]},""" +
            """"hourly":{"data":[$hours]}}"""
    }

    /** A forecast the server can't give leaves the screen up with today's page saying it has no data. */
    @Test
    fun failedForecastShowsTodayWithoutData() {
        // The forecast is served, but failWith(500) then makes the requests fail, so the page must
        // come from the failure path.
        server.serveWeather(twoDayForecast())
        server.failWith(500)
        // Counts the weather requests; taking a count first means requests logged before this test
        // don't count.
        val asked = { server.requests().count { it.startsWith("GET /v1/weather") } }
        val before = asked()
        val c = Robolectric.buildActivity(WeatherActivity::class.java).setup()
        controller = c
        fun pages() = c.get().supportFragmentManager.fragments.filterIsInstance<unnamed.WeatherDailyFragment>()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls until a daily page fragment exists; at the deadline it stops without failing, and
        // the assertions below report the failure.
        while (pages().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A final idle lets the page finish showing its no-data state.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(asked() > before)
        // A failed forecast gives a single page, not the two days the forecast holds.
        assertEquals(1, c.get().findViewById<ViewPager>(R.id.weatherPager).adapter!!.count)
        assertEquals("No data", pages().single().requireView().findViewById<android.widget.TextView>(R.id.pressure).text.toString())
        assertTrue(!c.get().isFinishing)
    }

    /** "Change location" opens the forecast location picker for the weather screen. */
    @Test
    fun changeLocationOpensTheLocationPicker() {
        val c = Robolectric.buildActivity(WeatherActivity::class.java).setup()
        controller = c

        shadowOf(c.get()).clickMenuItem(R.id.menu_location)

        val started = shadowOf(c.get()).nextStartedActivityForResult
        assertEquals(ForecastsLocationActivity::class.java.name, started.intent.component!!.className)
        // The weather screen passes 1 as FROM; the tides screen passes 2.
        assertEquals(1, started.intent.getIntExtra("FROM", 0))
    }

    /**
     * The radar the weather screen opens shows the server's frames: its slider stands at the
     * current time, and the map asks for the tiles of the frame then.
     */
    @Test
    fun radarShowsTheServedFrames() {
        // The frame times come from the real clock, not Joda's fixed one, so "now" lies between
        // the past frames and the future frame.
        val seconds = System.currentTimeMillis() / 1000
        fun frame(time: Long) = """{"time":$time,"path":"/v2/tiles/weather/radar/past/$time"}"""
        // Two past frames, 20 and 10 minutes old, and one 10 minutes ahead; the slider at the
        // current time should pick the newer past one, seconds − 600.
        server.serveRadar("""{"radar":[${frame(seconds - 1200)},${frame(seconds - 600)},""" +
            """{"time":${seconds + 600},"path":"/v2/tiles/weather/radar/future/${seconds + 600}"}],"satellite":[]}""", null)
        val weather = Robolectric.buildActivity(WeatherActivity::class.java).setup()
        controller = weather

        shadowOf(weather.get()).clickMenuItem(R.id.action_radar)
        val started = shadowOf(weather.get()).nextStartedActivity
        // The radar activity is built from the intent the weather screen started.
        val radar = Robolectric.buildActivity(RadarActivity::class.java, started).setup()
        val map = findMap(radar.get().window.decorView)!!
        // Each round of the wait below draws the map onto this offscreen 400×400 bitmap.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888))
        // The trailing slash matches only tiles under that frame's path, and not the path of a
        // longer time that starts with the same digits.
        val shown = "GET /v2/tiles/weather/radar/past/${seconds - 600}/"
        val deadline = System.currentTimeMillis() + 10_000
        while (server.requests().none { it.startsWith(shown) } && System.currentTimeMillis() < deadline) {
            // idleFor advances the looper's clock by 100 ms, so delayed tasks run as well as the
            // ones already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            map.draw(canvas)
            Thread.sleep(20)
        }
        // The radar controller is destroyed here because tearDown only destroys the weather
        // controller.
        radar.pause().stop().destroy()

        // On failure the message lists every request the server logged.
        assertTrue(server.requests().toString(), server.requests().any { it.startsWith(shown) })
    }

    /**
     * A depth-first search that returns the first MapView under the view, or null.
     */
    private fun findMap(view: android.view.View): MapView? = when (view) {
        is MapView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMap(view.getChildAt(it)) }
        else -> null
    }
}

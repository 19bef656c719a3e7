/*
 * Runs WeatherActivity against LocalForecastServer with the clock fixed at noon in
 * America/Los_Angeles, a saved place near San Francisco and pressure set to inHg. It checks what
 * the WeatherDailyFragment pages, day tabs, hourly chart tabs, alert banner and radar map show.
 * setUp changes process-wide state: both default time zones, the Joda clock, preferences and
 * RadarCache. tearDown restores the clock and zones and clears the served data. openPages serves
 * the JSON built by forecast, sets up the activity and pumps the main looper until two pages
 * exist.
 */
package com.melvenix.fishingpoints.forecasts.weather

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.WeatherActivity
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import settings.AppSettings
import unnamed.AppSettingsStore
import unnamed.WeatherConverter
import unnamed.WeatherDailyFragment
import java.util.TimeZone

/**
 * The weather screen's day pages, against the local forecast server: today's page shows the
 * current conditions (pressure in the unit the settings choose), a later day its forecast, and
 * the hourly chart follows the tab the user picks.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherDayPageTest {

    private lateinit var server: LocalForecastServer
    /**
     * Null until openPages runs, so tearDown only shuts down a screen that was opened.
     */
    private var controller: ActivityController<WeatherActivity>? = null
    private val zone = DateTimeZone.forID("America/Los_Angeles")
    private val now = DateTime(2025, 6, 1, 12, 0, zone)
    /**
     * Captured when the test instance is built, before setUp changes it, so tearDown can put it
     * back.
     */
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        server = LocalForecastServer.startDefault()
        // Set up first, so that the screen's requests get the responses served by each test.
        server.failWith(0)
        // Radar frames a former test fetched are not this test's.
        unnamed.RadarCache.nextTimestamp = 0
        // Both the Java and the Joda default zones are set, so code reading either default sees
        // the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        DateTimeZone.setDefault(zone)
        // Fixes only Joda's current time. System.currentTimeMillis keeps running, which the radar
        // test relies on.
        DateTimeUtils.setCurrentMillisFixed(now.millis)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val settings = AppSettings(context)
        // The place the weather screen loads its forecast for. The second city name is left empty.
        settings.saveCoordinates(37.81f, -122.50f)
        settings.saveCityNames("San Francisco", "")
        // Pressure in inHg.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("settings_pressure", "1").commit()
    }

    @After
    fun tearDown() {
        // Safe-call chain, because tests that never open the screen leave controller null.
        controller?.pause()?.stop()?.destroy()
        server.serveWeather(null)
        server.serveRadar(null, null)
        DateTimeUtils.setCurrentMillisSystem()
        TimeZone.setDefault(defaultZone)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
    }

    /** Today (with current conditions and its afternoon hours) and tomorrow, in the server's JSON form. */
    private fun forecast(alerts: String = ""): String {
        // Midnight of today and tomorrow in the test zone, in epoch seconds as the JSON uses.
        val today = DateTime(2025, 6, 1, 0, 0, zone).millis / 1000
        val tomorrow = DateTime(2025, 6, 2, 0, 0, zone).millis / 1000
        // Writes each high and low under both the temperatureHigh/Low and the temperatureMax/Min
        // keys.
        fun day(time: Long, high: Int, low: Int, pressure: Float) =
            """{"time":$time,"summary":"Clear","icon":"clear-day","temperatureHigh":$high,"temperatureLow":$low,""" +
                """"temperatureMax":$high,"temperatureMin":$low,"humidity":0.6,"pressure":$pressure,"windSpeed":4.0}"""
        // Twelve hourly entries, from noon to 23:00 today. Integer division shapes the values: at
        // hour 13 the temperature is 10 + 6 = 16, and at hour 23 the wind is 5.0 with gusts of
        // 7.0.
        val hours = (12..23).joinToString(",") { h ->
            """{"time":${DateTime(2025, 6, 1, h, 0, zone).millis / 1000},"icon":"clear-day","temperature":${10 + h / 2},""" +
                """"pressure":1013.0,"windSpeed":${h / 4}.0,"windGust":${h / 3}.0,"windBearing":270}"""
        }
        // Current conditions are ten minutes before the fixed now, with a pressure of 1013.25. The
        // alerts text is inserted after the hourly block inside the outer object, so callers pass
        // it with a leading comma.
        return """{"city":"San Francisco","country":"US","latitude":37.81,"longitude":-122.5,""" +
            """"timezone":"America/Los_Angeles","dt":${now.millis / 1000},""" +
            """"currently":{"time":${now.minusMinutes(10).millis / 1000},"icon":"clear-day","temperature":18.0,""" +
            """"pressure":1013.25,"humidity":0.64,"windSpeed":5.0,"windBearing":270},""" +
            """"daily":{"data":[${day(today, 23, 12, 1014f)},${day(tomorrow, 19, 11, 1009f)}]},""" +
            """"hourly":{"data":[$hours]}$alerts}"""
    }

    /** The day pages the screen made, by position, once the forecast has loaded. */
    private fun openPages(alerts: String = ""): List<WeatherDailyFragment> {
        // Served before the activity is built, because setup can already start the forecast
        // request.
        server.serveWeather(forecast(alerts))
        val c = Robolectric.buildActivity(WeatherActivity::class.java).setup()
        controller = c
        val deadline = System.currentTimeMillis() + 10_000
        fun pages() = c.get().supportFragmentManager.fragments.filterIsInstance<WeatherDailyFragment>()
        // Waits until both day pages exist or ten seconds pass. The extra idle afterwards runs
        // work posted while the pages were created.
        while (pages().size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Sorted by page position, because the fragment manager's order need not match the
        // pager's.
        return pages().sortedBy { it.position }
    }

    private fun text(page: WeatherDailyFragment, id: Int): String =
        page.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun todayShowsCurrentConditionsAndTomorrowItsForecast() {
        val pages = openPages()

        assertEquals("Current weather", text(pages[0], R.id.title))
        // 1013.25 hPa in inHg.
        assertEquals("29.92 inHg", text(pages[0], R.id.pressure))
        assertEquals("Weather forecast", text(pages[1], R.id.title))
        // Tomorrow shows its daily 1009 hPa, which is 29.796 and rounds to 29.80.
        assertEquals("29.80 inHg", text(pages[1], R.id.pressure))
    }

    /** The day tabs over the pages name the forecast's days: Sunday 1 and Monday 2 June 2025. */
    @Test
    fun dayTabsNameTheForecastDays() {
        openPages()
        val tabs = controller!!.get().findViewById<RecyclerView>(R.id.weatherCalendar)
        // A tab's label joins its day name and day number. Only tabs laid out as children are
        // counted.
        fun label(i: Int) = tabs.getChildAt(i).let {
            it.findViewById<TextView>(R.id.tvDayName).text.toString() + " " + it.findViewById<TextView>(R.id.tvDayNumber).text
        }

        assertEquals(listOf("Sun 1", "Mon 2"), (0 until tabs.childCount).map(::label))
    }

    @Test
    fun windTabDrawsTheWindChartWithItsLegendAndIsKept() {
        val page = openPages()[0]
        val view = page.requireView()

        // The tab at index 2 is the wind chart. Selecting it should show the legend, hide the
        // hourly options and store WIND as the hourly type.
        view.findViewById<TabLayout>(R.id.hourlyTabs).getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.windLegend).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.hourlyOptions).visibility)
        assertEquals(WeatherConverter.WeatherCategory.WIND,
            AppSettingsStore(ApplicationProvider.getApplicationContext()).getHourlyWeatherType())
    }

    @Test
    fun aTabPickedOnOnePageIsFollowedByTheOthers() {
        val pages = openPages()

        // Picks the tab at index 3 on today's page only; tomorrow's page must then show the same
        // tab.
        pages[0].requireView().findViewById<TabLayout>(R.id.hourlyTabs).getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, pages[1].requireView().findViewById<TabLayout>(R.id.hourlyTabs).selectedTabPosition)
    }

    /** Today's alert banner opens the alerts screen, which lists the forecast's alerts. */
    @Test
    fun tappingTheAlertOpensTheAlertsListWithIt() {
        // Builds one alert's JSON; openPages appends the list after the hourly block.
        fun alert(id: String, name: String) = """{"id":"$id","phenomenon":"$name","description":"$name",""" +
            """"severity":"Moderate","effectiveTime":"2025-06-01T10:00:00-07:00"}"""
        val page = openPages(""","weatherAlerts":{"alerts":[${alert("a1", "Gale warning")},${alert("a2", "Heat advisory")}]}""")[0]

        page.requireView().findViewById<View>(R.id.alert).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The launch is read from the activity's shadow, since the page starts the screen through
        // its activity.
        val started = shadowOf(controller!!.get()).nextStartedActivity
        assertEquals(WeatherAlertsActivity::class.java.name, started.component!!.className)
        // The alerts screen is built from the captured intent, as a launch would do. Two rows
        // means both of the forecast's alerts reached the list.
        val alerts = Robolectric.buildActivity(WeatherAlertsActivity::class.java, started).setup()
        val list = alerts.get().findViewById<RecyclerView>(R.id.rvAlerts)
        // Measured and laid out so the list binds its rows before they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        alerts.pause().stop().destroy()
    }

    /**
     * Today's radar map shows the server's forecast ("future") radar frame at the forecast place: the
     * tiles asked for are the place's (zoom 7, x 20, y 49 for 37.81 N 122.50 W).
     */
    @Test
    fun todaysRadarMapShowsTheServedFutureFrame() {
        // Wall-clock seconds, not the fixed Joda time, because the radar frames are matched
        // against the real clock.
        val seconds = System.currentTimeMillis() / 1000
        // A frame 600 seconds ahead, next to a past frame 600 seconds back.
        val future = "/v2/tiles/weather/radar/future/${seconds + 600}"
        server.serveRadar("""{"radar":[{"time":${seconds - 600},"path":"/v2/tiles/weather/radar/past/${seconds - 600}"},""" +
            """{"time":${seconds + 600},"path":"$future"}],"satellite":[]}""", null)
        val map = openPages()[0].requireView().findViewById<View>(R.id.mapView)
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888))

        val deadline = System.currentTimeMillis() + 10_000
        // In Web Mercator at zoom 7 there are 128 tiles across. (−122.50 + 180) / 360 × 128 = 20.4
        // gives x 20, and 37.81 N projects to 49.5 of 128, giving y 49.
        while (server.requests().none { it.startsWith("GET $future/7/20/49") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            map.draw(canvas)
            Thread.sleep(20)
        }

        assert(server.requests().any { it.startsWith("GET /v2/tiles/weather") })
        // Its lazy message prints the request log when a tile of the future frame at the place's
        // coordinates is missing.
        assert(server.requests().any { it.startsWith("GET $future/7/20/49") }) { server.requests().toString() }
    }
}

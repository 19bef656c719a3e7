/*
 * Checks WeatherConverter and WeatherLoader on one two-day forecast JSON. Its day times are
 * computed from the current UTC midnight, so the days are today and tomorrow whenever the test
 * runs. parseWeather turns the JSON into JSON_Weather. buildForecastNow, given a
 * RelativeDateFormatter and a TrendCalculator, turns that into a forecast; assertTwoDays checks
 * its days and the days helper returns them. The loader tests call failWith(0), serve the JSON
 * from LocalForecastServer, start loads, pump the main looper until a callback is seen, and set
 * the served weather back to none in finally.
 */
package com.melvenix.fishingpoints.forecasts.weather

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ApiConfig
import unnamed.FloatLatLng
import unnamed.LoggingRepository
import unnamed.RelativeDateFormatter
import unnamed.TrendCalculator
import unnamed.WeatherConverter
import unnamed.WeatherLoader

/**
 * The weather screen's days come from the forecast server's JSON through WeatherConverter: each
 * daily entry becomes one day carrying its own values.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherConverterTest {

    /**
     * UTC midnight of today. day1 and day2 are epoch seconds, as the JSON expects, while the built
     * days' time is in milliseconds.
     */
    private val today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay()
    private val day1 = today.millis / 1000
    private val day2 = today.plusDays(1).millis / 1000
    /**
     * Cloud cover, humidity and precipitation probability are fractions here. The second day's
     * pressure entry is the exact text dayWithoutPressureOrHoursIsKept removes.
     */
    private val json = """
            {"latitude": 46.05, "longitude": 14.5, "timezone": "UTC", "offset": 0,
             "currently": {"time": ${System.currentTimeMillis() / 1000}, "cloudCover": 0.75, "humidity": 0.6},
             "daily": {"data": [
               {"time": $day1, "summary": "Sunny", "icon": "clear-day", "temperatureMax": 21.5,
                "temperatureMin": 9.0, "pressure": 1016, "windSpeed": 3.0, "precipProbability": 0.1},
               {"time": $day2, "summary": "Rain", "icon": "rain", "temperatureMax": 14.0,
                "temperatureMin": 7.5, "pressure": 1004, "windSpeed": 8.0, "precipProbability": 0.9}
             ]}}
        """.trimIndent()

    @Test
    fun twoDailyEntriesGiveTwoDaysWithTheirValues() {
        // Parses the JSON directly, with no network, as a baseline for the loader test that checks
        // the same days.
        assertTwoDays(WeatherConverter.parseWeather(json))
    }

    /** The weather screen's range request, against the local forecast server serving those two days. */
    /** A wind between the Beaufort table's tenths has its description too (the table gives 1.6–3.3, 3.4–5.5 m/s). */
    @Test
    fun windBetweenTheTablesTenthsHasItsDescription() {
        val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        // Both speeds fall in a gap between the table's bands, and each is expected to get the
        // higher band's description. For example, 1.55 lies below 1.6 and still gives Light
        // breeze.
        assertEquals("Light breeze", WeatherConverter.windDescription(resources, 1.55f))
        assertEquals("Gentle breeze", WeatherConverter.windDescription(resources, 3.36f))
    }

    @Test
    fun loaderFetchesTheForecastTheServerServes() {
        val server = LocalForecastServer.startDefault()
        // Served responses are set for this test before the loader is created.
        server.failWith(0)
        server.serveWeather(json)
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            var loaded: JSON_Weather? = null
            var failed = false
            // The callback only records a load or a failure. onCatchWeatherLoaded is not expected
            // here and is left empty.
            WeatherLoader(context, LoggingRepository(), ApiConfig(context), object : WeatherLoader.ForecastCallback {
                override fun onForecastLoaded(weather: JSON_Weather?, date: DateTime?) { loaded = weather }
                override fun onCatchWeatherLoaded(weatherDay: FP_WeatherDay?, fpc: com.melvenix.fishingpoints.database.models.FP_Catch) {}
                override fun onForecastFailed(authenticationFailed: Boolean) { failed = true }
            }).loadForecastForZone(FloatLatLng(46.5f, 14.5f), DateTimeZone.UTC)
            val deadline = System.currentTimeMillis() + 10_000
            // The callbacks are only seen once the main looper is idled, so the loop idles until a
            // load, a failure or ten seconds.
            while (loaded == null && !failed && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The exact query prefix the loader must send, including the hourly extension and the
            // coordinates as passed.
            assertTrue(server.requests().any { it.startsWith("GET /v1/weather?extend=hourly&map_to_ds=true&latitude=46.5&longitude=14.5") })
            // The loaded JSON goes through the same checks as the directly parsed one.
            assertTwoDays(loaded)
        } finally {
            // Clears the served weather even when an assertion fails, so later tests start with
            // none.
            server.serveWeather(null)
        }
    }

    /** A second load while the first is in flight cancels the first, which reports no failure. */
    @Test
    fun loadReplacingOneInFlightReportsNoFailure() {
        val server = LocalForecastServer.startDefault()
        server.failWith(0)
        server.serveWeather(json)
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            var loaded = 0
            var failed = 0
            val loader = WeatherLoader(context, LoggingRepository(), ApiConfig(context), object : WeatherLoader.ForecastCallback {
                override fun onForecastLoaded(weather: JSON_Weather?, date: DateTime?) { loaded++ }
                override fun onCatchWeatherLoaded(weatherDay: FP_WeatherDay?, fpc: com.melvenix.fishingpoints.database.models.FP_Catch) {}
                override fun onForecastFailed(authenticationFailed: Boolean) { failed++ }
            })
            // Two loads started back to back, so the first is still in flight when the second
            // replaces it.
            loader.loadForecastForZone(FloatLatLng(46.5f, 14.5f), DateTimeZone.UTC)
            loader.loadForecastForZone(FloatLatLng(46.5f, 14.5f), DateTimeZone.UTC)
            // Runs a second at least, so that a failure of the cancelled load has come too.
            val start = System.currentTimeMillis()
            // Keeps idling while nothing has loaded or less than a second has passed, with a cap
            // of ten seconds. A load that lands at 300 ms still waits until 1000 ms, giving a late
            // failure of the cancelled load time to arrive.
            while ((loaded == 0 || System.currentTimeMillis() < start + 1_000) && System.currentTimeMillis() < start + 10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(1, loaded)
            // Zero failures means cancelling the first load did not reach onForecastFailed.
            assertEquals(0, failed)
        } finally {
            server.serveWeather(null)
        }
    }

    /** A day past the hourly range whose daily entry has no pressure keeps its other values. */
    @Test
    fun dayWithoutPressureOrHoursIsKept() {
        // Removes the exact text of the second day's pressure field, so that daily entry has no
        // pressure. The JSON has no hourly block, so neither day has hours.
        val days = days(json.replace(""""pressure": 1004, """, ""))
        assertEquals(2, days.size)
        // 14.0 is the second day's own maximum, so that day's values survive the missing pressure.
        assertEquals(14.0f, days[1].dailyWeather!!.temperatureMax!!, 0f)
    }

    /** Current conditions and hours without a daily block give today with those conditions. */
    @Test
    fun hoursWithoutDailyBlockKeepTheCurrentConditions() {
        val now = System.currentTimeMillis() / 1000
        // Has current conditions and two hours but no daily block; the single built day must carry
        // the current pressure of 1012.
        val days = days("""{"timezone": "UTC", "currently": {"time": $now, "pressure": 1012},
            "hourly": {"data": [{"time": $now, "pressure": 1012}, {"time": ${now + 3600}, "pressure": 1013}]}}""")
        assertEquals(1012f, days.single().currentWeather!!.getPressure()!!, 0f)
    }

    /**
     * Keeps only the FP_WeatherDay entries of the forecast's days. The !! fails the test when
     * buildForecastNow gives null.
     */
    private fun days(json: String): List<FP_WeatherDay> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val forecast = WeatherConverter.buildForecastNow(WeatherConverter.parseWeather(json), RelativeDateFormatter(context), TrendCalculator(context))!!
        return forecast.getDays().filterIsInstance<FP_WeatherDay>()
    }

    private fun assertTwoDays(weather: JSON_Weather?) {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val forecast = WeatherConverter.buildForecastNow(weather, RelativeDateFormatter(context), TrendCalculator(context))!!

        @Suppress("UNCHECKED_CAST")
        val days = forecast.getDays() as List<FP_WeatherDay>
        assertEquals(2, days.size)
        // The day time in milliseconds equals the JSON's seconds times 1000.
        assertEquals(day1 * 1000, days[0].time)
        assertEquals(21.5f, days[0].dailyWeather!!.temperatureMax!!, 0f)
        assertEquals("Sunny", days[0].dailyWeather!!.summary)
        // A precipitation probability of 0.1 becomes 10, a whole percentage.
        assertEquals(10, days[0].dailyWeather!!.precipProbability)
        // The current conditions' fractions become percentages, as the daily ones do.
        assertEquals(75, days[0].currentWeather!!.getCloudCover())
        assertEquals(60, days[0].currentWeather!!.getHumidity())
        assertEquals(day2 * 1000, days[1].time)
        assertEquals(7.5f, days[1].dailyWeather!!.temperatureMin!!, 0f)
        assertEquals(1004f, days[1].dailyWeather!!.pressure!!, 0f)
        // 0.9 becomes 90.
        assertEquals(90, days[1].dailyWeather!!.precipProbability)
        // The temperature range spans both days.
        assertEquals(7.5f, days[0].temperatureMin!!, 0f)
        assertEquals(21.5f, days[1].temperatureMax!!, 0f)
    }
}

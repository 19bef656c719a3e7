package com.melvenix.fishingpoints.forecasts.weather

import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RelativeDateFormatter
import unnamed.TrendCalculator
import unnamed.WeatherConverter

/**
 * The weather screen's days come from the forecast server's JSON through WeatherConverter: each
 * daily entry becomes one day carrying its own values.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherConverterTest {

    @Test
    fun twoDailyEntriesGiveTwoDaysWithTheirValues() {
        val today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay()
        val day1 = today.millis / 1000
        val day2 = today.plusDays(1).millis / 1000
        val json = """
            {"latitude": 46.05, "longitude": 14.5, "timezone": "UTC", "offset": 0,
             "daily": {"data": [
               {"time": $day1, "summary": "Sunny", "icon": "clear-day", "temperatureMax": 21.5,
                "temperatureMin": 9.0, "pressure": 1016, "windSpeed": 3.0, "precipProbability": 0.1},
               {"time": $day2, "summary": "Rain", "icon": "rain", "temperatureMax": 14.0,
                "temperatureMin": 7.5, "pressure": 1004, "windSpeed": 8.0, "precipProbability": 0.9}
             ]}}
        """.trimIndent()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        val forecast = WeatherConverter.buildForecastNow(
            WeatherConverter.parseWeather(json), RelativeDateFormatter(context), TrendCalculator(context)
        )!!

        @Suppress("UNCHECKED_CAST")
        val days = forecast.getDays() as List<FP_WeatherDay>
        assertEquals(2, days.size)
        assertEquals(day1 * 1000, days[0].time)
        assertEquals(21.5f, days[0].dailyWeather!!.temperatureMax!!, 0f)
        assertEquals("Sunny", days[0].dailyWeather!!.summary)
        assertEquals(10, days[0].dailyWeather!!.precipProbability)
        assertEquals(day2 * 1000, days[1].time)
        assertEquals(7.5f, days[1].dailyWeather!!.temperatureMin!!, 0f)
        assertEquals(1004f, days[1].dailyWeather!!.pressure!!, 0f)
        assertEquals(90, days[1].dailyWeather!!.precipProbability)
        // The temperature range spans both days.
        assertEquals(7.5f, days[0].temperatureMin!!, 0f)
        assertEquals(21.5f, days[1].temperatureMax!!, 0f)
    }
}

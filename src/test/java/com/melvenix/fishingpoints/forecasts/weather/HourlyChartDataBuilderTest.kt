package com.melvenix.fishingpoints.forecasts.weather

import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.forecasts.weather.models.FP_HourlyWeather
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.HourlyChartDataBuilder

/**
 * The day page's hourly chart series: each hour is one point at its hour, and the series' range
 * holds its values also when they are all below zero (a frosty day, pressure under the baseline).
 */
@RunWith(RobolectricTestRunner::class)
class HourlyChartDataBuilderTest {

    private fun hour(time: Int, temperature: Float, pressure: Float) = FP_HourlyWeather().also {
        it.time = time
        it.icon = "snow"
        it.temperature = temperature
        it.pressure = pressure
    }

    private val hours = listOf(hour(6, -7f, 1004f), hour(7, -5.5f, 1006f), hour(8, -3f, 1005f))

    @Test
    fun belowZeroSeriesKeepTheirRange() {
        val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources

        val (entries, _, xValues, min, max) = HourlyChartDataBuilder.temperatureEntries(hours, resources)
        assertEquals(listOf(6, 7, 8), xValues)
        assertEquals(listOf(-7f, -5.5f, -3f), entries.map { it.y })
        assertEquals(-7f, min, 0f)
        assertEquals(-3f, max, 0f)

        // Pressure is drawn relative to a baseline, e.g. 1010 hPa: 1004 is -6.
        val pressure = HourlyChartDataBuilder.pressureEntries(hours, 1010f)
        assertEquals(listOf(-6f, -4f, -5f), pressure.entries.map { it.y })
        assertEquals(-6f, pressure.minYValue, 0f)
        assertEquals(-4f, pressure.maxYValue, 0f)
    }
}

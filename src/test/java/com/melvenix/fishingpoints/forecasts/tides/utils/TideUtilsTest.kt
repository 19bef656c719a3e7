package com.melvenix.fishingpoints.forecasts.tides.utils

import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituent
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituents
import com.melvenix.fishingpoints.forecasts.tides.models.Datum
import com.melvenix.fishingpoints.forecasts.tides.models.Datums
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import kotlin.math.abs
import kotlin.math.cos

/**
 * The tide rules the tides screen rests on: a day's high and low waters from a station's harmonic
 * constants, and the datum a height is given against.
 */
@RunWith(RobolectricTestRunner::class)
class TideUtilsTest {

    private val losAngeles = DateTimeZone.forID("America/Los_Angeles")
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        LocalForecastServer.startDefault().failWith(0)
        baseUrl = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.forecast_server_url)
    }

    /** San Francisco's constants as the local forecast server serves them, read the app's way. */
    private fun sanFrancisco(datum: String): TideData {
        val request = Request.Builder().url("${baseUrl}v1/tides/raw?latitude=37.81&longitude=-122.50").build()
        val json = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        val data = runBlocking { TideUtils.parseJson(json) }
        return TideUtils.toTideData(data, datum)!!
    }

    private fun day(tideData: TideData, datum: String, date: DateTime): FP_DailyTide.DailyTideData {
        tideData.timeZone = losAngeles
        return TideUtils.getDailyTideForDate(tideData, date, datum, false, false, -1) as FP_DailyTide.DailyTideData
    }

    /**
     * 2025-06-01 at San Francisco has the high water that unnamed.TideDataPathTest computes by hand
     * from the served constants, f·A·cos(V0 + u + ωt − g) summed over the eight constituents:
     * 0.6485 m above mean sea level at 10:16 UT (an independent predictor gives 0.650 m at 10:16:29).
     */
    @Test
    fun dayHasTheHandComputedHighWater() {
        val tideData = sanFrancisco("msl")

        val tide = day(tideData, "msl", DateTime(2025, 6, 1, 0, 0, losAngeles))

        val handTime = Instant.parse("2025-06-01T10:16:15Z").toEpochMilli()
        val high = tide.extremes.highTides.minByOrNull { abs(it.time - handTime) }!!
        assertTrue("high water at ${Instant.ofEpochMilli(high.time)}", abs(high.time - handTime) <= 3 * 60_000)
        assertEquals(0.6485, high.height!!, 0.002)
    }

    /**
     * A mixed semidiurnal day: three or four extremes, highs and lows alternating in time, each a
     * turning point of the harmonic sum (above, or below, the sum a quarter of an hour either side),
     * every high above the lows next to it.
     */
    @Test
    fun highsAndLowsAlternateAndAreTurningPointsOfTheSum() {
        val tideData = sanFrancisco("msl")
        val dayStart = DateTime(2025, 6, 1, 0, 0, losAngeles)

        val tide = day(tideData, "msl", dayStart)

        val all = (tide.extremes.highTides + tide.extremes.lowTides).sortedBy { it.time }
        assertTrue("${all.size} extremes", all.size in 3..5)
        for (extreme in all) {
            assertTrue(extreme.time >= dayStart.millis && extreme.time <= dayStart.plusDays(1).millis)
            val sum = { t: Long -> TidalConstituent.height(t, tideData.constituents, tideData.tideConstants, null) }
            assertEquals(sum(extreme.time), extreme.height!!, 1e-3)
            if (extreme.isHigh) {
                assertTrue(sum(extreme.time - 900_000) < extreme.height!!)
                assertTrue(sum(extreme.time + 900_000) < extreme.height!!)
            } else {
                assertTrue(sum(extreme.time - 900_000) > extreme.height!!)
                assertTrue(sum(extreme.time + 900_000) > extreme.height!!)
            }
        }
        for (i in 1 until all.size) {
            assertNotEquals(all[i - 1].isHigh, all[i].isHigh)
            val (high, low) = if (all[i].isHigh) all[i] to all[i - 1] else all[i - 1] to all[i]
            assertTrue(high.height!! > low.height!!)
        }
        // The half-hourly curve of the day: 49 samples from midnight to midnight, from the same sum.
        assertEquals(49, tide.heights.dailyHeights.size)
        val noon = tide.heights.dailyHeights[24]
        assertEquals(
            TidalConstituent.height(dayStart.plusHours(12).millis, tideData.constituents, tideData.tideConstants, null),
            noon.height.toDouble(), 1e-3
        )
    }

    /** Chart datums are the ones named MLLW or LAT, in any case; MSL and the others are not. */
    @Test
    fun mllwAndLatAreChartDatums() {
        assertTrue(TideUtils.isMllwOrLatDatum("mllw"))
        assertTrue(TideUtils.isMllwOrLatDatum("MLLW"))
        assertTrue(TideUtils.isMllwOrLatDatum("lat"))
        assertFalse(TideUtils.isMllwOrLatDatum("msl"))
        assertFalse(TideUtils.isMllwOrLatDatum("mhhw"))
    }

    /**
     * A datum's offset is its height less mean sea level's on the station's scale (San Francisco:
     * MLLW 1.822 m, MSL 2.773 m, so −0.951 m); no datum name, or a station without datums, gives 0.
     */
    @Test
    fun datumOffsetIsTheDatumLessMeanSeaLevel() {
        val tideData = sanFrancisco("mllw")

        assertEquals(-0.951f, TideUtils.computeDatumOffset("mllw", tideData), 1e-4f)
        assertEquals(-1.546f, TideUtils.computeDatumOffset("lat", tideData), 1e-4f)
        assertEquals(0f, TideUtils.computeDatumOffset("msl", tideData), 1e-4f)
        assertEquals(0f, TideUtils.computeDatumOffset("", tideData), 0f)
        assertEquals(0f, TideUtils.computeDatumOffset("mllw", TideData(LatLng(39.74, -104.99))), 0f)
        // Read from the server's answer, the MLLW choice marks the data as not on mean sea level.
        assertEquals(-0.951f, tideData.datumOffset!!, 1e-4f)
        assertFalse(tideData.isMSL)
    }

    /**
     * The day takes the datum asked for: it writes that datum's offset and whether it is mean sea
     * level onto the tide data and the day. Heights summed from constituents stay about mean sea
     * level whatever the datum.
     */
    @Test
    fun dayFollowsTheRequestedDatum() {
        val tideData = sanFrancisco("msl")
        val date = DateTime(2025, 6, 1, 0, 0, losAngeles)

        val onMsl = day(tideData, "msl", date)
        assertTrue(onMsl.isMeanSeaLevel)
        assertEquals(0f, tideData.datumOffset!!, 1e-4f)

        val onMllw = day(tideData, "mllw", date)
        assertFalse(onMllw.isMeanSeaLevel)
        assertFalse(tideData.isMSL)
        assertEquals(-0.951f, tideData.datumOffset!!, 1e-4f)
        assertEquals(onMsl.heights.dailyHeights[10].height, onMllw.heights.dailyHeights[10].height, 1e-6f)
    }

    /**
     * Heights from constituents corrected for the station's epoch are shifted onto the datum: with
     * MSL 2.0 m and MLLW 1.0 m, a 1 m cosine about mean sea level reads 1 m higher on MLLW.
     */
    @Test
    fun correctedHeightsAreGivenOnTheDatum() {
        val start = DateTime(2025, 6, 1, 0, 0, DateTimeZone.UTC)
        val corrected = CorrectedConstituents()
        // 30 degrees per hour: one cycle in 12 hours, high at the epoch.
        corrected.add(CorrectedConstituent(30.0, 0.0, 1.0))
        val datums = Datums()
        datums.add(Datum("msl", 2.0f))
        datums.add(Datum("mllw", 1.0f))
        val tideData = TideData(start, DateTimeZone.UTC, LatLng(0.0, 0.0), null, ArrayList(), corrected, datums,
            LatLng(0.0, 0.0), start.millis / 1000, null, 0f, true, "msl", true)

        val tide = TideUtils.getDailyTideForDate(tideData, start, "mllw", false, false, -1) as FP_DailyTide.DailyTideData

        assertEquals(-1.0f, tideData.datumOffset!!, 1e-6f)
        // Midnight: cos 0 = 1 about MSL, 2 m on MLLW; 03:00: cos 90° = 0, 1 m on MLLW.
        assertEquals(2.0f, tide.heights.dailyHeights[0].height, 1e-4f)
        assertEquals(1.0f, tide.heights.dailyHeights[6].height, 1e-4f)
        assertEquals(1.0 + cos(Math.toRadians(45.0)), tide.heights.dailyHeights[3].height.toDouble(), 1e-4)
    }

    /** A place without a station (inland, or the server's "no station" answer) has no tide day. */
    @Test
    fun placeWithoutStationHasNoTideDay() {
        val json = JSON_TideData()
        json.setLocationInland(LatLng(39.74, -104.99))

        val tideData = TideUtils.toTideData(json, "mllw")!!

        assertFalse(tideData.hasDataForLocation)
        assertEquals(FP_DailyTide.NoTideDataForLocation,
            TideUtils.getDailyTideForDate(tideData, DateTime(2025, 6, 1, 0, 0, losAngeles), "mllw", false, false, -1))
    }
}

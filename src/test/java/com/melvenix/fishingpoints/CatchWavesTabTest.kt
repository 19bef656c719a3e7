/*
 * Serves a day of hourly wave data from LocalForecastServer, saves a spot and a catch at 15:00
 * UTC, opens the catch's details on the waves tab, and checks that the height and period shown are
 * those of hour 15. The two tests share catchShowsServedWaves and differ only in the spot's
 * coordinate and name. The java.util and Joda default time zones are both forced to UTC for the
 * body, so the device's day boundaries match the served hours. The finally block restores both
 * zones and clears the served waves, because these are process-wide settings that other tests
 * would otherwise inherit.
 */
package com.melvenix.fishingpoints

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import catchdetails.CatchDetailsFragment
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.catches.details.MarineWavesFragment
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import java.util.UUID

/**
 * A catch at a spot where the forecast server serves waves: its details' waves tab shows the waves
 * of the catch's hour.
 */
@RunWith(RobolectricTestRunner::class)
class CatchWavesTabTest {

    /**
     * Runs queued main-looper tasks every 10 ms until the condition holds, and throws "timed out"
     * after 10 seconds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The catch's day, 1 June 2024 (UTC), hour by hour: waves 0.5 m + 0.1 m an hour, 9 s. */
    private fun catchDayWaves(): String {
        // The served hours start at UTC midnight; each hour's "time" is midnight plus h, in the
        // form DateTime.toString prints.
        val midnight = DateTime(2024, 6, 1, 0, 0, DateTimeZone.UTC)
        // Builds 24 comma-joined hour objects. Each one has the same twelve keys, and each key
        // holds one "sg" source value: waveHeight is 0.5 plus 0.1 per hour, wavePeriod is 9, and
        // every other key is 1. For h = 15 that gives a height of about 0.5 + 1.5 = 2.0.
        val hours = (0 until 24).joinToString(",") { h ->
            val values = listOf("waterTemperature", "currentDirection", "currentSpeed", "swellDirection", "swellHeight", "swellPeriod",
                "waveDirection", "waveHeight", "wavePeriod", "windWaveDirection", "windWaveHeight", "windWavePeriod").joinToString("") { key ->
                val value = when (key) { "waveHeight" -> 0.5f + 0.1f * h; "wavePeriod" -> 9f; else -> 1f }
                ",\"$key\":[{\"source\":\"sg\",\"value\":$value}]"
            }
            "{\"time\":\"${midnight.plusHours(h)}\"$values}"
        }
        // The meta coordinate is fixed and does not follow the spot the test uses; timeDt is
        // midnight in epoch seconds, hence the division of the millis by 1000.
        return "{\"meta\":{\"lat\":36.6,\"lng\":-121.89},\"timeDt\":${midnight.millis / 1000},\"hours\":[$hours]}"
    }

    @Test
    fun catchNearServedWavesShowsItsHoursWaves() = catchShowsServedWaves(36.6, -121.89, "Monterey")

    /** A spot with no time zone yet, in a zone the app finds on the device (Istanbul): the catch takes it and its waves load. */
    @Test
    fun catchAtASpotOfALocallyFoundZoneShowsItsHoursWaves() = catchShowsServedWaves(41.0, 29.0, "Bosphorus")

    /**
     * Both tests run this same flow, so any difference in outcome comes only from where the spot
     * is.
     */
    private fun catchShowsServedWaves(lat: Double, lng: Double, name: String) {
        val server = LocalForecastServer.startDefault()
        server.failWith(0)
        // The waves JSON stays served until serveWaves(null) in finally.
        server.serveWaves(catchDayWaves())
        // The catch's days are split at the device's midnight: UTC here, as the served hours.
        val defaultZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Joda keeps its own default zone apart from java.util.TimeZone, so it has to be set
        // separately.
        DateTimeZone.setDefault(DateTimeZone.UTC)
        try {
            val app = ApplicationProvider.getApplicationContext<AppClass>()
            app.appSettings2.fetchConfig({ }, false)
            val manager = FishingDataManager.getInstance(app)
            manager.loadAllData()
            // The spot starts with a null zone and is saved before the catch, so the catch refers
            // to the spot by its store-assigned locationId.
            val spot = FP_NewLocationBuilder(
                FP_Coordinate(UUID.randomUUID().toString(), lat, lng, null, null, System.currentTimeMillis(), 0),
                System.currentTimeMillis(), -1
            )
            spot.setName(name)
            manager.saveLocations(listOf(spot))
            idleUntil { manager.locations.isNotEmpty() }
            val place = manager.locations.single()
            val bass = FP_NewCatchBuilder().apply {
                // 15:00 UTC is the hour whose served height, 0.5 + 15 × 0.1, is expected below as
                // "2.0 m".
                setName("Bass"); setLocationId(place.locationId); setCatchDate(DateTime(2024, 6, 1, 15, 0, DateTimeZone.UTC).millis)
            }
            // Adding the catch runs on the IO dispatcher while this thread idles the main looper
            // until the Deferred completes.
            val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(bass), false, false) }
            idleUntil { adding.isCompleted }
            val saved = manager.catches.single()

            val details = Robolectric.buildActivity(
                CatchDetailsActivity::class.java,
                CatchDetailsActivity.createIntent(app, "test", saved.getCatchId(), place.locationId)
            ).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val host = details.supportFragmentManager.fragments.filterIsInstance<CatchDetailsFragment>().single()
            // In this host, index 5 is the tab whose fragment is a MarineWavesFragment, and the
            // test waits for that fragment's view to be inflated.
            details.findViewById<TabLayout>(R.id.catchDetailsTabs).getTabAt(5)!!.select()
            idleUntil { host.childFragmentManager.fragments.any { it is MarineWavesFragment && it.view != null } }
            val waves = host.childFragmentManager.fragments.filterIsInstance<MarineWavesFragment>().first { it.view != null }.requireView()

            // 15:00: 0.5 m + 15 × 0.1 m.
            val height = waves.findViewById<TextView>(R.id.tvWaveHeight)
            // The waves arrive from the server after the tab opens, so the test polls until the
            // formatted height appears.
            idleUntil { height.text.toString() == "2.0 m" }
            assertEquals("9 s", waves.findViewById<TextView>(R.id.tvWavePeriod).text.toString())
            // The stub's request log shows that the values came over HTTP from the waves endpoint
            // and were not read from a cache.
            assertTrue(server.requests().any { it.startsWith("GET /v1/waves?") })
        } finally {
            // Clearing the served waves keeps them from reaching later tests that use the same
            // default server.
            server.serveWaves(null)
            TimeZone.setDefault(defaultZone)
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
        }
    }
}

package com.melvenix.fishingpoints

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.catches.details.CatchFishActivityFragment
import com.melvenix.fishingpoints.catches.details.CatchLocationFragment
import com.melvenix.fishingpoints.catches.details.SunMoonDetailsFragment
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppSettingsStore
import unnamed.RelativeDateFormatter
import unnamed.UnitFormatter
import java.util.UUID

/**
 * A catch saved at a spot on the evening of a full moon opens in the catch screen; its details tabs,
 * given the catch as the details host gives it, show the spot on the map, the full moon and the
 * day's fish activity rating.
 */
@RunWith(RobolectricTestRunner::class)
class CatchDetailsTabsTest {

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun savedCatchTabsShowItsSpotMoonAndActivity() {
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        idleUntil { manager.locations.isNotEmpty() }
        val place = manager.locations.single()
        // 25 January 2024, 18:00 UTC: the full moon was at 17:54.
        val caught = DateTime(2024, 1, 25, 18, 0, DateTimeZone.UTC)
        val pike = FP_NewCatchBuilder().apply {
            setName("Pike"); setLocationId(place.locationId); setCatchDate(caught.millis)
        }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        idleUntil { adding.isCompleted }
        val saved = manager.catches.single()

        val details = Robolectric.buildActivity(
            CatchDetailsActivity::class.java,
            CatchDetailsActivity.createIntent(app, "test", saved.getCatchId(), place.locationId)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val catchLatLng = LatLng(45.8, 15.9)
        val location = CatchLocationFragment().apply {
            mapTypeManager = app.loaderHolder
            markerIconsCache = app.iconFactory
            setLocationData(null, place.name, catchLatLng, place)
        }
        val sunMoon = SunMoonDetailsFragment().apply {
            distanceConverter = UnitFormatter(app)
            setSunMoonData(SunMoonData(DateTime(saved.getCatchDate()!!, DateTimeZone.UTC), DateTimeZone.UTC, catchLatLng))
        }
        val catchTime = DateTime(saved.getCatchDate()!!, DateTimeZone.UTC)
        val activityBuilder = FP_FishActivityBuilder(catchTime, DateTimeZone.UTC, catchLatLng, null)
        val fishActivity = CatchFishActivityFragment().apply {
            dtc = RelativeDateFormatter(app)
            setCatchData(activityBuilder, catchTime, DateTimeZone.UTC)
        }
        details.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, location)
            .add(android.R.id.content, sunMoon)
            .add(android.R.id.content, fishActivity)
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val locationView = location.requireView()
        assertEquals("Harbour", locationView.findViewById<TextView>(R.id.locationNameText).text.toString())
        var map: GoogleMap? = null
        locationView.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idleUntil { map != null }
        assertEquals(catchLatLng, map!!.cameraPosition.target)

        assertEquals("Full moon", sunMoon.requireView().findViewById<TextView>(R.id.tvMoonPhase).text.toString())

        // The rating is built off the main thread.
        val rating = fishActivity.requireView().findViewById<TextView>(R.id.tvActivityAmount)
        idleUntil { rating.text.toString() != "--" }
        val level = activityBuilder.buildToday(AppSettingsStore(app), false).activityLevel()
        assertEquals(app.resources.getStringArray(R.array.forecast_daily_activity_amounts_full)[level], rating.text.toString())
    }
}

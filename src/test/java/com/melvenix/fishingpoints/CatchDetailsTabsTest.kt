/*
 * Saves one spot and one catch through FishingDataManager, opens CatchDetailsActivity for that
 * catch, then selects its tabs by index and reads each tab fragment's views. The store and the tab
 * fragments finish their work through posted main-thread tasks, so every check polls with
 * idleUntil instead of asserting once. The catch id and the location id that the store assigns
 * flow into the details intent and the share intent, so the steps must run in this order. The
 * share intent is then fed into a separately built ShareCatchActivity, because Robolectric only
 * records started activities.
 */
package com.melvenix.fishingpoints

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import catchdetails.CatchDetailsFragment
import com.google.android.material.tabs.TabLayout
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
import java.util.UUID

/**
 * A catch saved at a spot on the evening of a full moon opens in the catch screen; its details tabs
 * show the spot on the map (whose share button opens the share screen), the full moon and the day's fish activity rating.
 */
@RunWith(RobolectricTestRunner::class)
class CatchDetailsTabsTest {

    /**
     * Checks the condition, runs the main looper's queued tasks and sleeps 10 ms between checks,
     * because results posted to the main thread run only when the test idles it. Once 10 seconds
     * pass without the condition holding, check throws IllegalStateException("timed out").
     */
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
        // The later single() calls need the manager's lists to hold exactly this spot and this
        // catch, so the data is loaded before anything is saved.
        manager.loadAllData()
        // Each coordinate gets a fresh random UUID; 45.8, 15.9 is also the camera target expected
        // on the location tab's map.
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        // saveLocations returns before the spot reaches manager.locations, so the test waits for
        // the list to fill.
        idleUntil { manager.locations.isNotEmpty() }
        // The store assigns locationId, and both the catch and the details intent refer to the
        // spot by that id.
        val place = manager.locations.single()
        // 25 January 2024, 18:00 UTC: the full moon was at 17:54.
        val caught = DateTime(2024, 1, 25, 18, 0, DateTimeZone.UTC)
        val pike = FP_NewCatchBuilder().apply {
            setName("Pike"); setLocationId(place.locationId); setCatchDate(caught.millis)
        }
        // awaitAddCatches runs on Dispatchers.IO inside a Deferred, so this thread is free to keep
        // idling the main looper until the Deferred completes.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        idleUntil { adding.isCompleted }
        val saved = manager.catches.single()

        // createIntent carries the catch id and the location id; setup() takes the activity
        // through create, start and resume.
        val details = Robolectric.buildActivity(
            CatchDetailsActivity::class.java,
            CatchDetailsActivity.createIntent(app, "test", saved.getCatchId(), place.locationId)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The details host makes each tab as it is selected and hands it the catch.
        val host = details.supportFragmentManager.fragments.filterIsInstance<CatchDetailsFragment>().single()
        val tabs = details.findViewById<TabLayout>(R.id.catchDetailsTabs)
        // Selecting a tab creates its fragment asynchronously, and the child manager can hold more
        // than one fragment of a type. The helper waits for one with an inflated view and returns
        // the first such fragment.
        fun <T : Fragment> tab(index: Int, type: Class<T>): T {
            tabs.getTabAt(index)!!.select()
            idleUntil { host.childFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
            return host.childFragmentManager.fragments.filterIsInstance(type).first { it.view != null }
        }

        val locationView = tab(0, CatchLocationFragment::class.java).requireView()
        assertEquals("Harbour", locationView.findViewById<TextView>(R.id.locationNameText).text.toString())
        var map: GoogleMap? = null
        // getMapAsync hands over the map only through its callback, so map stays null until a
        // later idle runs that callback.
        locationView.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idleUntil { map != null }
        assertEquals(LatLng(45.8, 15.9), map!!.cameraPosition.target)
        // Its share button opens the share screen with this catch.
        locationView.findViewById<View>(R.id.shareButton).performClick()
        // nextStartedActivity pops the intent the click recorded; it is null if the click started
        // nothing, and then the following line throws.
        val share = shadowOf(details).nextStartedActivity
        assertEquals(ShareCatchActivity::class.java.name, share.component!!.className)
        assertEquals(saved.getCatchId(), share.getStringExtra("CATCH_ID"))
        // The recorded intent is turned into a real ShareCatchActivity here, to check that it
        // hosts the share fragment under its tag.
        val shareScreen = Robolectric.buildActivity(ShareCatchActivity::class.java, share).setup().get()
        assertTrue(shareScreen.supportFragmentManager.findFragmentByTag(sharing.ShareCatchFragment.FRAGMENT_TAG) != null)

        val moonPhase = tab(3, SunMoonDetailsFragment::class.java).requireView().findViewById<TextView>(R.id.tvMoonPhase)
        // The moon phase text is filled in after the tab shows, so the test waits for the exact
        // string instead of reading it once.
        idleUntil { moonPhase.text.toString() == "Full moon" }

        // The rating is built off the main thread: one of the day's activity levels.
        val rating = tab(4, CatchFishActivityFragment::class.java).requireView().findViewById<TextView>(R.id.tvActivityAmount)
        // "--" and empty text both mean the rating has not arrived yet.
        idleUntil { rating.text.toString() != "--" && rating.text.isNotEmpty() }
        // The test accepts any entry of the string array, so it does not depend on which level
        // gets computed.
        assertTrue(rating.text.toString() in app.resources.getStringArray(R.array.forecast_daily_activity_amounts_full))
    }
}

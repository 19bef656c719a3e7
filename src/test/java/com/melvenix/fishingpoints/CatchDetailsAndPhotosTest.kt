/*
 * Tests the catch details screen and the photo screen it opens, under Robolectric. Each test saves
 * a spot and/or catch through the shared FishingDataManager. It then builds CatchDetailsActivity
 * or ViewCatchPhotosActivity from their createIntent helpers and checks views, tabs, files or the
 * next started activity. Saves that finish on the main thread run on IO through GlobalScope.async,
 * while idleUntil drives the main looper. The two forecast tests start a LocalForecastServer and
 * pin both the java.util and the Joda default time zones to Los Angeles. Both zones are put back
 * in finally blocks.
 */
package com.melvenix.fishingpoints

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import catchdetails.CatchDetailsFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.catches.details.CatchWeatherFragment
import com.melvenix.fishingpoints.catches.details.TideChartFragment
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.TimeZone
import java.util.UUID

/**
 * A catch saved at a spot opens in the catch screen with its species, weight and spot; its photo
 * button opens the photo screen on the catch's photo.
 */
@RunWith(RobolectricTestRunner::class)
class CatchDetailsAndPhotosTest {

    /**
     * Polls condition for at most 10 seconds. Each miss runs only the main-looper tasks already
     * due (idle() does not move the clock forward), then sleeps 10 ms for background threads. Once
     * the deadline passes it throws IllegalStateException with "timed out".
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
    fun savedCatchShowsItsDetailsAndOpensItsPhoto() {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()
        // The coordinate gets a random id, so each run saves a distinct spot. The remaining
        // arguments are passed as they stand.
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        idleUntil { manager.locations.isNotEmpty() }
        // single fails if any other location exists, so the test relies on starting with no saved
        // spots.
        val place = manager.locations.single()
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setWeight(2350); setLocationId(place.locationId) }
        // Adding finishes on the main thread, so it runs on IO while the main looper is idled.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        // The Deferred is only polled, never awaited, so a failure inside the add surfaces later
        // through the catches list instead of here.
        idleUntil { adding.isCompleted }
        val saved = manager.catches.single()
        // The photo joins the catch's images as the save-images job attaches it (that job is not
        // in the build yet).
        saved.getImages().add(FP_CatchImage("photo-1", saved.getCatchId(), "/sdcard/Pictures/pike.jpg", 1L))

        val details = Robolectric.buildActivity(
            CatchDetailsActivity::class.java,
            CatchDetailsActivity.createIntent(ApplicationProvider.getApplicationContext(), "test", saved.getCatchId(), place.locationId)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Pike", details.findViewById<TextView>(R.id.tvCatchName).text.toString())
        // Worked example: the catch saved with weight 2350 must display as 2 kg and 350 g.
        assertEquals("2 kg 350 g", details.findViewById<TextView>(R.id.tvCatchWeight).text.toString())
        assertEquals("Harbour", details.findViewById<TextView>(R.id.tvCatchLocation).text.toString())

        details.findViewById<android.view.View>(R.id.bViewCatches).performClick()
        // Robolectric records the started intent without launching it. The photo screen is
        // therefore built by hand from that same intent on the next step.
        val opened = shadowOf(details).nextStartedActivity
        assertEquals(ViewCatchPhotosActivity::class.java.name, opened.component!!.className)

        val photos = Robolectric.buildActivity(ViewCatchPhotosActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = photos.findViewById<ViewPager>(R.id.vpPhotos)
        assertEquals(1, pager.adapter!!.count)
        // The shown image view carries its image id as a tag, which lets the test tell which photo
        // is displayed.
        assertEquals("photo-1", photos.findViewById<android.view.View>(R.id.ivCatchPhoto).tag)
        // Its share item opens the share screen on this catch and photo.
        photos.onMenuItemClick(photos.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_view_catch_photos_share))
        val share = shadowOf(photos).nextStartedActivity
        assertEquals(ShareCatchActivity::class.java.name, share.component!!.className)
        // Comparing pairs checks both extras at once: the catch id, and photo index 0 for the only
        // photo. The -1 default makes a missing PHOTO_ID fail.
        assertEquals(saved.getCatchId() to 0, share.getStringExtra("CATCH_ID") to share.getIntExtra("PHOTO_ID", -1))
    }

    /** Saves a catch with only a name (no spot) and hands back the loaded data manager. */
    private fun addCatchNamed(name: String): FishingDataManager {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(FP_NewCatchBuilder().apply { setName(name) }), false, false) }
        idleUntil { adding.isCompleted }
        return manager
    }

    /** A catch saved with no spot (the add screen allows it) opens its details too. */
    @Test
    fun catchWithoutSpotOpensItsDetails() {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = addCatchNamed("Perch")
        val details = Robolectric.buildActivity(CatchDetailsActivity::class.java,
            CatchDetailsActivity.createIntent(app, "test", manager.catches.single().getCatchId(), null)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Perch", details.findViewById<TextView>(R.id.tvCatchName).text.toString())
    }

    /**
     * A catch with two stored photos: deleting one on the photo screen (its menu, then yes) takes it off the catch
     * and the pager and deletes its file; deleting the last closes the screen, and after a reload the catch has none.
     */
    @Test
    fun photoDeletedOnThePhotoScreenIsGone() {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = addCatchNamed("Pike")
        val pike = manager.catches.single()
        // Two real files are created in filesDir/catch_photos so the test can watch them being
        // deleted. Each file's name later serves as its image id.
        val files = listOf("a.jpg", "b.jpg").map { java.io.File(java.io.File(app.filesDir, "catch_photos").apply { mkdirs() }, it).apply { writeText("jpg") } }
        val images = files.map {
            // The uri is a content uri from the app's FileProvider authority, the form the photo
            // screen must turn back into a file in order to delete it.
            FP_CatchImage(it.name, pike.getCatchId(), androidx.core.content.FileProvider.getUriForFile(app, "com.melvenix.fishingpoints.provider", it).toString(), 1L)
        }
        val storing = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatchImages(images) }
        idleUntil { storing.isCompleted }

        val photos = Robolectric.buildActivity(ViewCatchPhotosActivity::class.java,
            ViewCatchPhotosActivity.createIntent(app, "a.jpg", pike.getCatchId())).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun deleteShownPhoto() {
            photos.onMenuItemClick(photos.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_view_catch_photos_delete))
            // Presses the positive button of the most recent dialog, confirming the delete the
            // menu item asked about.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        deleteShownPhoto()
        // pike is the same object held in manager.catches. Its image list shrinking shows the
        // screen edits the shared catch in place.
        assertEquals(listOf("b.jpg"), pike.getImages().map { it.getImageId() })
        assertEquals(1, photos.findViewById<ViewPager>(R.id.vpPhotos).adapter!!.count)
        // The file is removed after the list update, so the test waits for it. The second file
        // must remain.
        idleUntil { !files[0].exists() }
        assertTrue(files[1].exists())
        assertFalse(photos.isFinishing)

        deleteShownPhoto()
        // Removing the last photo finishes the activity instead of leaving an empty pager.
        assertTrue(photos.isFinishing)
        idleUntil { !files[1].exists() }
        // Reloading from storage shows the deletions were persisted, not only applied to the
        // in-memory catch.
        manager.loadAllData()
        assertTrue(manager.getCatch(pike.getCatchId())!!.getImages().isEmpty())
    }

    /**
     * A catch near San Francisco's gauge on 2025-06-01 opens with its tabs; the tide tab shows that
     * day's tide computed for the catch's place (the morning high water 03:16, 0.65 m above mean sea
     * level, as TidesScreenTest finds by hand). The weather server answers 404: the weather tab shows
     * its no-weather state and nothing fails.
     */
    @Test
    fun catchTabsShowItsTideWhileWeatherIsNotServed() {
        // Both defaults are JVM-wide, so the original is kept here and put back in finally.
        // Otherwise later tests would run in Los Angeles time.
        val defaultZone = TimeZone.getDefault()
        val losAngeles = DateTimeZone.forID("America/Los_Angeles")
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        DateTimeZone.setDefault(losAngeles)
        val server = LocalForecastServer.startDefault()
        server.serveWeather(null)
        try {
            val app = ApplicationProvider.getApplicationContext<android.content.Context>()
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tide_datum", "1").commit()
            val manager = FishingDataManager.getInstance(app)
            manager.loadAllData()
            val spot = FP_NewLocationBuilder(
                FP_Coordinate(UUID.randomUUID().toString(), 37.806, -122.465, null, null, System.currentTimeMillis(), 0),
                System.currentTimeMillis(), -1
            )
            spot.setName("Golden Gate")
            manager.saveLocations(listOf(spot))
            idleUntil { manager.locations.isNotEmpty() }
            val place = manager.locations.single()
            val bass = FP_NewCatchBuilder().apply {
                setName("Striped bass"); setLocationId(place.locationId)
                setCoordinates(LatLng(37.806, -122.465))
                // Noon local time keeps the catch well inside its calendar day in the pinned zone.
                setCatchDate(DateTime(2025, 6, 1, 12, 0, losAngeles).millis)
            }
            val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(bass), false, false) }
            idleUntil { adding.isCompleted }
            val saved = manager.catches.single()

            val details = Robolectric.buildActivity(
                CatchDetailsActivity::class.java,
                CatchDetailsActivity.createIntent(app, "test", saved.getCatchId(), place.locationId)
            ).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val tabs = details.findViewById<TabLayout>(R.id.catchDetailsTabs)
            // The test relies on the tab order: index 2 is the tide tab and index 1 the weather
            // tab.
            assertEquals(6, tabs.tabCount)
            tabs.getTabAt(2)!!.select()
            val host = details.supportFragmentManager.fragments.filterIsInstance<CatchDetailsFragment>().single()
            // Child fragments can exist without a view. Only one whose view has been created is
            // used, and null means it is not there yet.
            fun tideTab() = host.childFragmentManager.fragments.filterIsInstance<TideChartFragment>().firstOrNull { it.view != null }
            fun text(id: Int) = tideTab()?.requireView()?.findViewById<TextView>(id)?.text?.toString() ?: ""
            // "-" is treated like empty, so the wait holds until real high-water times appear.
            idleUntil { text(R.id.highTimesText).let { it.isNotEmpty() && it != "-" } }

            val highTimes = text(R.id.highTimesText).lines()
            // Accepts both 24-hour and 12-hour forms and a one-minute spread, so the check holds
            // across time formats and rounding. The found index picks the matching line of the
            // heights list.
            val morning = highTimes.indexOfFirst { it == "03:16" || it == "3:16 AM" || it == "03:17" || it == "3:17 AM" }
            assertTrue("high waters shown: $highTimes", morning >= 0)
            assertEquals("0.65 m", text(R.id.highHeightsText).lines()[morning])
            // The weather request was still made even though the server returns no data for it.
            assertTrue(server.requests().any { it.startsWith("GET /v1/weather?") })

            tabs.getTabAt(1)!!.select()
            idleUntil { host.childFragmentManager.fragments.any { it is CatchWeatherFragment && it.view != null } }
            val weather = host.childFragmentManager.fragments.filterIsInstance<CatchWeatherFragment>().single().requireView()
            assertEquals(android.view.View.VISIBLE, weather.findViewById<android.view.View>(R.id.noWeatherLayout).visibility)
            assertEquals(android.view.View.GONE, weather.findViewById<android.view.View>(R.id.weatherContent).visibility)
        } finally {
            TimeZone.setDefault(defaultZone)
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
        }
    }

    /**
     * A catch whose day the weather server gives only as a daily forecast, with a 40 % chance of
     * rain and no rain rate: the weather tab shows that day's chance of rain (it failed on the
     * missing rate).
     */
    @Test
    fun catchWeatherTabShowsTheDaysRainChanceWithoutARate() {
        val defaultZone = TimeZone.getDefault()
        val losAngeles = DateTimeZone.forID("America/Los_Angeles")
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        DateTimeZone.setDefault(losAngeles)
        val server = LocalForecastServer.startDefault()
        // Local midnight of the catch's day in epoch seconds, the unit this JSON's time field
        // uses. Noon of the same day therefore falls inside this daily entry.
        val day = DateTime(2025, 6, 1, 0, 0, losAngeles).millis / 1000
        server.serveWeather(
            """{"latitude":37.81,"longitude":-122.47,"timezone":"America/Los_Angeles","daily":{"data":[""" +
                """{"time":$day,"summary":"Showers","icon":"rain","temperatureHigh":19,"temperatureLow":12,""" +
                """"temperatureMax":19,"temperatureMin":12,"pressure":1012.0,"windSpeed":4.0,"precipProbability":0.4}]}}"""
        )
        try {
            val app = ApplicationProvider.getApplicationContext<android.content.Context>()
            val manager = FishingDataManager.getInstance(app)
            manager.loadAllData()
            val bass = FP_NewCatchBuilder().apply {
                setName("Striped bass"); setCoordinates(LatLng(37.806, -122.465)); setTimezoneId("America/Los_Angeles")
                setCatchDate(DateTime(2025, 6, 1, 12, 0, losAngeles).millis)
            }
            val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(bass), false, false) }
            idleUntil { adding.isCompleted }
            val saved = manager.catches.single()

            val details = Robolectric.buildActivity(
                CatchDetailsActivity::class.java,
                CatchDetailsActivity.createIntent(app, "test", saved.getCatchId(), null)
            ).setup().get()
            // The weather tab is opened once the catch's weather has come.
            idleUntil { manager.getCatch(saved.getCatchId())?.getWeatherDay() != null }
            details.findViewById<TabLayout>(R.id.catchDetailsTabs).getTabAt(1)!!.select()
            val host = details.supportFragmentManager.fragments.filterIsInstance<CatchDetailsFragment>().single()
            fun weather() = host.childFragmentManager.fragments.filterIsInstance<CatchWeatherFragment>().firstOrNull { it.view != null }?.requireView()
            // A precipProbability of 0.4 must display as text starting with "40%". The wait also
            // covers the fragment not having its view yet.
            idleUntil { weather()?.findViewById<TextView>(R.id.precipitationText)?.text?.startsWith("40%") == true }
            assertEquals(android.view.View.VISIBLE, weather()!!.findViewById<android.view.View>(R.id.weatherContent).visibility)
        } finally {
            // Put back to null so the next test does not receive this daily forecast.
            server.serveWeather(null)
            TimeZone.setDefault(defaultZone)
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(defaultZone))
        }
    }
}

/*
 * Robolectric tests that write GPX and KML files into the app's cache directory, open them in
 * ImportLocations through an ACTION_VIEW intent, and check what its list shows and what saving
 * adds to FishingDataManager. The helpers run in order: gpxFile writes the file, open starts the
 * activity on it and runs the main looper, and tapFirstPlace checks the two default names and
 * clicks the first row so the save button appears. Stored results are polled with waitFor, which
 * keeps running the main looper until the manager shows the change. Premium is app state, set by
 * each test that saves and reset in tearDown.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.FishingDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * A GPX file opened with the app: the import screen lists its waypoints, a tap shows one in the
 * details drawer, and saving (premium) puts it among the saved places; without premium saving
 * leads to the premium prompt, which says so, nothing is saved, and its
 * Premium opens the purchase offer.
 */
@RunWith(RobolectricTestRunner::class)
class ImportScreenTest {

    /**
     * Getters rather than stored values, so each use reads the current application and the manager
     * instance for it.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    @After
    fun tearDown() {
        // Premium is stored on the application object, so resetting it keeps a premium test from
        // carrying over into one that expects the premium prompt.
        app.setPremium(false)
    }

    /**
     * Robolectric's paused main looper runs posted work only when advanced; idleFor runs every
     * task that falls due within the next ms of fake time, 50 ms by default.
     */
    private fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Checks before each round, so a condition that already holds returns at once; otherwise it
     * polls for up to 10 real seconds, advancing the looper 50 ms and sleeping 10 ms so work on
     * other threads can post back, and check fails with an IllegalStateException saying "timed
     * out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * The default content holds two named waypoints, Deep Hole then Weed Bed, which tapFirstPlace
     * expects in that order; callers pass other GPX elements to replace both.
     */
    private fun gpxFile(
        places: String = """<wpt lat="45.5" lon="-122.25"><name>Deep Hole</name></wpt>
              <wpt lat="45.6" lon="-122.35"><name>Weed Bed</name></wpt>"""
    ): File {
        // Always the same path, so each call overwrites the previous file instead of adding one.
        val file = File(app.cacheDir, "spots.gpx")
        // The XML declaration follows the opening quotes directly, so it is the first text in the
        // file; places is spliced in before trimIndent runs.
        file.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              $places
            </gpx>""".trimIndent()
        )
        return file
    }

    private fun open(file: File = gpxFile()): ImportLocations {
        // The explicit class targets ImportLocations directly, while the file URI and the GPX MIME
        // type hand it the file as another app would.
        val intent = Intent(Intent.ACTION_VIEW).setClass(app, ImportLocations::class.java)
            .setDataAndType(Uri.fromFile(file), "application/gpx+xml")
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // lets work it posted finish before the list is read.
        val activity = Robolectric.buildActivity(ImportLocations::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun tapFirstPlace(activity: ImportLocations): ListView {
        // Asserting the names first gives the click index a meaning: row 0 must be Deep Hole.
        val list = activity.findViewById<ListView>(R.id.list_import_locations)
        assertEquals(listOf("Deep Hole", "Weed Bed"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // performItemClick calls the list's item-click listener for position 0, which is what
        // brings up the details drawer holding the save button.
        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()
        return list
    }

    @Test
    fun aGpxFileOpenedFromAnotherAppReachesTheImportScreen() {
        // Another app (a file manager) opens the file: the system picks the app's loading screen,
        // which hands the file on to the import screen.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gpxFile()), "application/gpx+xml")
        // Resolves the intent by the manifest's matching rules, with no explicit class, so this
        // checks that GPX views are routed to LoadingActivity.
        val target = app.packageManager.resolveActivity(view, 0)
        assertEquals(LoadingActivity::class.java.name, target?.activityInfo?.name)

        // The resolved class is set only so Robolectric can build that activity with the same data
        // and type.
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, view.setClassName(app, target!!.activityInfo.name)).setup().get()
        var next: Intent? = null
        // The forward can come after later looper work, so the started activity is polled;
        // nextStartedActivity removes the intent from the shadow's queue, which is why it is kept
        // in next.
        waitFor { next = shadowOf(loading).nextStartedActivity; next != null }
        assertEquals(ImportLocations::class.java.name, next!!.component!!.className)
    }

    @Test
    fun gpxPlacesAreListedShownAndSaved() {
        app.setPremium(true)
        // Counted before opening, so the wait below expects exactly one new place on top of
        // whatever is already stored.
        val before = manager.locations.size
        val activity = open()
        tapFirstPlace(activity)

        val save = activity.findViewById<Button>(R.id.button_import_save)
        assertNotNull("details drawer shows the place", save)
        save.performClick()
        waitFor { manager.locations.size == before + 1 }
        assertTrue(manager.locations.any { it.name == "Deep Hole" })
    }

    @Test
    fun eachGpxRouteIsSavedWithItsOwnPoints() {
        // Two two-point routes (trotlines, as the app's GPX export writes them) and a track.
        app.setPremium(true)
        // Row 0 is Line A; saving it must store a trotline with only its own two points, none from
        // Line B or the track.
        val activity = open(gpxFile(
            """<rte><name>Line A</name><rtept lat="45.1" lon="-122.1"/><rtept lat="45.2" lon="-122.2"/></rte>
              <rte><name>Line B</name><rtept lat="46.1" lon="-123.1"/><rtept lat="46.2" lon="-123.2"/></rte>
              <trk><name>Track</name><trkseg><trkpt lat="47.0" lon="-124.0"/><trkpt lat="47.1" lon="-124.1"/><trkpt lat="47.2" lon="-124.2"/></trkseg></trk>"""
        ))
        val list = activity.findViewById<ListView>(R.id.list_import_locations)
        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()
        activity.findViewById<Button>(R.id.button_import_save).performClick()
        waitFor { manager.trotlines.any { it.name == "Line A" } }
        val line = manager.trotlines.first { it.name == "Line A" }
        // Latitudes 45.1 then 45.2 show both points came from Line A's rtept elements, in file
        // order.
        assertEquals(listOf(45.1, 45.2), line.coordinates.map { it.latitude })
    }

    @Test
    fun eachImportedPlaceKeepsOnlyItsOwnNameAndPoints() {
        // A nameless KML track (with its average speed) after a point, and a nameless waypoint after a named one.
        app.setPremium(true)
        val kml = File(app.cacheDir, "spots.kml")
        kml.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <kml xmlns="http://www.opengis.net/kml/2.2" xmlns:gx="http://www.google.com/kml/ext/2.2"><Document>
              <Placemark><name>Deep Hole</name><Point><coordinates>-122.25,45.5,0</coordinates></Point></Placemark>
              <Placemark><gx:Track><gx:coord>-122.1 45.1 0</gx:coord><gx:coord>-122.3 45.2 0</gx:coord><gx:coord>-122.5 45.1 0</gx:coord></gx:Track><avgspeed>2.5</avgspeed></Placemark>
            </Document></kml>""".trimIndent()
        )
        val activity = open(kml)
        val places = activity.findViewById<ListView>(R.id.list_import_locations)
        // The nameless track is listed second, as No Name.
        assertEquals(listOf("Deep Hole", "No Name"), (0 until places.adapter.count).map { places.adapter.getItem(it).toString() })
        // Clicks row 1, the track, so saving stores a trolling rather than a place.
        places.performItemClick(places.getChildAt(1), 1, 1)
        idle()
        activity.findViewById<Button>(R.id.button_import_save).performClick()
        waitFor { manager.trollings.any { it.name == "No Name" } }
        val track = manager.trollings.first { it.name == "No Name" }
        // gx:coord lists longitude first, so the first point's latitude is 45.1, the second number
        // of the first coord.
        assertEquals(45.1, track.coordinates.first().latitude, 1e-9)
        assertEquals("the average speed the app's KMZ export writes", 2.5, track.averageSpeed, 1e-9)

        // A second ImportLocations on a GPX file: its nameless waypoint must also list as No Name
        // rather than take Deep Hole's name from the waypoint before it.
        val gpx = open(gpxFile("""<wpt lat="45.5" lon="-122.25"><name>Deep Hole</name></wpt><wpt lat="45.6" lon="-122.35"/>"""))
        val list = gpx.findViewById<ListView>(R.id.list_import_locations)
        assertEquals(listOf("Deep Hole", "No Name"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
    }

    @Test
    fun kmlPairsWithoutAltitudeAreListed() {
        // A point's pair on its own line and a line of pairs, both without altitude, as KML allows.
        val kml = File(app.cacheDir, "pairs.kml")
        kml.writeText(
            """<kml xmlns="http://www.opengis.net/kml/2.2"><Document>
              <Placemark><name>Deep Hole</name><Point><coordinates>
                -122.25,45.5
              </coordinates></Point></Placemark>
              <Placemark><name>Line A</name><LineString><coordinates>-122.1,45.1 -122.2,45.2</coordinates></LineString></Placemark>
            </Document></kml>"""
        )
        // Both coordinate texts are lon,lat pairs without altitude, one padded by newlines and
        // spaces, the other two pairs split by a space; each placemark must still be listed.
        val list = open(kml).findViewById<ListView>(R.id.list_import_locations)
        assertEquals(listOf("Deep Hole", "Line A"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
    }

    @Test
    fun savingWithoutPremiumAsksForPremium() {
        // No premium is set here (tearDown leaves it false), so the count must not change after
        // saving.
        val before = manager.locations.size
        val activity = open()
        tapFirstPlace(activity)
        activity.findViewById<Button>(R.id.button_import_save).performClick()
        idle()
        // The prompt is a fragment tagged PI; requireView throws unless its view exists, so the
        // dialog must have been created.
        val dialog = activity.supportFragmentManager.findFragmentByTag("PI")!!.requireView()
        assertEquals("Get Premium to save the imported locations.", dialog.findViewById<TextView>(R.id.tvText).text.toString())
        assertEquals(before, manager.locations.size)

        // bPremiumInfo is the prompt's Premium button; its click must start PurchaseActivity from
        // the import screen.
        dialog.findViewById<Button>(R.id.bPremiumInfo).performClick()
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}

/*
 * Drives the two map recorders directly with made-up GPS fixes and captures what they report
 * through listener stubs. It then passes the finished route in an intent to the matching save
 * screen and reads it back from the data manager by name. Every fix lies due north of one start
 * point, so each distance is a plain offset in metres. The manager is reloaded after each save so
 * its lists include the newly stored route. The helpers run the screens by advancing the main
 * looper's clock by hand.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import com.melvenix.fishingpoints.locations.add.AddTrotlineFragment
import com.melvenix.fishingpoints.map.utils.FP_Recorder
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrolling
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrotline
import mapfragments.AddTrollingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Recording on the map and saving what was recorded, as Maps does it: the recorder is fed GPS
 * fixes, its finished route goes to the save screen (extras TROLLING / TROTLINE, SOURCE "maps"),
 * which stores it under the name typed there. Then the rules the recording rests on: when a fix
 * becomes a trolling point, and that a trotline under 2 m is thrown away.
 */
@RunWith(RobolectricTestRunner::class)
class RecordAndSaveRoutesTest {

    /**
     * A getter rather than a stored value, so each access asks for the application context again;
     * manager below likewise fetches the shared instance on every use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    /**
     * Origin of every fix: fix(0.0) lands exactly here, and all later fixes differ only in
     * latitude.
     */
    private val start = LatLng(45.0, 15.0)
    /** Degrees of latitude for a distance in metres. */
    private fun north(m: Double) = m / 111_195.0

    @Before
    fun setUp() {
        manager.loadAllData()
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span, delayed ones included; the default 50 ms is one polling step of waitFor.
     */
    private fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Polls condition for up to ten seconds of real time and fails with an IllegalStateException
     * reading "timed out" after that. Each round advances the looper 50 ms and also sleeps 10 ms
     * for real, so main-thread tasks and work on other threads both get time to progress.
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
     * Builds a fix metresNorth metres north of start with 5 m accuracy; speed defaults to 3 m/s,
     * the speed the threshold test uses for its fast boat. Example: fix(100.0) has latitude 45 +
     * 100 / 111195 ≈ 45.000899.
     */
    private fun fix(metresNorth: Double, speed: Float = 3f) = Location("gps").apply {
        latitude = start.latitude + north(metresNorth)
        longitude = start.longitude
        accuracy = 5f
        this.speed = speed
    }

    /** Keeps what the trolling recorder reports, as Maps' listener does. */
    private class TrollingEvents : FP_RecorderTrolling.TrollingListener {
        /**
         * Stays null if the recorder finishes without handing a route over for saving.
         */
        var saved: FP_NewTrollingBuilder? = null
        /**
         * Null until the recorder reports that it stopped, then holds the save flag it passed.
         */
        var stopped: Boolean? = null
        val paths = ArrayList<List<LatLng>>()
        override fun onPathUpdated(list: List<LatLng>) { paths.add(list) }
        override fun setDistance(distance: Float) {}
        override fun onPathLoaded(list: List<LatLng>) {}
        override fun onTrollingRecordingStopped(save: Boolean) { stopped = save }
        override fun onFirstLocation(latLng: LatLng) {}
        override fun onMarkerMoved(latLng: LatLng) {}
        override fun onTrollingRecordingStarted() {}
        override fun onRecordingSaved(f: FP_NewTrollingBuilder) { saved = f }
    }

    private class TrotlineEvents : FP_RecorderTrotline.TrotlineListener {
        var saved: FP_NewTrotlineBuilder? = null
        var stopped: Boolean? = null
        /**
         * Last distance reported; for a trotline this is the straight start-to-end distance, not
         * the path travelled.
         */
        var distance = 0f
        override fun onStartPointSet(latLng: LatLng) {}
        override fun onEndPointMoved(latLng: LatLng) {}
        override fun onLineUpdated(latLng1: LatLng, latLng2: LatLng) {}
        override fun onTrotlineRecordingStarted() {}
        override fun onDistanceChanged(distance: Float) { this.distance = distance }
        override fun onTrotlineRecordingStopped(save: Boolean) { stopped = save }
        override fun onRecordingSaved(f: FP_NewTrotlineBuilder) { saved = f }
    }

    /**
     * Fills the name field of the save fragment found by tag and triggers the toolbar's add action
     * as a tap on that menu item would. It then lets the looper run whatever the action posted.
     */
    private fun saveOnScreen(activity: BaseActivity, fragmentTag: String, name: String) {
        val fragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag)!!
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.etLocationName).setText(name)
        view.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_add, 0)
        idle()
    }

    @Test
    fun trollingRouteIsRecordedAndSavedUnderItsName() {
        val events = TrollingEvents()
        val recorder = FP_Recorder(app)
        recorder.startTrolling(events)
        assertTrue(recorder.isRecording)
        assertEquals(FP_Recorder.RECORDER_TYPE_TROLLING, recorder.getRecorderType())

        // Out 90 m north in 30 m steps, then the boat stops 10 m further on.
        for (m in listOf(0.0, 30.0, 60.0, 90.0)) recorder.onLocationChanged(fix(m))
        // Only 10 m past the 90 m point, so at 3 m/s it is not kept and the count stays at the
        // four fixes that are 30 m apart.
        recorder.onLocationChanged(fix(100.0))
        assertEquals(4, recorder.getTrollingPointCount())
        recorder.finishRecording()

        assertFalse(recorder.isRecording)
        val route = events.saved
        assertNotNull("the finished route is handed over for saving", route)
        // The last fix closes the route.
        assertEquals(5, route!!.coordinateCount)
        // The route runs straight from 0 to 100 m north, and its length must match that within 1
        // m.
        assertEquals(100.0, route.getLength(), 1.0)

        val intent = Intent(app, AddTrollingWithMapActivity::class.java)
            .putExtra("TROLLING", route).putExtra("SOURCE", "maps")
        val screen = Robolectric.buildActivity(AddTrollingWithMapActivity::class.java, intent).setup().get()
        // Gives the screen half a second of looper time for its delayed setup before the length
        // field is read.
        idle(500)
        val fragment = screen.supportFragmentManager.findFragmentByTag("atrlwm") as AddTrollingFragment
        assertTrue(fragment.requireView().findViewById<TextView>(R.id.tvLength).text.isNotEmpty())
        saveOnScreen(screen, "atrlwm", "Morning troll")
        waitFor { screen.isFinishing }
        // The trolling screen is expected to finish with result code 3 after saving, while the
        // trotline screen below reports 2.
        assertEquals(3, shadowOf(screen).resultCode)

        manager.loadAllData()
        // single fails if no route or more than one route has this name, so a leftover entry with
        // the same name would break the test.
        val saved = manager.trollings.single { it.name == "Morning troll" }
        assertEquals(5, saved.coordinateCount)
        // A tolerance of 1e-6 degrees of latitude is about 0.11 m, so the stored ends must match
        // the first and last fixes almost exactly.
        assertEquals(start.latitude, saved.startLatLng.latitude, 1e-6)
        assertEquals(start.latitude + north(100.0), saved.endLatLng.latitude, 1e-6)
    }

    @Test
    fun trotlineIsRecordedAndSavedUnderItsName() {
        val events = TrotlineEvents()
        val recorder = FP_Recorder(app)
        recorder.startTrotline(events)
        assertEquals(FP_Recorder.RECORDER_TYPE_TROTLINE, recorder.getRecorderType())

        // The first fix is the start; later fixes move the end: the line is straight from start to end.
        recorder.onLocationChanged(fix(0.0, 0.5f))
        recorder.onLocationChanged(fix(70.0, 0.5f))
        recorder.onLocationChanged(fix(50.0, 0.5f))
        // The result is 50, not the 90 m travelled (70 m out, 20 m back), because each fix only
        // replaces the end point.
        assertEquals(50f, events.distance, 0.5f)
        recorder.finishRecording()

        val line = events.saved
        assertNotNull(line)
        // The saved line keeps only its two end points, whatever fixes came between them.
        assertTrue(line!!.hasExactlyTwoCoordinates())

        val intent = Intent(app, AddTrotlineWithMapActivity::class.java)
            .putExtra("TROTLINE", line).putExtra("SOURCE", "maps")
        val screen = Robolectric.buildActivity(AddTrotlineWithMapActivity::class.java, intent).setup().get()
        idle(500)
        assertTrue(screen.supportFragmentManager.findFragmentByTag("atrtwm") is AddTrotlineFragment)
        saveOnScreen(screen, "atrtwm", "Creek line")
        waitFor { screen.isFinishing }
        assertEquals(2, shadowOf(screen).resultCode)

        manager.loadAllData()
        val saved = manager.trotlines.single { it.name == "Creek line" }
        // The stored length matches the 50 m reported while recording, within 0.5 m.
        assertEquals(50.0, saved.length, 0.5)
        assertEquals(start.latitude + north(50.0), saved.endLatLng.latitude, 1e-6)
    }

    @Test
    fun slowBoatKeepsShortStepsFastBoatNeedsMoreThan20Metres() {
        // Built and started directly, without FP_Recorder, so its kept point count can be read
        // after each fix.
        val slow = FP_RecorderTrolling(TrollingEvents(), app, null)
        slow.start()
        slow.onLocationChanged(fix(0.0, 1.5f))
        slow.onLocationChanged(fix(6.0, 1.5f))
        assertEquals("6 m at 1.5 m/s is over the 5 m slow threshold", 2, slow.getPointCount())

        val fast = FP_RecorderTrolling(TrollingEvents(), app, null)
        fast.start()
        fast.onLocationChanged(fix(0.0))
        fast.onLocationChanged(fix(8.0))
        fast.onLocationChanged(fix(16.0))
        assertEquals("steps are measured from the last kept point", 1, fast.getPointCount())
        // 24 m from the kept first point is over 20 m, so it becomes the second point. The fixes
        // at 8 m and 16 m were never kept because both were measured from 0, not from the fix
        // before.
        fast.onLocationChanged(fix(24.0))
        assertEquals(2, fast.getPointCount())
        // Distance covers kept points only: from 0 m to 24 m.
        assertEquals(24f, fast.getDistance(false), 0.5f)
    }

    @Test
    fun aRouteEndingOnAKeptPointIsClosedOnlyOnce() {
        val events = TrollingEvents()
        val recorder = FP_RecorderTrolling(events, app, null)
        recorder.start()
        // The last fix, 60 m out, is already kept as a point.
        for (m in listOf(0.0, 30.0, 60.0)) recorder.onLocationChanged(fix(m))
        recorder.finish()

        // All three fixes, 30 m apart, are kept, and finishing does not add the 60 m fix again.
        // That gives 3 coordinates and 60 m, whereas the first test appended its unkept 100 m fix
        // to reach 5.
        assertEquals(3, events.saved!!.coordinateCount)
        assertEquals(60.0, events.saved!!.getLength(), 1.0)
    }

    @Test
    fun trotlineShorterThanTwoMetresIsDiscarded() {
        val events = TrotlineEvents()
        val recorder = FP_Recorder(app)
        recorder.startTrotline(events)
        recorder.onLocationChanged(fix(0.0))
        // Ends 1 m from the start, under the 2 m minimum.
        recorder.onLocationChanged(fix(1.0))
        recorder.finishRecording()

        // Nothing is handed over for saving, yet the stop is still reported with save true.
        // Afterwards the recorder's type reads -1.
        assertNull(events.saved)
        assertEquals(true, events.stopped)
        assertEquals(-1, recorder.getRecorderType())
    }
}

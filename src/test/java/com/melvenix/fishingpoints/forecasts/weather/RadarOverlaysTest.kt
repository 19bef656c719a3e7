/*
 * Drives RadarActivity's Compose overlay card against the local forecast server, then checks two
 * things: which tile requests the map makes, and which choices a second launch of the screen
 * restores. Taps go through the Compose semantics tree. roots collects every RootForTest under the
 * decor view, node picks the last merged node with the given text, and tap polls for that node and
 * invokes its click action. The main looper is advanced by hand. Each wait loop idles, draws or
 * rechecks, and sleeps until its condition holds or its deadline passes.
 */
package com.melvenix.fishingpoints.forecasts.weather

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.MapView
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The radar's overlay card: picking the clouds overlay shows the cloud (satellite) frame on the map
 * instead of the rain frame, and the card still has it picked, with the radar coverage switched on,
 * on the next visit.
 */
@RunWith(RobolectricTestRunner::class)
class RadarOverlaysTest {

    private val server = LocalForecastServer.startDefault()

    @After
    fun tearDown() {
        // Puts the served radar responses back to none, so a later test using the server does not
        // receive this test's frames.
        server.serveRadar(null, null)
    }

    @Test
    fun cloudsOverlayShowsTheCloudFrame() {
        // Set to zero so a frame list fetched earlier is not reused, and the radar asks the server
        // for the frames served below.
        unnamed.RadarCache.nextTimestamp = 0
        // Frame time 300 seconds before now, in epoch seconds. The same value is part of both tile
        // paths, so the check below can tell the satellite tiles from the rain tiles.
        val seconds = System.currentTimeMillis() / 1000 - 300
        // One rain frame and one satellite frame at the same time. The second argument is left
        // null.
        server.serveRadar("""{"radar":[{"time":$seconds,"path":"/v2/tiles/weather/radar/past/$seconds"}],""" +
            """"satellite":[{"time":$seconds,"path":"/v2/tiles/weather/satellite/past/$seconds"}]}""", null)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val radar = Robolectric.buildActivity(RadarActivity::class.java,
            RadarActivity.createIntent(context, 37.8, -122.5, "weather")).setup()

        // The order of the taps matters: the card must be open before its entries exist, and tap
        // waits up to ten seconds for each one.
        tap(radar.get(), "Radar overlays")
        tap(radar.get(), "Clouds")
        tap(radar.get(), "Show radar coverage")

        // Prefix of any request for a tile of the served satellite frame; the tile's coordinates
        // follow the trailing slash.
        val cloudTiles = "GET /v2/tiles/weather/satellite/past/$seconds/"
        val map = findMap(radar.get().window.decorView)!!
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        val deadline = System.currentTimeMillis() + 10_000
        // Each round runs due main-looper work and draws the map onto the offscreen 400 by 400
        // bitmap. The loop ends once a cloud tile has been requested or ten seconds have passed.
        while (server.requests().none { it.startsWith(cloudTiles) } && System.currentTimeMillis() < deadline) {
            idle()
            map.draw(canvas)
            Thread.sleep(20)
        }
        // The activity is shut down before asserting, so it is gone whether or not the check
        // passes. The failure message is the full request log.
        radar.pause().stop().destroy()
        assertTrue(server.requests().toString(), server.requests().any { it.startsWith(cloudTiles) })

        // The next visit's card has the clouds overlay picked.
        val again = Robolectric.buildActivity(RadarActivity::class.java,
            RadarActivity.createIntent(context, 37.8, -122.5, "weather")).setup()
        tap(again.get(), "Radar overlays")
        // The node is looked up afresh on each call because recomposition can replace it. Only
        // Selected equal to true counts as picked.
        val picked = { node(again.get(), "Clouds")!!.config.getOrNull(SemanticsProperties.Selected) == true }
        val until = System.currentTimeMillis() + 5_000
        // The stored choice can show up after the first composition, so the check is polled for up
        // to five seconds.
        while (!picked() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertTrue(picked())
        assertEquals(false, node(again.get(), "Rain radar")!!.config.getOrNull(SemanticsProperties.Selected))
        assertEquals(ToggleableState.On, node(again.get(), "Show radar coverage")!!.config.getOrNull(SemanticsProperties.ToggleableState))
        again.pause().stop().destroy()
        // Compose's main dispatcher outlives the test: work it scheduled has to run before the looper is reset.
        idle()
    }

    /**
     * Runs main-looper tasks due within the next 100 ms of simulated time, so delayed Compose and
     * map work runs too, not only what is due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Depth-first collection of every Compose root in the view tree. A view that is itself a
     * RootForTest is returned without searching its children.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Uses merged semantics, so text held by child nodes counts for their clickable parent. When
     * several nodes show the text, the last one in tree order wins. Returns null when none does.
     */
    private fun node(activity: android.app.Activity, text: String) =
        roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** Clicks the Compose node showing this text, waiting up to ten seconds for it to show. */
    private fun tap(activity: android.app.Activity, text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            val node = node(activity, text)
            if (node != null) {
                // Reading the OnClick entry throws if the node has no click action, so the text
                // must belong to a clickable node.
                node.config[SemanticsActions.OnClick].action!!.invoke()
                idle()
                return
            }
            // The deadline is checked only after a lookup, so a node that appears in the last
            // round is still tapped.
            if (System.currentTimeMillis() > deadline) throw AssertionError("no \"$text\" on the screen")
            Thread.sleep(20)
        }
    }

    /**
     * Returns the first MapView found depth-first, or null. The caller's !! fails the test when
     * the activity holds no map.
     */
    private fun findMap(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMap(view.getChildAt(it)) }
        else -> null
    }
}

/*
 * Tests the add-catch spot chooser against two saved spots. The test instance registers on
 * EventBus so that onChosen collects each LocationChosenEvent and onSaved counts
 * LocationSavedEvents. setUp waits until the initial save has been announced, so that announcement
 * never reaches a chooser opened later. openChooser keeps the ActivityController, and tearDown
 * destroys it before unregistering the test, because the chooser stays on the bus until it is
 * destroyed. rows lays the list out and maps each row's name to its view in display order.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.catches.add.chooselocation.ChooseCatchLocationActivity
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import events.LocationSavedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.LocationChosenEvent
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * The add-catch spot chooser lists the saved spots; tapping one hands it to the catch
 * (LocationChosenEvent) and closes the chooser. Creating a spot past the free limit offers
 * premium instead, a spot saved while choosing is taken as the choice, and a photo with a
 * coordinate narrows the list to the spots near where it was taken.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseCatchLocationTest {

    /**
     * Both are getters, so every use asks ApplicationProvider and FishingDataManager afresh.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)
    /**
     * The tests read chosen.single(), so exactly one choice event must arrive.
     */
    private val chosen = ArrayList<LocationChosenEvent>()
    private var chooser: ActivityController<ChooseCatchLocationActivity>? = null

    /**
     * Saving the batch of two spots in setUp produces one event, which setUp waits for as
     * savedEvents == 1.
     */
    private var savedEvents = 0

    @Subscribe
    fun onChosen(event: LocationChosenEvent) { chosen.add(event) }

    @Subscribe
    fun onSaved(event: LocationSavedEvent) { savedEvents++ }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
        // Fine location is granted before any chooser opens, because the permission is read when
        // the screen starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        manager.loadAllData()
        // Harbour's latitude, 45.8150, is the one the photo test compares against; Bridge lies far
        // from the photo's coordinate.
        manager.saveLocations(listOf(place("Harbour", 45.8150, 15.9819), place("Bridge", 46.0570, 14.5)))
        // The save is announced after it is stored: wait for that, so that it doesn't reach the chooser.
        waitFor { manager.loadAllData(); manager.locations.size == 2 && savedEvents == 1 }
    }

    @After
    fun tearDown() {
        // The chooser stays registered on the bus until it is destroyed.
        chooser?.destroy()
        EventBus.getDefault().unregister(this)
    }

    private fun place(name: String, lat: Double, lng: Double): FP_NewLocationBuilder {
        // Each spot gets a fresh UUID, so repeated calls never share a coordinate id; -1 is passed
        // as it stands.
        val builder = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), lat, lng, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        builder.setName(name)
        return builder
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the main looper's clock 50 ms ahead, so tasks posted with a delay also
            // run, which idle() alone would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * The controller is stored so that tearDown can destroy the chooser even when a test fails.
     */
    private fun openChooser(intent: Intent = Intent(app, ChooseCatchLocationActivity::class.java)): ChooseCatchLocationActivity {
        chooser = Robolectric.buildActivity(ChooseCatchLocationActivity::class.java, intent).setup()
        return chooser!!.get()
    }

    /** A photo file whose EXIF holds the coordinate. */
    private fun photoTakenAt(lat: Double, lng: Double): Uri {
        val file = File(app.cacheDir, "catch.jpg")
        // ExifInterface needs an existing file to write into, so a fixed four-byte file is written
        // first.
        file.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        // setLatLong stores the coordinate as EXIF GPS tags, and saveAttributes rewrites the file
        // with them.
        ExifInterface(file.path).apply { setLatLong(lat, lng); saveAttributes() }
        return Uri.fromFile(file)
    }

    /** The spot rows shown, by name, top to bottom. */
    private fun rows(activity: ChooseCatchLocationActivity): Map<String, android.view.View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvLocations)
        // measure(0, 0) is UNSPECIFIED in both directions; the following layout at 1080 × 1920
        // creates the row views.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // associateBy keeps the order in which rows are met, so the keys run top to bottom; rows
        // with the same name collapse into the last one.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tvName).text.toString() }
    }

    @Test
    fun tappingASavedSpotChoosesItForTheCatchAndCloses() {
        val chooser = openChooser()
        waitFor { rows(chooser).keys.containsAll(listOf("Harbour", "Bridge")) }
        // Bridge is listed above Harbour, so the list order is not the order the spots were saved
        // in.
        assertEquals(listOf("Bridge", "Harbour"), rows(chooser).keys.toList())

        rows(chooser).getValue("Harbour").performClick()
        waitFor { chosen.isNotEmpty() }

        assertEquals("Harbour", chosen.single().location!!.name)
        // With no photos in the intent, the event carries no photoIndex.
        assertNull(chosen.single().photoIndex)
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun creatingASpotPastTheFreeLimitOffersPremium() {
        val chooser = openChooser()
        waitFor { rows(chooser).size == 2 }

        // With two spots saved, tapping the new-location row shows the "PI" fragment, starts no
        // activity and sends no choice.
        chooser.findViewById<android.view.View>(R.id.rlNewLocation).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(chooser.supportFragmentManager.findFragmentByTag("PI"))
        assertNull(shadowOf(chooser).nextStartedActivity)
        assertTrue(chosen.isEmpty())
    }

    @Test
    fun aSpotSavedWhileChoosingIsChosen() {
        val chooser = openChooser()
        waitFor { rows(chooser).size == 2 }

        // The chooser is on the bus, and this save's LocationSavedEvent reaches it because setUp
        // already consumed the earlier event; the chooser answers by choosing the new spot.
        manager.saveLocations(listOf(place("Reef", 45.0, 14.0)))
        waitFor { chosen.isNotEmpty() }

        assertEquals("Reef", chosen.single().location!!.name)
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun aPhotoSuggestsTheSpotsWithin50MetresOfWhereItWasTaken() {
        // Media location is granted so that the photo's EXIF coordinate can be read; only this
        // test opens the chooser with photos.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_MEDIA_LOCATION)
        val intent = Intent(app, ChooseCatchLocationActivity::class.java)
            .putParcelableArrayListExtra("photos", arrayListOf(photoTakenAt(45.8152, 15.9819)))
            .putExtra("sel_photo", 0)
        val chooser = openChooser(intent)
        // The photo lies 0.0002° of latitude north of Harbour, about 0.0002 × 111,320 ≈ 22 m, so
        // only Harbour remains in the list.
        waitFor { rows(chooser).keys == setOf("Harbour") }
        // When the list is narrowed by a photo, the caption shows the suggested-locations string.
        assertEquals(app.getString(R.string.string_select_location_suggested_locations),
            chooser.findViewById<TextView>(R.id.tvSavedLocationsCaption).text.toString())

        rows(chooser).getValue("Harbour").performClick()
        waitFor { chosen.isNotEmpty() }

        assertEquals("Harbour", chosen.single().location!!.name)
        assertEquals(0, chosen.single().photoIndex)
    }
}

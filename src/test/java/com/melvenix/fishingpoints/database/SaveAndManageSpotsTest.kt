/*
 * Runs one long scenario against the FishingDataManager, watched through four EventBus
 * subscriptions that collect saved, changed and deleted locations and deleted catches. Positions
 * come from a LatLng and from a DegreesMinutesSecondsCoordinateView filled through its six fields.
 * Saves, the rename and the delete are not awaited: the test polls the main looper until the
 * matching list grows, then reloads all data and checks what was stored. Sorting runs
 * LocationSorter over the reloaded places.
 */
package com.melvenix.fishingpoints.database

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.ui_fragments.add.views.DegreesMinutesSecondsCoordinateView
import events.LocationSavedEvent
import events.LocationsDeletedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CatchesDeletedEvent
import unnamed.LocationSorter
import unnamed.LocationsChangedEvent
import java.util.UUID

/**
 * Spots saved from a map position and from typed degrees-minutes-seconds are stored, listed with
 * their coordinates, sorted, renamed and deleted through the app's data manager.
 */
@RunWith(RobolectricTestRunner::class)
class SaveAndManageSpotsTest {

    /**
     * Appended to by the subscribers below; waitFor polls their sizes to know when an unawaited
     * save, rename or delete has been announced.
     */
    private val saved = ArrayList<FP_BaseLocation>()
    private val deleted = ArrayList<FP_BaseLocation>()
    private val changed = ArrayList<FP_BaseLocation>()
    private val deletedCatches = ArrayList<FP_Catch>()

    @Subscribe
    fun onCatchesDeleted(event: CatchesDeletedEvent) { deletedCatches.addAll(event.catches) }

    @Subscribe
    fun onChanged(event: LocationsChangedEvent) { changed.addAll(event.locations) }

    /**
     * Every handler adds all the locations or catches its event carries, so the sizes count items,
     * not events.
     */
    @Subscribe
    fun onSaved(event: LocationSavedEvent) { saved.addAll(event.getLocations()) }

    @Subscribe
    fun onDeleted(event: LocationsDeletedEvent) { deleted.addAll(event.getLocations()) }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms per round, and throws "timed
     * out" after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Each builder gets a coordinate with a random id and the current time, and is named before it
     * is saved.
     */
    private fun builderAt(position: LatLng, name: String): FP_NewLocationBuilder {
        val builder = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), position.latitude, position.longitude, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        builder.setName(name)
        return builder
    }

    @Test
    fun spotsFromTheMapAndFromTypedCoordinatesAreSavedListedSortedRenamedAndDeleted() {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()

        // One spot where the map points, one from coordinates typed as degrees, minutes, seconds.
        val mapPosition = LatLng(45.8150, 15.9819)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The view is built on a plain Activity with an empty attribute set, so only its own
        // layout and parsing are involved.
        val typed = DegreesMinutesSecondsCoordinateView(activity, Robolectric.buildAttributeSet().build(), 0)
        // 46° 3' 25.5" gives 46 + 3/60 + 25.5/3600 = 46.0570833, and 14° 30' 0" gives 14.5, the
        // values asserted after the reload.
        for ((id, text) in listOf(
            R.id.etLatitudeDegreesDeg to "46", R.id.etLatitudeDegreesMin to "3", R.id.etLatitudeDegreesSec to "25.5",
            R.id.etLongitudeDegreesDeg to "14", R.id.etLongitudeDegreesMin to "30", R.id.etLongitudeDegreesSec to "0"
        )) typed.findViewById<EditText>(id)!!.setText(text)
        val typedPosition = typed.getCoordinates()
        // getCoordinates returns null when the typed fields do not give a position, so non-null
        // here means all six fields parsed.
        assertNotNull(typedPosition)

        manager.saveLocations(listOf(builderAt(mapPosition, "Harbour")))
        manager.saveLocations(listOf(builderAt(typedPosition!!, "Bridge")))
        // The two saves are separate calls, so the test waits until both spots have been
        // announced.
        waitFor { saved.size == 2 }

        // Listed again from the database, with the coordinates they were saved at.
        manager.loadAllData()
        val byName = manager.locations.associateBy { it.name }
        // The map position must come back within 1e-9, while the typed one is checked within 1e-5
        // against its seven-decimal expected value.
        assertEquals(mapPosition.latitude, byName.getValue("Harbour").getLatLng().latitude, 1e-9)
        assertEquals(mapPosition.longitude, byName.getValue("Harbour").getLatLng().longitude, 1e-9)
        assertEquals(46.0570833, byName.getValue("Bridge").getLatLng().latitude, 1e-5)
        assertEquals(14.5, byName.getValue("Bridge").getLatLng().longitude, 1e-5)

        // Sorted by name the way the list sorts them.
        val sorted = LocationSorter().sortLocationsBy(manager.getAllLocations(), LocationSorter.SortType.BY_SORT_TYPE_NAME, LocationSorter.SortOrder.ASCENDING)
        assertEquals(listOf("Bridge", "Harbour"), sorted.map { it.name })

        // A new name is kept.
        val bridge = byName.getValue("Bridge")
        // The rename is made on the loaded object and passed to notifyLocationUpdate; the reload
        // that follows shows it reached the store, not only this object.
        bridge.name = "Old bridge"
        manager.notifyLocationUpdate(bridge, null)
        waitFor { changed.isNotEmpty() }
        manager.loadAllData()
        assertEquals("Old bridge", manager.findAnyLocation(bridge.locationId)!!.name)

        // Deleting one leaves the other; the catch made there goes with it.
        val harbourCatch = FP_Catch(UUID.randomUUID().toString(), System.currentTimeMillis())
        harbourCatch.setLocationId(byName.getValue("Harbour").locationId)
        // The catch is tied to Harbour only by its location id; the reload then has to attach it
        // to that place's catches.
        assertTrue(runBlocking { manager.saveCatchAsync(harbourCatch) })
        manager.loadAllData()
        assertEquals(1, manager.findAnyLocation(byName.getValue("Harbour").locationId)!!.catches.size)

        // Although named for names, this call is given location ids.
        manager.deleteLocationNames(listOf(byName.getValue("Harbour").locationId))
        // Both lists must grow, so deleting the place also deletes, and announces, the catch made
        // there.
        waitFor { deleted.size == 1 && deletedCatches.size == 1 }
        manager.loadAllData()
        assertEquals(listOf("Old bridge"), manager.locations.map { it.name })
        // The deleted entry must be an FP_Location itself, not some other kind of place.
        assertEquals(FP_Location::class.java, deleted[0].javaClass)
        assertTrue(manager.catches.isEmpty())
    }
}

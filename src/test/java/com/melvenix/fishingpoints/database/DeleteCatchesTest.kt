/*
 * Checks FishingDataManager.deleteCatches on a stored spot with two catches: the returned list,
 * the manager's catches, the spot's own catch list, the events posted and a fresh reload. The test
 * object is registered with the default EventBus between @Before and @After, so every
 * CatchesDeletedEvent posted during the test is recorded.
 */
package com.melvenix.fishingpoints.database

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CatchesDeletedEvent
import java.util.UUID

/**
 * Deleting catches: an unknown id is skipped, the deleted catch leaves the catch list, its place
 * and the database, and one event names the deleted catches.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteCatchesTest {

    /**
     * One entry per event, so the last assert also proves that one call with two ids posts exactly
     * one event.
     */
    private val deletedEvents = ArrayList<List<FP_Catch>>()

    /**
     * With no thread mode given, EventBus calls this handler on whichever thread posts the event.
     */
    @Subscribe
    fun onDeleted(event: CatchesDeletedEvent) { deletedEvents.add(event.catches) }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun deletingSkipsUnknownIdsAndTakesTheCatchOffItsPlace() {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        // Unlike the waitFor helpers in the other tests, this loop stops quietly at 10 seconds; a
        // save that never lands then shows up as single() throwing just below.
        val end = System.currentTimeMillis() + 10_000
        while (manager.locations.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        // This object is kept and checked after the delete, so the delete must also take the catch
        // out of this place's in-memory list, not only out of the manager's.
        val place = manager.locations.single()
        val first = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(place.locationId) }
        val second = FP_NewCatchBuilder().apply { setName("Perch"); setLocationId(place.locationId) }
        // Adding finishes on the main thread, so it runs on IO while the main looper is idled.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(first, second), false, false) }
        // Idles the main looper until the IO job ends, since adding finishes on the main thread.
        while (!adding.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val pikeId = manager.catches.first { it.getName() == "Pike" }.getCatchId()

        // The unknown id comes first; the returned list must still hold only the Pike catch, so an
        // id with no catch is skipped rather than failing the call.
        val deleted = runBlocking { manager.deleteCatches(listOf("no-such-catch", pikeId)) }

        assertEquals(listOf(pikeId), deleted.map { it.getCatchId() })
        assertEquals(listOf("Perch"), manager.catches.map { it.getName() })
        assertEquals(listOf("Perch"), place.catches.map { it.getName() })
        assertEquals(listOf(listOf(pikeId)), deletedEvents.map { list -> list.map { it.getCatchId() } })
        // Read again from the database, the deleted catch stays gone.
        manager.loadAllData()
        // Reloading rebuilds the lists from the database, so this shows that the row itself was
        // removed.
        assertEquals(listOf("Perch"), manager.catches.map { it.getName() })
    }
}

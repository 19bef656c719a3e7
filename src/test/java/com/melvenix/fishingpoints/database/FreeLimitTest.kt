package com.melvenix.fishingpoints.database

import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CatchRequestFactory.LocationType

/** The free version keeps one place of each type; the manager says when another may be saved. */
@RunWith(RobolectricTestRunner::class)
class FreeLimitTest {

    private fun location(id: String, lat: Double, lng: Double): FP_Location {
        val builder = FP_NewLocationBuilder(FP_Coordinate("$id-c", lat, lng, null, null, 1_000L, 0), 1_000L, -1)
        builder.setName(id)
        return FP_Location(builder, false)
    }

    @Test
    fun aTypeIsAllowedWhileItsCountIsBelowTheFreeLimit() = runBlocking {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()
        assertTrue(manager.canAddLocation(LocationType.LOCATION))

        val first = location("spot-1", 46.05, 14.5)
        assertTrue(manager.saveLocationAsync(first))
        manager.loadAllData()

        // One location saved: a second one needs premium; the other types are still free.
        assertFalse(manager.canAddLocation(LocationType.LOCATION))
        assertTrue(manager.canAddLocation(LocationType.TROTLINE))
        assertTrue(manager.canAddLocation(LocationType.TROLLING))

        // Deleting it frees the slot again.
        assertTrue(manager.deleteLocationAsync(manager.findAnyLocation(first.locationId)!!, 2_000L, false))
        manager.loadAllData()
        assertTrue(manager.canAddLocation(LocationType.LOCATION))
    }
}

/*
 * Saves places into the app's FishingDataManager, deletes one, then asks SyncModel.load for the
 * push payload and inspects what comes back. The device id in the payload comes from the Analytics
 * user property "device_id", so each test sets it before calling load: set, cleared, or set and
 * then reset through resetUser. The three places differ only in sync timestamps and deletion, and
 * these decide whether each is sent in full, sent by id only, or left out.
 */
package unnamed

import analytics.Analytics
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.s.json.FP_SyncAnyLocation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sync push's payload (SyncModel.load) from the app's store: a place never synced goes out as
 * its FP_SyncAnyLocation, a synced place that is unchanged stays out, and a deleted one goes out
 * only as its id.
 */
@RunWith(RobolectricTestRunner::class)
class SyncPushPayloadTest {

    /**
     * Every place gets one coordinate and a time of 1_000L, so any sync timestamp of 2_000L is
     * later than its last change.
     */
    private fun location(id: String, name: String, lat: Double, lng: Double) =
        FP_Location(id, FP_Coordinate("$id-c", lat, lng, null, null, 1_000L, 0), 1_000L).apply { this.name = name }

    @Test
    fun changedPlacesAreSentAndDeletedOnesByIdOnly() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = FishingDataManager.getInstance(context)
        Analytics.setUserProperty("device_id", "device-1")

        val reef = location("reef-1", "Reef", 45.5, 13.25).apply { description = "deep side" }
        // Synced at 2_000L after its 1_000L change, this place is unchanged since sync. reef has
        // no sync timestamps, so it counts as never synced.
        val old = location("old-1", "Old pier", 45.0, 13.0).apply { setSyncTimestamps(2_000L, 2_000L) }
        val gone = location("gone-1", "Gone", 44.0, 12.0).apply { setSyncTimestamps(2_000L, 2_000L) }

        val json = runBlocking {
            for (place in listOf(reef, old, gone)) assertTrue(manager.saveLocationAsync(place))
            // Deleted at 3_000L, after its 2_000L sync, this place should appear only in
            // deletedLocationIds.
            assertTrue(manager.deleteLocationAsync(gone, 3_000L, false))
            SyncModel.load(manager, AnalyticsEvents)
        }

        assertEquals("device-1", json.deviceId)
        // single() fails if the unchanged old-1 or the deleted gone-1 was also sent in full.
        val sent = json.locations!!.single()
        assertEquals("reef-1", sent.id)
        assertEquals(FP_SyncAnyLocation.Kind.POINT, sent.kind)
        assertEquals("Reef", sent.name)
        assertEquals("deep side", sent.description)
        assertEquals(45.5, sent.points.single().latitude, 1e-9)
        assertEquals(listOf("gone-1"), json.deletedLocationIds)
        // No catches were saved, so the catches field is null rather than an empty list.
        assertNull(json.catches)
    }

    /**
     * Any exception passes this test, so it does not pin down which check fails.
     */
    @Test(expected = Exception::class)
    fun withoutADeviceIdNothingIsBuilt() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        Analytics.setUserProperty("device_id", null)
        runBlocking { SyncModel.load(FishingDataManager.getInstance(context), AnalyticsEvents) }
    }

    @Test
    fun aSignOutKeepsTheInstallsDeviceIdForTheNextPush() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        Analytics.setUserProperty("device_id", "device-1")
        // resetUser runs after the id is set, and load still reads "device-1", so the reset keeps
        // this property.
        Analytics.resetUser()
        val json = runBlocking { SyncModel.load(FishingDataManager.getInstance(context), AnalyticsEvents) }
        assertEquals("device-1", json.deviceId)
    }
}

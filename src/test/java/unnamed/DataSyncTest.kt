package unnamed

import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.DaggerAppComponent
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.UUID

/**
 * The data sync of a signed-in account: a push sends the two spots and the catch saved on this
 * device to the backend, which keeps them for the account, and marks them synced, and the catch's
 * photo file goes to the backend's storage; the device then loses its data and the photo (as a
 * fresh install has none) and a pull brings the spots, the catch and the photo file back. A photo
 * download asked for on mobile data that the user has not allowed ends, so the next one can start.
 */
@RunWith(RobolectricTestRunner::class)
class DataSyncTest {

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun spot(name: String, lat: Double, lng: Double) = FP_NewLocationBuilder(
        FP_Coordinate(UUID.randomUUID().toString(), lat, lng, null, null, System.currentTimeMillis(), 0),
        System.currentTimeMillis(), -1
    ).apply { setName(name) }

    @Test
    fun pushedSpotsAndCatchComeBackOnAFreshInstall() {
        val backend = LocalBackendServer.startDefault()
        backend.clear()
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        val uid = FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null).uid
        // The account's token manager hands the signed-in account to the data.
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        (app.generatedComponent() as DaggerAppComponent.SingletonC).tokenManager()
        waitFor { manager.userId == uid }
        manager.loadAllData()
        manager.saveLocations(listOf(spot("Harbour", 45.8, 15.9), spot("Reef", 45.5, 13.25)))
        waitFor { manager.locations.size == 2 }
        val harbour = manager.locations.first { it.name == "Harbour" }
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(harbour.locationId) }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        waitFor { adding.isCompleted }
        val context = ApplicationProvider.getApplicationContext<AppClass>()
        val photoFile = File(context.filesDir, "catch_photos/pike.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(-1, -40, 1, 2, 3, -1, -39)) }
        val photo = FP_CatchImage(UUID.randomUUID().toString(), pike.defaultName,
            FileProvider.getUriForFile(context, "com.melvenix.fishingpoints.provider", photoFile).toString(), System.currentTimeMillis())
        val addingPhoto = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatchImages(listOf(photo)) }
        waitFor { addingPhoto.isCompleted }
        // The photos' sync is on (the config server's fp_syc_a), and the user agreed to sync over mobile data.
        FirebaseRemoteConfig.serve(mapOf("fp_syc_a" to "true"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        AppSettingsStore(context).mobileSyncMode = 1

        val sync = manager.syncManager()!!
        sync.push(SyncModel.SyncEvent.MANUAL)
        waitFor { sync.pushProgress.state == SyncModel.SyncOutcome.OutcomeState.FINISHED }
        val kept = backend.kept(uid, "locations")
        assertEquals(setOf("Harbour", "Reef"), kept.entrySet().map { it.value.asJsonObject.get("name").asString }.toSet())
        assertEquals(listOf(harbour.locationId), backend.kept(uid, "catches").entrySet().map { it.value.asJsonObject.get("location_id").asString })
        // The photo's file goes to the backend's storage, and its record, pushed again, says where.
        sync.requestImageUpload(SyncModel.SyncEvent.MANUAL)
        waitFor { backend.kept(uid, "catch_images").get(photo.getId())?.asJsonObject?.has("note") == true }
        val stored = backend.kept(uid, "photo_files").entrySet().single()
        assertEquals("/" + backend.kept(uid, "catch_images").get(photo.getId()).asJsonObject.get("note").asString.trimStart('/'), stored.key)
        assertArrayEquals(photoFile.readBytes(), Base64.getDecoder().decode(stored.value.asJsonObject.get("data").asString))
        // Pushed, nothing is left to send.
        waitFor { sync.syncJson?.hasLocalChanges() == false }

        // A fresh install: no places, no catches, never pulled.
        manager.database.clearAllTables()
        photoFile.delete()
        manager.loadAllData()
        assertTrue(manager.locations.isEmpty() && manager.catches.isEmpty())

        sync.pull(SyncModel.SyncEvent.MANUAL)
        waitFor { sync.pullProgress.state == SyncModel.SyncOutcome.OutcomeState.FINISHED }
        assertEquals(setOf("Harbour", "Reef"), manager.locations.map { it.name }.toSet())
        assertEquals(listOf("Pike"), manager.catches.map { it.getName() })
        assertEquals(harbour.locationId, manager.catches.single().getLocationId())
        assertEquals(listOf("Pike"), manager.locations.first { it.name == "Harbour" }.catches.map { it.getName() })
        // The photo's file comes from the backend to this device.
        waitFor { manager.catches.single().getImages().singleOrNull()?.isDownloaded() == true }
        val downloaded = Uri.parse(manager.catches.single().getImages().single().getImageUri())
        assertArrayEquals(byteArrayOf(-1, -40, 1, 2, 3, -1, -39), context.contentResolver.openInputStream(downloaded)!!.use { it.readBytes() })
    }

    @Test
    fun aPhotoDownloadHeldBackOffWifiEndsIdle() {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        val uid = FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null).uid
        val context = ApplicationProvider.getApplicationContext<AppClass>()
        (context.generatedComponent() as DaggerAppComponent.SingletonC).tokenManager()
        waitFor { manager.userId == uid }
        manager.loadAllData()
        val pike = FP_NewCatchBuilder().apply { setName("Pike") }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        waitFor { adding.isCompleted }
        // The account's photo is on the backend, its file not on this device.
        val photo = FP_CatchImage(UUID.randomUUID().toString(), pike.defaultName,
            "content://com.melvenix.fishingpoints.provider/catch_photos/pike.jpg", System.currentTimeMillis())
        photo.setRemotePath("/catch-photos/$uid/pike.jpg")
        val addingPhoto = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatchImages(listOf(photo)) }
        waitFor { addingPhoto.isCompleted }
        // The photos' sync is on, but the user did not agree to sync over mobile data.
        FirebaseRemoteConfig.serve(mapOf("fp_syc_a" to "true"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        AppSettingsStore(context).mobileSyncMode = 0

        val photos = manager.syncManager()!!.syncCoordinator
        photos.setSyncEnabled(true)
        photos.startDownload(true, SyncModel.SyncEvent.MANUAL)
        waitFor { photos.isDownloading() }
        // Held back off Wi-Fi, the download ends, so that a later one can start.
        waitFor { !photos.isDownloading() }
    }
}

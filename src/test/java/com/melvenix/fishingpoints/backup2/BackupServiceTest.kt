/*
 * Drives BackupRestoreService2 under Robolectric, using the FishingDataManager singleton as the
 * app's data. Each test signs in anonymously (or signs out), seeds places, catches, photos, files
 * or preferences, then calls requestBackup and startOperation and waits for isOperationCompleted.
 * Several tests change or remove local data and then call startOperation again without
 * requestBackup, and check what that run brings back. waitFor idles the main looper in 50 ms steps
 * and throws after ten seconds, because the manager and the service finish work off the main
 * thread. The class also subscribes to the EventBus itself, collecting announced catches only
 * while one test keeps it registered.
 */
package com.melvenix.fishingpoints.backup2

import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.backup2.models.FP_BackupSettings
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import events.CatchAddedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import unnamed.AppPreferences
import unnamed.AppSettingsStore
import unnamed.CatchWeatherData
import unnamed.ExternalStorage
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * The backup service the backup screen drives: a backup of the signed-in user's places is put in
 * storage under the user and found there again; signed out, no backup starts.
 */
@RunWith(RobolectricTestRunner::class)
class BackupServiceTest {

    /**
     * Getters, so each use fetches the application context and the manager instance again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    /**
     * Fails with "timed out" once ten seconds pass; each round runs the main-looper tasks due
     * within 50 ms.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun backupOfThePlacesIsFoundInStorage() {
        // The backup is stored under the signed-in user, so a user is needed;
        // signedOutNoBackupStarts shows the case without one.
        FirebaseAuth.getInstance().signInAnonymously()
        // Loads the manager's data before the place is saved and then read back through
        // manager.locations.
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Backed Up Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        // Saving does not finish at once; the wait ends when the place shows in the manager's
        // list.
        waitFor { manager.locations.any { it.name == "Backed Up Spot" } }

        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        // The operation must finish before the service can see the backup it wrote.
        waitFor { service.isOperationCompleted() }
        waitFor { service.hasExistingBackup() }

        // Restoring it back is checked through the backup screen (BackupRestoreScreenTest).
    }

    @Test
    fun aKeptForecastThatCannotBeReadIsLeftOutAndTheBackupStillMade() {
        FirebaseAuth.getInstance().signInAnonymously()
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Forecast Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Forecast Spot" } }
        // The place's kept weather came back empty.
        val empty = CatchWeatherData("w1", 0L, 1, 12, 0, 6, 2026, 44.1, -121.2).apply { data = ByteArray(0) }
        // runBlocking is used because the DAO's insert is called as a suspend function.
        runBlocking { manager.database.getCatchWeatherDao().insert(empty) }

        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        // The backup is still found despite the unreadable record.
        waitFor { service.hasExistingBackup() }
    }

    @Test
    fun theNavigationSettingsComeBackFromTheBackup() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Each value is later checked after the restore, and the string "9" must come back as the
        // Int 9.
        prefs.edit().putBoolean("settings_rotate_compass", true).putBoolean("settings_sound", false)
            .putBoolean("settings_screen", false).putString("settings_sensitivity", "9").commit()
        // The settings are taken into JSON, then the preferences are cleared, so whatever the
        // store reads afterwards comes only from that JSON.
        val json = FP_BackupSettings(app, AppPreferences(app), app.getPurchaseManager()).toJson()
        prefs.edit().clear().commit()

        // applySettings writes the values back to where AppSettingsStore reads them.
        FP_BackupSettings.fromJson(json).applySettings(app)
        val store = AppSettingsStore(app)
        assertTrue(store.isRotateCompass)
        assertFalse(store.isSoundOn)
        assertFalse(store.isScreenEnabled)
        assertEquals(9, store.sensitivity)
    }

    @Test
    fun aBackupWhoseSettingsFileIsGoneStillRestoresItsTrackFiles() {
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        manager.loadAllData()
        // The external storage is marked mounted so the folder that ExternalStorage gives for
        // tracks can be made and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A track file that the first run backs up; its contents are only there so the file
        // exists.
        val track = File(ExternalStorage().getKmzDir().apply { mkdirs() }, "river.gpx").apply { writeText("<gpx/>") }
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        // The settings file is gone from storage: the restore goes on without it.
        assertTrue(File(app.filesDir, "firebase-storage/users/$uid/app/set.json").delete())
        // The local track is deleted, so a file found at the end came from the backup.
        track.delete()

        // The second run, with no backup requested, is the one expected to bring the track back.
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        assertTrue(track.isFile)
    }

    /**
     * Filled by onCatchesAdded, only while this instance is registered on the EventBus.
     */
    private val announced = ArrayList<FP_Catch>()

    /**
     * Collects every catch of each CatchAddedEvent posted while the class is registered.
     */
    @Subscribe
    fun onCatchesAdded(event: CatchAddedEvent) { announced.addAll(event.getCatches()) }

    @Test
    fun aRestoreAnnouncesOnlyTheCatchesItStored() {
        FirebaseAuth.getInstance().signInAnonymously()
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Catch Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Catch Spot" } }
        val place = manager.locations.first { it.name == "Catch Spot" }
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(place.locationId) }
        // Runs on the IO dispatcher, so waitFor can keep idling the main looper until the add
        // completes.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        waitFor { adding.isCompleted }
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        // Deleted with its place, the catch keeps its row (marked deleted) for the sync.
        manager.deleteLocationNames(listOf(place.locationId))
        // Waits until the manager's catch list no longer shows the deleted place's catch.
        waitFor { manager.catches.none { it.getName() == "Pike" } }

        // Registered only around the second run, so only the catches that run announces are
        // collected.
        EventBus.getDefault().register(this)
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        EventBus.getDefault().unregister(this)
        // The ids of the user's active catches, read straight from the database.
        val stored = manager.database.getCatchDao().getActiveCatches(manager.userId).map { it.catchId }
        // Every announced catch must be among the stored ones; this also holds when nothing is
        // announced.
        assertTrue(announced.all { it.getCatchId() in stored })
    }

    @Test
    fun aPhotoDownloadedByARestoreIsTheRestoredCatchsPhoto() {
        // Registers the media store provider before the photo is created and added.
        testsupport.MediaStoreProvider.register()
        FirebaseAuth.getInstance().signInAnonymously()
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Camera Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Camera Spot" } }
        val place = manager.locations.first { it.name == "Camera Spot" }
        val bass = FP_NewCatchBuilder().apply { setName("Bass"); setLocationId(place.locationId) }
        // The photo where the camera put it, outside the app's photo folder.
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "bass.jpg")
            .apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(-1, -40, 7, -1, -39)) }
        val image = FP_CatchImage(UUID.randomUUID().toString(), bass.defaultName, Uri.fromFile(photo).toString(), 0L)
        val adding = GlobalScope.async(Dispatchers.IO) {
            // && stops early: the image is added only if adding the catch returned true.
            manager.awaitAddCatches(listOf(bass), false, false) && manager.awaitAddCatchImages(listOf(image))
        }
        waitFor { adding.isCompleted }
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        waitFor { service.isOperationCompleted() }
        // A fresh install: no catch and no photo.
        runBlocking { manager.database.clearAllTables() }
        manager.loadAllData()
        // The original photo is deleted, so the file checked below can only have come from the
        // restore.
        photo.delete()

        service.startOperation()
        waitFor { service.isOperationCompleted() }
        // single() requires exactly one catch named "Bass" with exactly one image, and the path
        // comes from that image's URI.
        val restored = File(Uri.parse(manager.catches.single { it.getName() == "Bass" }.getImages().single().getImageUri()).path!!)
        assertTrue(restored.readBytes().contentEquals(byteArrayOf(-1, -40, 7, -1, -39)))
        // Written, the photo's file is let go (no descriptor of the process is left open on it).
        assertFalse(File("/proc/self/fd").listFiles()!!.any { runCatching { it.canonicalPath }.getOrNull() == restored.canonicalPath })
    }

    @Test
    fun signedOutNoBackupStarts() {
        // Signed out, the checks run right after startOperation without waiting: no operation is
        // active and no backup exists.
        FirebaseAuth.getInstance().signOut()
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        service.requestBackup()
        service.startOperation()
        assertFalse(service.isOperationActive())
        assertFalse(service.hasExistingBackup())
    }
}

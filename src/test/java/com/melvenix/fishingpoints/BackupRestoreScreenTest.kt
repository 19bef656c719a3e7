/*
 * Drives the backup screen end to end under Robolectric. Each test signs a user in through
 * FirebaseAuth and saves data through the shared FishingDataManager. It then builds
 * BackupRestoreService2 itself and registers that instance's binder, so the activity's binding
 * reaches the same object the test inspects. Clicks on the screen's buttons start operations. The
 * test polls the service's active and completed flags, the manager's lists and the files written
 * under filesDir until each step settles. Main-thread work only runs when the test advances the
 * looper, so every wait also idles it.
 */
package com.melvenix.fishingpoints

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.backup2.BackupRestoreService2
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import unnamed.AppSettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * The backup screen as the settings open it: a signed-in user backs up a saved place, deletes
 * the place, restores the backup and has the place again.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreScreenTest {

    /**
     * Getters rather than stored vals, so each access asks ApplicationProvider and the manager
     * singleton afresh instead of capturing them when the test object is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    /**
     * Advances the paused main looper's clock by ms (50 by default) and runs every task that
     * becomes due in that span, delayed posts included. Without it, no callback posted to the main
     * thread by the code under test would ever run.
     */
    private fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Polls condition for at most 30 seconds of wall time. Each miss idles the main looper for 50
     * ms and sleeps 10 ms, which lets IO threads and the service move on. Once the deadline passes
     * with the condition still false, check throws IllegalStateException with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theServiceTheScreenBindsIsOneTheSystemCanStart() {
        // Android binds only services the manifest declares; else the screen never gets one.
        assertTrue(app.packageManager.resolveService(Intent(app, BackupRestoreService2::class.java), 0) != null)
    }

    @Test
    fun backupThenRestoreBringsBackADeletedPlace() {
        // The next line dereferences currentUser with !!, so this test depends on the sign-in
        // having taken effect by the time the call returns.
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Backed Up Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        // The save finishes off the test thread, so the wait drives the looper until the new place
        // shows in manager.locations.
        waitFor { manager.locations.any { it.name == "Backed Up Spot" } }

        // The screen binds to its service; Robolectric hands it the service's binder.
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        // Makes any bindService for this explicit intent connect to this component with the
        // service's own binder. The activity and the test therefore share one service, whose flags
        // the test reads later.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, BackupRestoreService2::class.java),
            ComponentName(app, BackupRestoreService2::class.java), service.onBind(null)
        )
        val activity = Robolectric.buildActivity(BackupRestore2Activity::class.java).setup().get()
        idle()

        // A signed-in user with a saved place sees the screen (it starts hidden), with its backup button on.
        waitFor { activity.findViewById<Button>(R.id.buttonBackupBR).let { it.isShown && it.isEnabled } }
        activity.findViewById<Button>(R.id.buttonBackupBR).performClick()
        // The path the backup is expected to write, in a folder keyed by the signed-in uid. The
        // file existing while no operation is active is taken as the backup having finished.
        val zip = File(app.filesDir, "firebase-storage/users/$uid/backup/backup.json")
        waitFor { zip.isFile && !service.isOperationActive() }

        val place = manager.locations.first { it.name == "Backed Up Spot" }
        // deleteLocationAsync suspends, so runBlocking waits for it. The reload and the wait then
        // prove the place is gone before restoring, so its return can only come from the backup.
        runBlocking { manager.deleteLocationAsync(place, System.currentTimeMillis(), false) }
        manager.loadAllData()
        waitFor { manager.locations.none { it.name == "Backed Up Spot" } }
        assertFalse(manager.locations.any { it.name == "Backed Up Spot" })

        // The backup found is shown with its restore button.
        waitFor { activity.findViewById<Button>(R.id.buttonRestoreBR).isShown }
        activity.findViewById<Button>(R.id.buttonRestoreBR).performClick()
        // Completed and not active are required together. Not active on its own already holds in
        // the moment before the restore begins.
        waitFor { service.isOperationCompleted() && !service.isOperationActive() }
        waitFor { manager.locations.any { it.name == "Backed Up Spot" } }
        // The backup file is still present after the restore, so restoring reads it without
        // removing it.
        assertTrue(zip.isFile)
    }

    @Test
    fun signedInTheScreenNamesTheAccountAndShowsTheBackupsTrueSize() {
        // Signs in a user with an email address, which the screen's title line is then expected to
        // show.
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null)
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Sized Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Sized Spot" } }
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, BackupRestoreService2::class.java),
            ComponentName(app, BackupRestoreService2::class.java), service.onBind(null)
        )
        val activity = Robolectric.buildActivity(BackupRestore2Activity::class.java).setup().get()
        waitFor { activity.findViewById<Button>(R.id.buttonBackupBR).let { it.isShown && it.isEnabled } }

        // Signed in: the account, not a sign-in button.
        assertFalse(activity.findViewById<Button>(R.id.buttonSignInBR).isShown)
        assertEquals("Current account: angler@example.com", activity.findViewById<TextView>(R.id.tvTitle).text.toString())

        activity.findViewById<Button>(R.id.buttonBackupBR).performClick()
        waitFor { service.isOperationCompleted() && !service.isOperationActive() }
        service.reconnect()
        // A backup of a few kilobytes shows its size in kB (as 0.0 MB it read as empty): here the
        // places and the settings, all the files put but the info that tells the size.
        val zipBytes = File(app.filesDir, "firebase-storage/users/${FirebaseAuth.getInstance().currentUser!!.uid}").walk()
            .filter { it.isFile && it.name != "backup_info.json" }.sumOf { it.length() }
        val size = activity.findViewById<TextView>(R.id.tvBackupSizeBR)
        // The size label is filled in some time after the backup ends, so the wait holds until its
        // text starts with "Size".
        waitFor { size.text.startsWith("Size") }
        // Worked example: if the files sum to 3482 bytes, 3482 / 1024 = 3.40, formatted with one
        // decimal in the default locale, so the label must read "Size: 3.4 kB".
        assertEquals("Size: " + String.format(java.util.Locale.getDefault(), "%.1f", zipBytes / 1024.0) + " kB", size.text.toString())
    }

    /** Runs a suspending save on IO while the main looper (where it finishes) is idled. */
    private fun <T> onIo(block: suspend () -> T): T {
        // async on Dispatchers.IO runs the block off the test thread. Looping on isCompleted while
        // idling lets the part that finishes on the main thread run. runBlocking's await then
        // returns the value, or rethrows the block's exception.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        while (!job.isCompleted) { idle(); Thread.sleep(10) }
        return runBlocking { job.await() }
    }

    @Test
    fun aBackupBringsAPlaceItsCatchThePhotoAndTheSettingsToAFreshInstall() {
        testsupport.MediaStoreProvider.register()
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null)
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Photo Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Photo Spot" } }
        val place = manager.locations.first { it.name == "Photo Spot" }
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(place.locationId); setWeight(2300) }
        assertTrue(onIo { manager.awaitAddCatches(listOf(pike), false, false) })
        // The photo as the gallery keeps it: a file in the app's photo folder, by its file uri.
        val photo = File(utils.StorageHelper().getDirectoryPath(), "pike.jpg")
            .apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(-1, -40, 1, 2, 3, -1, -39)) }
        // The image is tied to the catch through pike.defaultName. Its uri is the photo's file
        // uri, so the backup has a real file to copy.
        assertTrue(onIo { manager.awaitAddCatchImages(listOf(FP_CatchImage(UUID.randomUUID().toString(), pike.defaultName,
            android.net.Uri.fromFile(photo).toString(), System.currentTimeMillis()))) })
        // A speed-units value of 2 is stored here and checked after the restore, once the
        // preference has been removed.
        AppSettingsStore(app).setSpeedUnits(2)

        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, BackupRestoreService2::class.java),
            ComponentName(app, BackupRestoreService2::class.java), service.onBind(null)
        )
        val activity = Robolectric.buildActivity(BackupRestore2Activity::class.java).setup().get()
        waitFor { activity.findViewById<Button>(R.id.buttonBackupBR).let { it.isShown && it.isEnabled } }
        activity.findViewById<Button>(R.id.buttonBackupBR).performClick()
        waitFor { service.isOperationCompleted() && !service.isOperationActive() }
        // A photosCount of 1 shows the backup counted the photo file, not only the catch row.
        assertEquals(1, service.getLastBackupInfo()!!.photosCount)

        // A fresh install: no places, catches, photo or settings of its own.
        runBlocking { manager.database.clearAllTables() }
        manager.loadAllData()
        photo.delete()
        // commit writes synchronously, so the removal is on disk before the restore runs.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().remove("settings_speed_units").commit()
        assertTrue(manager.catches.isEmpty())

        waitFor { activity.findViewById<Button>(R.id.buttonRestoreBR).isShown }
        activity.findViewById<Button>(R.id.buttonRestoreBR).performClick()
        waitFor { service.isOperationCompleted() && !service.isOperationActive() }
        // single fails if the place is missing or duplicated. The equal locationId shows the
        // restore keeps the original id instead of making a new place.
        val restored = manager.locations.single { it.name == "Photo Spot" }
        assertEquals(place.locationId, restored.locationId)
        val restoredCatch = manager.catches.single()
        assertEquals("Pike", restoredCatch.getName())
        // It is the account's, as one added by hand: the next start, signed in, loads it again.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Queries the DAO directly with the current uid, bypassing the manager's in-memory list.
        // This proves the restored row is stored under the signed-in account.
        assertEquals(restoredCatch.getCatchId(), manager.database.getCatchDao().getActiveCatches(uid).single().catchId)
        assertEquals(2300, restoredCatch.getWeight())
        assertEquals(place.locationId, restoredCatch.getLocationId())
        // The image uri is parsed back to a file path and the file's bytes are compared with those
        // written earlier. Since the original was deleted, the restore must have recreated the
        // file with its content.
        val restoredPhoto = File(android.net.Uri.parse(restoredCatch.getImages().single().getImageUri()).path!!)
        assertTrue(restoredPhoto.readBytes().contentEquals(byteArrayOf(-1, -40, 1, 2, 3, -1, -39)))
        assertEquals(2, AppSettingsStore(app).speedUnits)
    }
}

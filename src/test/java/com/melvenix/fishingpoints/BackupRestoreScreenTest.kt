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
import kotlinx.coroutines.runBlocking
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

/**
 * The backup screen as the settings open it: a signed-in user backs up a saved place, deletes
 * the place, restores the backup and has the place again.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreScreenTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    private fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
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
        FirebaseAuth.getInstance().signInAnonymously()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        manager.loadAllData()
        val builder = FP_NewLocationBuilder()
        builder.setName("Backed Up Spot")
        builder.setCoordinate(FP_Coordinate.fromLatLng(44.1, -121.2))
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Backed Up Spot" } }

        // The screen binds to its service; Robolectric hands it the service's binder.
        val service = Robolectric.buildService(BackupRestoreService2::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, BackupRestoreService2::class.java),
            ComponentName(app, BackupRestoreService2::class.java), service.onBind(null)
        )
        val activity = Robolectric.buildActivity(BackupRestore2Activity::class.java).setup().get()
        idle()

        // A signed-in user with a saved place sees the screen (it starts hidden), with its backup button on.
        waitFor { activity.findViewById<Button>(R.id.buttonBackupBR).let { it.isShown && it.isEnabled } }
        activity.findViewById<Button>(R.id.buttonBackupBR).performClick()
        val zip = File(app.filesDir, "firebase-storage/users/$uid/backup/backup.zip")
        waitFor { zip.isFile && !service.isOperationActive() }

        val place = manager.locations.first { it.name == "Backed Up Spot" }
        runBlocking { manager.deleteLocationAsync(place, System.currentTimeMillis(), false) }
        manager.loadAllData()
        waitFor { manager.locations.none { it.name == "Backed Up Spot" } }
        assertFalse(manager.locations.any { it.name == "Backed Up Spot" })

        // The backup found is shown with its restore button.
        waitFor { activity.findViewById<Button>(R.id.buttonRestoreBR).isShown }
        activity.findViewById<Button>(R.id.buttonRestoreBR).performClick()
        waitFor { service.isOperationCompleted() && !service.isOperationActive() }
        waitFor { manager.locations.any { it.name == "Backed Up Spot" } }
        assertTrue(zip.isFile)
    }

    @Test
    fun signedInTheScreenNamesTheAccountAndShowsTheBackupsTrueSize() {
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
        // A backup of a few kilobytes shows its size in kB (as 0.0 MB it read as empty).
        val zipBytes = File(app.filesDir, "firebase-storage/users/${FirebaseAuth.getInstance().currentUser!!.uid}/backup").listFiles()!!
            .first { it.name.endsWith(".zip") }.length()
        val size = activity.findViewById<TextView>(2131298149)
        waitFor { size.text.startsWith("Size") }
        assertEquals("Size: " + String.format(java.util.Locale.getDefault(), "%.1f", zipBytes / 1024.0) + " kB", size.text.toString())
    }
}

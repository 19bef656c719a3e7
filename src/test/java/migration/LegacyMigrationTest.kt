/*
 * Builds an old-format SQLite file by hand, fills it with rows, runs LegacyMigration, and checks
 * the counts its listener reports in onFinished against what FishingDataManager holds afterwards.
 * The first test moves one spot and one trotline, then runs the migration a second time and
 * expects that pass to report zero. The second test seeds twelve spots and a single forecast file
 * to check that a file goes only to the place whose full id it carries. In both tests the listener
 * is set before migrate() runs inside runBlocking, so the figures from the last run are the ones
 * checked.
 */
package migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.FishingDataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The loading screen's first start on an install that still has the old database: its spot and
 * trotline move into the new store once, with their names and notes, and the migration reports
 * them; a second run finds them marked and moves nothing again.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyMigrationTest {

    /** The old database's file with its two tables, empty. */
    private fun oldDatabase(context: android.content.Context): SQLiteDatabase {
        // The migration is expected to find the old file at this path in the app's databases
        // directory.
        val file = context.getDatabasePath("bazaLokacij")
        // In a fresh test sandbox the databases directory may not exist yet, so it is made before
        // SQLite is asked to create the file there.
        file.parentFile!!.mkdirs()
        val old = SQLiteDatabase.openOrCreateDatabase(file, null)
        old.execSQL("CREATE TABLE lokacije (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, LATITUDE FLOAT, LONGITUDE FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)")
        // This table keeps two coordinate pairs per row, one for each end of a line, where the
        // first table keeps a single point.
        old.execSQL("CREATE TABLE parangali (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, LATITUDE_1 FLOAT, LONGITUDE_1 FLOAT, LATITUDE_2 FLOAT, LONGITUDE_2 FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)")
        return old
    }

    @Test
    fun oldPlacesMoveOnceIntoTheNewStore() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val old = oldDatabase(context)
        old.insert("lokacije", null, ContentValues().apply {
            put("IME", "Reef"); put("LATITUDE", 45.5f); put("LONGITUDE", 13.25f); put("COMMENT", "deep side"); put("OCENA", 3); put("IKONA", 1)
        })
        old.insert("parangali", null, ContentValues().apply {
            put("IME", "Bay line"); put("LATITUDE_1", 45.0f); put("LONGITUDE_1", 13.0f); put("LATITUDE_2", 45.25f); put("LONGITUDE_2", 13.5f)
            put("COMMENT", ""); put("OCENA", 2); put("IKONA", 0)
        })
        // Sets the file's SQLite user_version to 1 before it is closed, so the migration opens a
        // file stamped with that version.
        old.version = 1
        // The file is closed so that the migration opens it itself and sees the committed rows.
        old.close()

        val migration = LegacyMigration(context)
        assertTrue(migration.hasLegacyData())
        assertFalse(migration.isFinished())
        // This stays null unless onFinished runs; the !! below then fails the test instead of
        // comparing stale numbers.
        var reported: IntArray? = null
        migration.setListener(object : LegacyMigration.Listener {
            override fun onStarted(count: Int) {}
            override fun onLocationsProgress(progress: Int, total: Int) {}
            override fun onCatchesProgress(progress: Int, total: Int) {}
            override fun onCatchForecastsProgress(progress: Int, total: Int) {}
            override fun onFinished(locationCount: Int, locationsSuccess: Boolean, catchCount: Int, catchesSuccess: Boolean, catchForecastCount: Int) {
                assertTrue(locationsSuccess)
                reported = intArrayOf(locationCount, catchCount, catchForecastCount)
            }
        })
        runBlocking { migration.migrate() }

        // The count of 2 covers the spot and the trotline together, so both old tables count as
        // locations; there are no catches or forecasts to move.
        assertEquals(listOf(2, 0, 0), reported!!.toList())
        assertTrue(migration.isFinished())
        val manager = FishingDataManager.getInstance(context)
        assertEquals(listOf("Reef"), manager.locations.map { it.name })
        // The old COMMENT column arrives as the location's description.
        assertEquals("deep side", manager.locations.single().description)
        // The trotline lands in its own list, not among the locations, which hold only Reef.
        assertEquals(listOf("Bay line"), manager.trotlines.map { it.name })

        // The moved rows are marked in the old database, so running again moves nothing.
        runBlocking { migration.migrate() }
        // The second onFinished overwrites reported, so the zeros come from the second run alone.
        assertEquals(listOf(0, 0, 0), reported!!.toList())
        // The store still holds one location, so nothing was added twice.
        assertEquals(1, manager.locations.size)
    }

    @Test
    fun aPlaceTakesOnlyTheForecastFilesOfItsOwnId() {
        // Places 1 to 12; only place 12 has a tide file, which place 1 must not take as well.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val old = oldDatabase(context)
        // On an empty AUTOINCREMENT table these rows get ids 1 to 12 in order, and their latitudes
        // run from 45.1 to 46.2.
        for (id in 1..12) old.insert("lokacije", null, ContentValues().apply {
            put("IME", "Spot $id"); put("LATITUDE", 45f + id / 10f); put("LONGITUDE", 13f); put("COMMENT", ""); put("OCENA", 1); put("IKONA", 1)
        })
        old.version = 1
        old.close()
        // This is the only forecast file. A match on the prefix "tfp_1" alone would also hand it
        // to place 1, and the count would then be 2 instead of 1.
        java.io.File(context.filesDir, "tfp_12_0_a.fpt").writeText("{}")

        // Starts at -1 so that the final check fails if onFinished is never called.
        var forecasts = -1
        val migration = LegacyMigration(context)
        migration.setListener(object : LegacyMigration.Listener {
            override fun onStarted(count: Int) {}
            override fun onLocationsProgress(progress: Int, total: Int) {}
            override fun onCatchesProgress(progress: Int, total: Int) {}
            override fun onCatchForecastsProgress(progress: Int, total: Int) {}
            override fun onFinished(locationCount: Int, locationsSuccess: Boolean, catchCount: Int, catchesSuccess: Boolean, catchForecastCount: Int) {
                assertEquals(12, locationCount)
                forecasts = catchForecastCount
            }
        })
        runBlocking { migration.migrate() }
        // Exactly one file was moved, which means only place 12 took it.
        assertEquals(1, forecasts)
    }
}

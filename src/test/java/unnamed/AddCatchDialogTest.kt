/*
 * Saves a spot through FishingDataManager, then adds two catches to it through AddCatchDialog
 * shown in a Robolectric activity. The first catch has a species and a weight; the second has
 * blank species and no weight. Saving happens off the main thread, so idleUntil keeps running the
 * main looper until both the manager's list and the listener show the catch. At the end the data
 * is reloaded from the database to confirm that both catches were stored.
 */
package unnamed

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Adding a catch at a saved spot through the add-catch dialog: species and weight land in FishingDataManager
 * on the spot and the listener hears of it; a catch without species is saved without a name.
 */
@RunWith(RobolectricTestRunner::class)
class AddCatchDialogTest {

    /**
     * Polls for up to 10 seconds: each round runs the main looper's queued work and then sleeps 10
     * ms so that background saves can post their results. check throws an IllegalStateException
     * when time runs out.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun addThroughDialog(host: AppCompatActivity, place: com.melvenix.fishingpoints.database.models.FP_BaseLocation,
                                 species: String, weight: Int?, heard: MutableList<FP_NewCatchBuilder?>) {
        val dialog = AddCatchDialog.newInstance(place, "test")
        // The listener records every builder it is handed, null included, so the test can count
        // the calls.
        dialog.setCatchListener(object : AddCatchDialog.CatchListener {
            override fun onCatchAdded(fpCreatedCatch: FP_NewCatchBuilder?) { heard.add(fpCreatedCatch) }
        })
        dialog.show(host.supportFragmentManager, "ADD CATCH DIALOG")
        // Idling lets the fragment create its dialog and views before speciesInput and the
        // positive button are used.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.speciesInput.setText(species)
        // What the weight dialog hands back when the user sets 2.35 kg.
        if (weight != null) dialog.onWeightSelected(weight)
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun catchWithSpeciesAndWeightLandsOnTheSpotAndOneWithoutSpeciesHasNoName() {
        val manager = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext())
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        // saveLocations finishes asynchronously, so the test waits until the manager lists the
        // spot before taking it.
        idleUntil { manager.locations.isNotEmpty() }
        val place = manager.locations.single()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val heard = ArrayList<FP_NewCatchBuilder?>()

        addThroughDialog(host, place, "Pike", 2350, heard)
        // Both conditions are awaited because the stored catch and the listener call can arrive in
        // either order.
        idleUntil { manager.catches.size == 1 && heard.size == 1 }

        val pike = manager.catches.single()
        assertEquals("Pike", pike.getName())
        // The weight is stored unchanged as 2350.
        assertEquals(2350, pike.getWeight())
        assertEquals(place.locationId, pike.getLocationId())
        // The same place object taken from manager.locations now lists the catch too, so it is
        // kept up to date in place.
        assertEquals(listOf("Pike"), place.catches.map { it.getName() })
        // The builder passed to the listener carries the stored catch's id as its defaultName.
        assertEquals(pike.getCatchId(), heard.single()!!.defaultName)
        // Pressing the positive button also dismissed the dialog, so its tag is no longer found.
        assertTrue(host.supportFragmentManager.findFragmentByTag("ADD CATCH DIALOG") == null)

        // A species of two spaces counts as none, and no weight is chosen this time.
        addThroughDialog(host, place, "  ", null, heard)
        idleUntil { manager.catches.size == 2 && heard.size == 2 }

        val unnamed = manager.catches.first { it.getCatchId() != pike.getCatchId() }
        assertNull(unnamed.getName())
        // Without a chosen weight the catch is stored with weight 0.
        assertEquals(0, unnamed.getWeight())
        // Read again from the database, both catches are there.
        manager.loadAllData()
        // Comparing as a set ignores the order in which the reload returns the catches.
        assertEquals(setOf("Pike", null), manager.catches.map { it.getName() }.toSet())
    }
}

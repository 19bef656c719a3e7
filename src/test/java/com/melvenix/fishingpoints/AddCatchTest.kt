package com.melvenix.fishingpoints

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import jd.AddCatchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/**
 * The full-screen add-catch screen opened for a spot: species and weight are saved on the spot and the screen
 * closes; a catch without species is saved without a name; leaving with unsaved input asks first.
 */
@RunWith(RobolectricTestRunner::class)
class AddCatchTest {

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun addingCatchesAtASpot() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = FishingDataManager.getInstance(context)
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        idleUntil { manager.locations.isNotEmpty() }
        val place = manager.locations.single()
        fun open() = Robolectric.buildActivity(
            AddCatch2Activity::class.java,
            Intent(context, AddCatch2Activity::class.java).putExtra("src", "test").putExtra("loc", place)
        ).setup().get()

        val screen = open()
        val form = screen.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        form.speciesInput.setText("Pike")
        // What the weight dialog hands back when the user sets 2.35 kg.
        form.onWeightSelected(2350)
        form.saveButton.performClick()
        idleUntil { manager.catches.size == 1 && screen.isFinishing }
        val pike = manager.catches.single()
        assertEquals("Pike", pike.getName())
        assertEquals(2350, pike.getWeight())
        assertEquals(place.locationId, pike.getLocationId())

        // Leaving with input asks first; discarding closes without saving.
        val second = open()
        val secondForm = second.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        secondForm.notesInput.setText("Cloudy")
        second.finish()
        assertFalse(second.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isFinishing)
        assertEquals(1, manager.catches.size)

        // No species: saved without a name.
        val third = open()
        val thirdForm = third.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        thirdForm.saveButton.performClick()
        idleUntil { manager.catches.size == 2 && third.isFinishing }
        assertNull(manager.catches.first { it.getCatchId() != pike.getCatchId() }.getName())
    }
}

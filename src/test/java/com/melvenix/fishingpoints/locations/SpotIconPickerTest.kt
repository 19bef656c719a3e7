/*
 * Drives the add-spot flow under Robolectric: the locations list opens the add form, whose icon
 * button opens the picker dialog, where an icon and a palette colour are confirmed before the spot
 * is named and saved. Robolectric only records the activity the list starts, so that recorded
 * intent is replayed into a new AddLocation. Virtual main-looper time is advanced with idle, and
 * waitFor polls until background work such as the icon grid or the saved spot shows up.
 */
package com.melvenix.fishingpoints.locations

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.locations.add.AddLocation
import com.melvenix.fishingpoints.locations.ui.ColorPickerView
import com.melvenix.fishingpoints.locations.ui.IconCell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MarkerIcons
import java.time.Duration

/**
 * A new spot's icon is chosen in the icon picker (its layout bound through the app's data binding
 * mapper): an icon of the habitat group and a colour are picked, confirmed, and saved with the spot.
 */
@RunWith(RobolectricTestRunner::class)
class SpotIconPickerTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    @After
    fun tearDown() {
        // Premium is stored on the shared application object, so it is switched off here or later
        // tests would start with it on.
        app.setPremium(false)
    }

    private fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Polls the condition, giving the main looper virtual time and sleeping 10 ms of real time
     * between checks so other threads can finish; after 10 s of wall-clock time, check throws
     * IllegalStateException with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Collects every view of the given type under view into one shared out list, depth-first with
     * each parent before its children, so index 0 is the first match in layout order.
     */
    private fun <T : View> all(type: Class<T>, view: View, out: MutableList<T> = ArrayList()): List<T> {
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) all(type, view.getChildAt(i), out)
        return out
    }

    @Test
    fun theChosenIconAndColourAreSavedWithTheSpot() {
        app.setPremium(true)
        manager.loadAllData()
        val places = Robolectric.buildActivity(ViewLocationsActivity::class.java, Intent(app, ViewLocationsActivity::class.java)).setup()
        idle(1000)
        places.get().findViewById<View>(R.id.fabAddNew).performClick()
        idle(1000)
        val started = shadowOf(places.get()).nextStartedActivityForResult
        places.pause()
        val add = Robolectric.buildActivity(AddLocation::class.java, started.intent).setup().get()
        idle(500)
        val form = add.supportFragmentManager.findFragmentByTag("alwm")!!.requireView()

        form.findViewById<View>(R.id.ivIcon).performClick()
        idle(500)
        val picker = add.supportFragmentManager.findFragmentByTag("IPF") as DialogFragment
        assertNotNull("the icon picker opens", picker.view)
        waitFor { all(IconCell::class.java, picker.requireView()).isNotEmpty() }
        val icon = MarkerIcons.getHabitatIcons().first()
        // The cell is found by its icon's name rather than its position, so it matches the first
        // habitat icon wherever the grid places it.
        all(IconCell::class.java, picker.requireView()).first { it.fpIcon?.name == icon.name }.performClick()
        val colour = MarkerIcons.getColorPalette()[2]
        // The same index 2 is used for the palette and for the ColorPickerView list, which matches
        // only while the pickers are laid out in palette order.
        all(ColorPickerView::class.java, picker.requireView())[2].performClick()
        picker.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_add, 0)
        idle(500)

        form.findViewById<EditText>(R.id.etLocationName).setText("Reef")
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_add, 0)
        // The save finishes after this line, so the test polls the data manager until a spot with
        // this name appears.
        waitFor { manager.locations.any { it.name == "Reef" } }
        val reef = manager.locations.first { it.name == "Reef" }
        assertEquals(icon.name, reef.iconKey)
        assertEquals(colour, reef.iconCategory)
    }
}

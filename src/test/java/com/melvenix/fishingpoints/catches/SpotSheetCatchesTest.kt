/*
 * Runs the map activity under Robolectric to check the catch list in a spot's bottom sheet. Each
 * test first saves a spot through the shared FishingDataManager and polls until the manager lists
 * it, then shows that spot on the map and waits until the sheet holds it. The first test stops the
 * activity, reloads the data and adds two catches off the main thread, then resumes it and checks
 * the rows and the screen a tapped row starts. The second adds a catch through the sheet's own
 * dialog and waits for the list to grow.
 */
package com.melvenix.fishingpoints.catches

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.CatchDetailsActivity
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.custom_bottomsheet.FP_LocationDetailsBottomSheet
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AddCatchDialog
import java.time.Duration
import java.util.UUID

/**
 * The map's sheet of a spot lists the catches made there, also those saved on another screen while
 * the map waited (the data was read again meanwhile), one without a species as "Unknown species", and a tapped
 * catch opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SpotSheetCatchesTest {

    /**
     * Each round advances the main looper's clock by 50 ms so posted and delayed work runs, then
     * sleeps 10 ms so background threads can progress. It throws "timed out" after 10 seconds of
     * wall-clock time, and returns at once if the condition already holds.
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
    fun theSpotSheetListsCatchesSavedElsewhereAndOpensOne() {
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        // The save is not awaited, so the test polls the manager's list instead of reading it
        // right away.
        waitFor { manager.locations.isNotEmpty() }

        val controller = Robolectric.buildActivity(Maps::class.java).setup()
        val maps = controller.get()
        // single() throws unless exactly one place is stored, so this relies on the store holding
        // only the spot saved above.
        maps.onShowLocation(manager.locations.single())
        val sheet = maps.findViewById<FP_LocationDetailsBottomSheet>(R.id.locationDetailsBottomSheet)
        // The sheet is filled after the map handles the location, so its current location is
        // polled by name rather than read right away.
        waitFor { sheet.currentFPBaseLocation?.name == "Harbour" }

        // Away from the map the places are read again, and two catches are saved at the spot.
        controller.pause().stop()
        // The reload and the two saves happen while the map is stopped, so the sheet can only show
        // these catches by picking them up after it resumes.
        manager.loadAllData()
        // The empty name gives a catch with no species, which the rows later show as "Unknown
        // species"; both catches take the id of the single stored place.
        val catches = listOf("Pike", "").map { name ->
            FP_NewCatchBuilder().apply { setName(name); setLocationId(manager.locations.single().locationId) }
        }
        // Adding finishes on the main thread, so it runs on Dispatchers.IO while waitFor idles the
        // main looper here; called directly, it would block the thread that has to run that work.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(catches, true, false) }
        waitFor { adding.isCompleted }
        controller.start().resume()

        val rows = maps.findViewById<RecyclerView>(R.id.details_selected_location_catches_recyclerview)
        // Two rows are expected: Pike and the catch without a species.
        waitFor { rows.adapter?.itemCount == 2 }
        // The list is measured and laid out by hand so the RecyclerView creates its child rows,
        // which are read below through childCount; AT_MOST lets the height shrink to the rows, and
        // the layout uses that measured height.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        // A catch without a species is named as the catch list names it.
        assertEquals(setOf("Pike", "Unknown species"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvCatchName).text.toString() }.toSet())
        // Row order is not asserted, so the tapped row may be either catch; the checks below only
        // need its id to be one of the stored catches.
        rows.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The details screen is started for a result, so it is read from
        // nextStartedActivityForResult; the catch id travels as the "CATCHID" extra.
        val details = shadowOf(maps).nextStartedActivityForResult
        assertEquals(CatchDetailsActivity::class.java.name, details.intent.component!!.className)
        assertTrue(details.intent.getStringExtra("CATCHID") in manager.catches.map { it.getCatchId() })
    }

    /** A catch saved through the sheet's own add-catch dialog joins its list at once. */
    @Test
    fun aCatchAddedFromTheSheetIsListedThere() {
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        waitFor { manager.locations.isNotEmpty() }
        val maps = Robolectric.buildActivity(Maps::class.java).setup().get()
        maps.onShowLocation(manager.locations.single())
        val sheet = maps.findViewById<FP_LocationDetailsBottomSheet>(R.id.locationDetailsBottomSheet)
        waitFor { sheet.currentFPBaseLocation?.name == "Harbour" }

        // Tapping the empty-details container opens the add-catch dialog, which is looked up by
        // its fragment tag once the looper has run the tap.
        sheet.findViewById<View>(R.id.details_selected_location_emptydetails_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = maps.supportFragmentManager.findFragmentByTag("ADD CATCH DIALOG") as AddCatchDialog
        dialog.speciesInput.setText("Zander")
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The manager's catch count is polled first, so the later wait covers only the sheet's
        // list catching up with the saved catch.
        waitFor { manager.catches.size == 1 }

        val rows = maps.findViewById<RecyclerView>(R.id.details_selected_location_catches_recyclerview)
        waitFor { rows.adapter?.itemCount == 1 }
    }
}

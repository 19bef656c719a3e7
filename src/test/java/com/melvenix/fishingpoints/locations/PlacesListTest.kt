package com.melvenix.fishingpoints.locations

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/**
 * The places screen lists the saved places in its locations page: the names show as list rows,
 * the menu's sort by name orders them, and a place deleted elsewhere leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class PlacesListTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    @Before
    fun setUp() {
        manager.loadAllData()
        manager.saveLocations(listOf(place("Harbour", 45.8150, 15.9819), place("Bridge", 46.0570, 14.5)))
        waitFor { manager.loadAllData(); manager.locations.size == 2 }
    }

    private fun place(name: String, lat: Double, lng: Double): FP_NewLocationBuilder {
        val builder = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), lat, lng, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        builder.setName(name)
        return builder
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The texts of the visible list rows, top to bottom. */
    private fun rowTexts(view: View, inRow: Boolean = false, out: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (inRow && view is TextView && view !is EditText && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) rowTexts(view.getChildAt(i), inRow || view is RecyclerView, out)
        return out
    }

    private fun openPlaces(): ViewLocationsActivity {
        val intent = Intent(app, ViewLocationsActivity::class.java)
        return Robolectric.buildActivity(ViewLocationsActivity::class.java, intent).setup().get()
    }

    @Test
    fun savedPlacesAreListedAndSortedByNameFromTheMenu() {
        val list = openPlaces()
        waitFor { rowTexts(list.window.decorView).containsAll(listOf("Harbour", "Bridge")) }

        shadowOf(list).clickMenuItem(R.id.menu_sort_name)
        waitFor { rowTexts(list.window.decorView).filter { it == "Harbour" || it == "Bridge" } == listOf("Bridge", "Harbour") }
    }

    @Test
    fun aPlaceDeletedElsewhereLeavesTheList() {
        val list = openPlaces()
        waitFor { rowTexts(list.window.decorView).contains("Harbour") }

        manager.deleteLocationNames(listOf(manager.locations.first { it.name == "Harbour" }.locationId))
        waitFor { !rowTexts(list.window.decorView).contains("Harbour") }
        assertEquals(true, rowTexts(list.window.decorView).contains("Bridge"))
    }
}

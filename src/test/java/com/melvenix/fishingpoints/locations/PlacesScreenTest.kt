package com.melvenix.fishingpoints.locations

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.locations.add.AddLocation
import com.melvenix.fishingpoints.locations.add.AddLocationFragment
import com.melvenix.fishingpoints.locations.ui.LocationDetailsFragment
import com.melvenix.fishingpoints.ui_fragments.add.views.DegreesMinutesSecondsCoordinateView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import settings.AppSettings
import unnamed.PremiumDialogFragment
import java.time.Duration

/**
 * The places screen as the map's drawer opens it: two spots are saved through the add screen (one
 * where the map is centred, one from typed degrees-minutes-seconds), listed with their coordinates,
 * sorted by name, renamed in the details drawer and deleted there; a typed coordinate that doesn't
 * parse or is out of range is refused with the app's message, and without premium a second location leads to the
 * premium prompt.
 */
@RunWith(RobolectricTestRunner::class)
class PlacesScreenTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    @Before
    fun setUp() {
        manager.loadAllData()
    }

    @After
    fun tearDown() {
        app.setPremium(false)
    }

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

    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view !is EditText && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private lateinit var places: ActivityController<ViewLocationsActivity>

    /** Opens the places screen the way the map's drawer does. */
    private fun openPlaces(): ViewLocationsActivity {
        val intent = Intent(app, ViewLocationsActivity::class.java)
        places = Robolectric.buildActivity(ViewLocationsActivity::class.java, intent).setup()
        idle(1000)
        return places.get()
    }

    /** Taps the add button on the locations page and opens the add screen it starts. */
    private fun tapAdd(list: ViewLocationsActivity): AddLocation {
        list.findViewById<View>(R.id.fabAddNew).performClick()
        idle(1000)
        val started = shadowOf(list).nextStartedActivityForResult
        assertNotNull("the add screen is started", started)
        assertEquals(AddLocation::class.java.name, started.intent.component!!.className)
        // The add screen covers the places screen, on top of it in the same task.
        places.pause()
        val add = Robolectric.buildActivity(AddLocation::class.java, started.intent).setup().get()
        shadowOf(add).setIsTaskRoot(false)
        idle(500)
        return add
    }

    /** Waits for the add screen to close; the places screen below it comes back. */
    private fun closed(add: AddLocation) {
        waitFor { add.isFinishing }
        places.resume()
        idle(500)
    }

    private fun addFragment(add: AddLocation): AddLocationFragment =
        add.supportFragmentManager.findFragmentByTag("alwm") as AddLocationFragment

    private fun save(add: AddLocation, name: String) {
        val view = addFragment(add).requireView()
        view.findViewById<EditText>(R.id.etLocationName).setText(name)
        view.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_add, 0)
        idle()
    }

    private fun typeDms(add: AddLocation, vararg fields: String) {
        val view = addFragment(add).requireView()
        // The format is chosen in the app's format dialog (degrees, minutes, seconds).
        view.findViewById<View>(R.id.tvCoordinateFormat).performClick()
        idle()
        val dialog = add.supportFragmentManager.findFragmentByTag("CFD") as DialogFragment
        val item = dialog.requireView().findViewById<View>(R.id.clDegrees)
        // The item and the settings' list name the format that CoordinateFormatter gives for it.
        val title = item.findViewById<TextView>(R.id.tvTitle).text.toString()
        assertEquals("Degrees, minutes and seconds", title)
        assertEquals(title, app.resources.getStringArray(R.array.pref_coordinate_formats_entries)[1])
        item.findViewById<View>(R.id.constraintLayout).performClick()
        idle()
        val dms = view.findViewById<DegreesMinutesSecondsCoordinateView>(R.id.cvDegreesMinutesSeconds)
        assertEquals(View.VISIBLE, dms.visibility)
        val ids = listOf(R.id.etLatitudeDegreesDeg, R.id.etLatitudeDegreesMin, R.id.etLatitudeDegreesSec,
            R.id.etLongitudeDegreesDeg, R.id.etLongitudeDegreesMin, R.id.etLongitudeDegreesSec)
        for ((id, text) in ids.zip(fields.toList())) dms.findViewById<EditText>(id).setText(text)
    }

    /** The list row that shows a text (the row view the list's RecyclerView holds). */
    private fun rowOf(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) {
            var row: View = view
            while (row.parent is View && row.parent !is RecyclerView) row = row.parent as View
            return if (row.parent is RecyclerView) row else null
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) rowOf(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A tap on the place's row in the list page opens it in the details drawer. */
    private fun detailsOf(list: ViewLocationsActivity, name: String): LocationDetailsFragment {
        val row = rowOf(list.window.decorView, name)
        assertNotNull("no list row for $name", row)
        row!!.performClick()
        idle(500)
        return list.supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") as LocationDetailsFragment
    }

    @Test
    fun twoSpotsAreSavedListedSortedRenamedAndDeleted() {
        app.setPremium(true)
        val list = openPlaces()

        // 1: where the map is centred.
        val harbour = LatLng(45.8150, 15.9819)
        val first = tapAdd(list)
        addFragment(first).requireView().findViewById<MapView>(R.id.mapView).getMapAsync {
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(harbour, 15f))
        }
        idle(500)
        save(first, "Harbour")
        closed(first)
        assertEquals(1, shadowOf(first).resultCode)

        // 2: typed as 46° 3' 25.5" N, 14° 30' 0" E.
        val second = tapAdd(list)
        typeDms(second, "46", "3", "25.5", "14", "30", "0")
        save(second, "Bridge")
        closed(second)

        // Both are listed, with the coordinates they were saved at.
        waitFor { texts(list.window.decorView).containsAll(listOf("Harbour", "Bridge")) }
        manager.loadAllData()
        val byName = manager.locations.associateBy { it.name }
        assertEquals(harbour.latitude, byName.getValue("Harbour").getLatLng().latitude, 1e-6)
        assertEquals(harbour.longitude, byName.getValue("Harbour").getLatLng().longitude, 1e-6)
        assertEquals(46.0570833, byName.getValue("Bridge").getLatLng().latitude, 1e-5)
        assertEquals(14.5, byName.getValue("Bridge").getLatLng().longitude, 1e-5)

        // Sorted by name from the menu: Bridge comes first.
        shadowOf(list).clickMenuItem(R.id.menu_sort_name)
        idle(500)
        assertEquals(0, AppSettings(app).getSortOrder())
        val shown = texts(list.window.decorView).filter { it == "Bridge" || it == "Harbour" }
        assertEquals(listOf("Bridge", "Harbour"), shown.distinct())

        // Renamed in the details drawer.
        val bridgeDetails = detailsOf(list, "Bridge")
        val header = bridgeDetails.requireView().findViewById<View>(R.id.tvHeaderName)
        header.performClick()
        bridgeDetails.requireView().findViewById<EditText>(R.id.etName).setText("Old bridge")
        bridgeDetails.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_details_share, 0)
        idle(500)
        waitFor { manager.locations.any { it.name == "Old bridge" } }
        // The new name is written in the background: the delete below reloads the places from the database.
        waitFor { manager.apply { loadAllData() }.locations.any { it.name == "Old bridge" } }

        // Deleted from the details drawer, after the app asks.
        val harbourDetails = detailsOf(list, "Harbour")
        harbourDetails.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_details_delete, 0)
        idle()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Read back from the database: a list reload running beside the delete may refill the lists once more.
        waitFor { manager.apply { loadAllData() }.locations.map { it.name } == listOf("Old bridge") }
        waitFor { !texts(list.window.decorView).contains("Harbour") }
    }

    @Test
    fun aTypedCoordinateThatDoesNotParseIsRefused() {
        val list = openPlaces()
        val add = tapAdd(list)
        typeDms(add, "46", "3", "x", "14", "30", "0")
        save(add, "Nowhere")

        assertEquals(app.getString(R.string.string_add_location_invalid_coordinates), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)

        // Out of range (91° N) is refused alike, not saved at 90°.
        ShadowToast.reset()
        typeDms(add, "91", "0", "0", "14", "30", "0")
        save(add, "Nowhere")
        assertEquals(app.getString(R.string.string_add_location_invalid_coordinates), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        idle(500)
        assertTrue(manager.locations.none { it.name == "Nowhere" })
    }

    @Test
    fun withoutPremiumASecondLocationLeadsToThePremiumPrompt() {
        val list = openPlaces()
        val first = tapAdd(list)
        addFragment(first).requireView().findViewById<MapView>(R.id.mapView).getMapAsync {
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.0, 14.0), 15f))
        }
        idle(500)
        save(first, "Only one")
        closed(first)

        // The add button now shows the premium prompt instead of the add screen.
        list.findViewById<View>(R.id.fabAddNew).performClick()
        idle(500)
        assertTrue(list.supportFragmentManager.findFragmentByTag("PI") is PremiumDialogFragment)
        // No add screen is started (the places screen itself asked for the location permission on opening).
        val started = generateSequence { shadowOf(list).nextStartedActivityForResult }.map { it.intent.component?.className }
        assertTrue(started.none { it == AddLocation::class.java.name })
        assertEquals(1, manager.locations.size)
    }
}

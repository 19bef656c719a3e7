package com.melvenix.fishingpoints.locations

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.locations.ui.LocationDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.AddCatchDialog
import unnamed.AppSettingsStore
import unnamed.CoordinateFormatter
import unnamed.ShareDialog
import java.time.Duration
import java.util.UUID

/**
 * A saved spot opened from the places list: the details drawer opens on it and shows its name,
 * its kind, its coordinates in the chosen format, and that it has no catches and no notes yet; a
 * long press on a coordinate copies "latitude,longitude"; shared as GPX (the device's shared storage
 * mounted), its file is written with the spot and handed to the chooser.
 */
@RunWith(RobolectricTestRunner::class)
class LocationDetailsScreenTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)
    private val position = LatLng(45.8150, 15.9819)

    @Before
    fun saveSpot() {
        manager.loadAllData()
        val builder = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), position.latitude, position.longitude, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        builder.setName("Harbour")
        manager.saveLocations(listOf(builder))
        waitFor { manager.locations.any { it.name == "Harbour" } }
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

    private lateinit var screen: ActivityController<ViewLocationsActivity>

    /** Opens the places screen and taps the spot's row, as the user does. */
    private fun openDetails(): LocationDetailsFragment {
        val intent = Intent(app, ViewLocationsActivity::class.java)
        screen = Robolectric.buildActivity(ViewLocationsActivity::class.java, intent).setup()
        val list = screen.get()
        idle(1000)
        // The list's rows come from its view model and a diff off the main thread: wait for the spot's.
        var row: View? = null
        waitFor { row = rowOf(list.window.decorView, "Harbour"); row != null }
        row!!.performClick()
        idle(500)
        return list.supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") as LocationDetailsFragment
    }

    private fun text(details: LocationDetailsFragment, id: Int): String =
        details.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun openingASpotFromTheListShowsItInTheDetailsDrawer() {
        val details = openDetails()

        assertEquals("Harbour", text(details, R.id.tvHeaderName))
        assertEquals(app.getString(R.string.string_type_location), text(details, R.id.tvLocationType))

        val expected = CoordinateFormatter.formatLatLng(AppSettingsStore(app).getCoordinateFormat(), position)
        assertEquals(expected[0], text(details, R.id.tvLatitude))
        assertEquals(expected[1], text(details, R.id.tvLongitude))

        // Nothing caught and no notes yet: the empty states show.
        assertEquals(View.VISIBLE, details.requireView().findViewById<View>(R.id.rlEmptyCatches).visibility)
        assertEquals(View.GONE, details.requireView().findViewById<View>(R.id.rlCatchesList).visibility)
        assertEquals(View.VISIBLE, details.requireView().findViewById<View>(R.id.tvNotesEmpty).visibility)
    }

    /** A catch saved through the drawer's own add-catch dialog joins its catch list at once. */
    @Test
    fun aCatchAddedFromTheDrawerIsListedThere() {
        val details = openDetails()
        details.requireView().findViewById<View>(R.id.rlEmptyCatches).performClick()
        idle()
        val dialog = details.parentFragmentManager.findFragmentByTag("ADD CATCH DIALOG") as AddCatchDialog
        dialog.speciesInput.setText("Zander")
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { manager.catches.size == 1 }

        waitFor { details.requireView().findViewById<View>(R.id.rlCatchesList).visibility == View.VISIBLE }
        assertNotNull(rowOf(details.requireView(), "Zander"))
    }

    /** Opens the spot's share dialog from its menu, with GPX picked. */
    private fun openGpxShare(details: LocationDetailsFragment): ShareDialog {
        details.onMenuItemClick(RoboMenuItem(R.id.menu_details_share))
        idle()
        val share = details.parentFragmentManager.findFragmentByTag(ShareDialog.tag) as ShareDialog
        share.requireView().findViewById<RadioButton>(R.id.rbGpx).performClick()
        return share
    }

    /** Notes being typed are still in the notes dialog after a rotation, so saving keeps them. */
    @Test
    fun notesBeingTypedSurviveARotation() {
        val details = openDetails()
        details.requireView().findViewById<View>(R.id.clNotesContainer).performClick()
        idle()
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        fun notes() = edit((screen.get().supportFragmentManager.findFragmentByTag("NOTES DIALOG") as DialogFragment).dialog!!.window!!.decorView)!!
        notes().setText("Deep hole by the pier")
        screen.recreate()
        idle()
        assertEquals("Deep hole by the pier", notes().text.toString())
    }

    @Test
    fun sharingTheSpotAsGpxHandsItsFileToTheChooser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val details = openDetails()
        val share = openGpxShare(details)
        share.requireView().findViewById<Button>(R.id.bShare).performClick()

        var chooser: Intent? = null
        waitFor { chooser = shadowOf(details.requireActivity()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } ?: chooser; chooser != null }
        val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val file = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file goes out through the app's own FileProvider, written with the spot in it.
        assertEquals("com.melvenix.fishingpoints.provider", file.authority)
        assertEquals("Harbour.gpx", file.lastPathSegment)
        val gpx = app.contentResolver.openInputStream(file)!!.use { String(it.readBytes()) }
        assertTrue(gpx, gpx.contains("Harbour") && gpx.contains("${position.latitude}") && gpx.contains("${position.longitude}"))
    }

    @Test
    fun aGpxShareWithoutSharedStorageSaysToTryAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val details = openDetails()
        val share = openGpxShare(details)
        share.requireView().findViewById<Button>(R.id.bShare).performClick()
        waitFor { ShadowToast.showedToast(app.getString(R.string.string_try_again_later)) }
    }

    @Test
    fun aFileNameTypedForAGpxShareKeepsEveryKey() {
        val details = openDetails()
        val share = openGpxShare(details)
        idle()
        val name = share.requireView().findViewById<EditText>(R.id.etSharedFileName)
        name.setSelection(name.length())
        // Each key replaces the selection, as a keyboard does.
        for (key in listOf("2", "3")) { name.text.replace(name.selectionStart, name.selectionEnd, key); idle() }
        assertEquals("Harbour23", name.text.toString())
    }

    @Test
    fun aLongPressOnACoordinateCopiesLatitudeAndLongitude() {
        val details = openDetails()

        details.requireView().findViewById<View>(R.id.tvLatitude).performLongClick()
        idle()

        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("${position.latitude},${position.longitude}", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}

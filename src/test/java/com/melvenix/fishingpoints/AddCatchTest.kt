package com.melvenix.fishingpoints

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import catchdetails.CatchDetailsFragment
import com.melvenix.fishingpoints.catches.ViewCatchesActivity
import com.melvenix.fishingpoints.catches.add.chooselocation.ChooseCatchLocationActivity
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
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * Adding catches from the catch list: a catch with a photo from the gallery, a spot (tapped in the spot chooser), species and
 * weight (the weight dialog), and one with nothing entered (saved without a name or weight); both are listed with their weight and spot, the first
 * opens in the details drawer and its photo in the photo screen, and it is deleted there. Leaving the add screen
 * with input asks first.
 */
@RunWith(RobolectricTestRunner::class)
class AddCatchTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the Compose button with this text in the latest dialog. */
    private fun tapInDialog(text: String) {
        idle()
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        val node = roots(window).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** An image shared with the app opens the catch list, which opens the add screen with it in the photo strip. */
    @Test
    fun aSharedImageBecomesThePhotoOfANewCatch() {
        val file = File(context.filesDir, "shared.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val shared = Intent(context, ViewCatchesActivity::class.java).setAction(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        val catches = Robolectric.buildActivity(ViewCatchesActivity::class.java, shared).setup().get()
        idle()
        val opened = shadowOf(catches).nextStartedActivity
        val screen = Robolectric.buildActivity(AddCatch2Activity::class.java, opened).setup().get()
        val strip = screen.findViewById<RecyclerView>(R.id.add_catch_photos)
        idleUntil { strip.adapter!!.itemCount == 2 }
        // The catch keeps a copy of its own: the sender's grant ends.
        val form = screen.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        assertEquals("com.melvenix.fishingpoints.provider", form.photos.single().uri!!.authority)
    }

    @Test
    fun addingTwoCatchesFromTheListOneWithAGalleryPhoto() {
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
        // The photo the gallery hands back: a file of the app's provider.
        val file = File(context.filesDir, "pike.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val photoUri = FileProvider.getUriForFile(context, "com.melvenix.fishingpoints.provider", file)

        val catches = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup().get()
        idle()
        fun openAdd(): Pair<AddCatch2Activity, AddCatchFragment> {
            catches.findViewById<View>(R.id.llAddCatch).performClick()
            val opened = shadowOf(catches).nextStartedActivity
            assertEquals(AddCatch2Activity::class.java.name, opened.component!!.className)
            val screen = Robolectric.buildActivity(AddCatch2Activity::class.java, opened).setup().get()
            return screen to screen.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        }

        // First catch: a gallery photo through the photo strip's Add button and the photo dialog.
        val (screen, form) = openAdd()
        val strip = screen.findViewById<RecyclerView>(R.id.add_catch_photos)
        layOut(strip)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tapInDialog(context.getString(R.string.string_catch_photo_gallery))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photoUri))
        idleUntil { strip.adapter!!.itemCount == 2 }
        // The spot: the chooser opens with the photos; the spot tapped there comes back and the chooser closes.
        form.spotButton.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(listOf(photoUri), opened.getParcelableArrayListExtra<Uri>("photos"))
        val chooser = Robolectric.buildActivity(ChooseCatchLocationActivity::class.java, opened).setup().get()
        val spots = chooser.findViewById<RecyclerView>(R.id.rvLocations)
        idleUntil { layOut(spots); spots.childCount == 1 }
        spots.getChildAt(0).performClick()
        idleUntil { form.spotButton.text.toString() == "Harbour" }
        assertTrue(chooser.isFinishing)
        // Species, and the weight through the weight dialog (2 kg 350 g).
        form.speciesInput.setText("Pike")
        screen.findViewById<View>(R.id.add_catch_weight).performClick()
        idle()
        val weightDialog = form.childFragmentManager.findFragmentByTag("CATCH WEIGHT DIALOG") as DialogFragment
        weightDialog.requireView().findViewById<EditText>(R.id.kilogramsInput).setText("2")
        weightDialog.requireView().findViewById<EditText>(R.id.gramsInput).apply { setText("350"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        idle()
        form.saveButton.performClick()
        idleUntil { manager.catches.size == 1 && screen.isFinishing }
        val pike = manager.catches.single()
        assertEquals("Pike", pike.getName())
        assertEquals(2350, pike.getWeight())
        assertEquals(place.locationId, pike.getLocationId())
        assertEquals(photoUri.toString(), pike.getImages().single().getImageUri())

        // Leaving with input asks first; discarding closes without saving.
        val (second, secondForm) = openAdd()
        secondForm.notesInput.setText("Cloudy")
        second.finish()
        assertFalse(second.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(second.isFinishing)
        assertEquals(1, manager.catches.size)

        // Nothing entered: saved without a name, weight or photo.
        val (third, thirdForm) = openAdd()
        thirdForm.saveButton.performClick()
        idleUntil { manager.catches.size == 2 && third.isFinishing }
        val other = manager.catches.first { it.getCatchId() != pike.getCatchId() }
        assertNull(other.getName())
        assertEquals(0, other.getWeight())
        assertTrue(other.getImages().isEmpty())

        // Both in the list: the weight (none for the second) and the spot.
        val list = catches.findViewById<RecyclerView>(R.id.rvCatches)
        layOut(list)
        assertEquals(2, list.adapter!!.itemCount)
        fun row(name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvCatchName).text.toString() == name }
        val pikeRow = row("Pike")
        assertEquals("2 kg 350 g", pikeRow.findViewById<TextView>(R.id.tvCatchWeight).text.toString())
        assertEquals("Harbour", pikeRow.findViewById<TextView>(R.id.tvCatchLocation).text.toString())
        assertEquals("", row(context.getString(R.string.catch_list_no_species)).findViewById<TextView>(R.id.tvCatchWeight).text.toString())

        // Its details, then its photo.
        pikeRow.performClick()
        idle()
        val details = catches.supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment
        assertEquals("Pike", details.requireView().findViewById<TextView>(R.id.tvCatchName).text.toString())
        details.requireView().findViewById<View>(R.id.bViewCatches).performClick()
        val photos = Robolectric.buildActivity(ViewCatchPhotosActivity::class.java, shadowOf(catches).nextStartedActivity).setup().get()
        idle()
        assertEquals(1, photos.findViewById<ViewPager>(R.id.vpPhotos).adapter!!.count)
        assertEquals(pike.getImages().single().getImageId(), photos.findViewById<View>(R.id.ivCatchPhoto).tag)

        // Deleting it in the details leaves the other catch.
        details.requireView().findViewById<View>(R.id.menu_details_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { manager.catches.size == 1 }
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(other.getCatchId(), manager.catches.single().getCatchId())
    }

    /** Kilograms typed over the selected ones replace them, as on a keyboard. */
    @Test
    fun kilogramsTypedOverTheSelectedOnesReplaceThem() {
        val catches = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup().get()
        idle()
        catches.findViewById<View>(R.id.llAddCatch).performClick()
        val screen = Robolectric.buildActivity(AddCatch2Activity::class.java, shadowOf(catches).nextStartedActivity).setup().get()
        val form = screen.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        screen.findViewById<View>(R.id.add_catch_weight).performClick()
        idle()
        val weightDialog = form.childFragmentManager.findFragmentByTag("CATCH WEIGHT DIALOG") as DialogFragment
        val kilograms = weightDialog.requireView().findViewById<EditText>(R.id.kilogramsInput).apply { setText("399") }
        kilograms.text.replace(0, 3, "5")
        assertEquals("5", kilograms.text.toString())
    }
}

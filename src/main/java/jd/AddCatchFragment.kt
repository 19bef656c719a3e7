/*
 * A fragment that builds one catch in an FP_NewCatchBuilder plus a list of photo builders.
 * onCreate fills the builder from saved state or from the arguments. The code-built views write
 * text back only through readInputs, while every dialog or event answer updates the builder and
 * then redraws through showValues. Builder and photos go into the instance state, so a recreated
 * screen ignores its arguments. EventBus registration lasts from onCreate to onDestroy, so a spot
 * chosen while the view is gone still reaches the builder.
 */
package jd

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.catches.add.chooselocation.ChooseCatchLocationActivity
import com.melvenix.fishingpoints.database.FP_CatchImage_Legacy
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AddCatchDialog
import unnamed.AppSettingsStore
import unnamed.PhotoStorage
import unnamed.CatchConverter
import unnamed.CatchImageAdapter
import unnamed.CatchLengthDialog
import unnamed.CatchPhotoDialogFragment
import unnamed.CatchWeightDialog
import unnamed.LocationChosenEvent
import java.util.Calendar
import java.util.UUID

/**
 * The full-screen add-catch form of AddCatch2Activity: photos, spot, species, weight, length and notes, at the
 * place or position it was opened for; the spot row opens the spot chooser, which answers with a
 * LocationChosenEvent. Save stores the catch and its photos through FishingDataManager and closes the screen;
 * leaving with unsaved input asks first (canFinish). An empty species leaves the catch without a name.
 */
class AddCatchFragment : Fragment(), CatchWeightDialog.OnWeightSelectedListener, CatchLengthDialog.ValueListener,
    CatchPhotoDialogFragment.Listener {

    /**
     * Keys for the arguments bundle, the saved-state bundle and the photo dialog's fragment tag.
     */
    companion object {
        private const val ARG_SOURCE = "src"
        private const val ARG_LOCATION = "loc"
        private const val ARG_COORDS = "coord"
        private const val ARG_TYPE = "type"
        private const val ARG_IMAGES = "img"
        private const val STATE_CATCH = "catch"
        private const val STATE_PHOTOS = "photos"
        private const val TAG_PHOTO_DIALOG = "CATCH PHOTO DIALOG"

        fun newInstance(from: String?, loc: FP_BaseLocation?, coords: LatLng?, type: AddCatchDialog.Mode, images: ArrayList<FP_CatchImage_Legacy>?): AddCatchFragment {
            val fragment = AddCatchFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_SOURCE, from)
                putParcelable(ARG_LOCATION, loc)
                putParcelable(ARG_COORDS, coords)
                putSerializable(ARG_TYPE, type)
                putParcelableArrayList(ARG_IMAGES, images)
            }
            return fragment
        }
    }

    /**
     * The catch being edited; it is replaced wholesale when saved state is restored, so nothing
     * else may hold on to the old instance.
     */
    private var builder = FP_NewCatchBuilder()
    /** The photos picked for the catch, in the strip's order. */
    internal var photos = ArrayList<FP_NewCatchImageBuilder>()
    /**
     * Created in onCreateView, so callers that can run before the view exists check isInitialized
     * first.
     */
    private lateinit var photoAdapter: CatchImageAdapter
    /** The photo selected in the spot chooser, handed back to it when it opens again. */
    private var selectedPhoto: Int? = null
    /**
     * saved and discarded each make canFinish answer true without asking again.
     */
    private var saved = false
    private var discarded = false

    /**
     * These views are built in code in onCreateView; showValues and readInputs check isInitialized
     * so they do nothing before that.
     */
    internal lateinit var spotButton: Button
    internal lateinit var speciesInput: EditText
    internal lateinit var notesInput: EditText
    private lateinit var weightButton: Button
    private lateinit var lengthButton: Button
    private lateinit var dateButton: Button
    internal lateinit var saveButton: Button

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The photo dialog, also one restored with this screen, hands its photos here.
        childFragmentManager.addFragmentOnAttachListener { _, child -> (child as? CatchPhotoDialogFragment)?.registerListener(this) }
        // super.onCreate restores child fragments, so the attach listener must be added first to
        // catch a restored photo dialog.
        super.onCreate(savedInstanceState)
        // The chooser posts its answer and closes while this screen waits in the background.
        EventBus.getDefault().register(this)
        // Saved state wins over the arguments, and the early return also keeps shared images from
        // being copied a second time and keeps the stored date.
        val restored: FP_NewCatchBuilder? = savedInstanceState?.getParcelable(STATE_CATCH)
        if (restored != null) {
            builder = restored
            savedInstanceState.getParcelableArrayList<FP_NewCatchImageBuilder>(STATE_PHOTOS)?.let { photos = it }
            return
        }
        // Throws when the fragment was made without arguments; newInstance always sets them.
        val args = requireArguments()
        args.getParcelable<FP_BaseLocation>(ARG_LOCATION)?.let {
            builder.locationId = it.locationId
            builder.locationName = it.name
        }
        args.getParcelable<LatLng>(ARG_COORDS)?.let { builder.setCoordinates(it) }
        args.getString("species")?.let { builder.setName(it) }
        // Images shared from another app stay readable only while its grant lasts: the catch keeps copies.
        args.getParcelableArrayList<FP_CatchImage_Legacy>(ARG_IMAGES)?.mapNotNull { it.uri }?.let { shared ->
            val context = requireContext().applicationContext
            // Copies run in a coroutine tied to this fragment, so they stop if it is destroyed; a
            // copy that returns null is dropped from the list.
            lifecycleScope.launch {
                onImagesReady(shared.mapNotNull { sharedUri ->
                    val image = FP_NewCatchImageBuilder().apply { dbName(context) }
                    // The !! relies on dbName having set fileName; without it this throws inside
                    // the coroutine.
                    PhotoStorage.copyPhoto(context, sharedUri, image.fileName!!)?.let { image.uri = it; image.thumbnail = true; image }
                })
            }
        }
        // Only a new catch gets the current time here; a restored one keeps its own.
        builder.catchDate = System.currentTimeMillis()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so each instance is registered exactly once.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Typed text lives only in the EditTexts until readInputs copies it, so it must run before
        // the builder is stored.
        readInputs()
        outState.putParcelable(STATE_CATCH, builder)
        outState.putParcelableArrayList(STATE_PHOTOS, photos)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The adapter hands back two numbers: the strip position to notify and the index to remove
        // from photos.
        photoAdapter = CatchImageAdapter({ openPhotoDialog() }) { position, index ->
            photos.removeAt(index)
            photoAdapter.notifyItemRemovedAt(position)
        }
        photoAdapter.setImages(photos)
        val photoStrip = RecyclerView(context).apply {
            id = R.id.add_catch_photos
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = photoAdapter
        }
        spotButton = Button(context).apply { id = R.id.add_catch_spot; setOnClickListener { chooseSpot() } }
        speciesInput = EditText(context).apply {
            id = R.id.add_catch_species
            hint = getString(R.string.add_catch_species)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            setText(builder.name ?: "")
        }
        weightButton = Button(context).apply { id = R.id.add_catch_weight; setOnClickListener { openWeightDialog() } }
        lengthButton = Button(context).apply { id = R.id.add_catch_length; setOnClickListener { openLengthDialog() } }
        dateButton = Button(context).apply { id = R.id.add_catch_date; setOnClickListener { pickDateAndTime() } }
        notesInput = EditText(context).apply {
            id = R.id.add_catch_notes
            hint = getString(R.string.add_catch_notes)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setText(builder.notes ?: "")
        }
        saveButton = Button(context).apply { id = R.id.add_catch_save; setText(R.string.add_catch_save); setOnClickListener { saveCatch() } }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16 dp in pixels, e.g. density 2.0 gives 32 px on each side.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(photoStrip)
            addView(spotButton)
            addView(speciesInput)
            addView(weightButton)
            addView(lengthButton)
            addView(dateButton)
            addView(notesInput)
            addView(saveButton)
        }
        // Views exist now, so the guard in showValues lets the builder's values through.
        showValues()
        return ScrollView(context).apply { addView(form) }
    }

    override fun onWeightSelected(weight: Int) {
        // Stored as given and shown later with formatWeightFromGrams; 0 counts as no weight.
        builder.weight = weight
        showValues()
    }

    override fun onValueSelected(valueInTenthsGrams: Int) {
        // The value becomes the catch length and is shown with formatLengthFromTenths.
        builder.length = valueInTenthsGrams
        showValues()
    }

    override fun onImagesReady(builders: List<FP_NewCatchImageBuilder>) {
        // Both the shared-image copies and the photo dialog append here; the adapter always gets
        // the whole list.
        photos.addAll(builders)
        if (::photoAdapter.isInitialized) photoAdapter.setImages(photos)
    }

    /**
     * Whether the screen may close: yes once saved or discarded, or when nothing was entered; otherwise
     * the user is asked whether to discard the catch, and the screen closes on yes.
     */
    fun canFinish(): Boolean {
        // A fragment no longer attached cannot show the dialog, so it lets the screen close.
        if (saved || discarded || !isAdded) return true
        readInputs()
        // Blank text was stored as null by readInputs, and a zero or null weight or length counts
        // as empty; the spot and date are not checked, so a form with only a spot chosen closes
        // without asking.
        if (builder.name == null && builder.notes == null && (builder.weight ?: 0) == 0 && (builder.length ?: 0) == 0 && photos.isEmpty()) return true
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.add_catch_discard)
            .setPositiveButton(R.string.add_catch_discard_yes) { _, _ ->
                discarded = true
                activity?.finish()
            }
            .setNegativeButton(R.string.catch_details_cancel, null)
            .show()
        // The screen stays open for now; a yes in the dialog finishes the activity later.
        return false
    }

    /** The spot chooser, with the spot and photo chosen so far and the photos (whose GPS it can use). */
    private fun chooseSpot() {
        val intent = Intent(requireContext(), ChooseCatchLocationActivity::class.java)
        // locationId may be null when no spot has been chosen yet.
        intent.putExtra("sel_loc", builder.locationId)
        selectedPhoto?.let { intent.putExtra("sel_photo", it) }
        intent.putParcelableArrayListExtra("photos", ArrayList<Uri>(photos.mapNotNull { it.uri }))
        startActivity(intent)
    }

    /**
     * Delivered on the main thread, so showValues may touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationChosenEvent) {
        val spot = event.location
        // A null location clears the spot name and id but leaves the coordinates as they were.
        builder.locationId = spot?.locationId
        builder.locationName = spot?.name
        // The catch is placed where the spot is (a line's start point), as the distance to a spot is measured.
        when {
            spot == null -> null
            spot.isTypeLocation() -> spot.asLocation().getLatLng()
            spot.isTypeTrotline() -> spot.asTrotline().getStartLatLng()
            spot.isTypeTrolling() -> spot.asTrolling().getStartLatLng()
            else -> null
        }?.let { builder.setCoordinates(it) }
        selectedPhoto = event.photoIndex
        showValues()
    }

    /** Camera or gallery: the photos come back through onImagesReady. */
    private fun openPhotoDialog() {
        // Stops a second dialog from opening on a quick double tap.
        if (childFragmentManager.findFragmentByTag(TAG_PHOTO_DIALOG) != null) return
        CatchPhotoDialogFragment.newInstance(null).show(childFragmentManager, TAG_PHOTO_DIALOG)
    }

    private fun openWeightDialog() {
        // Each dialog starts at the current value, or 0 when none is set.
        val weightDialog = CatchWeightDialog.newInstance(builder.weight ?: 0)
        weightDialog.setListener(this)
        weightDialog.show(childFragmentManager, "CATCH WEIGHT DIALOG")
    }

    private fun openLengthDialog() {
        val lengthDialog = CatchLengthDialog.newInstance(builder.length ?: 0)
        lengthDialog.setListener(this)
        lengthDialog.show(childFragmentManager, "CATCH LENGTH DIALOG")
    }

    /** The catch time: a date, then a time of day. */
    private fun pickDateAndTime() {
        // Starts from the stored catch time so both pickers open on it.
        val calendar = Calendar.getInstance().apply { timeInMillis = builder.catchDate ?: System.currentTimeMillis() }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            TimePickerDialog(requireContext(), { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds remain those of the earlier time.
                builder.catchDate = calendar.timeInMillis
                showValues()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun showValues() {
        if (!::weightButton.isInitialized) return
        spotButton.text = builder.locationName ?: getString(R.string.add_catch_choose_spot)
        // Medium date and time in the device's format and 12/24-hour setting.
        builder.catchDate?.let { dateButton.text = DateFormat.getMediumDateFormat(requireContext()).format(it) + " " + DateFormat.getTimeFormat(requireContext()).format(it) }
        val converter = CatchConverter(requireContext(), AppSettingsStore(requireContext()))
        // Zero or null shows the button's label instead of a value.
        weightButton.text = builder.weight?.takeIf { it > 0 }?.let { converter.formatWeightFromGrams(it) } ?: getString(R.string.add_catch_weight)
        lengthButton.text = builder.length?.takeIf { it > 0 }?.let { converter.formatLengthFromTenths(it) } ?: getString(R.string.add_catch_length)
    }

    private fun readInputs() {
        if (!::speciesInput.isInitialized) return
        // Trimmed blank text becomes null, so canFinish treats whitespace-only input as empty.
        builder.setName(speciesInput.text.toString().trim().ifEmpty { null })
        builder.notes = notesInput.text.toString().trim().ifEmpty { null }
    }

    private fun saveCatch() {
        readInputs()
        if (builder.catchDate == null) builder.catchDate = System.currentTimeMillis()
        // Disabled so a second tap can't save twice while the coroutine runs; re-enabled only on
        // failure.
        saveButton.isEnabled = false
        val manager = FishingDataManager.getInstance(requireContext())
        lifecycleScope.launch {
            // Photos are only added after the catch itself was stored successfully.
            if (manager.awaitAddCatches(listOf(builder), notify = true, sync_changes = true)) {
                // The catch is stored under its default name (FP_Catch's id); its photos join it.
                manager.awaitAddCatchImages(photos.mapNotNull { photo ->
                    photo.uri?.let { FP_CatchImage(UUID.randomUUID().toString(), builder.defaultName, it.toString(), System.currentTimeMillis()) }
                })
                // Set before finishing so canFinish lets the activity close without the discard
                // question.
                saved = true
                activity?.finish()
            } else {
                saveButton.isEnabled = true
            }
        }
    }
}

package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import kotlinx.coroutines.launch

/**
 * The quick add-catch dialog (tag "ADD CATCH DIALOG"): species, weight, length and notes of a catch made now.
 * For a saved place the catch is stored through FishingDataManager at once; while a trotline is being
 * recorded (Mode.TROTLINE_RECORDING) the catch is only handed to the listener, which saves it with the line.
 * An empty species leaves the catch without a name (the lists show it as unknown species). The listener is
 * not kept across recreation: hosts set it again on the dialog they find by tag.
 */
class AddCatchDialog : DialogFragment(), CatchWeightDialog.OnWeightSelectedListener, CatchLengthDialog.ValueListener {

    /** What the dialog was opened for. VIEW_CATCHES is the catch list's full-screen add (AddCatch2Activity's type). */
    enum class Mode { LOCATION, VIEW_CATCHES, FIRST_CONGRATS, TROTLINE_RECORDING }

    /** Told of the catch that was added (null: none). */
    interface CatchListener {
        fun onCatchAdded(fpCreatedCatch: FP_NewCatchBuilder?) {}
    }

    companion object COMPANION {
        private const val ARG_LOCATION = "loc"
        private const val ARG_MODE = "mode"
        private const val ARG_SOURCE = "src"
        private const val ARG_CATCH = "catch"

        /** A catch for a saved place. */
        fun newInstance(location: FP_BaseLocation?, source: String?): AddCatchDialog =
            create(location, null, Mode.LOCATION, source)

        fun newInstance(mode: Mode, source: String?): AddCatchDialog = create(null, null, mode, source)

        /** Edits a catch not saved yet (the pending catch of a trotline being recorded). */
        fun newInstanceForCatch(fpCatch: FP_NewCatchBuilder?, mode: Mode, source: String?): AddCatchDialog =
            create(null, fpCatch, mode, source)

        internal fun create(location: FP_BaseLocation?, fpCatch: FP_NewCatchBuilder?, mode: Mode, source: String?): AddCatchDialog {
            val dialog = AddCatchDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(ARG_LOCATION, location)
                putParcelable(ARG_CATCH, fpCatch)
                putSerializable(ARG_MODE, mode)
                putString(ARG_SOURCE, source)
            }
            return dialog
        }
    }

    private var listener: CatchListener? = null
    private var builder = FP_NewCatchBuilder()
    private var location: FP_BaseLocation? = null
    private var mode = Mode.LOCATION
    private var saving = false

    internal lateinit var speciesInput: EditText
    internal lateinit var notesInput: EditText
    private lateinit var weightButton: Button
    private lateinit var lengthButton: Button

    fun setCatchListener(listener: CatchListener?) {
        this.listener = listener
    }

    fun setListener(listener: CatchListener?) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        location = args.getParcelable(ARG_LOCATION)
        mode = args.getSerializable(ARG_MODE) as? Mode ?: Mode.LOCATION
        builder = savedInstanceState?.getParcelable(ARG_CATCH) ?: args.getParcelable(ARG_CATCH) ?: FP_NewCatchBuilder()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        readInputs()
        outState.putParcelable(ARG_CATCH, builder)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        speciesInput = EditText(context).apply {
            id = R.id.add_catch_species
            hint = getString(R.string.add_catch_species)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            setText(builder.name ?: "")
        }
        weightButton = Button(context).apply { id = R.id.add_catch_weight; setOnClickListener { openWeightDialog() } }
        lengthButton = Button(context).apply { id = R.id.add_catch_length; setOnClickListener { openLengthDialog() } }
        notesInput = EditText(context).apply {
            id = R.id.add_catch_notes
            hint = getString(R.string.add_catch_notes)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setText(builder.notes ?: "")
        }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, 0)
            addView(speciesInput)
            addView(weightButton)
            addView(lengthButton)
            addView(notesInput)
        }
        showValues()
        val dialog = AlertDialog.Builder(context)
            .setTitle(location?.name?.let { getString(R.string.add_catch_title_at, it) } ?: getString(R.string.add_catch_title))
            .setView(form)
            .setPositiveButton(R.string.add_catch_save, null)
            .setNegativeButton(R.string.catch_details_cancel) { _, _ -> listener?.onCatchAdded(null) }
            .create()
        // The save button closes the dialog itself once the catch is handed over or stored.
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { saveCatch() } }
        return dialog
    }

    override fun onWeightSelected(weight: Int) {
        builder.weight = weight
        showValues()
    }

    override fun onValueSelected(valueInTenthsGrams: Int) {
        builder.length = valueInTenthsGrams
        showValues()
    }

    private fun openWeightDialog() {
        val weightDialog = CatchWeightDialog.newInstance(builder.weight ?: 0)
        weightDialog.setListener(this)
        weightDialog.show(parentFragmentManager, "CATCH WEIGHT DIALOG")
    }

    private fun openLengthDialog() {
        val lengthDialog = CatchLengthDialog.newInstance(builder.length ?: 0)
        lengthDialog.setListener(this)
        lengthDialog.show(parentFragmentManager, "CATCH LENGTH DIALOG")
    }

    private fun showValues() {
        if (!::weightButton.isInitialized) return
        val converter = CatchConverter(requireContext(), AppSettingsStore(requireContext()))
        weightButton.text = builder.weight?.takeIf { it > 0 }?.let { converter.formatWeightFromGrams(it) } ?: getString(R.string.add_catch_weight)
        lengthButton.text = builder.length?.takeIf { it > 0 }?.let { converter.formatLengthFromTenths(it) } ?: getString(R.string.add_catch_length)
    }

    private fun readInputs() {
        if (!::speciesInput.isInitialized) return
        val species = speciesInput.text.toString().trim()
        builder.setName(species.ifEmpty { null })
        builder.notes = notesInput.text.toString().trim().ifEmpty { null }
    }

    /** Hands the catch over (trotline recording) or stores it for the place, then closes. */
    internal fun saveCatch() {
        readInputs()
        if (builder.catchDate == null) builder.catchDate = System.currentTimeMillis()
        location?.let {
            builder.locationId = it.locationId
            builder.locationName = it.name
        }
        val added = builder
        if (mode == Mode.TROTLINE_RECORDING) {
            listener?.onCatchAdded(added)
            dismiss()
            return
        }
        if (saving) return
        saving = true
        val manager = FishingDataManager.getInstance(requireContext())
        lifecycleScope.launch {
            if (manager.awaitAddCatches(listOf(added), notify = true, sync_changes = true)) listener?.onCatchAdded(added)
            dismissAllowingStateLoss()
        }
    }
}

/*
 * Shows a dialog that shares one or more location ids as KMZ, GPX or coordinates only. The ids
 * arrive in the "ITEM_IDS" argument and are pushed to ShareViewModel in onViewCreated. From then
 * on, the view model's uiStateFlow drives the views through updateState. The radio group, file
 * name field and buttons write back through setShareType, setFileName and shareSelection.
 * appliedShareType remembers the last type drawn, so the file name text is only reselected when
 * that type actually changes.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.database.FishingDataManager
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch
import unnamed.ShareContract.ShareType
import utils.DeviceUtils

class ShareDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * The view model is built by the defaultViewModelProviderFactory override below.
     */
    private val viewModel: ShareViewModel by viewModels()
    private lateinit var shareContent: ConstraintLayout
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var shareTypeGroup: RadioGroup
    private lateinit var kmzButton: RadioButton
    private lateinit var gpxButton: RadioButton
    private lateinit var coordinatesButton: RadioButton
    private var fileNameLayout: ConstraintLayout? = null
    private lateinit var fileNameEdit: EditText
    private lateinit var shareButton: Button

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws outside that
     * window.
     */
    private var binding: ShareDialogBinding? = null

    /**
     * Reset to null in onDestroyView so that a recreated view counts as a type change and gets its
     * full text selection again.
     */
    private var appliedShareType: ShareType? = null

    private fun requireBinding() = binding!!

    companion object {
        val tag = "SLD"

        fun newInstanceForItem(itemId: String): ShareDialog {
            return newInstance(listOf(itemId))
        }

        /**
         * The ids travel in the fragment arguments, so they survive recreation and are read back
         * in onViewCreated.
         */
        fun newInstance(itemIds: List<String>): ShareDialog {
            val dialog = ShareDialog()
            val args = Bundle()
            args.putStringArrayList("ITEM_IDS", ArrayList(itemIds))
            dialog.arguments = args
            return dialog
        }
    }

    /** Its view model gets its dependencies from the app. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                // The application must be an AppClass, because the cast on the next line fails for
                // any other Application.
                val app = requireActivity().application
                ShareViewModel(FishingDataManager.getInstance(app), AppSettingsStore(app), (app as AppClass).analyticsManager)
            }
        }

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The state is read here, which comes before onViewCreated pushes the ids, so this sees
        // the view model's current list rather than the arguments.
        dialog.window?.setSoftInputMode(
            if (viewModel.uiStateFlow.value.locationIdsToShare.size > 1) {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            } else {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            }
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ShareDialogBinding.inflate(inflater, container, false)
        val content = binding!!.root
        shareContent = content.findViewById(R.id.clShareContent)
        progressLayout = content.findViewById(R.id.clProgress)
        shareTypeGroup = content.findViewById(R.id.rgShareType)
        kmzButton = content.findViewById(R.id.rbKmz)
        gpxButton = content.findViewById(R.id.rbGpx)
        coordinatesButton = content.findViewById(R.id.rbCoordinatesOnly)
        fileNameLayout = content.findViewById(R.id.clFileName)
        fileNameEdit = content.findViewById(R.id.etSharedFileName)
        shareButton = content.findViewById(R.id.bShare)
        val cancelButton = content.findViewById<Button>(R.id.bCancel)

        // Before KitKat both dialog buttons get extra horizontal padding from a dimension
        // resource.
        if (!DeviceUtils.isKitKatOrAbove()) {
            val padding = this.resources.getDimension(R.dimen.dialog_kitkat_button_padding).toInt()
            shareButton.setPadding(padding, 0, padding, 0)
            cancelButton.setPadding(padding, 0, padding, 0)
        }

        shareButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)

        fileNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Every keystroke is sent to the view model, which feeds the name back through
            // updateState.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setFileName(s.toString())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        fileNameEdit.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                this.onFileNameFocusChanged(
                    view,
                    hasFocus
                )
            }
        // The radio choice goes to the view model only, and the views update when the new state
        // comes back.
        shareTypeGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            this.onShareTypeChanged(
                group,
                checkedId
            )
        }
        return content
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        appliedShareType = null
    }

    override fun onResume() {
        super.onResume()
        // This is 400dp in pixels. Width becomes the smaller of 90% of the screen
        // and 400dp. Example: 1080px wide at density 2.75 gives 972 against 1100, so 972.
        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400.0f, this.resources.displayMetrics)
            .toInt()
        val widthPixels = this.resources.displayMetrics.widthPixels
        val heightPixels = this.resources.displayMetrics.heightPixels
        // Throws if the fragment has no dialog, and returns without resizing if the dialog has no
        // window.
        val window = this.dialog!!.window ?: return
        val windowParams = window.attributes
        val dialogExactWidth = widthPixels.toDouble() * 0.9
        // The width only ever grows here. MATCH_PARENT and WRAP_CONTENT are negative constants, so
        // a window using either of them always takes the computed width.
        if (dialogExactWidth > windowParams.width) {
            if (dialogExactWidth < maxWidth) {
                windowParams.width = dialogExactWidth.toInt()
            } else {
                windowParams.width = maxWidth
            }
        }
        window.attributes = windowParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = this.arguments
        // Without "ITEM_IDS" the view model keeps whatever selection it already holds.
        if (args != null && args.containsKey("ITEM_IDS")) {
            val ids = args.getStringArrayList("ITEM_IDS")
            if (ids != null) {
                viewModel.updateSelection(ids)
            }
        }
        observeShareState()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bCancel) {
            this.dismiss()
        } else if (v.id == R.id.bShare) {
            startShare()
        }
    }

    private fun onShareTypeChanged(group: RadioGroup, checkedId: Int) {
        // Any id that is not listed here, including -1 when the group is cleared, falls back to
        // KMZ.
        val shareType: ShareType = when (checkedId) {
            R.id.rbCoordinatesOnly -> ShareType.COORDINATES_ONLY
            R.id.rbGpx -> ShareType.GPX
            else -> ShareType.KMZ
        }
        viewModel.setShareType(shareType)
    }

    // Selects the file name without its four-character extension.
    private fun onFileNameFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // For example, "spots.kmz" has 9 characters, so characters 0 to 5 are selected, which
            // is "spots". Names of five characters or fewer keep their default selection.
            if (fileNameEdit.text.toString().length > 5) {
                fileNameEdit.setSelection(0, fileNameEdit.text.toString().length - 4)
            }
        }
    }

    private fun observeShareState() {
        // Collection runs in the fragment's lifecycleScope, not the view's, and starts only once
        // the view exists.
        lifecycleScope.launch {
            viewModel.uiStateFlow.collect { state ->
                updateState(state)
            }
        }
    }

    private fun updateState(state: ShareLocationsDialogUiState) {
        // Comparing first avoids calling setText with the same value. Such a call would move the
        // cursor and send the same name back through the text watcher.
        if (requireBinding().etSharedFileName.text.toString() != state.filename) {
            requireBinding().etSharedFileName.setText(state.filename)
        }
        coordinatesButton.visibility = if (state.canShareCoordinates) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // LINK has no radio button, so no button is checked for it.
        when (state.shareType) {
            ShareType.KMZ -> kmzButton.isChecked = true
            ShareType.GPX -> gpxButton.isChecked = true
            ShareType.COORDINATES_ONLY -> coordinatesButton.isChecked =
                true

            else -> {}
        }
        // This runs after the radio check so the file name field matches the state's type on every
        // emission.
        setShareType(state.shareType)
        showProcessing(state.isProcessing)
    }

    /** The storage permission the share needs was granted (the screen forwards the result): the share goes ahead. */
    fun onPermissionGranted() {
        startShare()
    }

    private fun startShare() {
        // The dialog stays open until shareSelection returns, then dismisses. Both the share
        // button and onPermissionGranted come through here.
        lifecycleScope.launch {
            viewModel.shareSelection(requireActivity())
            dismiss()
        }
    }

    private fun showProcessing(show: Boolean) {
        // While a share is running the progress layout shows and the share button is disabled and
        // greyed. Otherwise the button returns to the primary color.
        if (show) {
            progressLayout.visibility = View.VISIBLE
            shareButton.isEnabled = false
            shareButton.setTextColor(this.resources.getColor(R.color.material_grey))
        } else {
            progressLayout.visibility = View.GONE
            shareButton.isEnabled = true
            shareButton.setTextColor(this.resources.getColor(R.color.primaryColor))
        }
    }

    private fun setShareType(shareType: ShareType) {
        // The whole name is selected only when the type differs from the last one applied.
        // Repeated emissions of the same type therefore leave the user's cursor alone while they
        // type.
        val typeChanged = shareType != appliedShareType
        appliedShareType = shareType
        when (shareType) {
            ShareType.KMZ -> {
                fileNameEdit.isEnabled = true
                if (typeChanged) fileNameEdit.setSelection(0, fileNameEdit.text.toString().length)
            }

            ShareType.GPX -> {
                fileNameEdit.isEnabled = true
                if (typeChanged) fileNameEdit.setSelection(0, fileNameEdit.text.toString().length)
            }

            // Types without a file keep the field disabled with the cursor at the start, and the
            // block below hides its layout.
            ShareType.COORDINATES_ONLY -> {
                fileNameEdit.isEnabled = false
                fileNameEdit.setSelection(0)
            }

            ShareType.LINK -> {
                fileNameEdit.isEnabled = false
                fileNameEdit.setSelection(0)
            }
        }
        // Only KMZ and GPX show the file name layout, which may be missing from the inflated view,
        // hence the null-safe access.
        if (shareType == ShareType.KMZ || shareType == ShareType.GPX) {
            val layout = fileNameLayout
            layout?.visibility = View.VISIBLE
        } else {
            fileNameLayout?.visibility = View.GONE
        }
    }
}

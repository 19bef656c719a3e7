/*
 * Shows sorting options in a bottom sheet dialog whose body is a Compose screen driven by
 * LocationListSortViewModel. onCreateDialog sets up the dialog and, once it is shown, expands the
 * sheet fully. onCreateView wraps a ComposeView in a NestedScrollView and renders
 * SortingOptionsScreen inside AppTheme.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvenix.fishingpoints.R

class SortingOptionsBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * The model is scoped to this fragment but built through the activity's default factory, which
     * the override below supplies.
     */
    private val viewModel: LocationListSortViewModel by viewModels()

    /** The sort model comes from the places screen's factory (ListViewModelFactory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The enter animation plays only on first creation; after recreation from saved state the
        // value 0 sets no animation, so a restored sheet does not animate in again.
        dialog.window?.setWindowAnimations(
                if (savedInstanceState == null) R.style.BottomSheetDialogTheme else 0)
        // With collapsed skipped, dragging the sheet down hides it instead of stopping at a peek
        // height.
        dialog.behavior.skipCollapsed = true
        // The sheet container can only be found once the dialog's views exist, so expansion waits
        // for the show callback.
        dialog.setOnShowListener {
            expandBottomSheet(dialog, it)
        }

        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?) = NestedScrollView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.bg_bottom_sheet_dialog_fragment)
        addView(ComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Shrunk ViewCompositionStrategy object of the Compose UI library
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The composition is disposed when the fragment's view tree lifecycle is destroyed,
            // per the strategy set above.
            setContent {
                buildSheetContent()
            }
        })
    }

    @Composable
    private fun buildSheetContent() {
        AppTheme {
            buildSortingOptions()
        }
    }

    @Composable
    private fun buildSortingOptions() {
        SortingOptionsScreen(viewModel)
    }

    companion object {
        fun newInstance() = SortingOptionsBottomSheetDialogFragment()

        // Opens the sheet fully expanded once the dialog is shown
        private fun expandBottomSheet(dialog: BottomSheetDialog, di: DialogInterface) {
            // If the container is missing, the method returns and the sheet keeps its default
            // state.
            val childView = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            val sheetBehaviour = BottomSheetBehavior.from(childView)
            sheetBehaviour.skipCollapsed = true
            sheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}

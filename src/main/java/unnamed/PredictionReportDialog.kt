/*
 * Dialog where the user writes a report about one prediction and sends it through
 * PredictionReportRepository. newInstance stores the prediction id and optional LatLng in
 * arguments, and onCreate reads them back. onCreateView sets up the toolbar and starts collecting
 * the view model's user and state flows. The add menu item triggers submitReport, which validates
 * the message and swaps the form for a progress bar. The state collector then re-enables the form
 * or dismisses on success.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch

class PredictionReportDialog : BaseDialogFragment6(), Toolbar.OnMenuItemClickListener {
    /**
     * Stays null if the arguments lacked it, in which case submitReport returns without doing
     * anything.
     */
    private var predictionId: String? = null
    private var location: LatLng? = null
    private var _binding: FragmentReportBinding? = null
    private val binding get() = _binding!!
    private val viewModel: PredictionReportRepository by viewModels()

    override fun getTheme(): Int = R.style.RoundedDialog

    companion object {
        fun newInstance(predictionId: String, location: LatLng?): PredictionReportDialog {
            return PredictionReportDialog().apply {
                val bundle = Bundle()
                bundle.putString("prediction_id", predictionId)
                bundle.putParcelable("location", location)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            predictionId = it.getString("prediction_id")
            location = BundleCompat.getParcelable(it, "location", LatLng::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReportBinding.inflate(inflater, container, false)

        binding.toolbar.setBackgroundColor(resources.getColor(R.color.primaryColor))
        binding.toolbar.inflateMenu(R.menu.menu_add)
        binding.toolbar.setOnMenuItemClickListener(this)
        binding.toolbar.title = ""
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_white)
        binding.toolbar.setNavigationOnClickListener { view -> dismissOnCancel(view) }

        observeFlows()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun dismissOnCancel(v: View) {
        dismiss()
    }

    private fun observeFlows() {
        lifecycleScope.launch {
            viewModel.user.collect { user ->
                if (!user.isNullOrEmpty() && binding.nameEditText.text.isNullOrEmpty())
                    binding.nameEditText.setText(user)
            }
        }
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    // Disabling the add item while sending stops a second tap from starting
                    // another submit; each other handled state enables it again.
                    ReportUiState.Sending -> binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = false

                    ReportUiState.Success -> {
                        binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = true
                        Toast.makeText(requireActivity(), getString(R.string.string_species_report_successfully_sent), Toast.LENGTH_SHORT).show()
                        dismiss()
                    }

                    // Example: NoInternet gives the sync error text, a space, the no-internet text
                    // and a period. Error gives the sync error text, a space and the try-again
                    // text with no period. The form is shown again so the user can edit and retry.
                    ReportUiState.Error, ReportUiState.NoInternet -> {
                        binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = true
                        var message = getString(R.string.string_sync_error)

                        message += if (state == ReportUiState.NoInternet)
                            " ${getString(R.string.string_loading_no_internet)}."
                        else " ${getString(R.string.string_try_again_later)}"

                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                        binding.progressBar.visibility = View.GONE
                        binding.contentLayout.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add) {
            submitReport()
            return true
        }

        return false
    }

    private fun submitReport() {
        if (!isAdded || activity == null)
            return

        val predictionId = predictionId ?: return
        // Only a completely empty message is rejected; whitespace alone passes.
        if (binding.messageEditText.text.isEmpty()) {
            Toast.makeText(activity, getString(R.string.string_species_report_please_enter_message), Toast.LENGTH_SHORT).show()
            return
        }

        // The progress bar replaces the form until the state collector reacts. The name is trimmed
        // and sent as null when blank, and both coordinates are null when no location was given.
        binding.progressBar.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE
        viewModel.submitReport(
            predictionId,
            location?.latitude,
            location?.longitude,
            binding.messageEditText.text.toString(),
            binding.nameEditText.text.toString().trim().ifEmpty { null })
    }

    override fun onResume() {
        super.onResume()

        // 400dp converted to pixels, e.g. 1050 px at density 2.625.
        val maxDialogSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            400f,
            resources.displayMetrics
        ).toInt()
        val width = resources.displayMetrics.widthPixels

        dialog?.window?.apply {
            val dialogWindowParams = attributes
            val preferredWidth = width * 0.90

            // The target is 90% of the screen width, capped at the 400dp size, and it is applied
            // only when wider than the current width. Example: a 1080 px screen gives 972 px,
            // below a 1050 px cap, so 972 is used. MATCH_PARENT and WRAP_CONTENT are negative
            // values, so such a width is always replaced.
            if (preferredWidth > dialogWindowParams.width)
                dialogWindowParams.width = if (preferredWidth < maxDialogSize) preferredWidth.toInt() else maxDialogSize

            // Assigning attributes back is what makes the window apply the changed width.
            attributes = dialogWindowParams
        }
    }
}

/*
 * Dialog fragment that collects a message, and optionally an email, to report either a missing
 * species or an incorrect regulation at a location. The two companion factories put their inputs
 * into the arguments bundle under short string keys. onCreate reads those keys from the arguments
 * on first creation, or from the saved state after recreation. onSaveInstanceState writes the same
 * keys back. onCreateView sets up the toolbar, fills the labels for the report type and starts
 * collecting view-model state. Tapping the menu_add item validates the message and calls the view
 * model. State updates then toggle that item, show toasts and dismiss the dialog on success.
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesDetRegionDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationUnregulatedDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.launch

class SpeciesReportDialog : BaseDialogFragment4(), Toolbar.OnMenuItemClickListener {

    lateinit var injectedDependency: InjectedDependency

    private var _binding: SpReportFragmentBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: SpeciesReportViewModel by viewModels()

    /**
     * Stays null when no "TYP" argument was given. submitReport then does nothing, and bindContent
     * leaves the layout as inflated.
     */
    private var reportType: ReportType? = null
    private var regionName: String? = null
    private var regionId: String? = null
    private var regulationName: String? = null
    private var regulationRegionId: String? = null
    private var unregulatedName: String? = null
    private var unregulatedRegionId: String? = null
    private var speciesId: String? = null
    private var speciesName: String? = null
    private var location: LatLng? = null
    private var locationName: String? = null

    enum class ReportType {
        MissingSpecies,
        IncorrectRegulation
    }

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First creation. Only keys that are present are read, so any field whose key is absent
        // keeps its null default.
        if (savedInstanceState == null) {
            val args = requireArguments()
            if (args.containsKey("TYP")) {
                // The safe cast yields null if the stored value is not a ReportType.
                reportType = args.getSerializable("TYP") as? ReportType
            }
            if (args.containsKey("DRDN")) {
                regionName = args.getString("DRDN")
            }
            if (args.containsKey("DRID")) {
                regionId = args.getString("DRID")
            }
            if (args.containsKey("REGDN")) {
                regulationName = args.getString("REGDN")
            }
            if (args.containsKey("REGRID")) {
                regulationRegionId = args.getString("REGRID")
            }
            if (args.containsKey("URDN")) {
                unregulatedName = args.getString("URDN")
            }
            if (args.containsKey("URRID")) {
                unregulatedRegionId = args.getString("URRID")
            }
            if (args.containsKey("SID")) {
                speciesId = args.getString("SID")
            }
            if (args.containsKey("SN")) {
                speciesName = args.getString("SN")
            }
            if (args.containsKey("RLC")) {
                location = args.getParcelable("RLC")
            }
            if (args.containsKey("RLDN")) {
                locationName = args.getString("RLDN")
            }
        } else {
            // No containsKey checks are needed here, because onSaveInstanceState writes every key,
            // even when its value is null.
            reportType = savedInstanceState.getSerializable("TYP") as? ReportType
            regionName = savedInstanceState.getString("DRDN")
            regionId = savedInstanceState.getString("DRID")
            regulationName = savedInstanceState.getString("REGDN")
            regulationRegionId = savedInstanceState.getString("REGRID")
            unregulatedName = savedInstanceState.getString("URDN")
            unregulatedRegionId = savedInstanceState.getString("URRID")
            speciesId = savedInstanceState.getString("SID")
            speciesName = savedInstanceState.getString("SN")
            location = savedInstanceState.getParcelable("RLC")
            locationName = savedInstanceState.getString("RLDN")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SpReportFragmentBinding.inflate(inflater, container, false)

        binding.toolbar.setBackgroundColor(resources.getColor(R.color.primaryColor))
        // The menu_add item serves as the send action; onMenuItemClick and collectState both refer
        // to it by that id.
        binding.toolbar.inflateMenu(R.menu.menu_add)
        binding.toolbar.setOnMenuItemClickListener(this)
        binding.toolbar.title = ""
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_white)
        binding.toolbar.setNavigationOnClickListener(::onCloseClick)
        // bindContent relies on the fields that onCreate already filled in, and collectState needs
        // the binding set just above.
        bindContent()
        collectState()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun collectState() {
        // The collection runs in the fragment's lifecycleScope, and each emission updates the
        // toolbar through the binding.
        lifecycleScope.launch {
            viewModel.state.collect {
                when (it.state) {
                    is ReportUiState.Sending -> {
                        // Disabling send while a request is in flight keeps repeated taps from
                        // sending duplicate reports.
                        binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = false
                    }
                    ReportUiState.Success -> {
                        binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = true
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.string_species_report_successfully_sent),
                            Toast.LENGTH_SHORT
                        ).show()
                        // The dialog closes only on success; on error it stays open so the user
                        // can retry.
                        this@SpeciesReportDialog.dismiss()
                    }
                    ReportUiState.Error, ReportUiState.NoInternet -> {
                        binding.toolbar.menu?.findItem(R.id.menu_add)?.isEnabled = true
                        var message = getString(R.string.string_sync_error)
                        // The error prefix is joined with a space to a reason. The no-internet
                        // reason ends with a period, while the try-again-later reason is appended
                        // as it stands.
                        if (it.state == ReportUiState.NoInternet) {
                            message = "$message ${getString(R.string.string_loading_no_internet)}."
                        } else {
                            message = "$message ${getString(R.string.string_try_again_later)}"
                        }
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun submitReport() {
        // The report type must be known and the fragment attached; otherwise a tap on send is
        // ignored.
        if (isAdded && activity != null && reportType != null) {
            // Only a completely empty message is rejected; whitespace-only text passes. The email
            // field is not checked and may be sent empty.
            if (binding.etMessage.text.isEmpty()) {
                Toast.makeText(
                    activity,
                    getString(R.string.string_species_report_please_enter_message),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            when (reportType!!) {
                // Needs location to be non-null, or the !! throws. regionId may be null here,
                // because newMissingSpeciesInstance copies it from location.regionId.
                ReportType.MissingSpecies -> {
                    viewModel.reportMissingSpecies(
                        location!!.latitude,
                        location!!.longitude,
                        regionId,
                        binding.etMessage.text.toString(),
                        binding.etEmail.text.toString()
                    )
                }
                ReportType.IncorrectRegulation -> {
                    // The regulation's region id is preferred, with the unregulated one as
                    // fallback. If both are null the !! throws, so the factory must receive at
                    // least one of regulation and unregulated.
                    val incorrectRegionId = regulationRegionId ?: unregulatedRegionId!!
                    viewModel.reportIncorrectRegulation(
                        speciesId!!,
                        location!!.latitude,
                        location!!.longitude,
                        regionId!!,
                        incorrectRegionId,
                        binding.etMessage.text.toString(),
                        binding.etEmail.text.toString()
                    )
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returns true only for menu_add, marking the click as handled.
        return when (item.itemId) {
            R.id.menu_add -> {
                submitReport()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Widen the dialog to 90% of the screen width, but no wider than 400dp
        val maxWidthDp = 400
        // Converts 400dp to pixels. At density 2.625 that is 1050px, so a 1080px-wide screen gets
        // 0.9 × 1080 = 972px. At density 2.0 the cap is 800px, so a 1440px screen gets 800px
        // instead of 1296px.
        val maxWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, maxWidthDp.toFloat(),
            resources.displayMetrics
        ).toInt()
        val displayMetrics = resources.displayMetrics
        val deviceWidth = displayMetrics.widthPixels
        val deviceHeight = displayMetrics.heightPixels
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                val first = deviceWidth * 0.9
                // The width is only ever widened. Layout constants such as WRAP_CONTENT are
                // negative, so any positive screen-derived width replaces them.
                if (first > params.width) {
                    params.width = if (first < maxWidthPx) first.toInt() else maxWidthPx
                }
                // The attributes are assigned back so the window applies the new width.
                window.attributes = params
            }
        }
    }

    private fun bindContent() {
        if (isAdded && activity != null) {
            when (reportType) {
                ReportType.MissingSpecies -> {
                    binding.tvTitle.text =
                        getString(R.string.string_species_report_request_species)
                    binding.tvSpecieTitle.visibility = View.GONE
                    binding.tvSpecie.visibility = View.GONE
                    // The missing-species form shows only the location; the fallback string covers
                    // a location with no name.
                    binding.tvRegion.text = locationName ?: getString(R.string.string_import_no_data)
                }
                ReportType.IncorrectRegulation -> {
                    binding.tvTitle.text =
                        getString(R.string.string_species_report_incorrect_regulations)
                    binding.tvSpecie.text = speciesName
                    var region = ""
                    // The region label comes from the regulation name, falling back to the region
                    // name. If only an unregulated id is set, the unregulated name is used. For
                    // example, a regulation id with a null regulation name shows the region's
                    // display name. An empty result shows the no-data string.
                    if (regulationRegionId != null) {
                        region = regulationName ?: regionName ?: ""
                    } else if (unregulatedRegionId != null) {
                        region = unregulatedName ?: ""
                    }
                    if (region.isEmpty()) {
                        region = getString(R.string.string_import_no_data)
                    }
                    binding.tvRegion.text = region
                }
                null -> {}
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Every field is written, even when null, so the restore branch in onCreate always finds
        // the same keys.
        outState.putSerializable("TYP", reportType)
        outState.putString("DRDN", regionName)
        outState.putString("DRID", regionId)
        outState.putString("REGDN", regulationName)
        outState.putString("REGRID", regulationRegionId)
        outState.putString("URDN", unregulatedName)
        outState.putString("URRID", unregulatedRegionId)
        outState.putString("SID", speciesId)
        outState.putString("SN", speciesName)
        outState.putParcelable("RLC", location)
        outState.putString("RLDN", locationName)
    }

    companion object {

        /**
         * regulation and unregulated are both nullable, but submitting needs the region id of at
         * least one of them; the safe calls below store null for whichever is absent.
         */
        fun newIncorrectRegulationInstance(
            region: SpeciesDetRegionDTO,
            regulation: SpeciesRegulationDTO?,
            unregulated: SpeciesRegulationUnregulatedDTO?,
            speciesId: String,
            speciesName: String,
            location: FP_RegulationLocation,
        ): SpeciesReportDialog {
            val instance = SpeciesReportDialog()
            val args = Bundle()
            args.putSerializable("TYP", ReportType.IncorrectRegulation)
            args.putString("DRDN", region.region_display_name)
            args.putString("DRID", region.region_id)
            args.putString("REGDN", regulation?.getRegionDisplayName())
            args.putString("REGRID", regulation?.getRegionId())
            args.putString("URDN", unregulated?.region_display_name)
            args.putString("URRID", unregulated?.region_id)
            args.putString("SID", speciesId)
            args.putString("SN", speciesName)
            args.putParcelable("RLC", location.latLng)
            args.putString("RLDN", location.name)
            instance.arguments = args
            return instance
        }

        /**
         * No species, regulation or region-name keys are set, so those fields stay null. The
         * species rows are hidden for this report type.
         */
        fun newMissingSpeciesInstance(location: FP_RegulationLocation): SpeciesReportDialog {
            val instance = SpeciesReportDialog()
            val args = Bundle()
            args.putSerializable("TYP", ReportType.MissingSpecies)
            args.putParcelable("RLC", location.latLng)
            args.putString("RLDN", location.name)
            args.putString("DRID", location.regionId)
            instance.arguments = args
            return instance
        }
    }
}

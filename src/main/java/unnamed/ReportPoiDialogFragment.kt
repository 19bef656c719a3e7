/*
 * Shows a dialog where the user writes a message and an optional email to report an incorrect or
 * missing point of interest, then hands the built JSON_PoiReport to a ReportPresenter. On first
 * creation the report type, POI details, location and POI type code come from the arguments; after
 * recreation they come from saved state. onCreate restores them before the view is built and the
 * presenter is created. Tapping the toolbar add item runs submitReport, which validates the input,
 * swaps the form for a progress bar and sends. The presenter answers through the View callbacks,
 * which toggle the add item, isSending and the form's visibility on the main dispatcher.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.poi.json.JSON_PoiElementDetailsData
import com.melvenix.fishingpoints.poi.json.JSON_PoiReport
import unnamed.Poi.PoiType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportPoiDialogFragment : BaseDialogFragment(), Toolbar.OnMenuItemClickListener, ReportPresenter.View {
    private var location: LatLng? = null
    private var poiDetails: JSON_PoiElementDetailsData? = null
    private var presenter: ReportPresenter? = null
    /**
     * Set true only by showLoadError and cleared by the other presenter callbacks; onEvent
     * resubmits only while it is true.
     */
    private var isSending: Boolean = false
    lateinit var viewModel: LoggingRepository
    private var toolbar: Toolbar? = null
    private var progressBar: ProgressBar? = null
    private var scrollView: NestedScrollView? = null
    private var titleView: TextView? = null
    private var poiNameTitleView: TextView? = null
    private var poiNameView: TextView? = null
    private var messageTitleView: TextView? = null
    private var messageInput: EditText? = null
    private var emailTitleView: TextView? = null
    private var emailInput: EditText? = null

    /**
     * Null when neither the arguments nor saved state hold a ReportType under "TYP"; submitReport
     * and bindReportView then return without doing anything.
     */
    private var reportType: ReportType? = null
    /**
     * Stays UNDEFINED unless a stored code passes PoiType.isKnownCode.
     */
    private var poiType: PoiType = PoiType.UNDEFINED

    enum class ReportType {
        MissingPoi, IncorrectPoi
    }

    companion object Factory {
        /**
         * Always builds an IncorrectPoi report and stores no "PLC" entry, so on this path location
         * stays null and the report's latitude and longitude are null.
         */
        fun newInstance(data: JSON_PoiElementDetailsData, category: PoiType): ReportPoiDialogFragment {
            val f = ReportPoiDialogFragment()

            val b = Bundle()
            b.putSerializable("TYP", ReportType.IncorrectPoi)
            b.putParcelable("det_data", data)
            // The type is stored as its code string and turned back into a PoiType in onCreate.
            b.putString("type", category.getCode())
            f.arguments = b

            return f
        }
    }

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null savedInstanceState means a fresh instance, so the arguments are read; after
        // recreation the values written by onSaveInstanceState under the same keys are used
        // instead.
        if (savedInstanceState == null) {
            val bundle = requireArguments()
            if (bundle.containsKey("TYP")) {
                reportType = bundle.getSerializable("TYP") as? ReportType
            }
            if (bundle.containsKey("PLC")) {
                location = bundle.getParcelable("PLC")
            }
            if (bundle.containsKey("det_data")) {
                poiDetails = bundle.getParcelable("det_data")
            }
            if (bundle.containsKey("type")) {
                val rawType = bundle.getString("type")
                // fromCode is called only for codes that isKnownCode accepts, so an unknown code
                // keeps poiType as UNDEFINED.
                if (PoiType.isKnownCode(rawType)) {
                    poiType = PoiType.fromCode(rawType!!)
                }
            }
        } else {
            reportType = savedInstanceState.getSerializable("TYP") as? ReportType
            location = savedInstanceState.getParcelable("PLC")
            val rawType = savedInstanceState.getString("type")
            if (PoiType.isKnownCode(rawType)) {
                poiType = PoiType.fromCode(rawType!!)
            }
            poiDetails = savedInstanceState.getParcelable("det_data")
        }
        // Created only after the fields are restored; the fragment passes itself as the
        // presenter's View, so results come back through the callbacks below.
        presenter = ReportPresenter(context!!, getPoiRepository(), getUserSettings(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = requireActivity().layoutInflater
                .inflate(R.layout.poi_report_fragment, container, false) as View

        toolbar = layout.findViewById<View>(R.id.toolbar) as? Toolbar
        toolbar?.inflateMenu(R.menu.menu_add)
        toolbar?.setOnMenuItemClickListener(this)

        toolbar?.title = ""
        toolbar?.setNavigationIcon(R.drawable.ic_close_white)
        // The close icon dismisses the dialog without sending anything.
        toolbar?.setNavigationOnClickListener { dismiss() }

        progressBar = layout.findViewById(R.id.pbLoading)
        scrollView = layout.findViewById(R.id.scrollBar)
        titleView = layout.findViewById(R.id.tvTitle)
        poiNameTitleView = layout.findViewById(R.id.tvPoiNameTitle)
        poiNameView = layout.findViewById(R.id.tvPoiName)
        messageTitleView = layout.findViewById(R.id.tvMessageTitle)
        messageInput = layout.findViewById(R.id.etMessage)
        emailTitleView = layout.findViewById(R.id.tvEmailTitle)
        emailInput = layout.findViewById(R.id.etEmail)

        poiNameTitleView?.text = getPoiTitle()
        // Must run after the views are looked up, because bindReportView writes titleView and
        // poiNameView through !!.
        bindReportView()
        return layout
    }

    override fun onDestroy() {
        // Unregistering happens here rather than in onStop, so events can still reach the fragment
        // while it is stopped but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Sticky subscription: a ReportEvent posted before registration is delivered on the main
     * thread as soon as onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ReportEvent) {
        if (isSending)
            submitReport()
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menu_add) {
            submitReport()
            return true
        }

        return false
    }

    override fun onResume() {
        super.onResume()
        // 400dp converted to pixels caps the dialog width.
        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f, resources.displayMetrics).toInt()

        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val windowParams = window.attributes

                // Widens the window to 90% of the screen, capped at maxWidth. For example, a
                // 1080px screen at density 3 gives maxWidth 1200 and 90% = 972, so a MATCH_PARENT
                // (-1) or smaller width becomes 972. A window already wider than 972 is left as
                // is.
                if (screenWidth * 0.9 > windowParams.width)
                    windowParams.width = if (screenWidth * 0.9 < maxWidth) (screenWidth * 0.9).toInt() else maxWidth

                window.attributes = windowParams
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("TYP", reportType)
        outState.putParcelable("PLC", location)
        outState.putParcelable("det_data", poiDetails)
        // Written under the same keys that onCreate reads back after recreation.
        outState.putString("type", poiType.getCode())
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Returns the type's label, but falls back to the generic POI string for UNDEFINED, OTHER or a
     * null label.
     */
    private fun getPoiTitle(): String {
        val name = poiType.getLabel(context!!)

        return if (poiType != PoiType.UNDEFINED && poiType != PoiType.OTHER && name != null) {
            name
        } else getString(R.string.string_poi)

    }

    private fun submitReport() {
        // Does nothing when the fragment is detached, has no activity or has no report type.
        if (!isAdded || activity == null || reportType == null)
            return

        // Skips while presenter.isBusy is true, so a tap or a sticky event during a send does not
        // start another.
        if (presenter != null && presenter!!.isBusy)
            return

        val message = messageInput!!.text
        // An empty message stops with a toast; the form stays visible because the progress swap
        // only comes after this check.
        if (message.length == 0) {
            Toast.makeText(activity, getString(R.string.string_species_report_please_enter_message), Toast.LENGTH_SHORT).show()
            return
        }

        // The form stays hidden until a presenter callback restores it or dismisses the dialog.
        progressBar?.visibility = View.VISIBLE
        scrollView?.visibility = View.GONE

        when (reportType!!) {
            ReportPoiDialogFragment.ReportType.IncorrectPoi -> {
                // An incorrect-POI report carries the POI id and type code but leaves the name
                // unset; the email may be an empty string.
                val report = JSON_PoiReport()
                report.setPoiId(poiDetails?.getId())
                report.setType(poiType.getCode())
                report.setMessage(messageInput!!.text.toString())
                report.setLatitude(location?.latitude)
                report.setLongitude(location?.longitude)
                report.setEmail(emailInput!!.text.toString())

                presenter?.sendReport(report)
            }
            ReportPoiDialogFragment.ReportType.MissingPoi -> {
                val report = JSON_PoiReport()
                // A missing-POI report explicitly nulls the POI id, name and type; only the message,
                // location and email carry data.
                report.setPoiId(null)
                report.setName(null)
                report.setType(null)
                report.setMessage(messageInput!!.text.toString())
                report.setLatitude(location?.latitude)
                report.setLongitude(location?.longitude)
                report.setEmail(emailInput!!.text.toString())

                presenter?.sendReport(report)
            }
        }
    }

    private fun bindReportView() {
        if (!isAdded || activity == null || reportType == null) {
            return
        }

        // The title combines the report kind with getPoiTitle. The POI name rows appear only for
        // an incorrect-POI report.
        when (reportType!!) {
            ReportPoiDialogFragment.ReportType.IncorrectPoi -> {
                titleView!!.text = getString(R.string.string_poi_report_incorrect) + " " + getPoiTitle()
                poiNameTitleView?.visibility = View.VISIBLE
                poiNameView?.visibility = View.VISIBLE
                // Falls back to the no-data string when the details or their name are missing.
                val name = poiDetails?.name ?: getString(R.string.string_import_no_data)
                poiNameView!!.text = name
            }
            ReportPoiDialogFragment.ReportType.MissingPoi -> {
                titleView!!.text = getString(R.string.string_poi_report_missing) + " " + getPoiTitle()
                poiNameTitleView?.visibility = View.GONE
                poiNameView?.visibility = View.GONE
            }
        }
    }

    override fun showLoadError() {
        // Each callback switches to the main dispatcher before touching views and quits if the
        // fragment is no longer added.
        CoroutineLauncher.launch(newCoroutineScope(Dispatchers2.main())) {
            if (!isAdded)
                return@launch

            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true

            // This is the only place isSending becomes true, which lets onEvent resubmit on the
            // next ReportEvent.
            isSending = true
            Toast.makeText(activity!!, getString(R.string.string_details_update_error) + ". " + getString(R.string.string_try_again_later), Toast.LENGTH_SHORT).show()

            progressBar?.visibility = View.GONE
            scrollView?.visibility = View.VISIBLE
        }
    }

    override fun onReportSent() {
        CoroutineLauncher.launch(newCoroutineScope(Dispatchers2.main())) {
            if (!isAdded)
                return@launch

            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true

            isSending = false
            Toast.makeText(activity!!, getPoiTitle() + " " + getString(R.string.string_poi_report_sent), Toast.LENGTH_SHORT).show()
            // Success closes the dialog, so the form is not restored here.
            dismiss()
        }
    }

    override fun onReportError(hasNoInternet: Boolean) {
        CoroutineLauncher.launch(newCoroutineScope(Dispatchers2.main())) {
            if (!isAdded)
                return@launch

            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true

            isSending = false

            var message = getString(R.string.string_details_update_error)

            // For example, with no internet the toast reads the update-error text, a space, then
            // the no-internet text; otherwise "try again later" follows instead.
            message += if (hasNoInternet)
                " " + getString(R.string.string_loading_no_internet)
            else
                " " + getString(R.string.string_try_again_later)

            Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).show()

            // Brings the form back so the user can edit and resend.
            progressBar?.visibility = View.GONE
            scrollView?.visibility = View.VISIBLE
        }
    }

    override fun onReportSending() {
        CoroutineLauncher.launch(newCoroutineScope(Dispatchers2.main())) {
            if (!isAdded)
                return@launch

            // block further submits while the report is being sent
            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = false

            // Cleared so that a ReportEvent arriving mid-send does not trigger another submit.
            isSending = false

            progressBar?.visibility = View.VISIBLE
            scrollView?.visibility = View.GONE
        }
    }
}

/*
 * Shows a dialog where the user reports a missing water station or wrong data about a known one,
 * and sends the typed message and email through WaterReportSubmitter. The fragment's arguments, or
 * its saved state after recreation, give the report type, location, station details and station
 * id. onCreate builds the submitter with this fragment as its callback, and onCreateView binds the
 * views and fills the header. The toolbar's add item calls sendReport, and the submitter's
 * callbacks switch between the progress bar and the form. If the send is unauthorized, a sticky
 * ReportEvent later triggers another sendReport.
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
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaterStationReportFragment : BaseDialogFragment7(), Toolbar.OnMenuItemClickListener, WaterReportSubmitter.SubmitCallback {

    private var location: LatLng? = null
    private var stationDetails: JSON_WaterStationDetailsData? = null
    private var stationId: String? = null
    private var presenter: WaterReportSubmitter? = null
    /**
     * True only after onUnauthorized; onEvent checks it to decide whether to send again, and
     * onSubmitStarted, onSuccess and onError clear it.
     */
    private var sendPending = false

    /**
     * lateinit, so it must be assigned before onCreate builds the submitter, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loggingRepository: LoggingRepository

    private var toolbar: Toolbar? = null
    private var progressBar: ProgressBar? = null
    private var scrollView: NestedScrollView? = null
    private var titleView: TextView? = null
    private var stationNameTitleView: TextView? = null
    private var stationNameView: TextView? = null
    private var messageTitleView: TextView? = null
    private var messageInput: EditText? = null
    private var emailTitleView: TextView? = null
    private var emailInput: EditText? = null

    /**
     * Null means no usable type came in, and then both sendReport and updateHeaderViews return
     * without doing anything.
     */
    private var reportType: ReportType? = null

    override fun onError(v: Boolean) {
        // Runs on the main thread so the toolbar, toast and view changes work whatever thread
        // calls back; the isAdded check skips all UI work once the fragment is detached.
        CoroutineScope(Dispatchers.Main).launch {
            if (!isAdded) return@launch
            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true
            sendPending = false

            var string = getString(R.string.string_details_update_error)
            // The flag picks the suffix: true adds the no-internet text, false adds the
            // try-again-later text, each after a space.
            string += if (v) {
                " " + getString(R.string.string_loading_no_internet)
            } else {
                " " + getString(R.string.string_try_again_later)
            }
            Toast.makeText(activity!!, string, Toast.LENGTH_SHORT).show()

            progressBar?.visibility = View.GONE
            scrollView?.visibility = View.VISIBLE
        }
    }

    override fun onSuccess() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!isAdded) return@launch
            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true
            sendPending = false

            Toast.makeText(activity!!, getString(R.string.string_water_station_report_sent), Toast.LENGTH_SHORT).show()
            // The form is closed only on success; the error paths show the form again so the user
            // can retry.
            dismiss()
        }
    }

    override fun onUnauthorized() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!isAdded) return@launch
            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = true
            // The report is sent again once the event arrives
            sendPending = true

            val string = getString(R.string.string_details_update_error) + ". " + getString(R.string.string_try_again_later)
            Toast.makeText(activity!!, string, Toast.LENGTH_SHORT).show()

            progressBar?.visibility = View.GONE
            scrollView?.visibility = View.VISIBLE
        }
    }

    override fun onSubmitStarted() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!isAdded) return@launch
            // Disables the send item while a request is running so a second tap can't start
            // another one.
            toolbar?.menu?.findItem(R.id.menu_add)?.isEnabled = false
            sendPending = false

            progressBar?.visibility = View.VISIBLE
            scrollView?.visibility = View.GONE
        }
    }


    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun sendReport() {
        if (!isAdded || activity == null || reportType == null)
            return

        // Returns early while the submitter reports a send in progress.
        presenter?.let { if (it.isSubmitting) return }

        // An empty message stops the send with a toast; the email field is not checked and may be
        // sent empty.
        if (messageInput!!.text.isEmpty()) {
            Toast.makeText(activity, getString(R.string.string_species_report_please_enter_message), Toast.LENGTH_SHORT).show()
            return
        }

        // The progress bar is shown before submitting; the callbacks later either dismiss the
        // dialog or bring the form back.
        progressBar?.visibility = View.VISIBLE
        scrollView?.visibility = View.GONE

        when (reportType!!) {
            ReportType.MissingWaterStation -> {
                val report = JSON_WaterStationReport()
                // A missing station has no id, so only the message, the optional location and the
                // email describe it.
                report.setStationId(null)
                report.setMessage(messageInput!!.text.toString())
                report.setLatitude(location?.latitude)
                report.setLongitude(location?.longitude)
                report.setEmail(emailInput!!.text.toString())
                presenter?.submitReport(report)
            }
            ReportType.IncorrectWaterStation -> {
                val report = JSON_WaterStationReport()
                // Uses the id from the details when they exist, otherwise the plain id from the
                // arguments, so details are not needed to file the report.
                report.setStationId(stationDetails?.stationId ?: stationId)
                report.setMessage(messageInput!!.text.toString())
                report.setLatitude(location?.latitude)
                report.setLongitude(location?.longitude)
                report.setEmail(emailInput!!.text.toString())
                presenter?.submitReport(report)
            }
        }
    }

    private fun updateHeaderViews() {
        if (!isAdded || activity == null || reportType == null)
            return

        when (reportType!!) {
            ReportType.MissingWaterStation -> {
                // The non-null assertion requires onCreateView to have bound the views, which is
                // why this runs at the end of view setup.
                titleView!!.text = getString(R.string.string_water_station_report_missing)
                stationNameTitleView?.visibility = View.GONE
                stationNameView?.visibility = View.GONE
            }
            ReportType.IncorrectWaterStation -> {
                titleView!!.text = getString(R.string.string_water_station_report_incorrect_data)
                stationNameTitleView?.visibility = View.VISIBLE
                stationNameView?.visibility = View.VISIBLE
                stationNameView?.text = stationDetails?.name ?: getString(R.string.string_import_no_data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation each value is read only if its key is present; after recreation every
        // key is read directly, since onSaveInstanceState writes all four, possibly as null.
        if (savedInstanceState == null) {
            requireArguments().run {
                if (containsKey(KWTYP))
                    reportType = this.getSerializable(KWTYP) as? ReportType
                if (containsKey(KWSLC))
                    location = this.getParcelable(KWSLC)
                if (containsKey(KWDET))
                    stationDetails = this.getParcelable(KWDET)
                if (this.containsKey(KWsid))
                    stationId = this.getString(KWsid)
            }
        } else {
            reportType = savedInstanceState.getSerializable(KWTYP) as? ReportType
            location = savedInstanceState.getParcelable(KWSLC)
            stationDetails = savedInstanceState.getParcelable(KWDET)
            stationId = savedInstanceState.getString(KWsid)
        }

        // A new submitter is built on every onCreate, including after recreation, with this
        // fragment as its SubmitCallback.
        presenter = WaterReportSubmitter(requireContext(), loggingRepository, getAuthRepository(), getSettingsRepository(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return requireActivity().layoutInflater
            .inflate(R.layout.ws_report_fragment, container, false)
            .also { view ->

                toolbar = view.findViewById<View>(R.id.toolbar) as? Toolbar
                toolbar?.inflateMenu(R.menu.menu_add)
                toolbar?.setOnMenuItemClickListener(this)
                toolbar?.title = ""
                toolbar?.setNavigationIcon(R.drawable.ic_close_white)
                toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

                progressBar = view.findViewById(R.id.pbLoading)
                scrollView = view.findViewById(R.id.scrollBar)

                titleView = view.findViewById(R.id.tvTitle)
                stationNameTitleView = view.findViewById(R.id.tvWaterStationNameTitle)
                stationNameView = view.findViewById(R.id.tvWaterStationName)
                messageTitleView = view.findViewById(R.id.tvMessageTitle)
                messageInput = view.findViewById(R.id.etMessage)
                emailTitleView = view.findViewById(R.id.tvEmailTitle)
                emailInput = view.findViewById(R.id.etEmail)

                // Sets the fixed label before updateHeaderViews decides whether the station rows
                // are shown.
                stationNameTitleView?.text = getString(R.string.string_water_station)
                updateHeaderViews()
            }
    }



    /**
     * Because the subscription is sticky, a ReportEvent posted before registration is delivered as
     * soon as onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ReportEvent) {
        if (sendPending)
            sendReport()
    }

    override fun onStart() {
        super.onStart()
        // The check avoids registering twice when onStart runs again, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun getTheme(): Int = R.style.RoundedDialog

    override fun onResume() {
        super.onResume()

        // 400 is read as dp and turned into pixels, so the dialog's width cap grows with screen
        // density.
        val wpx = 400
        val maxDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wpx.toFloat(), resources.displayMetrics).toInt()

        val mScreenWidth = resources.displayMetrics.widthPixels
        val mScreenHeight = resources.displayMetrics.heightPixels

        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            val dialogWidth = mScreenWidth * .9
            // MATCH_PARENT and WRAP_CONTENT are negative, so a width in those modes is always
            // replaced. For example, a 1080 px wide screen at density 2.625 gives a cap of 1050
            // and 0.9 × 1080 = 972, so the width becomes 972.
            if (dialogWidth > layoutParams.width)
                layoutParams.width = if (dialogWidth < maxDp) dialogWidth.toInt() else maxDp
            window.attributes = layoutParams
        }
    }

    override fun onDestroy() {
        // Unregistering only in onDestroy keeps the subscription through stop and start, so a
        // pending resend can still arrive while the fragment is in the background.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (item.itemId) {
            // Returns true to mark the add item as handled; other items return false.
            R.id.menu_add -> {
                sendReport()
                true
            }
            else -> false
        }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the same keys onCreate reads back after recreation.
        outState.putSerializable(KWTYP, reportType)
        outState.putParcelable(KWSLC, location)
        outState.putParcelable(KWDET, stationDetails)
        outState.putString(KWsid, stationId)
    }

    /**
     * Selects the title, whether the station name rows are visible, and whether a station id goes
     * into the report.
     */
    enum class ReportType {
        MissingWaterStation,
        IncorrectWaterStation
    }

    companion object Factory {
        /**
         * These keys are shared by the argument bundle and the saved-state bundle.
         */
        private const val KWTYP = "TYP"
        private const val KWSLC = "WSLC"
        private const val KWsid = "ws_id"
        private const val KWDET = "det_data"

        /**
         * Always builds the incorrect-data variant; details are stored only when non-null, while
         * the id is always stored so the report can still name the station.
         */
        fun newInstance(details: JSON_WaterStationDetailsData?, stationId: String): WaterStationReportFragment {
            WaterStationReportFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KWTYP, ReportType.IncorrectWaterStation)
                    if (details != null) putParcelable(KWDET, details)
                    putString(KWsid, stationId)
                }
            }.let { return it }
        }
    }
}

/*
 * Runs the screen for adding a trotline on a map, holding at most one pending catch until the
 * trotline is saved. create() packs the location type, an optional source and an optional trotline
 * builder into the arguments. onCreateView reads them only on first creation, logs the view event
 * and loads the builder and its notes. Taps open AddCatchDialog, and onCatchAdded keeps its result
 * aside. updateBuilderFromInputs checks for two ends and the save limit, then saveTrotline
 * attaches the pending catch and writes the trotline through fpDatabaseController.
 */
package com.melvenix.fishingpoints.locations.add

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.GoogleMap
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import java.util.Date
import unnamed.AddCatchDialog
import analytics.AnalyticsEvent
import unnamed.EventLogger
import unnamed.CatchRequestFactory
import unnamed.GeoRoutes
import analytics.Analytics

class AddTrotlineFragment : BaseAddLocationFragment(), AddCatchDialog.CatchListener {

    companion object Factory {
        private const val TAG = "atrtwmf"
        private const val REQUEST_CODE = 1010

        /**
         * The "type" argument is always written; "src" is added only when a source is given, and
         * onCreateView tests for it with containsKey.
         */
        private fun newInstance(source: String?): AddTrotlineFragment {
            val fragment = AddTrotlineFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", CatchRequestFactory.LocationType.TROTLINE.toInt())
                    if (source != null) {
                        putString("src", source)
                    }
                }
            }

            return fragment
        }

        fun create(trotline: FP_NewTrotlineBuilder?, source: String?): AddTrotlineFragment {
            // newInstance always sets a Bundle, so the later arguments!! finds one; with a null
            // trotline no "fptrt" key is added and onCreateView leaves the builder as it is.
            val fragment = newInstance(source)
            val arguments = fragment.arguments
            if (trotline != null) {
                arguments!!.putParcelable("fptrt", trotline)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    // Catches count container
    private var catchCountContainer: ConstraintLayout? = null

    // Extra views
    private var catchCountText: TextView? = null
    private var lengthText: TextView? = null

    // ***** Catch Count *****

    private fun removeCatch() {
        setCatchBuilder(null)
        hideCatchCountContainer()
    }

    private fun saveTrotline() {

        // The cast throws ClassCastException if the held builder is not an FP_NewTrotlineBuilder.
        val trotlineToSave = prepareBuilder() as FP_NewTrotlineBuilder
        trotlineToSave.setCreatedDate(Date().time)

        // Keys and values pair by position: "icon chosen" and "icon_by_user" both take
        // isIconUserSet(), a null extra source is logged as "", and getCoordinates()!! throws when
        // the trotline has no coordinate list.
        var jsonObject = EventLogger.createObject(arrayOf("source", "extra_source", "icon chosen",
                "icon_by_user", "points count"), arrayOf(getSource(), getExtraSource()
                ?: "", isIconUserSet(), isIconUserSet(), trotlineToSave.getCoordinates()!!.size))

        // buildIcon() is called once per key; a null icon puts null values for all three keys.
        jsonObject = EventLogger.putValue(jsonObject, "icon_id", trotlineToSave.buildIcon()?.getDrawableRes())
        jsonObject = EventLogger.putValue(jsonObject, "icon_name", trotlineToSave.buildIcon()?.getIconName())
        jsonObject = EventLogger.putValue(jsonObject, "icon_color", trotlineToSave.buildIcon()?.getIconColor())
        Analytics.logEvent("add trotline save", jsonObject)
        EventLogger.logEvent(AnalyticsEvent.OTHER_ADD_TROTLINE_SAVE.eventName)

        // add catch
        val catchToAdd = getCatchBuilder()
        // The pending catch takes the trotline's default name before it is attached; with no
        // pending catch only the trotline itself is written.
        if (catchToAdd != null) {
            catchToAdd.apply {
                setName(trotlineToSave.defaultName)
                trotlineToSave.addCatch(catchToAdd)
            }
        }

        fpDatabaseController.saveLocations(listOf(trotlineToSave))
    }

    // ***** Additional *****

    private fun showAddCatchDialog() {

        // Looking the dialog up by tag stops repeated taps from stacking a second dialog; if one
        // is already shown, nothing happens.
        val fragment = parentFragmentManager.findFragmentByTag("ADD CATCH DIALOG")
        if (fragment !is AddCatchDialog) {

            val catchToAdd = getCatchBuilder()
            // An existing pending catch is handed to the dialog so it can be edited rather than
            // replaced with a blank one.
            val ccd = when (catchToAdd != null) {
                true -> AddCatchDialog.newInstanceForCatch(catchToAdd, AddCatchDialog.Mode.TROTLINE_RECORDING, "add trotline")
                false -> AddCatchDialog.newInstance(AddCatchDialog.Mode.TROTLINE_RECORDING, "add trotline")
            }

            ccd.setCatchListener(this)
            ccd.show(parentFragmentManager, "ADD CATCH DIALOG")
        }
    }

    private fun hideCatchCountContainer() {
        catchCountContainer?.visibility = View.GONE
    }

    private fun updateSummary(refreshLocation: Boolean) {

        // Length is recomputed only for exactly two coordinates; otherwise the builder's stored
        // length is shown. The count adds the pending catch, so 2 saved catches plus one pending
        // display "3".
        val trotlineToUpdate = getBuilder() as FP_NewTrotlineBuilder
        if (refreshLocation && trotlineToUpdate.hasExactlyTwoCoordinates())
            updateMapOverlay(true)

        if (trotlineToUpdate.hasExactlyTwoCoordinates())
            trotlineToUpdate.setLength(GeoRoutes.distanceBetween(trotlineToUpdate.getFirstLatLng(), trotlineToUpdate.getSecondLatLng()).toDouble())

        // The catch added on this screen is held aside until the save, so it is counted too.
        catchCountText?.apply {
            text = (trotlineToUpdate.catches.size + if (getCatchBuilder() != null) 1 else 0).toString()
        }

        lengthText?.apply {
            text = getSharedPrefs()!!.formatDistance(trotlineToUpdate.getLength().toFloat())
        }
    }

    override fun onNotesUpdated() {
        val notes = getNotes()
        getNotesTextView()?.text = notes ?: ""
        // A null notes value hides the notes text and shows the empty placeholder; the closing
        // updateSummary(true) also redraws the map overlay when both ends are set.
        getNotesTextView()?.visibility = if (notes == null) View.GONE else View.VISIBLE
        getNotesEmptyTextView()?.visibility = if (notes == null) View.VISIBLE else View.GONE
        updateSummary(true)
    }

    /** The hosting activity forwards its window focus. */
    fun onWindowFocusChanged(hasFocus: Boolean) = onFocusChanged(hasFocus)

    fun canFinish(): Boolean {

        // Saved: returns true and sets no result. Navigated back while unsaved: returns true and,
        // if started for a result, reports RESULT_CANCELED. Otherwise it shows the discard dialog
        // and returns false, so onCloseRequested keeps the screen open.
        if (isLocationSaved() || hasNavigatedBack()) {

            if (requireActivity().callingActivity != null && !isLocationSaved())
                requireActivity().setResult(Activity.RESULT_CANCELED)

            return true
        } else {
            showDiscardDialog()
            return false
        }
    }

    override fun onCloseRequested() {
        if (canFinish()) requireActivity().finish()
    }

    override fun onCatchAdded(fpCreatedCatch: FP_NewCatchBuilder?) {


        // A null catch from the dialog is ignored, leaving any earlier pending catch in place.
        when (fpCreatedCatch == null) {
            true -> return
            false -> {
                try {
                    // A CloneNotSupportedException is only printed; the container is shown either
                    // way.
                    setCatchBuilder(fpCreatedCatch)
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }

                catchCountContainer?.visibility = View.VISIBLE
                updateSummary(false)
            }
        }
    }

    // ***** Activity Override *****

    override fun onClick(v: View?) {
        super.onClick(v)

        // A null view gives a null id, which matches neither branch, so only super.onClick runs.
        val id: Int? = v?.id

        when (id) {
            R.id.llAddCatch -> { showAddCatchDialog() }
            R.id.ivRemoveCatch -> { removeCatch() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_add_trotline_with_map, container, false)
        setupViews(view, savedInstanceState)

        catchCountContainer = view.findViewById(R.id.clCatchCountContainer)
        catchCountText = view.findViewById(R.id.tvCatchCount)
        lengthText = view.findViewById(R.id.tvLength)
        view.findViewById<View>(R.id.llAddCatch).setOnClickListener(this)
        view.findViewById<View>(R.id.ivRemoveCatch).setOnClickListener(this)

        // ***** Set up mode *****

        if (arguments != null && savedInstanceState == null) {

            var firebaseParams = Bundle()

            // Without "src" the JSON object is null and the tracker bundle stays empty.
            val jsonObject = when (requireArguments().containsKey("src")) {
                true -> {
                    setSource(requireArguments().getString("src")!!)
                    val sourceObject = EventLogger.createSingleObject("source", getSource())
                    firebaseParams = EventLogger.tracker.createBundle("source", getSource())
                    sourceObject
                }
                false -> null
            }

            Analytics.logEvent("Add trotline view", jsonObject)
            EventLogger.tracker.logEvent(context, "Add trotline view", firebaseParams)

            if (requireArguments().containsKey("fptrt")) {
                val trotline = requireArguments().getParcelable<FP_NewTrotlineBuilder>("fptrt")!!
                setBuilder(trotline)
                setNotes(trotline.getNotes())
            }
        }

        updateNameFromBuilder()

        // trotline specific changes

        getMapView()?.setTouchDisabled(false)
        getMapView()?.setMapExpanded(true)

        // A dialog shown before recreation survives it, so the listener is reattached to route its
        // catch to this new instance.
        val addCatchDialog = parentFragmentManager.findFragmentByTag("ADD CATCH DIALOG") as AddCatchDialog?
        if (addCatchDialog != null)
            addCatchDialog.setCatchListener(this)

        // onNotesUpdated runs updateSummary(true) again; the catch container then always starts
        // hidden until onCatchAdded shows it.
        updateSummary(false)
        onNotesUpdated()
        hideCatchCountContainer()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // For request code 118 the save runs without reading grantResults.
        if (requestCode == 118)
            saveTrotline()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun updateBuilderFromInputs() {
        super.updateBuilderFromInputs()

        // A save needs the trotline's two ends.
        if (!(getBuilder() as FP_NewTrotlineBuilder).hasExactlyTwoCoordinates())
            return

        // The save-limit check comes after the coordinate check, so its dialog appears only for a
        // trotline with two ends.
        if (!isWithinSaveLimit) {
            showSaveLimitDialog()
            return
        }

        setToast(Toast.makeText(activity, getString(R.string.string_add_trotline_saving), Toast.LENGTH_SHORT))
        val _saveAlert = getToast() as Toast

        _saveAlert.show()
        saveTrotline()
    }
}

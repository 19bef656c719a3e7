/*
 * Builds a new single-point location from whichever source last set the position, and saves it
 * through the base fragment's database controller. The factory methods fill the arguments bundle,
 * and onCreate reads it once into the builder and position; after recreation, position and format
 * come from the saved state instead. Map camera stops and GPS fixes go through setPosition, which
 * writes the visible coordinate view while settingCoordinates keeps the typing flag down. Real
 * typing sets coordinatesTyped, so updateBuilderFromInputs parses the fields instead. A GPS
 * request stays registered until the first fix or until the view is destroyed.
 */
package com.melvenix.fishingpoints.locations.add

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.ui_fragments.add.views.DecimalDegreesCoordinateView
import com.melvenix.fishingpoints.ui_fragments.add.views.DegreesMinutesCoordinateView
import com.melvenix.fishingpoints.ui_fragments.add.views.DegreesMinutesSecondsCoordinateView
import settings.AppSettings
import unnamed.CatchRequestFactory
import java.util.UUID

/**
 * Add screen for a single-point location. The position comes from the map's centre, the current
 * GPS fix or coordinates typed in the chosen format (0 decimal degrees, 1 degrees minutes seconds,
 * 2 degrees minutes). Arguments carry "type", "src", and optionally "fploc" (a location to start
 * from), "cur" (start from the GPS fix) and "pcoord" (a chosen coordinate).
 */
class AddLocationFragment : BaseAddLocationFragment(), CoordinateFormatDialog.CoordinateFormatListener, LocationListener {

    /**
     * Each factory starts from newInstance, so every fragment carries a type and a source, and the
     * optional keys are added to that same bundle afterwards.
     */
    companion object Factory {

        fun newInstance(from: String): AddLocationFragment {
            val fragment = AddLocationFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", CatchRequestFactory.LocationType.LOCATION.toInt())
                putString("src", from)
            }
            return fragment
        }

        /**
         * A null location stores no fploc, so onCreate starts with no name, notes or position.
         */
        fun newInstanceWithLocation(location: FP_Location?, from: String): AddLocationFragment {
            val fragment = newInstance(from)
            if (location != null) fragment.requireArguments().putParcelable("fploc", location)
            return fragment
        }

        /**
         * The cur flag is read only when onViewCreated runs without saved state, so a recreated
         * screen does not ask for a fix again.
         */
        fun newInstanceWithCurrentLocation(from: String, currentLocation: Boolean): AddLocationFragment {
            val fragment = newInstance(from)
            fragment.requireArguments().putBoolean("cur", currentLocation)
            return fragment
        }

        /** A null coordinate (a photo without one) starts at the map's centre. */
        fun newInstanceWithChosenCoordinate(from: String, coordinate: LatLng?): AddLocationFragment {
            val fragment = newInstance(from)
            if (coordinate != null) fragment.requireArguments().putParcelable("pcoord", coordinate)
            return fragment
        }
    }

    /** Where the location will be saved; null until the map, a fix or typed text gives one. */
    private var position: LatLng? = null
    /** True after the user typed in the coordinate fields: the typed text is then what is saved. */
    private var coordinatesTyped = false
    /**
     * Set only while fillCoordinates writes into the views, so that the text watchers can tell the
     * program's edits from the user's typing.
     */
    private var settingCoordinates = false
    /**
     * Index of the visible coordinate view, as used by showFormat, typedCoordinates and
     * fillCoordinates; it is kept across recreation under "cf".
     */
    private var coordinateFormat = 0
    /**
     * Keeps this listener from being registered twice, and tells stopFix whether there is anything
     * to remove.
     */
    private var requestingFix = false

    private var decimalView: DecimalDegreesCoordinateView? = null
    private var degreesMinutesView: DegreesMinutesCoordinateView? = null
    private var degreesMinutesSecondsView: DegreesMinutesSecondsCoordinateView? = null

    /**
     * Looked up on each access; it is null while the fragment has no context.
     */
    private val locationManager: LocationManager?
        get() = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored setting is read first so that, on restore, it serves as the default when "cf"
        // is missing.
        coordinateFormat = AppSettings(requireContext()).getCoordinateFormat()
        // Only a first creation seeds the builder and position from the arguments; a restored
        // fragment takes its position and format from the saved state.
        if (savedInstanceState == null) {
            val args = requireArguments()
            setSource(args.getString("src") ?: "unknown")
            val builder = FP_NewLocationBuilder(System.currentTimeMillis(), -1)
            val start: FP_Location? = args.getParcelable("fploc")
            if (start != null) {
                start.name?.let { builder.setName(it) }
                start.description?.let { builder.setNotes(it) }
                setNotes(start.description)
                position = start.getLatLng()
            }
            // pcoord is applied after fploc, so when both are present the chosen coordinate wins
            // over the given location's position.
            args.getParcelable<LatLng>("pcoord")?.let { position = it }
            setBuilder(builder)
        } else {
            position = savedInstanceState.getParcelable("pos")
            coordinateFormat = savedInstanceState.getInt("cf", coordinateFormat)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_location_with_map, container, false)
        setupViews(view, savedInstanceState)

        decimalView = view.findViewById(R.id.cvDecimal)
        degreesMinutesView = view.findViewById(R.id.cvDegreesMinutes)
        degreesMinutesSecondsView = view.findViewById(R.id.cvDegreesMinutesSeconds)
        // A coordinate view may itself be an EditText or a group of them; watchTyping walks down
        // to every EditText inside.
        for (v in listOf<View?>(decimalView, degreesMinutesView, degreesMinutesSecondsView)) watchTyping(v)

        view.findViewById<View>(R.id.tvCoordinateFormat).setOnClickListener { showFormatDialog() }
        view.findViewById<View>(R.id.bCurrentLocation).setOnClickListener { requestCurrentPosition() }

        // A dialog restored after recreation reports to this fragment again.
        (parentFragmentManager.findFragmentByTag(CoordinateFormatDialog.getTag()) as CoordinateFormatDialog?)?.setListener(this)

        // The format is shown before any coordinate is filled, so the view that later receives
        // text is already the visible one.
        showFormat(coordinateFormat)
        onNotesUpdated()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadMap()
        // The GPS request is started only after loadMap, so that a fix can move a map that is
        // being set up.
        if (savedInstanceState == null && requireArguments().getBoolean("cur", false)) requestCurrentPosition()
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        // The position may still be null here, and restoring then gives null again.
        state.putParcelable("pos", position)
        state.putInt("cf", coordinateFormat)
    }

    override fun onDestroyView() {
        // Removing the listener here stops GPS updates from reaching a fragment whose views are
        // gone.
        stopFix()
        super.onDestroyView()
    }

    /** A deep link (…/location/save?lat=&lon=) starts at its coordinate. */
    fun handleIntent(intent: Intent?) {
        // A missing intent or data URI leaves the arguments untouched.
        val data = intent?.data ?: return
        val lat = data.getQueryParameter("lat")?.toDoubleOrNull()
        val lon = data.getQueryParameter("lon")?.toDoubleOrNull()
        // Both parameters must parse as doubles; for example, lat=45.5&lon=abc stores nothing.
        // AddLocation calls this before committing the fragment, so onCreate finds the coordinate
        // as pcoord.
        if (lat != null && lon != null) requireArguments().putParcelable("pcoord", LatLng(lat, lon))
    }

    /**
     * The screen may close once the location is saved or the user agreed to discard it; otherwise
     * the discard question is asked.
     */
    fun canFinish(): Boolean {
        if (isLocationSaved() || hasNavigatedBack()) return true
        // Each refused attempt to finish shows the discard question again.
        showDiscardDialog()
        return false
    }

    /** A catch added from this screen belongs to the location being added. */
    fun onCatchAdded(fpCatch: FP_Catch) {
        fpCatch.setLocationId(getBuilder().defaultName)
    }

    fun onWindowFocus(hasFocus: Boolean) {
        onFocusChanged(hasFocus)
    }

    override fun onCloseRequested() {
        // AddLocation's finish asks canFinish again before the activity actually closes.
        requireActivity().finish()
    }

    override fun onNotesUpdated() {
        // Only null counts as no notes; an empty string still shows the (empty) notes text and
        // hides the empty hint.
        val notes = getNotes()
        getNotesTextView()?.text = notes ?: ""
        getNotesTextView()?.visibility = if (notes == null) View.GONE else View.VISIBLE
        getNotesEmptyTextView()?.visibility = if (notes == null) View.VISIBLE else View.GONE
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // A position known before the map was ready, whether from the arguments or the saved
        // state, is applied here at zoom 15.
        position?.let { googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15f)) }
        // Unless coordinates were typed, the position is the centre of the map where it stops.
        googleMap.setOnCameraIdleListener {
            // moveMap is false because the camera is already at this target.
            if (!coordinatesTyped) setPosition(googleMap.cameraPosition.target, false)
        }
    }

    /**
     * Save: the typed coordinates are used when the user typed them and must parse; then the free
     * place limit is checked, and the location is stored.
     */
    override fun updateBuilderFromInputs() {
        super.updateBuilderFromInputs()
        if (coordinatesTyped) {
            // Text that does not parse stops the save, even when a map or GPS position exists.
            val typed = typedCoordinates()
            if (typed == null) {
                showInvalidCoordinates()
                return
            }
            // The typed coordinate becomes the position, so it is also what gets written to the
            // saved state.
            position = typed
        }
        val latLng = position
        if (latLng == null) {
            showInvalidCoordinates()
            return
        }
        // The free limit is checked only after the coordinates are valid, so an invalid entry
        // shows the coordinate message rather than the limit dialog.
        if (!isPremiumUser && !isWithinSaveLimit) {
            showSaveLimitDialog()
            return
        }
        val builder = getBuilder() as FP_NewLocationBuilder
        // Each save makes a new coordinate record with a random UUID and the current time.
        builder.setCoordinate(FP_Coordinate(UUID.randomUUID().toString(), latLng.latitude, latLng.longitude, null, null, System.currentTimeMillis(), 0))
        fpDatabaseController.saveLocations(listOf(prepareBuilder()))
    }

    override fun onFormatChanged(coordinateFormat: Int) {
        // The coordinate is read before coordinateFormat changes, because typedCoordinates parses
        // the view of the current format; it is then written into the newly shown view. Typed text
        // that does not parse leaves the new view unfilled.
        val current = if (coordinatesTyped) typedCoordinates() else position
        this.coordinateFormat = coordinateFormat
        showFormat(coordinateFormat)
        if (current != null) fillCoordinates(current)
    }

    // ***** Current position *****

    private fun requestCurrentPosition() {
        // Without a location service, the button does nothing.
        val lm = locationManager ?: return
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The grant comes back in onRequestPermissionsResult under request code 203, which
            // calls this method again.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 203)
            return
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showToast(getString(R.string.string_add_location_gps_disabled_message))
            return
        }
        // A second tap while a fix is still awaited does nothing.
        if (requestingFix) return
        requestingFix = true
        // A minimum time of 0 and a minimum distance of 0 ask for updates as often as the provider
        // gives them; onLocationChanged stops them after the first.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial or a cancelled request (empty results) leaves the position as it is.
        if (requestCode == 203 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) requestCurrentPosition()
    }

    /** One fix is enough: it becomes the position and the map goes there. */
    override fun onLocationChanged(location: Location) {
        // Updates are stopped first, so later fixes cannot move the map again.
        stopFix()
        // A fix overrides typed text: with the flag cleared, the save and later camera stops use
        // the position again.
        coordinatesTyped = false
        val latLng = LatLng(location.latitude, location.longitude)
        setPosition(latLng, true)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    private fun stopFix() {
        if (!requestingFix) return
        requestingFix = false
        // A SecurityException from removeUpdates is ignored; the flag has already been cleared.
        try {
            locationManager?.removeUpdates(this)
        } catch (ignored: SecurityException) {
        }
    }

    // ***** Coordinates *****

    private fun setPosition(latLng: LatLng, moveMap: Boolean) {
        position = latLng
        fillCoordinates(latLng)
        if (moveMap) getGoogleMap()?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    private fun showFormatDialog() {
        val dialog = CoordinateFormatDialog.newInstance(coordinateFormat)
        dialog.setListener(this)
        dialog.show(parentFragmentManager, CoordinateFormatDialog.getTag())
    }

    private fun showFormat(format: Int) {
        // Formats 0, 1 and 2 each show one view; any other value hides all three, while
        // typedCoordinates and fillCoordinates use the decimal view.
        decimalView?.visibility = if (format == 0) View.VISIBLE else View.GONE
        degreesMinutesSecondsView?.visibility = if (format == 1) View.VISIBLE else View.GONE
        degreesMinutesView?.visibility = if (format == 2) View.VISIBLE else View.GONE
    }

    /** The text of the visible coordinate view, parsed by the app's CoordinateFormatter. */
    private fun typedCoordinates(): LatLng? = when (coordinateFormat) {
        1 -> degreesMinutesSecondsView?.getCoordinates()
        2 -> degreesMinutesView?.coordinates
        else -> decimalView?.getCoordinates()
    }

    private fun fillCoordinates(latLng: LatLng) {
        settingCoordinates = true
        when (coordinateFormat) {
            1 -> degreesMinutesSecondsView?.setCoordinates(latLng)
            2 -> degreesMinutesView?.setCoordinates(latLng)
            else -> decimalView?.setCoordinates(latLng)
        }
        settingCoordinates = false
    }

    /** Typing in any field of a coordinate view makes the typed text the position to save. */
    private fun watchTyping(view: View?) {
        // Views that are neither an EditText nor a group get no watcher. Each onCreateView
        // attaches watchers to its freshly inflated views.
        when (view) {
            is EditText -> view.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Edits made inside fillCoordinates are skipped, so only the user's typing
                    // switches the save to the typed text.
                    if (!settingCoordinates) coordinatesTyped = true
                }
            })
            is ViewGroup -> for (i in 0 until view.childCount) watchTyping(view.getChildAt(i))
        }
    }

    private fun showInvalidCoordinates() {
        showToast(getString(R.string.string_add_location_invalid_coordinates))
    }

    private fun showToast(text: String) {
        // Only one toast is shown at a time: the previous one is cancelled, and the new one is
        // kept through setToast so that it can be cancelled later.
        getToast()?.cancel()
        val toast = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
        setToast(toast)
        toast.show()
    }
}

/*
 * Lets the user choose a forecast location on a Google map and shows the tide stations near it.
 * The user can pick the spot by tapping or long-pressing the map, dragging the pin, getting a GPS
 * fix or searching for a place. Each pick goes to ForecastsLocationViewModel through setLocation
 * or selectTideStation. Coroutine collectors started in onCreate feed the view model's flows back
 * into the marker, camera, address, loading and tide-station UI methods. The map stays null until
 * onMapReady, so map-dependent steps return early or use safe calls until then. The screen
 * finishes with RESULT_OK when a save event arrives over EventBus, which is registered only
 * between onStart and onStop.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import databinding.ForecastsLocationBinding
import events.ForecastChangedEvent
import events.ForecastSavedEvent
import bn.PlaceSelectedEvent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.widget.Autocomplete
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.tides.stations.ui.FP_TideStationsSuggestionView2
import unnamed.toLatLng
import insets.InsetsPadding
import insets.WindowEdgeHelper
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ym.SavedForecastLocation
import markers.TideStationsMarkersManager
import markers.tideStation
import xn.ForecastLocationPickType
import unnamed.ForecastType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.PermissionUtils
import unnamed.PlaceAutocompleteHelper
import fe.TideStationMapManager.TideStationBounds
import viewmodel.ForecastsLocationViewModel
import views.observeInsets
import uistate.ForecastDataState
import uistate.TideStationsState
import views.updateInsetMargins
import views.updateInsetPadding

class ForecastsLocationActivity3 : ForecastsBaseActivity(), LocationListener, OnMapReadyCallback,
    GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener,
    GoogleMap.OnMarkerClickListener, FP_TideStationsSuggestionView2.TideSuggestionListener {

    /**
     * Inflated and set as the content view in onCreate. Every view access in this class depends on
     * that happening first.
     */
    lateinit var binding: ForecastsLocationBinding

    /**
     * Scoped to this activity through the androidx viewModels delegate, so its state survives
     * configuration changes such as rotation. The activity's own fields do not survive them.
     */
    val viewModel: ForecastsLocationViewModel by viewModels()

    /**
     * Null until onMapReady. Each method that needs the map checks it or calls it through a safe
     * call.
     */
    private var map: GoogleMap? = null
    /**
     * The single draggable location pin. placeMarker creates it lazily, and moveMarker removes it
     * and sets it back to null when the view model sends no location.
     */
    private var marker: Marker? = null
    /**
     * Pixels per dp, read in onCreate. It turns the dp numbers used below (44, 72, 8, 32) into
     * pixels; at density 2.5, 44 dp becomes 110 px.
     */
    private var density = 1f
    /**
     * Width in dp that getMapWidth takes off each side of the map container.
     */
    private val sideInsetDp = 32f
    /**
     * paddingLeft, paddingRight and paddingBottom are system-bar insets in px, written by the
     * observeInsets callback in onCreate. They stay 0 until the first insets arrive and are read
     * whenever map padding or bounds sizes are worked out.
     */
    private var paddingLeft = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Read once in onCreate from the current configuration.
     */
    private var isLandscape = false
    /**
     * Used for GPS-provider checks and for removing this activity as a listener. The actual fix is
     * requested through fusedLocationClient.
     */
    private var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * The callback of the latest fused request, kept so it can be removed before a new request is
     * made and when updates stop.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Decoded once in onCreate. placeMarker dereferences it with !!, so it must be set before the
     * first pin is drawn.
     */
    private var pinBitmap: android.graphics.Bitmap? = null
    /**
     * Set by updateForecastData. onCreate requests a GPS fix only while it is still null.
     */
    private var savedLocation: SavedForecastLocation? = null
    /**
     * Created in onCreate, given the map in onMapReady and destroyed in onDestroy.
     */
    private lateinit var tideStationsMarkersManager: TideStationsMarkersManager

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val placeSearchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // A cancelled or failed search, or one that returns no data, leaves the current
            // location untouched.
            if (data != null && result.resultCode == RESULT_OK) {
                val place = Autocomplete.getPlaceFromIntent(data)
                // A place without coordinates is ignored. Otherwise it becomes the location with
                // shouldZoom = false, unlike map clicks, drags and GPS fixes, which pass true.
                if (place.latLng != null) {
                    viewModel.setLocation(place.latLng!!, shouldZoom = false, pickType = ForecastLocationPickType.BY_SEARCH)
                    // The view model gets only the place name here; the address is passed as null.
                    viewModel.setPlaceName(place.name.toString(), address = null)
                    val props = Analytics.jsonFromArrays(arrayOf("type"), arrayOf<Any>("pick"))
                    analytics().trackEvent("forecast location search", props)
                }
            }
        }

    companion object

    /**
     * Returns true only when there is an active network that reports itself connected. onCreate
     * uses it only to show a warning.
     */
    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * Starts collecting userLocationState. Each emission toggles the GPS spinner, redraws the
     * station connection line and hands a TideStationsState to a collector made once per call. It
     * runs from updateForecastData, so every call launches one more collection in lifecycleScope.
     */
    private fun observeLocationState() {
        val tideStationsCollector = TideStationsCollector(this)
        lifecycleScope.launch {
            viewModel.userLocationState.collect { state ->
                if (state.isSearching) showGpsSearching() else hideGpsSearching()
                updateTideStationMarkers(state.location, state.tideStation)
                // The suggestion list (showTideStations) and the nearby panel's count.
                tideStationsCollector.emit(TideStationsState(state.tideStation, state.location, state.tideStations))
            }
        }
    }

    /**
     * Launches five collections in lifecycleScope. They run until the activity is destroyed and
     * are not paused while the screen is stopped. Some may emit before the map is ready, and the
     * map-dependent handlers return early in that case.
     */
    private fun observeViewState() {
        lifecycleScope.launch {
            viewModel.markerUpdates.collect { update ->
                moveMarker(update.latLng, update.zoomIn)
            }
        }
        lifecycleScope.launch {
            viewModel.address.collect { address ->
                setAddressText(address)
            }
        }
        lifecycleScope.launch {
            viewModel.isLoading.collect { isLoading ->
                setLoadingState(isLoading)
            }
        }
        lifecycleScope.launch {
            viewModel.nearbyTideStationsState.collect { state ->
                if (!state.isEnabled) {
                    hideSuggestionPanel()
                }
                showTideStationMarkers(state.tideStations)
                selectTideStation(state.selectedTideStation, state.selectedLatLng)
            }
        }
        lifecycleScope.launch {
            // Each saved location is wrapped in a ForecastDataState before it reaches the
            // collector.
            viewModel.savedLocationUpdates.map { ForecastDataState(it) }.collect(ForecastDataCollector(this@ForecastsLocationActivity3))
        }
    }

    /**
     * While loading, the search bar and icon become INVISIBLE so they keep their layout space, and
     * the progress view replaces them. When loading ends, the progress view becomes GONE.
     */
    private fun setLoadingState(isLoading: Boolean) {
        binding.searchBar.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        binding.searchIcon.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        binding.loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The !! holds because setSupportActionBar was called on the line before. Tapping the
        // close icon is handled as android.R.id.home in onOptionsItemSelected, which cancels.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        actionBar.setHomeAsUpIndicator(resources.getDrawable(R.drawable.ic_close_white))
    }

    private fun setupTideSuggestion() {
        binding.tideStationsSuggestionView.setListener(this)
    }

    private fun setupZoomButtons() {
        // The setting decides only whether the buttons are visible. The listeners are attached
        // either way.
        val bShowZoomButtons = settings().isZoomButtonsEnabled()
        if (bShowZoomButtons) {
            binding.zoomInButton.visibility = View.VISIBLE
            binding.zoomOutButton.visibility = View.VISIBLE
        } else {
            binding.zoomInButton.visibility = View.GONE
            binding.zoomOutButton.visibility = View.GONE
        }

        binding.zoomInButton.setOnClickListener { zoomMap(true) }
        binding.zoomOutButton.setOnClickListener { zoomMap(false) }

        // Returning true consumes the long click, so the single-level zoom from the click listener
        // does not also run.
        binding.zoomInButton.setOnLongClickListener {
            zoomMapStep(true)
            true
        }
        binding.zoomOutButton.setOnLongClickListener {
            zoomMapStep(false)
            true
        }
    }

    /**
     * Replaces the address text with the searching string. setAddressText writes an address back
     * once the view model emits one.
     */
    private fun showGpsSearching() {
        binding.addressText.text = getString(R.string.string_gps_searching)
        binding.gpsProgress.visibility = View.VISIBLE
        binding.locationIcon.visibility = View.INVISIBLE
    }

    private fun hideGpsSearching() {
        binding.gpsProgress.visibility = View.GONE
        binding.locationIcon.visibility = View.VISIBLE
    }

    /**
     * With a station that has coordinates, this shows "tide station: name", or the no-data string
     * when the station has no name, and switches to the buoy icon. Otherwise it hides the label
     * and restores the radius icon.
     */
    private fun showTideStationInfo(station: JSON_TideStation?) {
        if (!viewModel.areTideStationsEnabled()) return
        if (station != null && station.hasCoordinates()) {
            if (station.hasTideStationName()) {
                binding.tideStationText.text = getString(R.string.string_tide_station) + ": " + station.tideStationName
            } else {
                binding.tideStationText.text = getString(R.string.string_tide_station) + ": " + getString(R.string.string_import_no_data)
            }
            binding.tideStationText.visibility = View.VISIBLE
            binding.locationIcon.setImageResource(R.drawable.ic_buoy_white_empty)
        } else {
            binding.tideStationText.text = ""
            binding.tideStationText.visibility = View.GONE
            binding.locationIcon.setImageResource(R.drawable.ic_map_marker_radius_white)
        }
    }

    private fun selectTideStation(station: JSON_TideStation?, selectedLocation: LatLng?) {
        // Does nothing unless stations are enabled and both a station with coordinates and a
        // selected location are present.
        if (!viewModel.areTideStationsEnabled() || station == null || !station.hasCoordinates() || selectedLocation == null) return
        hideGpsSearching()
        // A chosen station ends the GPS-searching state, so a spinner left from an earlier request
        // is cleared.
        viewModel.setSearchingLocation(false)
        tideStationsMarkersManager.setSelectedStationId(station.id)
        // The marker and line are drawn only once the map exists. The label and camera fit below
        // still run, and the fit becomes a no-op through map?.
        if (map != null) {
            tideStationsMarkersManager.addStationMarker(station, map!!)
            tideStationsMarkersManager.drawConnectionLine(selectedLocation, station.coordinates!!, map!!)
        }
        showTideStationInfo(station)
        fitTideStationBounds(station, selectedLocation)
    }

    private fun updateTideStationMarkers(location: Location?, station: JSON_TideStation?) {
        // Before the map is ready this does nothing. A missing location or station, or one without
        // coordinates, clears the selected station and its connection line.
        if (!viewModel.areTideStationsEnabled() || map == null) return
        if (location == null || station == null || !station.hasCoordinates()) {
            tideStationsMarkersManager.setSelectedStationId(null)
            tideStationsMarkersManager.removeConnectionLine()
            return
        }

        tideStationsMarkersManager.setSelectedStationId(station.id)
        val latLng = location.toLatLng()
        tideStationsMarkersManager.drawConnectionLine(latLng, station.coordinates!!, map!!)
    }

    /**
     * The list is given the location and the selected station id, so nothing is shown until a
     * location is known.
     */
    private fun updateSuggestionList(location: Location?, selectedStation: JSON_TideStation?, stations: List<JSON_TideStation>) {
        if (!viewModel.areTideStationsEnabled()) return
        if (location == null) return
        binding.tideStationsSuggestionView.setTideStations(stations, location, selectedStation?.id)
    }

    private fun showNearbyTideStations() {
        if (!viewModel.nearbyTideStationsState.value.isEnabled) return
        // Only slide the panel in when it is hidden or moved out of view
        if (binding.nearbyTideStationsPanel.translationY < 0 || binding.nearbyTideStationsPanel.visibility != View.VISIBLE) {
            // Puts the panel 2.5 panel-heights above its resting place and overshoots it back to 0
            // over 250 ms. With a height of 80 px it starts at -200. The user property is set each
            // time the panel slides in.
            binding.nearbyTideStationsPanel.translationY = -binding.nearbyTideStationsPanel.height * 2.5f
            binding.nearbyTideStationsPanel.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(binding.nearbyTideStationsPanel, "translationY", 0f)
            animator.duration = 250
            animator.interpolator = OvershootInterpolator()
            animator.start()
            analytics().setUserProperty("ts nearby seen", true)
        }
    }

    private fun hideSuggestionPanel() {
        // Runs only when the panel rests exactly at 0. A panel that is already hidden, or still
        // mid-slide, is left as it is, so repeated calls do nothing.
        if (binding.nearbyTideStationsPanel.translationY != 0f) return
        val animTideSuggestion = ObjectAnimator.ofFloat(
            binding.nearbyTideStationsPanel,
            "translationY",
            -binding.nearbyTideStationsPanel.height * 2.5f
        )
        animTideSuggestion.duration = 200
        animTideSuggestion.interpolator = AccelerateInterpolator()
        animTideSuggestion.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Setting GONE at the end is what makes showNearbyTideStations treat the panel as
            // hidden and slide it in again.
            override fun onAnimationEnd(animation: Animator) {
                binding.nearbyTideStationsPanel.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animTideSuggestion.start()
    }

    private fun openPlaceSearch() {
        launchPlaceAutocomplete()
    }

    private fun launchPlaceAutocomplete() {
        // The search is biased to the visible map region. Before the map is ready the bounds are
        // null.
        val bounds = map?.projection?.visibleRegion
        val builder = PlaceAutocompleteHelper.INSTANCE.createAutocompleteIntentBuilder(this, bounds, PlaceAutocompleteHelper.INSTANCE.getDefaultTypes())
        // A null builder means autocomplete cannot be offered, and the user gets a toast instead.
        if (builder != null) {
            placeSearchLauncher.launch(builder.build(this))
        } else {
            showFeatureUnavailable()
        }
    }

    private fun showFeatureUnavailable() {
        Toast.makeText(this, getString(R.string.string_feature_unavailable), Toast.LENGTH_SHORT).show()
    }

    private fun setupMap() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(baseContext)
        // The map fragment is added only when Google Play services are available. Compass,
        // toolbar, tilt, zoom controls and rotation are turned off, and getMapAsync calls
        // onMapReady later.
        if (status == ConnectionResult.SUCCESS) {
            val options = GoogleMapOptions()
            options.compassEnabled(false)
            options.mapToolbarEnabled(false)
            options.tiltGesturesEnabled(false)
            options.zoomControlsEnabled(false)
            options.rotateGesturesEnabled(false)

            val mapFragment = MapFragment.newInstance(options)
            val transaction = getFragmentManager().beginTransaction()
            transaction.add(R.id.container, mapFragment)
            transaction.commit()

            mapFragment.getMapAsync(this)
        } else {
            // getErrorDialog can return null for errors that cannot be resolved, in which case
            // nothing is shown.
            val dialog = googleApiAvailability.getErrorDialog(this, status, 1234)
            dialog?.show()
        }
    }

    /**
     * Returns the map height in px that is passed as the height argument of newLatLngBounds. In
     * portrait the suggestion card's height is removed, so a container of 1600 px with a 400 px
     * card gives 1200.
     */
    private fun getMapBottomPadding(): Int {
        return if (isLandscape) {
            binding.container.height
        } else {
            binding.container.height - binding.tideStationsSuggestionView.getContentCardHeight()
        }
    }

    private fun getMapWidth(): Int {
        // Takes sideInsetDp off both sides of the container. A width of 1080 px at density 3 gives
        // 1080 - 192 = 888.
        return (binding.container.width - 2 * sideInsetDp * density).toInt()
    }

    private fun fitTideStationBounds(station: JSON_TideStation?, selectedLocation: LatLng?) {
        if (!viewModel.areTideStationsEnabled() || station == null || !station.hasCoordinates()) return
        // The bounds always include the station and also include the selected location when one is
        // given, so both end up in view.
        val bounds = LatLngBounds.Builder().include(station.coordinates!!)
        if (selectedLocation != null) {
            bounds.include(selectedLocation)
        }

        // Edge padding for the fit: 44 dp while the list is expanded, 72 dp in portrait and 8 dp
        // in landscape. At density 2 these are 88, 144 and 16 px.
        val cameraScroll = when {
            binding.tideStationsSuggestionView.isListExpanded() -> (44 * density).toInt()
            !isLandscape -> (72 * density).toInt()
            else -> (8 * density).toInt()
        }

        val update = CameraUpdateFactory.newLatLngBounds(
            bounds.build(),
            getMapWidth() - (paddingLeft + paddingRight),
            getMapBottomPadding(),
            cameraScroll
        )
        map?.animateCamera(update)
    }

    private fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Does nothing before onMapReady. Callers that run later have to set the padding again.
        map?.setPadding(left, top, right, bottom)
    }

    private fun showTideStationMarkers(stations: List<JSON_TideStation>) {
        if (!viewModel.areTideStationsEnabled()) return
        // An empty list clears the markers even without a map. A non-empty list that arrives
        // before the map exists is dropped, not kept for later.
        if (stations.isEmpty()) {
            tideStationsMarkersManager.clearStations()
            return
        }
        if (map == null) return
        tideStationsMarkersManager.showStations(stations, map!!)
    }

    private fun setAddressText(address: String?) {
        // A null address keeps the previous text, for example the GPS-searching string, but dims
        // it to 70 % opacity.
        if (address != null) {
            binding.addressText.text = address
            binding.addressText.alpha = 1f
        } else {
            binding.addressText.alpha = 0.7f
        }
    }

    /**
     * Tells the view model, stops any GPS request, and plays the slide-back transition after
     * super.finish, which is where a closing transition must be set.
     */
    override fun finish() {
        viewModel.onFinish()
        stopLocationUpdates()
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles request code 2000 with the same steps as placeSearchLauncher. The GPS-settings
        // screen opened with 1010 is not handled here; onResume picks up the return from it.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(data!!)
            if (place.latLng != null) {
                viewModel.setLocation(place.latLng!!, shouldZoom = false, pickType = ForecastLocationPickType.BY_SEARCH)
                viewModel.setPlaceName(place.name.toString(), address = null)
                val props = Analytics.jsonFromArrays(arrayOf("type"), arrayOf<Any>("pick"))
                analytics().trackEvent("forecast location search", props)
            }
        }
    }

    override fun onBackPressed() {
        // Leaving with Back reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window edge setup runs before super.onCreate.
        WindowEdgeHelper.setup(this, window)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        binding = ForecastsLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("FROM")) {
            // as? yields null when the extra is not a ForecastType, and the view model receives
            // that null.
            val from = intent.getSerializableExtra("FROM") as? ForecastType
            viewModel.setOrigin(from)
        }
        // Stays null when NO_LOC is absent, so the view model can tell a missing extra from an
        // explicit false.
        var startWithoutLocation: Boolean? = null
        if (intent.hasExtra("NO_LOC")) {
            startWithoutLocation = intent.getBooleanExtra("NO_LOC", false)
        }

        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        pinBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_forecast_location_small)

        density = resources.displayMetrics.density
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // The manager gets the screen density for its own drawing.
        tideStationsMarkersManager = TideStationsMarkersManager(resources.displayMetrics.density)

        // Stores the insets for later map padding and pushes them into the toolbar, header, bottom
        // bar, buttons and suggestion view. Some of these get extra multiples of 8 dp; at density
        // 2, locationIcon's left margin becomes left + 32 px.
        binding.rootLayout.observeInsets(emptyList(), false) { top, bottom, right, left ->
            paddingBottom = bottom
            paddingLeft = left
            paddingRight = right
            val extraPaddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt()

            binding.toolbar.updateInsetPadding(false, top, left, right)
            binding.headerLayout.updateInsetPadding(
                false,
                left = left,
                right = right
            )
            binding.bottomLayout.updateInsetMargins(
                false,
                left = left + extraPaddingPx,
                bottom = bottom
            )
            binding.locationIcon.updateInsetMargins(
                false,
                left = left + (2 * extraPaddingPx)
            )
            binding.myLocationButton.updateInsetMargins(
                false,
                bottom = bottom + (2 * extraPaddingPx)
            )
            binding.tideStationsSuggestionView.updateInsetMargins(
                false,
                left = left,
                right = right,
                bottom = bottom
            )
            binding.searchButton.updateInsetMargins(
                false,
                right = right + (2 * extraPaddingPx)
            )
        }

        // The search button, the address text and the location icon all open the place search.
        binding.searchButton.setOnClickListener { openPlaceSearch() }
        binding.myLocationButton.setOnClickListener { requestCurrentLocation() }
        binding.addressText.setOnClickListener { openPlaceSearch() }
        binding.locationIcon.setOnClickListener { openPlaceSearch() }
        // Tapping the nearby panel asks the view model to load nearby tide stations.
        binding.nearbyTideStationsPanel.setOnClickListener { viewModel.loadNearbyTideStations() }

        setupToolbar()
        setupTideSuggestion()
        setupZoomButtons()
        // The map is created before observeViewState starts, but its callback arrives later.
        // Collectors that emit first find map still null.
        setupMap()

        observeViewState()

        if (viewModel.areTideStationsEnabled()) {
            // Nearby stations load only if they are not loaded yet, so a recreated activity with
            // the same view model does not load them again.
            if (!viewModel.nearbyTideStationsState.value.isLoaded) {
                if (viewModel.nearbyTideStationsState.value.isEnabled) {
                    viewModel.loadNearbyTideStations()
                }
            }
        }

        // A missing network only produces a warning; the screen still opens.
        if (!isNetworkAvailable()) {
            Toast.makeText(
                this,
                getString(R.string.string_weather_refreshing_no_internet),
                Toast.LENGTH_LONG
            ).show()
        }

        viewModel.setStartWithoutLocation(startWithoutLocation)

        // A GPS fix is requested at once only when NO_LOC was true and no saved location has
        // arrived yet.
        if (startWithoutLocation == true && savedLocation == null) {
            requestCurrentLocation()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The add item is handled under R.id.menu_add in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        // Clears the map's drag, click and long-click listeners so the map stops calling back into
        // this destroyed activity.
        if (map != null) {
            map!!.setOnMarkerDragListener(null)
            map!!.setOnMapClickListener(null)
            map!!.setOnMapLongClickListener(null)
        }
        tideStationsMarkersManager.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(placeSelectedEvent: PlaceSelectedEvent) {
        // Each of the three save-related events marks the location as saved, returns RESULT_OK and
        // finishes. They arrive on the main thread and only while registered between onStart and
        // onStop.
        if (placeSelectedEvent.places.isNotEmpty()) {
            placeSelectedEvent.places[0]

            viewModel.onLocationSaved()
            setResult(RESULT_OK)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(forecastSavedEvent: ForecastSavedEvent) {
        viewModel.onLocationSaved()
        setResult(RESULT_OK)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(forecastChangedEvent: ForecastChangedEvent) {
        viewModel.onLocationSaved()
        setResult(RESULT_OK)
        finish()
    }

    override fun onLocationChanged(location: Location) {
        // Stops updates first, so only one fix is used. A fix that arrives before the map exists
        // is dropped.
        stopLocationUpdates()
        if (map == null) return

        val loc = LatLng(location.latitude, location.longitude)

        viewModel.setLocation(loc, shouldZoom = true, pickType = ForecastLocationPickType.BY_GPS)
    }

    /**
     * A map tap becomes the location, and any running GPS request is stopped so a late fix cannot
     * replace the tapped point.
     */
    override fun onMapClick(latLng: LatLng) {
        viewModel.setLocation(latLng, shouldZoom = true, pickType = ForecastLocationPickType.BY_MAP_CLICK)

        stopLocationUpdates()
    }

    override fun onMapLongClick(latLng: LatLng) {
        viewModel.setLocation(latLng, shouldZoom = true, pickType = ForecastLocationPickType.BY_MAP_LONG_CLICK)

        stopLocationUpdates()
    }

    override fun onMapReady(map: GoogleMap) {
        // Sets up the marker manager and tells the view model the map is ready. It then attaches
        // this activity's listeners, turns off the buildings, indoor and traffic layers, and sets
        // a 44 dp top padding plus the stored insets.
        this.map = map

        tideStationsMarkersManager.setMap(this.map!!)
        tideStationsMarkersManager.init()
        viewModel.onMapReady()

        this.map!!.setOnMarkerDragListener(this)
        this.map!!.setOnMapClickListener(this)
        this.map!!.setOnMapLongClickListener(this)
        this.map!!.setOnMarkerClickListener(this)

        this.map!!.isBuildingsEnabled = false
        this.map!!.isIndoorEnabled = false
        this.map!!.isTrafficEnabled = false

        setMapPadding(
                paddingLeft,
                (44 * density).toInt(),
                paddingRight,
                paddingBottom + (0 * density).toInt()
        )

    }

    /**
     * Returning true for a tide-station marker consumes the click, which stops the map's default
     * centering and info window. Any other marker, such as the pin, gets the default behavior. The
     * -2 stands where a list click passes the row position.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (viewModel.areTideStationsEnabled()) {
            val selected = tideStationsMarkersManager.findMarker(marker)?.tideStation
            if (selected != null) {
                viewModel.selectTideStation(selected, -2)
                return true
            }
        }
        return false
    }

    override fun onMarkerDrag(marker: Marker) {

    }

    override fun onMarkerDragEnd(marker: Marker) {
        // The pin's final position becomes the location with the marker-drag pick type.
        val loc = marker.position
        viewModel.setLocation(loc, shouldZoom = true, pickType = ForecastLocationPickType.BY_MARKER_DRAG)
    }

    /**
     * Starting a drag stops GPS, so a fix cannot move the pin while it is being dragged.
     */
    override fun onMarkerDragStart(marker: Marker) {
        stopLocationUpdates()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED)
                finish()
                return true
            }
            R.id.menu_add -> {
                // Saving needs a location first; without one the user gets a toast. A successful
                // save returns through the EventBus handlers, which finish the screen.
                if (!viewModel.hasLocation()) {
                    Toast.makeText(this, getString(R.string.string_forecast_location_choose), Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.saveLocation()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any GPS request ends when the screen pauses. onResume restarts it only on return from the
     * GPS settings screen.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onProviderDisabled(provider: String) {
        // Only the GPS provider matters here. Turning it off clears the searching state and stops
        // updates.
        if (provider == LocationManager.GPS_PROVIDER) {
            viewModel.setSearchingLocation(false)
            stopLocationUpdates()
        }
    }

    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            viewModel.setSearchingLocation(false)
            // Updates restart only if the user had gone to GPS settings from the dialog. The flag
            // is cleared first so this happens only once.
            if (viewModel.wasGpsSettingsOpened()) {
                viewModel.setGpsSettingsOpened(false)
                startLocationUpdates()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 204 matches the code passed to requestPermissions in startLocationUpdates. If permission
        // is granted the request starts again. If it is denied and a rationale may still be shown,
        // a retry snackbar carrying the same code appears. Otherwise a snackbar points to the app
        // settings.
        if (requestCode == 204) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    PermissionUtils.showRetrySnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION,
                        204,
                        InsetsPadding()
                    )
                } else {
                    PermissionUtils.showSettingsSnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION,
                        InsetsPadding()
                    )

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag set by the dialog's OK button, together with an enabled GPS provider, restarts
        // the request on return from settings. Otherwise resuming does nothing.
        if (viewModel.wasGpsSettingsOpened() && locationManager != null && locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            viewModel.setGpsSettingsOpened(false)
            startLocationUpdates()
        }
    }

    override fun onStart() {
        // EventBus throws if an object is registered twice, so the check is needed when the base
        // class has already registered this screen.
        super.onStart()
        // The base registers the screen too.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A null location removes the pin. Otherwise the pin is placed and the camera follows it.
     */
    private fun moveMarker(loc: LatLng?, shouldAnimate: Boolean) {
        if (loc != null) {
            placeMarker(loc)
            animateCameraTo(loc, shouldAnimate)
        } else {
            if (marker != null) {
                marker!!.remove()
                marker = null
            }
        }
    }

    private fun placeMarker(loc: LatLng?) {
        // Before the map is ready nothing is drawn. The pin is added once, anchored near its
        // bottom tip (0.5, 0.9) and draggable, and later calls only move it.
        if (loc == null || map == null) return

        if (marker == null) {
            val options = MarkerOptions()
                .anchor(0.5f, 0.9f)
                .zIndex(100f)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(pinBitmap!!))
                .position(loc)
            marker = map!!.addMarker(options)
        } else {
            marker!!.position = loc
        }
    }

    protected fun startLocationUpdates() {
        // If GPS is off, the settings dialog is shown. If permission is missing, a rationale
        // snackbar or the system permission request with code 204 is shown. Otherwise a single
        // high-accuracy fused fix is requested with one-second intervals.
        if (locationManager == null) return
        val gps = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps) {
            val hasPermissions = PermissionUtils.hasLocationPermission(this)
            if (hasPermissions) {
                val locationRequest = LocationRequest()
                locationRequest.setNumUpdates(1)
                locationRequest.setInterval(1000)
                locationRequest.setFastestInterval(1000)
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

                // Any earlier callback is removed before the new one is made, so only one fused
                // request stays active.
                locationCallback?.let { previous -> fusedLocationClient?.removeLocationUpdates(previous) }
                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        if (locationResult.lastLocation != null) {
                            onLocationChanged(locationResult.lastLocation!!)
                        }
                    }
                }
                // A SecurityException, thrown if permission is lost between the check and the
                // request, is swallowed. The searching state is still set below.
                try {
                    if (fusedLocationClient != null) {
                        fusedLocationClient!!.requestLocationUpdates(
                                locationRequest,
                                locationCallback!!, Looper.getMainLooper()
                        )
                    }
                } catch (e: SecurityException) {
                }

                viewModel.setSearchingLocation(true)
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    PermissionUtils.showRationaleSnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION,
                        true,
                        InsetsPadding()
                    )
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            204
                    )
                }
            }
        } else {
            showGpsDisabledDialog(this)
        }
    }

    /**
     * Removes this listener from LocationManager only while the permission is held, clears the
     * searching state and removes the fused callback. Its callers include finish, onPause,
     * onDestroy and every manual pick, and repeated calls just repeat the removals.
     */
    protected fun stopLocationUpdates() {
        if (locationManager != null) {
            if (PermissionUtils.hasLocationPermission(this)) {
                locationManager!!.removeUpdates(this)
            }
            viewModel.setSearchingLocation(false)
        }
        val callback = locationCallback
        if (callback != null) {
            val client = fusedLocationClient
            if (client != null) {
                try {
                    client.removeLocationUpdates(callback)
                } catch (_: SecurityException) {
                }
            }
        }
    }

    private fun requestCurrentLocation() {
        startLocationUpdates()
    }

    /**
     * OK sets the settings-opened flag and opens the system location settings, and onResume or
     * onProviderEnabled later restart the request. Cancel only closes the dialog.
     */
    private fun showGpsDisabledDialog(context: Activity) {
        val message = context.getString(R.string.string_add_location_gps_disabled_message)

        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(
                context.getString(R.string.string_dialog_ok)
            ) { dialogInterface, _ ->
                viewModel.setGpsSettingsOpened(true)
                startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    1010
                )
                dialogInterface.dismiss()
            }
            .setNegativeButton(
                context.getString(R.string.string_dialog_cancel)
            ) { dialog, _ -> dialog.cancel() }
            .setCancelable(true)
            .show()

        // The button colors are set after show(), because an AlertDialog's buttons exist only once
        // it is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            resources.getColor(R.color.primaryColor)
        )
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            resources.getColor(R.color.primaryColor)
        )
    }

    private fun animateCameraTo(loc: LatLng, shouldAnimate: Boolean) {
        try {
            // With animation the camera zooms to a fixed level of 13. Without it the camera only
            // pans and keeps the current zoom.
            val update = if (shouldAnimate) {
                CameraUpdateFactory.newLatLngZoom(loc, 13f)
            } else {
                CameraUpdateFactory.newLatLng(loc)
            }
            map?.animateCamera(update)
        } catch (_: NullPointerException) {
        }
    }

    private fun zoomMapStep(bIn: Boolean) {
        if (map == null) return
        val pos = map!!.cameraPosition
        val zoom = pos.zoom

        // The step is 5 levels when the result stays on the far side of 14, and 3 otherwise.
        // Zooming in from 6 gives 11; from 10 it gives 13. Zooming out from 20 gives 15; from 16
        // it gives 13.
        val step =
            if (bIn && zoom + 5 < 14 || !bIn && zoom - 5 > 14) 5f
            else 3f

        val fZoom = if (bIn) zoom + step else zoom - step
        map?.animateCamera(CameraUpdateFactory.zoomTo(fZoom), 500, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Moves exactly one zoom level, with the default animation.
     */
    private fun zoomMap(bIn: Boolean) {
        if (map != null) {
            val update = if (bIn) CameraUpdateFactory.zoomIn() else CameraUpdateFactory.zoomOut()
            map!!.animateCamera(update, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                }

                override fun onCancel() {
                }
            })
        }
    }

    /**
     * Fades the my-location button back in, then slides the nearby panel in if it is enabled.
     */
    override fun onStationsListClosed() {
        if (!viewModel.areTideStationsEnabled()) return
        binding.myLocationButton.visibility = View.VISIBLE
        binding.myLocationButton.animate()
                .alpha(1f)
                .setDuration(250)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }).start()

        showNearbyTideStations()
    }

    /**
     * Each time the suggestion view is shown, both the settings counter and the analytics counter
     * go up by one.
     */
    override fun onSuggestionViewShown() {
        if (!viewModel.areTideStationsEnabled()) return
        settings().incrementTideSuggestCount()
        analytics().incrementCount("ts suggest view count")
    }

    /**
     * tsPos is the row position in the list; marker clicks pass -2 instead.
     */
    override fun onTideStationClick(station: JSON_TideStation, tsPos: Int) {
        if (!viewModel.areTideStationsEnabled()) return
        viewModel.selectTideStation(station, tsPos)
    }

    /**
     * Fades the my-location button out, setting it GONE at the end, and raises the map's bottom
     * padding above the suggestion card. It then fits all station markers together with the
     * selected point and hides the nearby panel.
     */
    override fun onStationsListOpened() {
        if (!viewModel.areTideStationsEnabled()) return
        binding.myLocationButton.animate()
            .alpha(0f)
            .setDuration(250)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.myLocationButton.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }).start()

        // In portrait the suggestion card covers the bottom of the map
        val bottom = paddingBottom +
            if (isLandscape) (0 * density).toInt() else (binding.tideStationsSuggestionView.getContentCardHeight() + 8 * density).toInt()

        // In portrait, with paddingBottom 48, a 400 px card and density 2, the bottom padding is
        // 48 + 400 + 16 = 464 px. In landscape it is only the inset.
        setMapPadding(
            paddingLeft,
            (44 * density).toInt(),
            paddingRight,
            bottom
        )

        // Collects the stations behind the current markers; markers without a station are skipped.
        val keep = ArrayList<JSON_TideStation>()
        tideStationsMarkersManager.markers.forEach { marker ->
            val station = marker.tideStation
            if (station != null) {
                keep.add(station)
            }
        }

        val update = CameraUpdateFactory.newLatLngBounds(
            TideStationBounds.fromStations(keep, viewModel.selectedLatLng),
            getMapWidth() - (paddingLeft + paddingRight),
            getMapBottomPadding(),
            (44 * density).toInt()
        )
        // The fit animates over 800 ms with no completion callback.
        map?.animateCamera(update, 800, null)

        hideSuggestionPanel()
    }

    override fun onStationsListMinimized() {
        if (!viewModel.areTideStationsEnabled()) return
        // Restores the same padding onMapReady sets, since the minimized card no longer covers the
        // map.
        if (map != null) {
            setMapPadding(
                paddingLeft,
                (44 * density).toInt(),
                paddingRight,
                paddingBottom + (0 * density).toInt()
            )
        }
    }

    override fun onRetryClick() {
        // Asks the view model to load the tide stations again after a failure shown in the
        // suggestion view.
        viewModel.retryTideStations()
    }

    // What the flow collectors of this screen call (ForecastDataCollector and TideStationsCollector
    // are made above; the others are not), each the screen's own step of the same work.
    val googleMap: GoogleMap?
        get() = map

    /**
     * Stores the saved location and starts observing location state. Each call starts one more
     * collection.
     */
    fun updateForecastData(data: SavedForecastLocation?) {
        savedLocation = data
        observeLocationState()
    }

    fun updateAddress(address: String?) {
        // Writes to tvLocationStatus, a different view from addressText, which updateCityName
        // sets.
        binding.tvLocationStatus.text = address
    }

    fun updateCityName(cityName: String?) = setAddressText(cityName)

    fun updateNearestTideStation(station: JSON_TideStation?) = showTideStationInfo(station)

    fun showCityProgress() = setLoadingState(true)

    fun hideCityProgress() = setLoadingState(false)

    fun updateCoordinates(location: Location, tideStation: JSON_TideStation?) = updateTideStationMarkers(location, tideStation)

    fun updateLocationMarker(latLng: LatLng?, zoomIn: Boolean) = moveMarker(latLng, zoomIn)

    fun updateTideStationMarker(station: JSON_TideStation?, latLng: LatLng?) = selectTideStation(station, latLng)

    /** A place the user picked on the map or by search stops a GPS fix from replacing it. */
    fun updateLocationChange(pickType: ForecastLocationPickType) {
        // NONE and BY_GPS leave a running GPS request alone; every other pick type stops it.
        if (pickType != ForecastLocationPickType.NONE && pickType != ForecastLocationPickType.BY_GPS) stopLocationUpdates()
    }

    /**
     * Moves the pin without touching the camera, unlike updateLocationMarker.
     */
    fun moveLocationPin(latLng: LatLng) = placeMarker(latLng)

    fun zoomToTideStation(station: JSON_TideStation, latLng: LatLng) = fitTideStationBounds(station, latLng)

    /**
     * Slides the nearby panel in, subject to the checks in showNearbyTideStations.
     */
    fun onMapLocationUpdated() = showNearbyTideStations()

    fun showTideStations(selected: JSON_TideStation?, location: Location?, stations: List<JSON_TideStation>) =
        updateSuggestionList(location, selected, stations)

    /**
     * Hides the GPS spinner and shows the location icon again.
     */
    fun onLocationDone() = hideGpsSearching()
}

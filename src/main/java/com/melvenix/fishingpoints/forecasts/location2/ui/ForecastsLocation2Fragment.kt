/*
 * Hosts the screen where the user picks a forecast location on a Google map, moves a draggable
 * pin, optionally links a nearby tide station, and searches places, then confirms or leaves. User
 * input (map clicks, marker drags, GPS fixes, search and tide suggestions) goes to
 * ForecastLocationViewModel. The fragment collects the view model's flows and redraws from them:
 * the pin, tide-station markers and dashed line, camera, map padding, nearby panel and search
 * overlay. Map work waits for onMapReady, because every map helper returns while `map` is null.
 * Fused GPS requests are one-shot, and EventBus save or discard events finish the activity with
 * RESULT_OK.
 */
package com.melvenix.fishingpoints.forecasts.location2.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.graphics.scale
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import co.mobiwise.materialintro.shape.Focus
import co.mobiwise.materialintro.shape.FocusGravity
import co.mobiwise.materialintro.shape.ShapeType
import co.mobiwise.materialintro.view.MaterialIntroView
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
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.tides.stations.ui.FP_TideStationsSuggestionView2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsManager
import unnamed.AppSettingsStore
import unnamed.AppTheme
import xn.ForecastLocationPickType as CoordinatesSource
import unnamed.Edge2EdgeInsets
import unnamed.ForecastType
import unnamed.MapUiState
import unnamed.coordinates
import unnamed.hasCoordinates
import unnamed.isDismissDialogShown
import unnamed.isGpsSearching
import unnamed.nearbyTideStations
import unnamed.selectedTideStation
import unnamed.ForecastLocation2Binding
import unnamed.ForecastLocationHeader
import unnamed.ForecastLocationUiState
import unnamed.ForecastLocationViewModel
import unnamed.ItemListHolder as LocationDiscardEvent
import events.LocationSavedEvent
import events.ForecastSavedEvent as LocationUpdatedEvent
import unnamed.PermissionUtils
import unnamed.SearchResultsList
import unnamed.SnackbarDialog
import unnamed.StationMode
import unnamed.TideStationMarkers
import unnamed.TideStationUtils
import unnamed.TipPreferences
import views.applySystemBarInsets as setOnSystemInsetsListener
import unnamed.stationMode
import views.updateInsetMargins as updateSystemInsets

@AndroidEntryPoint
class ForecastsLocation2Fragment : HiltLocation2Fragment(),
    LocationListener, OnMapReadyCallback, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
    FP_TideStationsSuggestionView2.TideSuggestionListener {

    /* ================= ViewBinding ================= */

    private var _binding: ForecastLocation2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws, so
     * callbacks that can outlive the view read `_binding` and return early when it is null.
     */
    private val binding get() = _binding!!

    /* ================= State ================= */

    private data class CameraKey(
        val target: LatLng,
        val tideStationId: String?,
        val mode: StationMode
    )

    /* ================= Collaborators ================= */

    // Tide
    private lateinit var fpTideStationsMarkersManager: TideStationMarkers

    // Dependencies
    @Inject
    lateinit var settingsHandler: AppSettingsStore
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Read in onResume and startLocationUpdates to check whether the GPS provider is on, and used
     * in stopLocationUpdates to remove this fragment as a LocationListener.
     */
    private var _locationManager: LocationManager? = null

    // GPS
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Kept so the next startLocationUpdates or stopLocationUpdates can remove the last fused
     * callback and avoid two requests running at once.
     */
    private var locationCallback: LocationCallback? = null

    /* ================= Map ================= */

    private var map: GoogleMap? = null
    /**
     * The draggable pin at the picked coordinates; placeMarker creates it once and then only moves
     * it, and updateMarker removes it when coordinates become null.
     */
    private var stationMarker: Marker? = null
    /**
     * Decoded once in onCreateView; placeMarker needs it non-null for the pin icon, and
     * getMapBottomInset uses its height to offset the intro tip.
     */
    private var markerIcon: Bitmap? = null
    /**
     * Last camera target, station and mode that applyCamera acted on; a non-forced call with an
     * equal key does nothing, which stops repeated state emissions from re-animating the camera.
     */
    private var lastCameraKey: CameraKey? = null

    /* ================= Intro view ================= */

    private var introView: MaterialIntroView? = null

    /* ================= Insets & layout ================= */

    private var density: Float = 1f
    /**
     * These four values come from applyInsets and feed map padding, the intro view's window insets
     * and the camera bounds width.
     */
    private var paddingLeft = 0
    private var paddingRight = 0
    private var insetTop = 0
    private var insetBottom = 0
    /**
     * Measured height of the Compose header, used as the map's top padding so the camera centres
     * below the header.
     */
    private var headerHeight = 0
    /**
     * Bottom map padding: insetBottom alone normally, or insetBottom plus the tide card height
     * while the suggestion card is opened by onSearchButtonClick.
     */
    private var mapBottomPadding = 0
    /**
     * Horizontal margin in dp on each side, removed from the map width in getMapVisibleWidth.
     */
    private val sideMarginDp = 32f
    private var isLandscape = false
    /**
     * Zoom 13 is used when the camera must both pan and zoom; at or above minZoom 10,
     * station-at-location mode only pans.
     */
    private val defaultZoom = 13f
    private val minZoom = 10f
    /**
     * Tide-station buoy icons are drawn at 1.3 times their bitmap size; a 40×40 source becomes
     * 52×52.
     */
    private val markerScale = 1.3f
    /**
     * Null when the arguments have no NO_LOC key; newInstance always writes the key, so fragments
     * built through it get true or false.
     */
    private var noLocation: Boolean? = null

    // True while the search overlay is shown; camera updates are skipped meanwhile
    private var searchActive: Boolean = false
    /**
     * False until setSearchActive runs once for the current view, so the first overlay state is
     * set without animation; onDestroyView resets it for the next view.
     */
    private var searchOverlayInitialized: Boolean = false
    /**
     * Shared by hideTopPanel and showTideNearbyPanel so that each can cancel a slide the other
     * started.
     */
    private var translationAnimator: ObjectAnimator? = null

    /* ================= ViewModel ================= */

    private val viewModel: ForecastLocationViewModel by viewModels()

    /**
     * Returns how far above the marker's anchor point the intro tip should sit; 0 when the pin is
     * hidden in STATION_AT_LOCATION mode or no icon is loaded.
     */
    private fun getMapBottomInset(): Int {
        if (viewModel.mapUiStateValue.stationMode() == StationMode.STATION_AT_LOCATION)
            return 0

        val markerIcon = markerIcon ?: return 0
        // For a 100 px tall icon this gives 39 px, because of float truncation; the pin is
        // anchored at 90% of its height, so this lifts the tip target onto the icon body.
        return (markerIcon.height * 0.39999998f).toInt()
    }

    /**
     * Long-press zoom with a bigger jump than a tap, over 500 ms. Zooming in adds 5 if the result
     * stays below 14, else adds 3; zooming out subtracts 5 if the result stays above 14, else
     * subtracts 3.
     */
    private fun animateZoomStep(zoomIn: Boolean) {
        val map = map ?: return
        val target = map.cameraPosition.zoom

        val newZoom = if (zoomIn) {
            // Zoom 8 becomes 13, while zoom 10 becomes 13 rather than 15; zooming out, 20 becomes
            // 15 and 16 becomes 13.
            if (target + 5f < 14f) target + 5f else target + 3f
        } else {
            if (target - 5f > 14f) target - 5f else target - 3f
        }

        map.animateCamera(
            CameraUpdateFactory.zoomTo(newZoom),
            500,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {}
                override fun onCancel() {}
            }
        )
    }

    /**
     * Height left for the map when the tide card is expanded over it; used with newLatLngBounds so
     * the fitted area is not hidden under the card.
     */
    private fun getMapVisibleHeight(): Int {
        return if (binding.tideCard.isExpanded()) {
            binding.mapContainer.height - binding.tideCard.getContentCardHeight()
        } else {
            binding.mapContainer.height
        }
    }

    /**
     * Tap zoom changes the level by one step through the standard zoomIn or zoomOut update.
     */
    private fun zoomCameraStep(zoomIn: Boolean) {
        map?.animateCamera(
            if (zoomIn) CameraUpdateFactory.zoomIn() else CameraUpdateFactory.zoomOut(),
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {}
                override fun onCancel() {}
            }
        )
    }

    private fun getMapVisibleWidth(): Int {
        // With density 3 and a 1080 px container, 32 dp on each side gives 1080 − 192 = 888 px;
        // callers then subtract the system inset paddings.
        return (binding.mapContainer.width - 2f * sideMarginDp * density).toInt()
    }

    private fun hideKeyboard() {
        _binding?.root?.let { view ->
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Slides the nearby-stations panel up out of view and then sets it to GONE; it only starts
     * when the panel is at rest (translationY 0), so a panel already hidden or moving is not
     * animated again.
     */
    private fun hideTopPanel() {
        val binding = _binding ?: return

        translationAnimator?.let { anim ->
            if (anim.isRunning) anim.cancel()
        }

        if (binding.tideNearbyPanel.translationY == 0f) {
            val panel = binding.tideNearbyPanel
            // Moves it up by 2.5 times its height, the same start offset that showTideNearbyPanel
            // slides back from.
            translationAnimator = ObjectAnimator.ofFloat(panel, "translationY", -panel.height * 2.5f).apply {
                duration = 200L
                interpolator = AccelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // The animation can end after the view is destroyed, so the panel is only
                        // touched while the fragment is added and the binding still exists.
                        if (_binding != null && isAdded) {
                            binding.tideNearbyPanel.visibility = View.GONE
                        }
                    }
                })
                start()
            }
        }
    }

    /**
     * If Play services are missing or outdated it shows the platform error dialog and creates no
     * map, so `map` stays null and every map-dependent path returns early.
     */
    private fun setupMap() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(requireContext())

        if (status != ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(requireActivity(), status, 1234)?.show()
            return
        }

        val options = GoogleMapOptions().apply {
            compassEnabled(false)
            mapToolbarEnabled(false)
            tiltGesturesEnabled(false)
            zoomControlsEnabled(false)
            rotateGesturesEnabled(false)
        }

        // The map fragment is added as a child into R.id.container, and onMapReady receives the
        // GoogleMap asynchronously.
        SupportMapFragment.newInstance(options).also {
            childFragmentManager.beginTransaction()
                .add(R.id.container, it)
                .commit()
            it.getMapAsync(this)
        }
    }

    /**
     * Checked once in onCreateView to warn the user with a toast; it does not block anything.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * Redraws from each mapUiStateFlow emission, with initialSetup false and updateCamera true.
     */
    private fun observeMapUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.mapUiStateFlow.collect { state ->
                onMapUiStateChanged(state, false, true)
            }
        }
    }

    /**
     * Starts all view-lifetime collectors; they stop with viewLifecycleOwner, so none of them
     * outlive the binding.
     */
    private fun observeStateFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The first mapUiFlow emission is treated as the initial setup, which forces the
            // camera and uses longer animations in applyCamera.
            viewModel.mapUiFlow.collect { state ->
                onMapUiStateChanged(state, true)
                observeMapUiState()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                updateSearchVisibility(uiState.isGpsSearching)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Only changes of the searchActive flag reach setSearchActive, so unrelated uiState
            // updates do not restart the overlay fade.
            viewModel.uiState
                .map { it.searchActive }
                .distinctUntilChanged()
                .collect { setSearchActive(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.nearbyStationsFlow.collect {
                showNearbyTideStations(it.currentLocation, it.selectedTideStation, it.nearbyTideStations)
            }
        }

        // Whenever the view model reports no nearby tide stations, the nearby panel slides away.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tideStationUiState.collect { state ->
                if (!state.anyNearbyTideStations) hideTopPanel()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Explicit camera requests from the view model are forced past the CameraKey check so
            // they always move the camera.
            viewModel.cameraUpdates.collect { state ->
                if (map != null) {
                    applyCamera(state, state.stationMode(), initialSetup = false, force = true)
                }
            }
        }
    }

    /**
     * Redraws markers and, unless search is active, the camera from a map state. It does nothing
     * until the fragment is attached and the map is ready; with the tide feature off it treats
     * every state as NO_STATION.
     */
    private fun onMapUiStateChanged(state: MapUiState, initialSetup: Boolean, updateCamera: Boolean = true) {
        if (!isAdded || _binding == null) return
        val map = map ?: return

        val stationMode = if (viewModel.isTideFeatureEnabled())
            state.stationMode()
        else
            StationMode.NO_STATION

        updateNearbyStations(state.nearbyTideStations())
        updateTideMarkers(state, stationMode, map)
        // The location pin is hidden in STATION_AT_LOCATION mode, where the selected station's
        // marker marks the spot.
        updateMarker(state.coordinates(), stationMode != StationMode.STATION_AT_LOCATION)

        if (updateCamera && !searchActive) {
            // initialSetup doubles as force, so the first state always moves the camera even if
            // the key matches.
            applyCamera(state, stationMode, initialSetup, initialSetup)
        }
    }

    /* ================= Click handlers ================= */

    private fun onConfirmLocation() {
        // Without a selected location, a short toast asks the user to choose one and nothing is
        // confirmed.
        if (!viewModel.isLocationSelected()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.string_forecast_location_choose),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        viewModel.confirmLocation()
    }

    /**
     * Opens the tide suggestion card: it fades out the GPS button, adds the card height to the
     * map's bottom padding, and frames either all tide-station markers with the picked point or
     * the selected station.
     */
    override fun onSearchButtonClick() {
        if (!isAdded || activity == null || !viewModel.isTideFeatureEnabled()) return
        binding.locationButton.animate().alpha(0f).setDuration(250)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    _binding?.locationButton?.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()

        // With insetBottom 48, a card of 600 px and density 3, the padding becomes 48 + 624 = 672
        // px.
        mapBottomPadding = insetBottom + (binding.tideCard.getContentCardHeight() + 8f * density).toInt()
        applyMapPadding()

        map?.let { map ->
            val state = viewModel.mapUiStateValue
            if (state.selectedTideStation() == null) {
                // With no station selected, the camera fits the bounds of every marker's station
                // plus the map coordinates, with 44 dp padding, over 800 ms.
                val tideStations = fpTideStationsMarkersManager.getMarkers().mapNotNull { it.station }
                val bounds = TideStationUtils.boundsOf(tideStations, viewModel.mapCoordinates)
                val update = CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    getMapVisibleWidth() - paddingLeft - paddingRight,
                    getMapVisibleHeight(),
                    (44 * density).toInt()
                )
                map.animateCamera(update, 800, null)
            } else {
                applyCamera(state, state.stationMode(), initialSetup = false, force = true)
            }
        }

        hideTopPanel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the caller's arguments; the forecast type goes to the view model only on first
        // creation, so after recreation the view model keeps its own state.
        arguments?.let { bundle ->
            val forecastType = bundle.getSerializable(ARG_FROM) as? ForecastType
            noLocation = if (bundle.containsKey(ARG_NO_LOC))
                bundle.getBoolean(ARG_NO_LOC, false)
            else null

            if (savedInstanceState == null) {
                viewModel.setForecastType(forecastType)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The order matters: services, marker icon and density are set before any setup call that
        // reads them, and the marker manager needs density and a factory for buoy icons.
        _binding = ForecastLocation2Binding.inflate(inflater, container, false)

        _locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        markerIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_forecast_location_small)

        density = resources.displayMetrics.density
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        fpTideStationsMarkersManager = TideStationMarkers(resources.displayMetrics.density) {
            createMarkerDescriptor()
        }

        // System bar insets arrive through this callback and are stored for padding, margins and
        // the intro tip.
        binding.mapRoot.setOnSystemInsetsListener(emptyList(), false) { top, bottom, right, left ->
            applyInsets(top, bottom, right, left)
        }

        binding.locationButton.setOnClickListener { onLocationRequested() }
        binding.tideNearbyPanel.setOnClickListener { viewModel.requestLocation() }
        bindSuggestionListener()
        setupZoomButtons()
        setupSearchOverlay()
        setupMap()
        observeStateFlows()
        // In expanded tide mode with nearby stations, the GPS button starts hidden and a location
        // request goes through the view model at once.
        if (viewModel.isTideFeatureEnabled() &&
            !viewModel.tideStationUiState.value.collapsedMode &&
            viewModel.tideStationUiState.value.anyNearbyTideStations
        ) {
            binding.locationButton.alpha = 0f
            binding.locationButton.visibility = View.GONE
            viewModel.requestLocation()
        }

        if (!isNetworkConnected()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.string_weather_refreshing_no_internet),
                Toast.LENGTH_LONG
            ).show()
        }

        // Passes the possibly null flag on; the header is built last, once the binding and view
        // model state are ready.
        viewModel.setNoLocation(noLocation)
        setupHeaderSection()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A screen opened for a custom location search starts a GPS fix at once, unless a search
        // request is already pending from an earlier visit.
        if (noLocation == true && viewModel.getSearchRequestValue() == null) {
            onLocationRequested()
        }

        // While searching, back closes the search instead of leaving the screen
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val isSearching = viewModel.uiState.value.searchActive
                if (isSearching) {
                    viewModel.closeSearch()
                } else {
                    handleBack()
                }
            }
        })
    }

    /**
     * Stores the insets for later map padding and tip placement, and offsets header, GPS button
     * and tide card margins. The GPS button sits 16 dp above the bottom inset, the header 8 dp
     * right of the left inset.
     */
    private fun applyInsets(top: Int, bottom: Int, right: Int, left: Int) {
        insetTop = top
        insetBottom = bottom
        paddingLeft = left
        paddingRight = right

        val extra = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()

        binding.headerContainer.updateSystemInsets(false, left = left + extra, bottom = bottom)
        binding.locationButton.updateSystemInsets(false, bottom = extra * 2 + bottom)
        binding.tideCard.updateSystemInsets(false, top = null, left = left, right = right, bottom = bottom)
    }

    /**
     * Removes GPS updates and map listeners and detaches the tide markers from the map before the
     * fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        map?.setOnMarkerDragListener(null)
        map?.setOnMapClickListener(null)
        map?.setOnMapLongClickListener(null)
        fpTideStationsMarkersManager.detachMap()

        activity?.let {
            // Leaving the screen for good discards the picked location
            if (it.isFinishing && !it.isChangingConfigurations) {
                viewModel.onLocationDiscarded()
            }
        }
    }

    /**
     * Cancels view animations and their listeners so that no callback touches the views after
     * `_binding` is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchOverlayInitialized = false

        binding.searchOverlay.animate().cancel()
        binding.locationButton.animate().setListener(null).cancel()
        translationAnimator?.cancel()
        translationAnimator = null
        // During a configuration change the intro tip is removed without animation; otherwise it
        // is dismissed normally only if it is showing.
        introView?.apply {
            if (activity?.isChangingConfigurations == true) {
                dismissWithoutAnimation()
            } else if (isShowing()) {
                dismiss()
            }
        }
        introView = null
        _binding = null
    }

    /**
     * EventBus delivers these on the main thread, and only between onStart and onStop while the
     * fragment is registered. Each handler tells the view model the forecast changed and finishes
     * the activity with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationDiscardEvent) {
        if (event.items.isNotEmpty()) {
            event.items[0]
            viewModel.onForecastChanged()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationSavedEvent) {
        viewModel.onForecastChanged()
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationUpdatedEvent) {
        viewModel.onForecastChanged()
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /* ================= Location ================= */

    override fun onLocationChanged(location: Location) {
        // The fused request is one-shot, so updates stop first; a fix that arrives before the map
        // is ready is dropped.
        stopLocationUpdates()
        if (map == null) return

        val coords = LatLng(location.latitude, location.longitude)
        viewModel.selectCoordinates(coords, true, CoordinatesSource.BY_GPS)
    }

    /* ================= Map callbacks ================= */

    override fun onMapClick(latLng: LatLng) {
        // Each pick path tags the coordinates with its source so the view model can tell GPS,
        // click, long click and drag apart.
        viewModel.selectCoordinates(latLng, true, CoordinatesSource.BY_MAP_CLICK)
        stopLocationUpdates()
    }

    override fun onMapLongClick(latLng: LatLng) {
        viewModel.selectCoordinates(latLng, true, CoordinatesSource.BY_MAP_LONG_CLICK)
        stopLocationUpdates()
    }

    /**
     * Stores the map, jumps it to zoom 4 over any existing coordinates, attaches tide markers and
     * sets padding, then registers the click, drag and marker listeners on this fragment.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        viewModel.mapCoordinates?.let { latLng ->
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4f))
        }

        // The non-null assertion holds because `map` was set just above.
        fpTideStationsMarkersManager.attachMap(map!!)
        fpTideStationsMarkersManager.reloadIcons()
        // The map starts with only the system inset as bottom padding; onSearchButtonClick later
        // adds the card height.
        mapBottomPadding = insetBottom
        applyMapPadding()
        viewModel.onMapReady()

        map?.setOnMarkerDragListener(this)
        map?.setOnMapClickListener(this)
        map?.setOnMapLongClickListener(this)
        map?.setOnMarkerClickListener(this)
        // The first time the camera settles, the intro tip may show; showMapIntroTip removes this
        // listener once it builds the tip.
        map?.setOnCameraIdleListener { showMapIntroTip() }

        map?.isBuildingsEnabled = false
        map?.isIndoorEnabled = false
        map?.isTrafficEnabled = false
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        if (viewModel.isTideFeatureEnabled()) {
            // A tap on a tide-station marker selects that station and consumes the click;
            // returning false for other markers lets the map do its default handling.
            fpTideStationsMarkersManager.findMarker(marker)?.station?.let { clicked ->
                viewModel.selectTideStation(clicked, -2)
                return true
            }
        }
        return false
    }

    override fun onMarkerDrag(marker: Marker) {}

    override fun onMarkerDragEnd(marker: Marker) {
        // Only the end of a drag commits new coordinates; intermediate drag positions are ignored.
        viewModel.selectCoordinates(marker.position, true, CoordinatesSource.BY_MARKER_DRAG)
    }

    override fun onMarkerDragStart(marker: Marker) {
        // A manual drag stops any GPS search still running.
        stopLocationUpdates()
    }

    /* ================= Lifecycle ================= */

    override fun onPause() {
        super.onPause()
        // GPS updates never run while the fragment is paused.
        stopLocationUpdates()
    }

    /**
     * When GPS is switched off, the search flag is cleared and updates stop.
     */
    override fun onProviderDisabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            viewModel.setSearching(false)
            stopLocationUpdates()
        }
    }

    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            viewModel.setSearching(false)
            // If the user went to location settings from the GPS dialog, turning GPS on resumes
            // the search and clears the pending flag.
            if (viewModel.isSearchRequested) {
                viewModel.setSearchRequested(false)
                startLocationUpdates()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_LOCATION_CODE) {
            // On grant the search starts. On denial, a snackbar carrying the request code is shown
            // when a rationale is expected, otherwise a plain permission snackbar.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionUtils.showPermissionSnackbarWithRequestCode(
                        requireActivity(),
                        view,
                        PermissionUtils.PermissionType.LOCATION,
                        REQUEST_PERMISSION_LOCATION_CODE,
                        Edge2EdgeInsets()
                    )
                } else {
                    PermissionUtils.showPermissionSnackbar(requireActivity(), view, PermissionUtils.PermissionType.LOCATION, Edge2EdgeInsets())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from location settings with GPS now on resumes the search the dialog had
        // marked as requested.
        if (viewModel.isSearchRequested && _locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
            viewModel.setSearchRequested(false)
            startLocationUpdates()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /* ================= Suggestions ================= */

    override fun onSuggestionViewCollapsed() {
        if (isAdded && activity != null && viewModel.isTideFeatureEnabled()) {
            // Fades the GPS button back in and shows the nearby panel after the suggestion card
            // collapses.
            binding.locationButton.visibility = View.VISIBLE
            binding.locationButton.animate().alpha(1f).setDuration(250)
                .setListener(object : AnimatorListenerAdapter() {})
                .start()
            showTideNearbyPanel()
        }
    }

    override fun onPagesRefreshed() {
        if (isAdded && activity != null && viewModel.isTideFeatureEnabled() && map != null) {
            // After the card pages refresh, the bottom padding goes back to the system inset and
            // the camera is forced onto the current state.
            mapBottomPadding = insetBottom
            applyMapPadding()
            val state = viewModel.mapUiStateValue
            applyCamera(state, state.stationMode(), initialSetup = false, force = true)
        }
    }

    override fun onPageDataChanged() {
        if (isAdded && activity != null && viewModel.isTideFeatureEnabled()) {
            // Counts each suggestion page change in settings and analytics.
            settingsHandler.incrementTideSuggestCount()
            analyticsManager.logCount("ts suggest view count")
        }
    }

    override fun onTideSuggestionSelected(stationJson: JSON_TideStation, position: Int) {
        if (viewModel.isTideFeatureEnabled()) {
            // Station picks are ignored while the tide feature is off.
            viewModel.selectTideStation(stationJson, position)
        }
    }

    override fun onSuggestionOpened() {
        viewModel.openSearchPanel()
    }

    private fun bindSuggestionListener() {
        binding.tideCard.setListener(this)
    }

    /* ================= Compose ================= */

    private fun setupHeaderSection() {
        // The Compose header is disposed with the view tree's lifecycle, so it is rebuilt with
        // each new view.
        binding.headerCompose.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.headerCompose.setContent {
            AppTheme {
                HeaderSection()
            }
        }

        // Detect when header changes dynamically(city name appears/disappears)
        binding.headerCompose.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (viewModel.uiState.value.searchActive || searchActive) return@addOnLayoutChangeListener
            // Header height changes are ignored while search is active; onOverlayHidden
            // re-measures once search ends.
            onHeaderHeightChanged()
        }
    }

    private fun onHeaderHeightChanged() {
        val binding = _binding ?: return
        val height = binding.headerCompose.height
        // Zero heights from layout passes and unchanged heights are skipped, so map padding only
        // changes when the header really resizes.
        if (height > 0 && height != headerHeight) {
            headerHeight = height
            applyMapPadding()
        }
    }

    @Composable
    private fun HeaderSection() {
        // Both flows are collected with lifecycle awareness, so the header recomposes only while
        // the view is at least started.
        val forecastState by viewModel.stateFlow.collectAsStateWithLifecycle()
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()

        // The header gets the current map visible region when search becomes active, or null
        // before the map is ready.
        ForecastLocationHeader(
            forecastState,
            uiState.city,
            viewModel::onSearchQueryChanged,
            uiState.searchActive,
            { handleBack() },
            { onConfirmLocation() },
            { viewModel.closeSearch() },
            onSearchActiveChanged = { active ->
                viewModel.setSearchActive(active, map?.projection?.visibleRegion)
            },
            onSearchSubmitted = {
                hideKeyboard()
                viewModel.submitSearch()
            },
            options = viewModel.headerOptions
        )

        // GPS searching dialog
        if (uiState.isGpsSearching) {
            // While GPS is searching, a dialog is shown; both of its buttons just hide it.
            SnackbarDialog(
                message = stringResource(R.string.string_maps_gps_searching_message),
                okButton = stringResource(R.string.string_dialog_ok),
                onOkClicked = { viewModel.hideGpsSearchingDialog() },
                onDismissClicked = { viewModel.hideGpsSearchingDialog() }
            )
        }

        // Render Dismiss dialog if state is true
        if (uiState.isDismissDialogShown) {
            // The OK callback only hides the dialog; the dismiss callback hides it and then
            // finishes the activity.
            SnackbarDialog(
                title = stringResource(R.string.string_forecasts_dismiss_dialog_title),
                message = stringResource(R.string.string_forecasts_dismiss_dialog_message),
                okButton = stringResource(R.string.string_forecasts_dismiss_dialog_confirm_button),
                dismissButton = stringResource(R.string.string_dialog_cancel),
                onOkClicked = { viewModel.hideDismissDialog() },
                onDismissClicked = {
                    viewModel.hideDismissDialog()
                    activity?.finish()
                }
            )
        }
    }

    /* ================= Private ================= */

    private fun updateSearchVisibility(isSearching: Boolean) {
        // INVISIBLE keeps the hint and button in the layout so the bar can take their place
        // without a layout jump.
        binding.searchHint.visibility = if (isSearching) View.INVISIBLE else View.VISIBLE
        binding.searchButton.visibility = if (isSearching) View.INVISIBLE else View.VISIBLE
        binding.searchBar.visibility = if (isSearching) View.VISIBLE else View.GONE
    }

    /**
     * Builds the buoy icon for tide-station markers at markerScale; it returns null if decoding
     * fails or any exception is thrown.
     */
    private fun createMarkerDescriptor(): BitmapDescriptor? {
        return try {
            BitmapFactory.decodeResource(resources, R.drawable.ic_buoy_blue_full)
                ?.let { source ->

                    val scaled = source.scale(
                        (source.width * markerScale).toInt(),
                        (source.height * markerScale).toInt()
                    )

                    BitmapDescriptorFactory.fromBitmap(scaled)
                }

        } catch (e: Exception) {
            null
        }
    }

    /**
     * Sets the overlay's visibility and searchActive at once with no fade; used for the first
     * state of a new view.
     */
    private fun setSearchOverlayVisible(visible: Boolean) {
        val overlay = binding.searchOverlay
        overlay.animate().cancel()
        overlay.alpha = if (visible) 1f else 0f
        overlay.visibility = if (visible) View.VISIBLE else View.GONE
        searchActive = visible
    }

    private fun animateSearchOverlay(show: Boolean) {
        val overlay = binding.searchOverlay

        // Hiding an overlay that is not visible is a no-op, so no end action runs.
        if (!show && overlay.visibility != View.VISIBLE) return

        overlay.animate().cancel()

        if (show) {
            // searchActive turns true at once, so camera updates stop as soon as the fade-in
            // starts.
            searchActive = true
            overlay.alpha = 0f
            overlay.visibility = View.VISIBLE
            overlay.animate().alpha(1f).setDuration(300).start()
        } else {
            // searchActive stays true until the fade-out ends in onOverlayHidden.
            overlay.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction { onOverlayHidden(overlay) }
                .start()
        }
    }

    private fun onOverlayHidden(overlay: View) {
        // If the view is gone or search was reopened during the fade, the overlay is left as it
        // is.
        if (_binding == null) return
        if (viewModel.uiState.value.searchActive) return

        overlay.visibility = View.GONE
        // Clear stale search state
        viewModel.clearSearch()

        // Camera updates resume here: the header is re-measured and the current state is reapplied
        // without force, so the camera only moves if the key changed during search.
        if (searchActive) {
            searchActive = false
            onHeaderHeightChanged()
            reapplyMapState()
        }
    }

    private fun setupSearchOverlay() {
        binding.searchOverlay.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The overlay is Compose content inside the binding, disposed with the view tree like the
        // header.
        binding.searchOverlay.setContent {
            AppTheme {
                SearchOverlay()
            }
        }
    }

    @Composable
    private fun SearchOverlay() {
        val searchState by viewModel.searchViewModel.uiStateFlow.collectAsStateWithLifecycle()
        val searchConfig = viewModel.searchViewModel.settings
        // Padding covers the safe drawing insets on the sides and bottom, plus a top space for the
        // header, so results do not sit under system bars.
        val modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(
                WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            )
            .padding(top = dimensionResource(R.dimen.forecast_location_header_bottom_space))

        // Flags whether any configured search provider has the id "google_places".
        val hasGooglePlaces = searchConfig.providers.any { it.getProviderId() == "google_places" }
        val sTitle = searchConfig.title.asString()
        val sHint = searchConfig.hint.asString()

        SearchResultsList(
            searchState,
            hasGooglePlaces,
            sTitle,
            sHint,
            formatDistance = viewModel::formatDistance,
            onItemClick = viewModel::handleSearchResultClick,
            onItemSecondaryClick = viewModel.searchViewModel::removePoint,
            modifier = modifier
        )
    }

    private fun showMapIntroTip() {
        // Shows the one-time map tip at the picked point; it returns if a tip already exists, the
        // screen is closing, the map or coordinates are missing, or the tip was already shown.
        if (!isAdded || _binding == null || introView != null) return
        val act = activity ?: return
        if (act.isFinishing) return

        val map = map ?: return
        val coords = viewModel.mapCoordinates ?: return
        if (TipPreferences(requireContext()).isFlMapTipShown) return

        // Map-relative screen coordinates are shifted by the container's window position, because
        // the intro view works in window coordinates.
        val screenPos = map.projection.toScreenLocation(coords)
        val mapPos = IntArray(2)
        binding.mapContainer.getLocationInWindow(mapPos)

        // If the point is at (300, 500) in the map, the container starts at window (0, 200) and
        // the inset is 39, the focus is at (300, 661).
        val targetPoint = Point(
            screenPos.x + mapPos[0],
            (screenPos.y + mapPos[1]) - getMapBottomInset()
        )

        introView = MaterialIntroView.Builder(act)
            .enableDotAnimation(false)
            .enableFadeAnimation(true)
            .setFocusGravity(FocusGravity.CENTER)
            .setFocusType(Focus.CUSTOM)
            .setTargetPadding((density * 58f).toInt())
            .setShape(ShapeType.CIRCLE)
            .setMaskColor(0)
            .setTarget(targetPoint)
            .dismissOnTouch(true)
            .performClick(true)
            .setDelayMillis(300)
            .setWindowInsets(paddingLeft, insetTop, paddingRight, insetBottom)
            .setInfoText(getString(R.string.string_forecast_loc_change_tip))
            .setUsageId("fl_map")
            .setListener { TipPreferences(requireContext()).setFlMapTipShown() }
            .build()
            .also { it?.show(act) }

        // Called only after the tip is built, so later idle events cannot create a second tip.
        map.setOnCameraIdleListener(null)
    }

    private fun setSearchActive(show: Boolean) {
        // The first value after a view is created is applied instantly, and later toggles fade.
        if (!searchOverlayInitialized) {
            searchOverlayInitialized = true
            setSearchOverlayVisible(show)
        } else {
            animateSearchOverlay(show)
        }
    }

    /**
     * Slides the nearby-stations panel down from above with an overshoot, only in collapsed mode
     * with nearby stations and the tide card not expanded.
     */
    private fun showTideNearbyPanel() {
        val b = _binding ?: return

        if (!viewModel.tideStationUiState.value.anyNearbyTideStations ||
            b.tideCard.isExpanded() ||
            !viewModel.tideStationUiState.value.collapsedMode
        ) return

        translationAnimator?.let { if (it.isRunning) it.cancel() }

        // A panel already visible at its rest position is not animated again.
        if (b.tideNearbyPanel.translationY >= 0 &&
            b.tideNearbyPanel.visibility == View.VISIBLE
        ) return

        // Starts 2.5 panel heights above its place, the same offset hideTopPanel moves it to.
        b.tideNearbyPanel.translationY = -b.tideNearbyPanel.height * 2.5f
        b.tideNearbyPanel.visibility = View.VISIBLE

        // Create and store animator
        translationAnimator = ObjectAnimator
            .ofFloat(b.tideNearbyPanel, "translationY", 0f)
            .apply {
                duration = 250
                interpolator = OvershootInterpolator()
                start()
            }

        // Records in analytics that the nearby panel was seen.
        analyticsManager.setProperty("ts nearby seen", true)
    }

    /* ================= Map helpers ================= */

    private fun updateMarker(latLng: LatLng?, visible: Boolean) {
        // Null coordinates remove the pin. A hidden pin keeps its marker so it can be shown again,
        // and otherwise the pin is moved or created and made visible.
        when {
            latLng == null -> {
                stationMarker?.remove()
                stationMarker = null
            }

            !visible -> stationMarker?.isVisible = false

            else -> {
                placeMarker(latLng)
                stationMarker?.isVisible = true
            }
        }
    }

    private fun moveCameraTo(latLng: LatLng, animate: Boolean) {
        try {
            // The flag only chooses between pan plus zoom to defaultZoom and a pan at the current
            // zoom; both paths animate.
            val update = if (animate) {
                CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom)
            } else {
                CameraUpdateFactory.newLatLng(latLng)
            }

            // A NullPointerException raised during the camera update is caught and ignored.
            map?.animateCamera(update)
        } catch (ignore: NullPointerException) {
        }
    }

    private fun placeMarker(latLng: LatLng) {
        if (map == null) return

        val marker = stationMarker
        // The first call creates the pin above other markers (zIndex 100) and draggable, so drags
        // reach the OnMarkerDragListener; later calls only move it.
        if (marker == null) {
            val options = MarkerOptions()
                .anchor(0.5f, 0.9f)
                .zIndex(100f)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon!!))
                .position(latLng)
            stationMarker = map!!.addMarker(options)
        } else {
            marker.position = latLng
        }
    }

    /**
     * Moves the camera for one map state and mode; it needs a ready map and coordinates, and skips
     * repeats of the last key unless forced.
     */
    private fun applyCamera(state: MapUiState, mode: StationMode, initialSetup: Boolean, force: Boolean) {
        val map = map ?: return
        val target = state.coordinates() ?: return

        val key = CameraKey(
            target = target,
            tideStationId = state.selectedTideStation()?.id,
            mode = mode
        )

        if (!force && key == lastCameraKey) return
        lastCameraKey = key

        when (mode) {

            StationMode.NO_STATION -> {
                // NO_STATION pans and zooms to 13 on first setup or when the state has
                // coordinates, otherwise it pans only.
                moveCameraTo(target, animate = initialSetup || state.hasCoordinates())
            }

            StationMode.STATION_AT_LOCATION -> {
                // Past setup at zoom 10 or more it only pans, keeping the user's zoom; on first
                // setup or when zoomed out below 10 it also zooms to 13.
                val update =
                    if (!initialSetup && map.cameraPosition.zoom >= minZoom)
                        CameraUpdateFactory.newLatLng(target)
                    else
                        CameraUpdateFactory.newLatLngZoom(target, defaultZoom)

                map.animateCamera(
                    update,
                    if (initialSetup) 1500 else 600,
                    null
                )
            }

            // STATION_AWAY frames both the picked point and the selected station.
            StationMode.STATION_AWAY -> {
                fitBoundsToStation(
                    state.selectedTideStation(),
                    target,
                    if (initialSetup) 1500 else 600
                )
            }
        }
    }

    /**
     * Animates the camera to the bounds of the station and the target. It returns if the tide
     * feature is off, the station or target has no coordinates, the view is gone, or the map is
     * not ready.
     */
    private fun fitBoundsToStation(
        tsJson: JSON_TideStation?,
        target: LatLng?,
        duration: Int
    ) {
        if (!viewModel.isTideFeatureEnabled() || tsJson == null || !tsJson.hasCoordinates()) return

        val loc = target ?: return
        if (!isAdded || _binding == null) return
        val map = map ?: return

        val bounds = LatLngBounds.builder()
            .include(tsJson.coordinates!!)
            .include(loc)
            .build()

        // Bound padding is 44 dp with the card expanded, 72 dp in portrait and 8 dp in landscape;
        // at density 3 these are 132, 216 and 24 px.
        val bottomPadding = when {
            binding.tideCard.isExpanded() -> (44 * density).toInt()
            !isLandscape -> (density * 72).toInt()
            else -> (8 * density).toInt()
        }

        // Width excludes the side margins and system insets, and height excludes the expanded
        // card.
        val update = CameraUpdateFactory.newLatLngBounds(
            bounds,
            getMapVisibleWidth() - paddingLeft - paddingRight,
            getMapVisibleHeight(),
            bottomPadding
        )

        map.animateCamera(update, duration, null)
    }

    /**
     * Reapplies the current state after search closes, without force, so an unchanged key leaves
     * the camera where the user left it.
     */
    private fun reapplyMapState() {
        val state = viewModel.mapUiStateValue
        applyCamera(
            state,
            if (viewModel.isTideFeatureEnabled())
                state.stationMode()
            else
                StationMode.NO_STATION,
            initialSetup = false,
            force = false
        )
    }

    private fun applyMapPadding() {
        // Padding shifts the map's centre and controls inside the area left by the header, system
        // bars and the card.
        map?.setPadding(
            paddingLeft,
            headerHeight,
            paddingRight,
            mapBottomPadding
        )
    }

    private fun onLocationRequested() {
        startLocationUpdates()
    }

    private fun updateNearbyStations(mapStations: List<JSON_TideStation>) {
        // An empty station list clears all tide markers; otherwise the markers are updated on the
        // current map if it exists.
        if (!viewModel.isTideFeatureEnabled()) return

        if (mapStations.isEmpty()) {
            fpTideStationsMarkersManager.clearMarkers()
        } else {
            map?.let { fpTideStationsMarkersManager.updateStations(mapStations, it) }
        }
    }

    private fun handleBack() {
        // With unsaved changes the view model shows the dismiss dialog instead of finishing.
        if (viewModel.hasChanges()) {
            viewModel.showDismissDialog()
        } else {
            activity?.finish()
        }
    }

    private fun setupZoomButtons() {
        // Zoom buttons are shown only when the map-zoom setting is on, but their listeners are set
        // either way.
        if (settingsHandler.isMapZoom) {
            binding.zoomInButton.visibility = View.VISIBLE
            binding.zoomOutButton.visibility = View.VISIBLE
        } else {
            binding.zoomInButton.visibility = View.GONE
            binding.zoomOutButton.visibility = View.GONE
        }

        binding.zoomInButton.setOnClickListener { zoomCameraStep(true) }
        binding.zoomOutButton.setOnClickListener { zoomCameraStep(false) }

        // Long presses return true so the click listener does not also fire.
        binding.zoomInButton.setOnLongClickListener {
            animateZoomStep(true)
            true
        }
        binding.zoomOutButton.setOnLongClickListener {
            animateZoomStep(false)
            true
        }
    }

    private fun updateTideMarkers(
        state: MapUiState,
        stationMode: StationMode,
        map: GoogleMap
    ) {
        // With NO_STATION no station is highlighted, even if the state has one selected.
        val id = if (stationMode != StationMode.NO_STATION)
            state.selectedTideStation()?.id
        else
            null

        fpTideStationsMarkersManager.setSelectedId(id)

        if (stationMode == StationMode.STATION_AWAY) {
            // STATION_AWAY expects both coordinates and a selected station with coordinates; the
            // non-null assertions throw otherwise.
            val loc = state.coordinates()!!
            val st = state.selectedTideStation()!!
            fpTideStationsMarkersManager.drawDashedLine(loc, st.coordinates!!, map)
        } else {
            fpTideStationsMarkersManager.removePolyline()
        }
    }

    /**
     * Starts a one-shot high-accuracy fused GPS request. With GPS off it shows the settings dialog
     * instead; without permission it shows a rationale snackbar or asks for the permission.
     */
    protected fun startLocationUpdates() {
        val locationManager = _locationManager ?: return

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog(requireActivity())
            return
        }

        if (PermissionUtils.hasLocationPermission(requireContext())) {
            val request = LocationRequest()
            // One update is enough, since onLocationChanged stops updates after the first fix.
            request.setNumUpdates(1)
            request.setInterval(1000L)
            request.setFastestInterval(1000L)
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

            // Removes the previous callback before registering a new one, so repeated taps do not
            // stack requests.
            locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
            val callback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult) {
                    super.onLocationResult(result)
                    result.lastLocation?.let { onLocationChanged(it) }
                }
            }
            locationCallback = callback

            try {
                // Results arrive on the main thread, where onLocationChanged touches the map and
                // view model.
                fusedLocationClient?.requestLocationUpdates(request, callback, Looper.getMainLooper())
            } catch (ignore: SecurityException) {
            }
            // Marks searching only on the path where a request was made.
            viewModel.setSearching(true)
            return
        }

        // When a rationale is expected, a dismissible snackbar is shown instead of the system
        // prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.showDismissiblePermissionSnackbar(
                requireActivity(),
                view,
                PermissionUtils.PermissionType.LOCATION,
                true,
                Edge2EdgeInsets()
            )
            return
        }

        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_PERMISSION_LOCATION_CODE
        )
    }

    /**
     * Removes both this LocationListener and the fused callback, and clears the searching flag
     * whenever a LocationManager exists.
     */
    protected fun stopLocationUpdates() {
        val locationManager = _locationManager
        if (locationManager != null) {
            // removeUpdates is only called with permission held, so it is skipped otherwise.
            if (PermissionUtils.hasLocationPermission(requireContext())) {
                locationManager.removeUpdates(this)
            }
            viewModel.setSearching(false)
        }

        locationCallback?.let { callback ->
            try {
                fusedLocationClient?.removeLocationUpdates(callback)
            } catch (ignore: SecurityException) {
            }
        }
    }

    private fun showGpsDisabledDialog(activity: Activity) {
        val dialogMessage = activity.getString(R.string.string_add_location_gps_disabled_message)
        // OK opens the system location settings; Cancel only closes the dialog.
        val dialog = AlertDialog.Builder(activity)
            .setMessage(dialogMessage)
            .setPositiveButton(activity.getString(R.string.string_dialog_ok)) { dialog, which ->
                onOpenLocationSettings(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    dialog,
                    which
                )
            }
            .setNegativeButton(activity.getString(R.string.string_dialog_cancel)) { dialog, which ->
                onDialogCancel(
                    dialog,
                    which
                )
            }
            .setCancelable(true)
            .show()

        // The dialog must already be shown here, because getButton returns the buttons only after
        // show().
        val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton.setTextColor(resources.getColor(R.color.primaryColor)) //alert dialog button
        val cButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        cButton.setTextColor(resources.getColor(R.color.primaryColor)) //alert dialog button
    }

    private fun onOpenLocationSettings(action: String, dialog: DialogInterface, which: Int) {
        // The flag lets onResume or onProviderEnabled restart the GPS search once the user comes
        // back with GPS on.
        viewModel.setSearchRequested(true)
        startActivityForResult(Intent(action), 1010)
        dialog.dismiss()
    }

    private fun onDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun showNearbyTideStations(
        currentLocation: Location?,
        selectedTideStation: JSON_TideStation?,
        nearbyTideStations: List<JSON_TideStation>
    ) {
        // Without a current location the card keeps its old content.
        if (!viewModel.isTideFeatureEnabled() || currentLocation == null) return

        binding.tideCard.update(
            nearbyTideStations,
            currentLocation,
            selectedTideStation?.id
        )
    }

    /**
     * Argument keys and the permission request code checked in onRequestPermissionsResult.
     */
    companion object {
        private const val ARG_FROM = "FROM"
        private const val ARG_NO_LOC = "NO_LOC"
        private const val REQUEST_PERMISSION_LOCATION_CODE = 204

        /**
         * A null isOpeningCustomLocationSearch is stored as false, so onCreate always finds the
         * NO_LOC key.
         */
        fun newInstance(
            fromForm: ForecastType?,
            isOpeningCustomLocationSearch: Boolean?
        ) = ForecastsLocation2Fragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_FROM, fromForm)
                putBoolean(ARG_NO_LOC, isOpeningCustomLocationSearch ?: false)
            }
        }
    }
}

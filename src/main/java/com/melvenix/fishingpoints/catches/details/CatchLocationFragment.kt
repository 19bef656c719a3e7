/*
 * Shows one catch's details (time, weight, length, notes) together with the fishing location it
 * belongs to, drawn on an embedded Google map as a point marker, a trotline or a trolling route.
 * Callers push data through the setters, which always store the value in a field first and only
 * touch views while the fragment is added; applyCatchFields replays the stored values in
 * onCreateView. The location object lives in LocationViewModel, and one set before attach waits in
 * pendingLocation until onViewCreated. When the map becomes ready, or the header changes,
 * fitCameraToLocation jumps the camera and sets pendingCameraFit, and updateOverlay then redraws
 * the marker and animates to it.
 */
package com.melvenix.fishingpoints.catches.details

import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import unnamed.CatchLocationBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.database.FishingDataManager
import util.AndroidVersion
import unnamed.BaseDetailsFragment
import unnamed.BitmapMarkerFactory
import unnamed.CatchRequestFactory.LocationType
import unnamed.Edge2EdgeInsets
import unnamed.IconFactory
import unnamed.InsetsHelper
import unnamed.LocationMarker
import unnamed.LocationViewModel
import unnamed.LoaderHolder
import unnamed.MapMarkerRenderer
import unnamed.TrollingMarkers
import unnamed.TrotlineMarkerOverlay
import androidx.core.view.ViewCompat

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView delivers the map to
 * onMapReady.
 */
class CatchLocationFragment : BaseDetailsFragment(), OnMapReadyCallback {
  /**
   * Host actions for the detail buttons; both showLocationButton and locationContainer call
   * onShowLocationClick.
   */
  interface Callback {
    fun onShowLocationClick()
    fun onShareClick()
    fun onEditClick()
    fun onNavigateClick()
  }

  /**
   * Read by updateMapType and for the dark flag passed to TrollingMarkers, so it must be assigned
   * before updateOverlay runs with a ready map and a catch point.
   */
  lateinit var mapTypeManager: LoaderHolder

  private var callback: Callback? = null

  /**
   * Null until onMapReady and again after onDestroyView; every map step returns early while it is
   * null.
   */
  private var map: GoogleMap? = null
  /**
   * Holds whichever of the three marker types was last drawn; clearOverlays and animateToOverlay
   * pick the right one by its runtime type.
   */
  private var currentOverlay: MapMarkerRenderer? = null

  /**
   * The factory builds the view model from the FishingDataManager singleton, so the loaded
   * location outlives configuration changes.
   */
  private val viewModel: LocationViewModel by viewModels {
    viewModelFactory { initializer { LocationViewModel(FishingDataManager.getInstance(requireContext())) } }
  }
  /**
   * Holds a location passed to setLocationData before the fragment is added, so the view model is
   * not accessed before attach.
   */
  private var pendingLocation: FP_BaseLocation? = null

  /**
   * Passed to every overlay constructor in updateOverlay; must be set before the first overlay is
   * drawn.
   */
  lateinit var markerIconsCache: IconFactory

  // Catch fields
  private var catchTime: String? = null
  private var catchWeight: String? = null
  private var catchLength: String? = null
  private var catchNotes: String? = null
  /**
   * Catch point; while it is null updateOverlay and animateToOverlay do nothing even if a location
   * is loaded, and for trolling it is handed to TrollingMarkers as a one-item list.
   */
  private var catchLatLng: LatLng? = null

  // Location pieces
  private var locationType: LocationType? = null
  private var locationName: String? = null

  // Set once the camera has been positioned; the next overlay update then animates to it
  private var pendingCameraFit = false

  /**
   * Non-null only between onCreateView and onDestroyView; the binding getter throws
   * NullPointerException outside that window, which is why the lifecycle forwarding below is
   * wrapped in try/catch.
   */
  private var _binding: CatchLocationBinding? = null
  private val binding: CatchLocationBinding
    get() = _binding!!

  override fun getIconResId(): Int {
    return R.drawable.ic_catch_blue
  }

  /**
   * Adds only bottom padding to the scroll view and only where edge-to-edge is enforced; the
   * listener set up in onCreateView covers devices where it is merely supported.
   */
  fun applyEdgeInsets(edgeInsets: Edge2EdgeInsets) {
    if (AndroidVersion.isEdgeToEdgeEnforced()) getScrollView()?.let {
      InsetsHelper.updatePadding(
        it, false,
        bottom = edgeInsets.bottom
      )
    }
  }

  /**
   * The "more" indicator appears only when the notes text wraps to more than 7 lines, e.g. 8 lines
   * shows it and 7 hides it; with null notes it is hidden without reading lineCount.
   */
  fun updateNotesVisibility() {
    if (!isAdded) return
    if (catchNotes == null) {
      binding.notesMoreView.visibility = View.GONE
      return
    }
    val numLines = binding.notesText.lineCount
    binding.notesMoreView.visibility = if (numLines > 7) View.VISIBLE else View.GONE
  }

  /**
   * Only one of the three casts can match, so exactly the current overlay is removed;
   * currentOverlay itself is left set and the callers in updateOverlay null it.
   */
  fun clearOverlays() {
    if (!isAdded || map == null) return
    (currentOverlay as? LocationMarker)?.remove()
    (currentOverlay as? TrotlineMarkerOverlay)?.remove()
    (currentOverlay as? TrollingMarkers)?.remove()
  }

  fun scrollToTop() {
    if (!isAdded) return
    binding.scrollView.scrollTo(0, 0)
  }

  /**
   * For a point, a zoom below 10 (such as the 7 set by fitCameraToLocation) animates in to zoom 12
   * on the marker, while 10 or more only pans and keeps the zoom; routes animate to the bounds of
   * their route points.
   */
  fun animateToOverlay() {
    val m = map ?: return
    val overlay = currentOverlay ?: return
    catchLatLng ?: return

    when (locationType!!) {
      LocationType.LOCATION -> {
        val currentZoom = m.cameraPosition.zoom
        if (currentZoom < 10) {
          val loc = overlay as LocationMarker
          val update = CameraUpdateFactory.newLatLngZoom(loc.getPosition(true)!!, 12f)
          m.animateCamera(update)
        } else {
          val loc = overlay as LocationMarker
          val update = CameraUpdateFactory.newLatLng(loc.getPosition(true)!!)
          m.animateCamera(update)
        }
      }

      LocationType.TROTLINE -> {
        val builder = LatLngBounds.Builder()
        val trot = overlay as TrotlineMarkerOverlay
        val points = trot.getRoutePoints()
        if (points != null) {
          for (p in points) builder.include(p)
          // 36 dp in pixels, e.g. 72 px at a density of 2.0.
          val padding = (36f * getDensity()).toInt()
          val update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
          m.animateCamera(update)
        }
      }

      LocationType.TROLLING -> {
        val builder = LatLngBounds.Builder()
        val trolling = overlay as TrollingMarkers
        val points = trolling.getRoutePoints()
        if (points != null) {
          for (p in points) builder.include(p)
          val padding = (36f * getDensity()).toInt()
          val update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
          m.animateCamera(update)
        }
      }

      else -> {}
    }
  }

  fun setCallback(mCallback: Callback) {
    this.callback = mCallback
  }

  /**
   * Like the other catch setters, the value is stored even when the fragment is not added, so
   * applyCatchFields can render it once the view exists.
   */
  fun setCatchLength(catchLength: String?) {
    this.catchLength = catchLength
    if (!isAdded) return
    if (catchLength == null) {
      hideView(binding.lengthText)
    } else {
      showView(binding.lengthText, true)
      binding.lengthText.text = catchLength
    }
  }

  /**
   * Stores the catch point, type and name and routes the location object either to the view model
   * or to pendingLocation, then updateHeader refreshes the labels, camera and overlay.
   */
  fun setLocationData(
    locationType: LocationType?, locationName: String?, latlng: LatLng?,
    fpBaseLocation: FP_BaseLocation?
  ) {
    catchLatLng = latlng
    this.locationType = locationType
    if (isAdded) {
      viewModel.location = fpBaseLocation
    } else {
      pendingLocation = fpBaseLocation
    }
    this.locationName = locationName

    // An explicit type wins; with none given, the type falls back to the location's own kind, and
    // stays null if both are null.
    if (this.locationType == null) this.locationType = fpBaseLocation?.kind
    updateHeader()
  }

  /**
   * Null notes clear the text and show the notesEmptyText placeholder instead; either way the
   * "more" indicator is rechecked.
   */
  fun setCatchNotes(catchNotes: String?) {
    this.catchNotes = catchNotes
    if (!isAdded) return
    if (catchNotes == null) {
      binding.notesText.text = ""
      binding.notesText.visibility = View.GONE
      binding.notesEmptyText.visibility = View.VISIBLE
    } else {
      binding.notesText.text = catchNotes
      binding.notesText.visibility = View.VISIBLE
      binding.notesEmptyText.visibility = View.GONE
    }
    updateNotesVisibility()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    _binding = CatchLocationBinding.inflate(inflater, container, false)

    // Only the bottom inset is applied, and only where edge-to-edge is supported; left, top and
    // right insets are ignored.
    InsetsHelper.setOnApplyInsetsListener(
      getScrollView(),
      emptyList(),
      false) { l, t, r, b ->
      if (AndroidVersion.isEdgeToEdgeSupported()) InsetsHelper.updatePadding(
        getScrollView(), false,
        bottom = b
      )
    }

    ViewCompat.setNestedScrollingEnabled(binding.scrollView, true)
    binding.mapView.setScroll(binding.scrollView)
    setValueAvailable(binding.notesEmptyText, false)
    // One dp in pixels, which getDensity later supplies for route padding and overlay sizing.
    setDensity(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics))

    var mapViewSaveState: Bundle? = null
    if (savedInstanceState != null) mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState")
    // The map view is created without its saved state
    try {
      // The map view must receive onCreate before getMapAsync; a NullPointerException from either
      // call is swallowed.
      binding.mapView.onCreate(null)
    } catch (ignored: NullPointerException) {
    }
    try {
      binding.mapView.getMapAsync(this)
    } catch (ignored: NullPointerException) {
    }

    binding.shareButton.setOnClickListener { callback?.onShareClick() }
    binding.editButton.setOnClickListener { callback?.onEditClick() }
    binding.navigateButton.setOnClickListener { callback?.onNavigateClick() }
    binding.showLocationButton.setOnClickListener { callback?.onShowLocationClick() }
    binding.locationContainer.setOnClickListener { callback?.onShowLocationClick() }

    // Keys must match those written in onSaveInstanceState; the location is restored by id through
    // loadLocation rather than as an object.
    if (savedInstanceState != null) {
      catchTime = savedInstanceState["ct"] as String?
      catchWeight = savedInstanceState["cw"] as String?
      catchLength = savedInstanceState["cl"] as String?
      catchNotes = savedInstanceState["cn"] as String?
      catchLatLng = savedInstanceState["cllng"] as LatLng?
      savedInstanceState.getString("cloc")?.let {
        viewModel.loadLocation(
          it
        )
      }
      locationType = LocationType.fromId(savedInstanceState.getInt("cloct"))
      locationName = savedInstanceState.getString("clocn")
    }

    // Replays the stored or restored fields onto the freshly inflated views.
    applyCatchFields()

    binding.notesText.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun afterTextChanged(s: Editable) {
        updateNotesVisibility()
      }
    })

    return binding.root
  }

  /**
   * After onDestroyView has cleared _binding the getter throws here and the catch swallows it; the
   * map view is normally destroyed in onDestroyView.
   */
  override fun onDestroy() {
    try {
      binding.mapView.onDestroy()
    } catch (ignored: NullPointerException) {
    }
    super.onDestroy()
  }

  /**
   * Dropping the map and overlay references makes later map-dependent steps return early until a
   * new map arrives.
   */
  override fun onDestroyView() {
    try {
      binding.mapView.onDestroy()
    } catch (ignored: NullPointerException) {
    }
    map = null
    currentOverlay = null
    _binding = null
    super.onDestroyView()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    try {
      binding.mapView.onLowMemory()
    } catch (ignored: NullPointerException) {
    }
  }

  /**
   * Rotation, tilt, toolbar, compass and indoor controls are turned off and zoom is limited to
   * 1.5–20; the camera is fitted before the overlay so pendingCameraFit is already set when
   * updateOverlay checks it.
   */
  override fun onMapReady(googleMap: GoogleMap) {
    map = googleMap
    googleMap.uiSettings.isRotateGesturesEnabled = false
    googleMap.uiSettings.isTiltGesturesEnabled = false
    googleMap.uiSettings.isMapToolbarEnabled = false
    googleMap.uiSettings.isIndoorLevelPickerEnabled = false
    googleMap.uiSettings.isCompassEnabled = false
    googleMap.setMinZoomPreference(1.5f)
    googleMap.setMaxZoomPreference(20f)
    googleMap.isBuildingsEnabled = false
    googleMap.isIndoorEnabled = false
    googleMap.isTrafficEnabled = false
    fitCameraToLocation()
    updateOverlay()
  }

  override fun onPause() {
    try {
      binding.mapView.onPause()
    } catch (ignored: NullPointerException) {
    }
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    try {
      binding.mapView.onResume()
    } catch (ignored: NullPointerException) {
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The map view writes its state into a copy of outState, which is then stored under
    // mapViewSaveState.
    val mapViewSaveState = Bundle(outState)
    try {
      binding.mapView.onSaveInstanceState(mapViewSaveState)
      outState.putBundle("mapViewSaveState", mapViewSaveState)
    } catch (ignored: NullPointerException) {
    }
    super.onSaveInstanceState(outState)

    outState.putString("ct", catchTime)
    outState.putString("cw", catchWeight)
    outState.putString("cl", catchLength)
    outState.putString("cn", catchNotes)
    outState.putParcelable("cllng", catchLatLng)
    outState.putString("cloc", viewModel.location?.locationId)
    // -1 is written when there is no type, since putInt cannot store null.
    outState.putInt("cloct", if (locationType != null) locationType!!.code else -1)
    outState.putString("clocn", locationName)
  }

  override fun onStart() {
    super.onStart()
    try {
      binding.mapView.onStart()
    } catch (ignored: NullPointerException) {
    }
  }

  override fun onStop() {
    super.onStop()
    try {
      binding.mapView.onStop()
    } catch (ignored: NullPointerException) {
    }
  }

  /**
   * The view model is only written here, after the view exists; updateHeader then draws the
   * header, camera and overlay for it.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (pendingLocation != null) {
      viewModel.location = pendingLocation
      pendingLocation = null
      updateHeader()
    }
  }

  /**
   * Same store-then-render pattern as setCatchLength.
   */
  fun setCatchTime(catchTime: String?) {
    this.catchTime = catchTime
    if (!isAdded) return
    if (catchTime == null) {
      hideView(binding.timeText)
    } else {
      showView(binding.timeText, true)
      binding.timeText.text = catchTime
    }
  }

  fun setCatchWeight(catchWeight: String?) {
    this.catchWeight = catchWeight
    if (!isAdded) return
    if (catchWeight == null) {
      hideView(binding.weightText)
    } else {
      showView(binding.weightText, true)
      binding.weightText.text = catchWeight
    }
  }

  /**
   * Jumps the camera without animation; routes first fit their bounds with 10 px padding and then
   * halve the resulting zoom, e.g. 14 becomes 7, leaving a wide view that animateToOverlay later
   * zooms into.
   */
  private fun fitCameraToLocation() {
    val m = map
    if (m == null || catchLatLng == null || viewModel.location == null) return
    when (locationType) {
      LocationType.LOCATION -> {
        val loc = viewModel.location as FP_Location?
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(loc!!.getLatLng(), 7f))
      }

      LocationType.TROTLINE -> {
        val builder = LatLngBounds.Builder()
        val trot = viewModel.location as FP_Trotline?
        builder.include(trot!!.getStartLatLng())
        builder.include(trot.getEndLatLng())
        val bounds = builder.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 10)
        m.moveCamera(update)
        val zoom = m.cameraPosition.zoom
        m.moveCamera(CameraUpdateFactory.zoomTo(zoom / 2f))
      }

      LocationType.TROLLING -> {
        val builder = LatLngBounds.Builder()
        val trolling = viewModel.location as FP_Trolling?
        for (c in trolling!!.getCoordinates()) builder.include(c!!.getLatLng())
        val bounds = builder.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 10)
        m.moveCamera(update)
        val zoom = m.cameraPosition.zoom
        m.moveCamera(CameraUpdateFactory.zoomTo(zoom / 2f))
      }

      else -> {}
    }
    // Set even when the type matches no branch; updateOverlay consumes it only after drawing a new
    // overlay.
    pendingCameraFit = true
  }

  /**
   * A null type is labelled as a plain location; each call ends by refitting the camera and
   * redrawing the overlay, so every setLocationData moves the map.
   */
  private fun updateHeader() {
    if (!isAdded) return
    binding.locationTypeText.text = when (locationType) {
      LocationType.TROTLINE -> getString(R.string.string_type_trotline)
      LocationType.TROLLING -> getString(R.string.string_type_trolling)
      else -> getString(R.string.string_type_location)
    }

    if (viewModel.location == null) {
      binding.locationIcon.visibility = View.GONE
      binding.locationIcon.setImageResource(0)
    } else {
      binding.locationIcon.visibility = View.VISIBLE
      // Uses the icon view's measured height once laid out, e.g. 48 px gives a 48×48 bitmap, and
      // falls back to the loc_details_icon_size dimension before layout.
      val size = if (binding.locationIcon.height > 0) {
        Size(binding.locationIcon.height, binding.locationIcon.height)
      } else {
        val sizePx = resources.getDimension(R.dimen.loc_details_icon_size).toInt()
        Size(sizePx, sizePx)
      }
      val icon = viewModel.location!!.getIcon(requireActivity().applicationContext)
      val bitmap = BitmapMarkerFactory.Factory.createMarker(icon, size, iconScale = 0.7f, drawBorder = true, resources = resources)
      binding.locationIcon.setImageBitmap(bitmap)
    }

    if (locationName == null) {
      binding.locationNameText.visibility = View.GONE
      binding.locationNameText.text = ""
    } else {
      binding.locationNameText.visibility = View.VISIBLE
      binding.locationNameText.text = locationName
    }

    fitCameraToLocation()
    updateOverlay()
  }

  /**
   * The old overlay is removed before a new one is drawn, so
   * repeated calls don't stack markers. With no loaded location it returns before pendingCameraFit
   * is consumed.
   */
  private fun updateOverlay() {
    val m = map
    val point = catchLatLng
    if (m == null || point == null) return
    // The map type and style are refreshed on every redraw so a changed setting shows up with the
    // new overlay.
    updateMapType()

    when (locationType) {
      LocationType.LOCATION -> {
        if (viewModel.location == null) return
        clearOverlays()
        currentOverlay = null
        val loc1 = viewModel.location as FP_Location?
        currentOverlay =
          LocationMarker(loc1!!, requireContext(), markerIconsCache, m, true)
      }

      LocationType.TROTLINE -> {
        if (viewModel.location == null) return
        clearOverlays()
        currentOverlay = null
        val trot1 = viewModel.location as FP_Trotline?
        currentOverlay =
          TrotlineMarkerOverlay(
            trot1!!, requireContext(), markerIconsCache, m, true,
            getDensity()
          )
      }

      LocationType.TROLLING -> {
        if (viewModel.location == null) return
        clearOverlays()
        currentOverlay = null
        val trolling1 = viewModel.location as FP_Trolling?
        currentOverlay =
          TrollingMarkers(
            trolling1!!, requireContext(), markerIconsCache, m, true, mapTypeManager.isDarkMapType(),
            getDensity(), listOf(point)
          )
      }

      else -> {}
    }

    // Runs only when a new overlay was created above, so the animation always has a target.
    if (pendingCameraFit) {
      pendingCameraFit = false
      animateToOverlay()
    }
  }

  /**
   * Custom types come from mapTypeManager, with the map_night raw style loaded for night mode; if
   * that resource is missing the previous style is kept. Otherwise the map is forced to hybrid,
   * clearing the style only when switching.
   */
  private fun updateMapType() {
    val m = map ?: return
    if (mapTypeManager.isCustomMapType()) {
      m.mapType = mapTypeManager.getMapType()
      if (!mapTypeManager.isNightStyle()) {
        m.setMapStyle(null)
      } else {
        try {
          m.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
              requireActivity(),
              R.raw.map_night
            )
          )
        } catch (e: Resources.NotFoundException) {
        }
      }
    } else if (m.mapType != GoogleMap.MAP_TYPE_HYBRID) {
      m.setMapStyle(null)
      m.mapType = GoogleMap.MAP_TYPE_HYBRID
    }
  }

  /**
   * Passes the view model's current location back through setLocationData, which also recomputes
   * the header and overlay from the restored fields.
   */
  private fun applyCatchFields() {
    setCatchTime(catchTime)
    setCatchWeight(catchWeight)
    setCatchLength(catchLength)
    setCatchNotes(catchNotes)
    setLocationData(
      locationType,
      locationName,
      catchLatLng,
      viewModel.location
    )
  }
}

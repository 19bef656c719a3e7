/*
 * Shows a species' regulation regions as polygons on a full-screen map dialog, with a horizontal
 * card pager that stays in sync with the selected region. Region ids come in through the
 * arguments, and the view model turns them into region records once the map is ready. Those
 * records then feed both the pager adapter and the overlay manager. Card swipes, card taps and
 * polygon taps all go through selectRegion, which highlights the polygon and fits the camera to
 * its box. A separate one-shot location flow handles permission, GPS and system settings, then
 * drops an anchor marker and can centre the camera on the fix.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager
import settings.AppSettings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.CancelableCallback
import com.google.android.gms.maps.GoogleMap.OnPolygonClickListener
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.PermissionUtils.PermissionType
import unnamed.RegionOverlays.RegionOverlayManager

@AndroidEntryPoint
class SpeciesRegionsMapDialog : BaseFragment(), OnMapReadyCallback, LocationListener,
	View.OnClickListener,
	View.OnLongClickListener, OnPolygonClickListener {

	/**
	 * Resolved lazily through defaultViewModelProviderFactory below, so the first access builds
	 * the view model with the species factory.
	 */
	protected val viewModel: SpeciesRegionsViewModel by viewModels()

	@Inject
	lateinit var speciesRegulationLocationRepository: RegulationLocationRepository

	// The app's component is written by hand (no Hilt processing): the view model comes from the
	// species factory, and the repository from the app component.
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = SpeciesViewModelFactory(requireActivity().application)

	/**
	 * Looks up the repository on the application's generated component, which is cast to the
	 * Dagger singleton component, instead of relying on field injection.
	 */
	override fun inject() {
		val app = requireActivity().application as GeneratedComponentManager<*>
		speciesRegulationLocationRepository = (app.generatedComponent() as DaggerAppComponent.SingletonC).regulationLocationRepository()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Runs after super.onAttach, so requireActivity() is valid here and the repository is set
		// before onCreateView or onMapReady reads it.
		inject()
	}

	/**
	 * Holds one polygon per region, in the order drawRegionOverlays adds them. Its indexes are
	 * reused as pager positions.
	 */
	private val overlayManager = RegionOverlayManager()

	private var speciesName: String? = null
	private var regionIds: ArrayList<String>? = null
	/**
	 * Region to highlight. It is kept across recreation and re-applied by restoreSelectedRegion
	 * once both the map and the regions exist.
	 */
	private var selectedRegionId: String? = null
	private var speciesDetailId: String? = null
	private var speciesDetailName: String? = null

	/**
	 * Region records last emitted by the view model. They are not saved in the bundle; they are
	 * fetched again after the map is ready.
	 */
	private var regions: List<SpeciesRegionDataDTO>? = null
	/**
	 * Pager position of the highlighted region, saved under "CUR_ID".
	 */
	private var currentIndex = 0
	/**
	 * Stays false until onMapReady. It is also false for good when Play services are unavailable,
	 * and until then page changes and overlay drawing are skipped.
	 */
	private var isMapReady = false

	private var binding: RegionsMapBinding? = null

	/**
	 * Throws if read between onDestroyView and the next onCreateView.
	 */
	private val requireBinding: RegionsMapBinding
		get() = binding!!

	private var googleMap: GoogleMap? = null
	private var adapter: SpeciesRegionAdapter? = null

	private var locationManager: LocationManager? = null
	private var fusedLocationClient: FusedLocationProviderClient? = null

	private var lastLocation: Location? = null
	/**
	 * Set by the GPS dialog's OK button; onResume or onProviderEnabled clear it and restart
	 * location updates.
	 */
	private var waitingForGpsEnable = false
	private var locationCallback: LocationCallback? = null
	/**
	 * True only when the user pressed the location button, so the automatic request from
	 * onMapReady adds a marker without moving the camera.
	 */
	private var moveCameraOnFix = false
	private var userMarker: Marker? = null

	private var density = 1f

	/**
	 * System-bar insets captured by the insets listener and later applied as map padding in
	 * onMapReady. They stay 0 if no insets arrive first.
	 */
	private var paddingLeft = 0
	private var paddingRight = 0
	private var paddingBottom = 0

	companion object {

		/**
		 * An 8dp unit reused as button margin, card spacing, bottom map padding and bounds
		 * padding.
		 */
		private const val DEFAULT_MARGIN_DP = 8

		/**
		 * The argument keys match the saved-state keys, so onCreate can read either source with
		 * the same names.
		 */
		fun newInstance(
			speciesName: String?,
			regions: ArrayList<String>,
			selectedRegion: String?,
			speciesDetailId: String?,
			speciesDetailName: String?
		): SpeciesRegionsMapDialog {
			val fragment = SpeciesRegionsMapDialog()
			val args = Bundle()
			args.putString("SP_NM", speciesName)
			args.putString("SEL_ID", selectedRegion)
			args.putStringArrayList("SP_REG", regions)
			args.putString("SP_DET_ID", speciesDetailId)
			args.putString("SP_DET_N", speciesDetailName)
			fragment.arguments = args
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A saved bundle takes precedence over the arguments, so the user's selection and page
		// survive recreation. "LOC" is read only when present.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("LOC")) {
				lastLocation = savedInstanceState.getParcelable("LOC")
			}
			speciesName = savedInstanceState.getString("SP_NM")
			regionIds = savedInstanceState.getStringArrayList("SP_REG")
			selectedRegionId = savedInstanceState.getString("SEL_ID")
			currentIndex = savedInstanceState.getInt("CUR_ID", 0)
			speciesDetailId = savedInstanceState.getString("SP_DET_ID")
			speciesDetailName = savedInstanceState.getString("SP_DET_N")
		} else {
			// Each key is read only if present, so missing arguments leave the fields null.
			val args = requireArguments()
			if (args.containsKey("SP_NM")) {
				speciesName = args.getString("SP_NM")
			}
			if (args.containsKey("SEL_ID")) {
				selectedRegionId = args.getString("SEL_ID")
			}
			if (args.containsKey("SP_REG")) {
				regionIds = args.getStringArrayList("SP_REG")
			}
			if (args.containsKey("SP_DET_ID")) {
				speciesDetailId = args.getString("SP_DET_ID")
			}
			if (args.containsKey("SP_DET_N")) {
				speciesDetailName = args.getString("SP_DET_N")
			}
		}
	}

	override fun getTheme(): Int {
		return R.style.FullScreenDialogUnderStatus
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		// The title bar is removed before content is set, and the window background is
		// transparent, so the themed layout draws under the status bar.
		dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		return dialog
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = RegionsMapBinding.inflate(inflater, container, false)

		// The same event is sent through two analytics paths, one with a map-style object and one
		// with a Bundle, both carrying the selected region id.
		val paramsEvent = EventLogger.createSingleObject("rid", selectedRegionId)
		val bundleEvent: Bundle = FirebaseEventLogger.createStringBundle("rid", selectedRegionId)
		analytics().logEvent("Regulation Regions Full Map view", paramsEvent)
		analytics().logBundle("Regulation Regions Full Map view", bundleEvent)

		density = resources.displayMetrics.density

		requireBinding.regionsToolbar.setBackgroundColor(resources.getColor(R.color.primaryColor))
		requireBinding.regionsToolbar.title = ""
		requireBinding.regionsToolbar.setNavigationIcon(R.drawable.ic_close_white)
		requireBinding.regionsToolbar.setNavigationOnClickListener { dismiss() }

		// Each time insets arrive, the toolbar and map container are padded, and the legend,
		// location button, pager and hint are pushed clear of the system bars.
		InsetsHelper.applyInsetsListener(requireBinding.root, emptyList(), false) { top, bottom, right, left ->

			paddingBottom = bottom
			paddingLeft = left
			paddingRight = right

			InsetsHelper.applyPadding(requireBinding.regionsToolbar, false, top = top, left = left, right = right)
			InsetsHelper.applyPadding(requireBinding.container, false, left = left, right = right)

			// Converts 8dp to pixels. At density 2.5 this is 20px.
			val btnSize: Int = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_MARGIN_DP.toFloat(),
				resources.displayMetrics
			).toInt()

			val locLP = requireBinding.regionsLegend.layoutParams as ViewGroup.MarginLayoutParams
			locLP.setMargins(left + btnSize, locLP.topMargin, locLP.rightMargin, bottom)

			val conLP = requireBinding.regionsMyLocation.layoutParams as ViewGroup.MarginLayoutParams
			conLP.setMargins(conLP.leftMargin, conLP.topMargin, right + btnSize, conLP.bottomMargin)

			// Padding the pager by the larger side inset keeps the cards centred. With left 0 and
			// right 48, both sides get 48 + 8dp.
			val maxPadding = max(left, right)
			InsetsHelper.applyPadding(
				requireBinding.regionsPager,
				false,
				left = maxPadding + btnSize,
				right = maxPadding + btnSize
			)

			InsetsHelper.applyMargins(requireBinding.regionsPager, false, bottom = bottom + btnSize)
			// The hint sits four 8dp units above the bottom inset, so it clears the pager area.
			InsetsHelper.applyMargins(requireBinding.regionsHint, false, bottom = bottom + btnSize * 4)
		}

		// The zoom buttons exist in the layout either way; the setting only decides their
		// visibility.
		if (AppSettings(requireContext()).isZoomButtonsEnabled()) {
			binding!!.ibZoomIn.setVisibility(View.VISIBLE)
			binding!!.ibZoomOut.setVisibility(View.VISIBLE)
		} else {
			binding!!.ibZoomIn.setVisibility(View.GONE)
			binding!!.ibZoomOut.setVisibility(View.GONE)
		}
		binding!!.ibZoomIn.setOnClickListener(this)
		binding!!.ibZoomOut.setOnClickListener(this)

		binding!!.ibZoomIn.setOnLongClickListener(this)
		binding!!.ibZoomOut.setOnLongClickListener(this)

		adapter = SpeciesRegionAdapter(requireContext())
		requireBinding.regionsPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
		requireBinding.regionsPager.adapter = adapter
		requireBinding.regionsPager.offscreenPageLimit = 3

		// Pages are translated toward the centre so the neighbouring cards peek in. With density
		// 2, spacing is 16px and a page at position 1 moves −32px. RTL mirrors the sign, and
		// vertical orientation uses Y.
		val cardOffsetPx = 0 * density
		val cardSpacingPx = DEFAULT_MARGIN_DP * density

		requireBinding.regionsPager.setPageTransformer { page, position ->
			val absOffset = -(2 * cardSpacingPx + cardOffsetPx) * position
			if (requireBinding.regionsPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
				if (ViewCompat.getLayoutDirection(requireBinding.regionsPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
					page.translationX = -absOffset
				} else {
					page.translationX = absOffset
				}
			} else {
				page.translationY = absOffset
			}
		}

		// A tapped card becomes the current page and selected region. Descriptions longer than 150
		// characters also open a dialog with the full text.
		adapter!!.setOnItemClickListener { index: Any?, item: Any? ->
			val itemData = item as SpeciesRegionDataDTO
			requireBinding.regionsPager.currentItem = index as Int
			currentIndex = index
			itemData.region_id?.let { id ->
				selectedRegionId = id
				selectRegion(id)
			}

			val neededInfoLimit = 150
			if (itemData.hasDescription() && itemData.description!!.length > neededInfoLimit) {
				// An IllegalArgumentException from building or showing the dialog is ignored, so
				// the selection still stands.
				try {
					val title =
						itemData.display_name ?: getString(R.string.string_import_no_data)
					val dialog = ErrorDialogs.createDialog(title, itemData.description!!)
					dialog.show(requireActivity().supportFragmentManager, "SGTDF")
				} catch (e: IllegalArgumentException) {
				}
			}
		}

		requireBinding.regionsPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				// Before the map is ready there are no overlays or camera to act on, so page
				// changes are ignored and restoreSelectedRegion does the selection later.
				if (!isMapReady) {
					return
				}
				currentIndex = position
				regions?.get(position)?.let { item ->
					item.region_id?.let {
						selectedRegionId = it
						selectRegion(it)
					}
				}
			}
		})

		requireBinding.regionsMyLocation.setOnClickListener { refreshLocation(true) }
		locationManager =
			requireContext().applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
		isMapReady = false

		// The map fragment is only added when Play services report SUCCESS. Otherwise the platform
		// error dialog is shown and onMapReady never runs.
		val apiAvailability = GoogleApiAvailability.getInstance()
		val status = apiAvailability.isGooglePlayServicesAvailable(requireContext())
		if (status == ConnectionResult.SUCCESS) {
			val options = GoogleMapOptions()
			options.compassEnabled(false)
			options.mapToolbarEnabled(false)
			options.tiltGesturesEnabled(false)
			options.zoomControlsEnabled(false)
			options.rotateGesturesEnabled(false)
			// Zoom is limited to the range 1.5 to 20.5; zoomByStep animations are clamped to it by
			// the map.
			options.minZoomPreference(1.5f)
			options.maxZoomPreference(20.5f)

			val mapFragment = SupportMapFragment.newInstance(options)
			val fragmentTransaction = childFragmentManager.beginTransaction()
			fragmentTransaction.add(R.id.container, mapFragment)
			fragmentTransaction.commit()
			mapFragment.getMapAsync(this)

		} else {
			val dialog = apiAvailability.getErrorDialog(
				requireActivity(),
				status,
				1234
			)
			dialog?.show()
		}

		return requireBinding.root
	}

	override fun onStart() {
		super.onStart()
		// The check avoids registering twice when onStart runs again after onStop. Registering
		// delivers the sticky TokenUpdatedEvent, if any, to onEvent.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
	}

	override fun onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		super.onDestroy()
		stopLocationUpdates()
		googleMap?.setOnPolygonClickListener(null)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing the binding drops the view tree; the lifecycle-scoped collectors are cancelled
		// along with the view.
		binding = null
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// These are the same keys the arguments use, so onCreate restores from either source.
		outState.putString("SP_NM", speciesName)
		outState.putStringArrayList("SP_REG", regionIds)
		outState.putString("SEL_ID", selectedRegionId)
		outState.putInt("CUR_ID", currentIndex)
		outState.putString("SP_DET_ID", speciesDetailId)
		outState.putString("SP_DET_N", speciesDetailName)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		observeViewModel()
	}

	override fun onResume() {
		super.onResume()

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f, resources.displayMetrics)

		val screenWidth = resources.displayMetrics.widthPixels
		val screenHeight = resources.displayMetrics.heightPixels

		if (dialog != null && dialog!!.window != null) {
			// This handles the return from system location settings: once GPS is on, the request
			// deferred by the GPS dialog is retried.
			if (waitingForGpsEnable && locationManager != null) {
				if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					waitingForGpsEnable = false
					startLocationUpdates()
				}
			}
		}
	}

	/**
	 * Collection runs in the view's lifecycle scope, so it stops when onDestroyView nulls the
	 * binding. The isAdded check also gates the binding access.
	 */
	private fun observeViewModel() {
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.boundariesState.collect { state ->
				viewModel.isDataLoading = state == FetchState.Error_InvalidToken
				if (isAdded) {
					if (state != FetchState.Fetching) {
						requireBinding.regionsPager.visibility = View.VISIBLE
						requireBinding.regionsHint.visibility = View.GONE
					} else {
						// INVISIBLE instead of GONE keeps the pager's space in the layout while
						// the hint is shown.
						requireBinding.regionsPager.visibility = View.INVISIBLE
						requireBinding.regionsHint.visibility = View.VISIBLE
					}
				}
			}
		}
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.speciesRegionsState.collect { regions ->
				this@SpeciesRegionsMapDialog.regions = regions
				// The adapter gets the same list that selectRegion and onPageSelected index into,
				// so pager positions match list indexes.
				adapter!!.setItems(regions)

				// updateTitle also redraws the overlays when the map is ready. It must run before
				// restoreSelectedRegion, which asks the overlay manager for the selected region's
				// index.
				updateTitle()

				restoreSelectedRegion()
			}
		}
	}

	private fun drawRegionOverlays() {
		// Existing polygons are cleared first, so repeated calls from updateTitle replace the
		// overlays instead of stacking them.
		clearOverlays()
		val regions = regions
		if (regions == null || !isMapReady || activity == null) {
			return
		}
		for (region in regions) {
			overlayManager.addRegion(region, googleMap!!, defaultVisible = true, clickable = true)
		}
		// Called once after all regions are added, so the stacking order accounts for every
		// polygon.
		overlayManager.reapplyZIndex()
	}

	private fun clearOverlays() {
		overlayManager.clear()
	}

	private fun setSearchingState(isSearching: Boolean) {}

	private fun updateTitle() {
		if (!isAdded || activity == null) {
			return
		}

		// Picks one of three titles: species and detail name, species alone, or a generic title
		// when no species name was given.
		val titleText = if (speciesName != null) {
			if (speciesDetailName != null) {
				getString(
					R.string.string_species_species_regulation_boundaries_in_region,
					speciesName,
					speciesDetailName
				)
			} else {
				getString(R.string.string_species_species_regulation_boundaries, speciesName)
			}
		} else {
			getString(R.string.string_species_regulation_boundaries)
		}
		requireBinding.regionsTitle.text = titleText
		if (isMapReady) {
			drawRegionOverlays()
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.ibZoomIn -> zoomCamera(true)
			R.id.ibZoomOut -> zoomCamera(false)
		}
	}

	/**
	 * A short press zooms one level with animation. The long-press path in zoomByStep takes larger
	 * jumps.
	 */
	private fun zoomCamera(zoomIn: Boolean) {
		if (googleMap != null) {
			val update: CameraUpdate = if (zoomIn) {
				CameraUpdateFactory.zoomIn()
			} else {
				CameraUpdateFactory.zoomOut()
			}
			googleMap!!.animateCamera(update, object : CancelableCallback {
				override fun onFinish() {}
				override fun onCancel() {}
			})
		}
	}

	private fun animateCamera(cameraUpdate: CameraUpdate) {
		googleMap?.animateCamera(cameraUpdate)
	}

	override fun onLongClick(v: View): Boolean {
		when (v.id) {
			R.id.ibZoomIn -> {
				zoomByStep(true)
				return true
			}

			R.id.ibZoomOut -> {
				zoomByStep(false)
				return true
			}
		}
		return false
	}

	/**
	 * Large jumps are used while they stay on the far side of zoom 14, otherwise small ones.
	 * Zooming in from 6 gives 11 (6+5<14), then 14 (11+5 is not below 14, so +3). Zooming out from
	 * 20 gives 15, then 12.
	 */
	private fun zoomByStep(zoomIn: Boolean) {

		googleMap?.let {
			val position = it.cameraPosition
			val cameraZoom = position.zoom
			val outerZoomPoint = 14f

			val smallStep = 3f
			val largeStep = 5f
			val step = if ((zoomIn && cameraZoom + largeStep < outerZoomPoint) || (!zoomIn && cameraZoom - largeStep > outerZoomPoint)) {
				largeStep
			} else {
				smallStep
			}

			val newZoom = if (zoomIn) cameraZoom + step else cameraZoom - step
			it.animateCamera(CameraUpdateFactory.zoomTo(newZoom), 500, object : CancelableCallback {
				override fun onFinish() {

				}

				override fun onCancel() {

				}
			})
		}
	}

	override fun onMapReady(googleMap: GoogleMap) {
		this.googleMap = googleMap
		this.googleMap!!.setOnPolygonClickListener(this)
		// The bottom padding reserves the pager height, the bottom inset and 8dp, so fitted region
		// bounds are not hidden behind the cards.
		this.googleMap!!.setPadding(
			paddingLeft,
			0,
			paddingRight,
			requireBinding.regionsPager.height + paddingBottom + (DEFAULT_MARGIN_DP * density).toInt()
		)
		this.googleMap!!.isBuildingsEnabled = false
		this.googleMap!!.isIndoorEnabled = false
		this.googleMap!!.isTrafficEnabled = false

		isMapReady = true

		// The camera starts at the stored regulation location. Without one it uses a fixed
		// coordinate and keeps the current zoom.
		val l = speciesRegulationLocationRepository.getRegulationLocation()?.latLng
		if (l != null) {
			this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLng(l))
		} else {
			val googleSPLAT = LatLng(27.548982, -83.743512)
			this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLng(googleSPLAT))
		}

		// Runs once the map exists: overlays are drawn via updateTitle, a silent location request
		// adds the marker, any saved selection is re-applied, and the regions are requested from
		// the view model.
		updateTitle()
		refreshLocation(false)
		restoreSelectedRegion()
		regionIds?.let { viewModel.updateSpeciesRegions(it) }
	}

	override fun onPolygonClick(polygon: Polygon) {
		// The overlay index doubles as the pager position. The two stay aligned because
		// drawRegionOverlays adds polygons in list order. A polygon with no region or no id does
		// nothing.
		val index = overlayManager.indexOfPolygon(polygon)
		val regionId = overlayManager.regionAt(index)?.region_id ?: return
		currentIndex = index
		selectRegion(regionId)
		requireBinding.regionsPager.currentItem = index
	}

	/**
	 * Called both when the map becomes ready and when regions arrive, since either can happen
	 * last. It acts only once both exist.
	 */
	private fun restoreSelectedRegion() {
		if (!isAdded || activity == null) {
			return
		}
		if (!isMapReady) {
			return
		}

		selectedRegionId?.let { selectedRegionId ->
			currentIndex = overlayManager.indexOfName(selectedRegionId)
			requireBinding.regionsPager.currentItem = currentIndex
			selectRegion(selectedRegionId)
		}
	}

	private fun selectRegion(highlightedRegionId: String) {
		// Unknown ids do nothing. Otherwise the polygon is highlighted, then the camera fits it.
		val region = regions?.firstOrNull { it.matchesRegionId(highlightedRegionId) } ?: return
		overlayManager.highlightRegion(region)
		fitRegionBounds(region)
	}

	private fun fitRegionBounds(regionLegacy: SpeciesRegionDataDTO) {
		// Regions missing either bounding-box corner are highlighted without moving the camera.
		val ne = regionLegacy.bbox_ne ?: return
		val sw = regionLegacy.bbox_sw ?: return

		val boundsBuilder = LatLngBounds.Builder()
		boundsBuilder.include(ne)
		boundsBuilder.include(sw)
		val adjustment = (DEFAULT_MARGIN_DP * density).toInt()
		// The bounds are padded 8dp in pixels, on top of the map padding set in onMapReady.
		val animation = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), adjustment)
		animateCamera(animation)
	}

	/**
	 * This is a sticky subscription on the main thread, so a token update posted before
	 * registration is still delivered in onStart. It refetches only after an invalid-token error
	 * and once the map is ready.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(event: TokenUpdatedEvent) {
		if (viewModel.isDataLoading) {
			if (isMapReady) {
				if (regionIds != null) {
					viewModel.updateSpeciesRegions(regionIds!!)
				}
			}
		}
	}

	override fun onLocationChanged(location: Location) {
		// Only one fix is wanted, so updates stop at once. The marker and camera move only when a
		// map exists.
		stopLocationUpdates()
		if (googleMap == null) {
			return
		}

		onLocationUpdate(location)
		if (moveCameraOnFix) {
			moveCameraOnFix = false
			moveCameraToUserLocation()
		}
	}

	private fun onLocationUpdate(location: Location) {
		lastLocation = location
		updateUserMarker()
	}

	/**
	 * On each call, one of these happens: with GPS on and fine permission, a single high-accuracy
	 * fused fix is requested on the main looper; without permission, a rationale snackbar or a
	 * permission request (code 204) is shown; with GPS off, the settings dialog is shown.
	 */
	protected fun startLocationUpdates() {
		val lm = locationManager ?: return

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (PermissionUtils.hasFineLocationPermission(requireContext())) {
				val locationRequest: LocationRequest = LocationRequest()
				locationRequest.setNumUpdates(1)
				locationRequest.setInterval(1000L)
				locationRequest.setFastestInterval(1000L)
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

				locationCallback = object : LocationCallback() {
					override fun onLocationResult(result: LocationResult) {
						super.onLocationResult(result)
						val location = result.lastLocation
						location?.let {
							onLocationChanged(location)
						}
					}
				}

				// A SecurityException from the request is swallowed, so no fix arrives and no
				// marker appears.
				try {
					fusedLocationClient?.requestLocationUpdates(
						locationRequest,
						locationCallback!!,
						Looper.getMainLooper()
					)
				} catch (e: SecurityException) {
				}

				setSearchingState(true)
			} else {
				// When a rationale is due, a snackbar is shown instead of the system prompt.
				// Otherwise permission is requested directly, and the answer arrives in
				// onRequestPermissionsResult.
				if (PermissionHelper.shouldShowRationale(
						requireActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION
					)
				) {
					PermissionUtils.showDismissiblePermissionSnackbar(
						activity!!,
						view,
						PermissionType.LOCATION,
						true,
						Edge2EdgeInsets()
					)
				} else {
					PermissionHelper.requestPermissions(
						requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
						204
					)
				}
			}
		} else {
			showGpsDisabledDialog(requireActivity())
		}
	}

	protected fun stopLocationUpdates() {
		// Returns early when detached, because the permission check below calls requireActivity().
		if (activity == null || !isAdded) return

		if (locationManager != null) {
			if (PermissionUtils.hasFineLocationPermission(requireActivity())) {
				locationManager!!.removeUpdates(this)
			}
		}

		// remove fused location listener
		if (locationCallback != null) {
			try {
				fusedLocationClient?.removeLocationUpdates(locationCallback!!)
			} catch (e: SecurityException) {
			}
		}


		setSearchingState(false)
	}

	override fun onProviderDisabled(provider: String) {
		if (provider == LocationManager.GPS_PROVIDER) {
			setSearchingState(false)
			stopLocationUpdates()
		}
	}

	override fun onProviderEnabled(provider: String) {
		if (provider == LocationManager.GPS_PROVIDER) {
			setSearchingState(false)
			if (waitingForGpsEnable) {
				waitingForGpsEnable = false
				startLocationUpdates()
			}
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only the fine-location request made by startLocationUpdates is handled. A grant retries
		// the request, and a denial shows one of two snackbars depending on whether a rationale is
		// still due.
		if (requestCode == 204) {
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocationUpdates()
			} else {
				if (PermissionHelper.shouldShowRationale(
						requireActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION
					)
				) {
					PermissionUtils.showPermissionSnackbarWithRequestCode(
						requireActivity(),
						view,
						PermissionType.LOCATION,
						204,
						Edge2EdgeInsets()
					)
				} else {
					PermissionUtils.showDismissiblePermissionSnackbar(
						requireActivity(),
						view,
						PermissionType.LOCATION,
						true,
						Edge2EdgeInsets()
					)
				}
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// Paired with onResume, which restarts updates only in the GPS-settings case.
		stopLocationUpdates()
	}

	private fun refreshLocation(animate: Boolean) {
		// Records whether this request should move the camera, so a later fix from this request
		// knows what to do.
		moveCameraOnFix = animate
		startLocationUpdates()
	}

	/**
	 * The anchor marker is created once, centred on the point and drawn above the polygons via
	 * z-index 500. Later fixes move it. Without a fix or a ready map, it is removed.
	 */
	private fun updateUserMarker() {
		if (lastLocation != null && isMapReady) {
			if (userMarker == null) {
				val pin =
					BitmapFactory.decodeResource(resources, R.drawable.ic_anchor_point_12dp)
				val markerOptions = MarkerOptions()
					.anchor(0.5f, 0.5f)
					.zIndex(500f)
					.draggable(true)
					.icon(BitmapDescriptorFactory.fromBitmap(pin))
				markerOptions.position(LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
				userMarker = googleMap!!.addMarker(markerOptions)
			}
			userMarker!!.position = LatLng(lastLocation!!.latitude, lastLocation!!.longitude)
		} else {
			if (userMarker != null) {
				userMarker!!.remove()
			}
		}
	}

	private fun moveCameraToUserLocation() {

		if (isMapReady) {
			try {
				val z = googleMap!!.cameraPosition.zoom
				var zoom = z

				// The camera zooms in to at least level 10 but never zooms out. From 6 it goes to
				// 10, and 15 stays 15.
				if (z < 10) {
					zoom = 10f
				}

				val newcamera = CameraUpdateFactory.newLatLngZoom(
					LatLng(lastLocation!!.latitude, lastLocation!!.longitude),
					zoom
				)
				googleMap!!.animateCamera(newcamera)
			} catch (e: NullPointerException) {
			}
		}
	}

	private fun showGpsDisabledDialog(activity: Activity) {
		val message = activity.getString(R.string.string_add_location_gps_disabled_message)

		val ad = AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(
				activity.getString(R.string.string_dialog_ok)
			) { dialog, _ ->
				waitingForGpsEnable = true
				startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1010)
				dialog.dismiss()
			}.setNegativeButton(
				activity.getString(R.string.string_dialog_cancel)
			) { dialog, _ -> dialog.cancel() }
			.setCancelable(true)
			.show()

		// The buttons are recoloured after show(), since AlertDialog creates its buttons only when
		// shown.
		ad.getButton(AlertDialog.BUTTON_POSITIVE)
			.setTextColor(resources.getColor(R.color.primaryColor))
		ad.getButton(AlertDialog.BUTTON_NEGATIVE)
			.setTextColor(resources.getColor(R.color.primaryColor))
	}
}

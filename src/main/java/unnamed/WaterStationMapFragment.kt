/*
 * Shows one water station on a Google map, with a details bottom sheet below it. onViewCreated
 * restores the saved camera, adds or reuses the child map and sheet fragments, and starts
 * observing visibility. onMapReady then configures the map, draws the station and places the
 * camera. Window insets fill a padding Rect that updateMapPadding applies to the map. Layout
 * passes of the details container set the sheet's peek height and the map container's height
 * together.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MapStyleOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import javax.inject.Inject
import kotlinx.coroutines.launch

class WaterStationMapFragment : InjectedFragment(), OnMapReadyCallback {
	/**
	 * Supplies the map type and the night-mode choice applied in onMapReady.
	 */
	@Inject
	lateinit var mapTypeManager: LoaderHolder

	private val viewModel by viewModels<WaterStationMapViewModel>()
	private var _binding: WaterStationDetailsBinding? = null

	private var googleMap: GoogleMap? = null
	/**
	 * Created in onMapReady only when map data is present; until then the setFlag calls from
	 * observeViewModel do nothing.
	 */
	private var mapController: WaterStationItem? = null
	/**
	 * Holds the camera restored from saved state. When it is set, onMapReady moves straight to it
	 * instead of zooming in on the station.
	 */
	private var cameraPosition: CameraPosition? = null
	/**
	 * Left, top and right come from the system bar and cutout insets, and bottom holds marginPx,
	 * the strip the sheet overlaps.
	 */
	private val padding = Rect()
	private var marginPx = 0
	private var detailsFragment: WaterStationDetailsBottomSheet? = null

	/**
	 * Throws a NullPointerException if read before onCreateView or after onDestroyView.
	 */
	private val binding get() = _binding!!

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		// Inflated without attaching to the container, because the fragment manager attaches the
		// returned root itself.
		_binding = WaterStationDetailsBinding.inflate(inflater, container, false)

		// Define the margin for transitioning bottom sheet to map height.
		marginPx = (16f * resources.displayMetrics.density).toInt()
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onMapReady(googleMap: GoogleMap) {
		this.googleMap = googleMap
		if (this.googleMap == null) return

		this.googleMap?.uiSettings?.isRotateGesturesEnabled = false
		this.googleMap?.uiSettings?.isTiltGesturesEnabled = false
		this.googleMap?.uiSettings?.setMapToolbarEnabled(false)
		this.googleMap?.uiSettings?.setIndoorLevelPickerEnabled(false)
		this.googleMap?.uiSettings?.isCompassEnabled = false

		// Zoom is confined to 1.5..20, and the camera updates below use 8 and 12, both inside that
		// range.
		this.googleMap?.setMinZoomPreference(1.5f)

		this.googleMap?.setMaxZoomPreference(20f)
		this.googleMap?.isBuildingsEnabled = false
		this.googleMap?.setIndoorEnabled(false)
		this.googleMap?.isTrafficEnabled = false
		this.googleMap?.mapType = mapTypeManager.mapType
		// Day mode clears any custom style. Night mode loads R.raw.map_night, and if that resource
		// is missing the map keeps its current style.
		if (!mapTypeManager.isNightMode)
			this.googleMap?.setMapStyle(null)
		else
			try {
				this.googleMap?.setMapStyle(
					MapStyleOptions.loadRawResourceStyle(
						requireContext(),
						R.raw.map_night
					)
				)
			} catch (_: Resources.NotFoundException) {
			}

		// The view model's current value is read once here, so data that arrives later is not
		// drawn by this callback.
		val jsonData: JSON_WaterStationMapElementData? = viewModel.mapData.value
		if (jsonData != null) {
			val iconCache = WaterMeasurement.MarkerIconCache(requireContext())
			mapController = WaterStationItem.create(
				spots = jsonData,
				map = googleMap,
				needAddSpot = true,
				isFavorite = jsonData.isFavorite,
				iconCache = iconCache,
			)
			mapController?.setIsActive(true)

			val position = cameraPosition
			// A restored camera takes priority. Otherwise the camera jumps to zoom 8 on the
			// station and, 200 ms later, animates to zoom 12.
			if (position != null) {
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position))
			} else {
				val station = jsonData.latLng
				station?.let {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 8f))
					binding.mapContainer.postDelayed({
						googleMap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
								it,
								12f,
							)
						)
					}, 200)
				}
			}
		}

		// Applies any insets already collected, because the inset listener may have run while
		// googleMap was still null.
		updateMapPadding()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Nothing is saved before the map is ready, and in that case restoreCameraPosition later
		// leaves cameraPosition null.
		googleMap?.cameraPosition?.let {
			outState.putParcelable("camera_position", it)
		}
	}

	@Suppress("DEPRECATION")
	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)

		// Restore the camera position if it was saved.
		restoreCameraPosition(savedInstanceState)
		setupToolbar()
		initMap()
		setupDetailsFragment()
		observeViewModel()

		// Every later layout pass of the details container reruns the sheet and map sizing.
		binding.detailsContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
			updateSheetLayout()
		}

		// If the root is already measured, sizing happens now. Otherwise a one-shot listener sizes
		// once after the first layout and then removes itself.
		if (view.isLaidOut && !view.isLayoutRequested) {
			updateSheetLayout()
		} else {
			view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					v: View,
					left: Int,
					top: Int,
					right: Int,
					bottom: Int,
					oldLeft: Int,
					oldTop: Int,
					oldRight: Int,
					oldBottom: Int,
				) {
					v.removeOnLayoutChangeListener(this)
					updateSheetLayout()
				}
			})
		}
	}

	fun restoreCameraPosition(savedInstanceState: Bundle?) {
		// This is null on first creation, so onMapReady falls back to the station's own location.
		cameraPosition =
			savedInstanceState?.getParcelable("camera_position")
	}

	fun setupToolbar() {
		with(binding) {
			toolbar.setNavigationOnClickListener {
				// Back navigation goes through the activity's dispatcher, so any registered back
				// callbacks get the chance to handle it.
				requireActivity().onBackPressedDispatcher.onBackPressed()
			}
		}
	}

	fun setupDetailsFragment() {
		// After recreation the child fragment manager already holds the sheet under its tag. It is
		// reused and only given the new container view, so no second sheet is added.
		detailsFragment = findDetailsFragment()
		if (detailsFragment != null) {
			detailsFragment?.setBottomSheetView(binding.detailsContainer)
		} else {
			// dataPosition and pinPosition are both fixed at 0.
			detailsFragment = WaterStationDetailsBottomSheet
				.newInstance(
					source = viewModel.source,
					data = viewModel.mapData.value,
					dataPosition = 0,
					pinPosition = 0,
					fromList = viewModel.fromList,
					listType = viewModel.listType
				)

			detailsFragment?.setBottomSheetView(binding.detailsContainer)
			detailsFragment?.addToFragmentManager(
				fm = childFragmentManager,
				tag = WaterStationDetailsBottomSheet.tag,
				container = R.id.detailsContainer
			)
		}

		// The sheet receives the right and left insets with zeros between them. The app bar is
		// padded on left, top and right, and the map reuses those sides. Returning the insets
		// unchanged leaves them available to child views.
		ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, styles ->
			val margins = styles.getInsets(
				WindowInsetsCompat.Type.systemBars() or
					WindowInsetsCompat.Type.displayCutout()
			)

			detailsFragment?.setInsets(
				margins.right,
				0,
				0,
				margins.left,
				true,
			)

			binding.appBar.setPadding(
				margins.left,
				margins.top,
				margins.right,
				binding.appBar.paddingBottom
			)

			// Example: insets of left 0, top 63 and right 0 with marginPx 44 give map padding of
			// (0, 63, 0, 44).
			padding.set(margins.left, margins.top, margins.right, marginPx)
			updateMapPadding()

			styles
		}
	}

	private fun findDetailsFragment(): WaterStationDetailsBottomSheet? {
		// The as cast to a nullable type throws if a fragment of another class is stored under
		// this tag.
		return childFragmentManager.findFragmentByTag(WaterStationDetailsBottomSheet.tag) as WaterStationDetailsBottomSheet?
	}

	private fun observeViewModel() {
		viewLifecycleOwner.lifecycleScope.launch {
			// Collection runs only while the view is at least STARTED: it is cancelled in onStop
			// and restarted in onStart. setFlag is skipped while mapController is still null.
			viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				viewModel.visible.collect { mapController?.setFlag(it) }
			}
		}
	}

	private fun initMap() {
		val availability = GoogleApiAvailability.getInstance()
		val status = availability.isGooglePlayServicesAvailable(requireContext())
		// Without Play services the map fragment is never created and onMapReady never runs; only
		// the error dialog with request code 1234 is shown.
		if (status == ConnectionResult.SUCCESS) {
			// Reusing the fragment restored under the tag mapFragment, and creating one only when
			// it is absent, keeps a second map from being stacked after recreation.
			val mapFragment = (childFragmentManager.findFragmentByTag("mapFragment") as? SupportMapFragment)
				?: SupportMapFragment.newInstance(
					GoogleMapOptions().apply {
						compassEnabled(false)
						mapToolbarEnabled(false)
						tiltGesturesEnabled(false)
						zoomControlsEnabled(false)
						rotateGesturesEnabled(false)
					}
				).also {
					childFragmentManager
						.beginTransaction()
						.add(
							binding.mapContainer.id,
							it,
							"mapFragment"
						)
						.commit()
				}

			mapFragment.getMapAsync(this)
		} else {
			val dialog = availability.getErrorDialog(this, status, 1234)
			dialog?.show()
		}
	}

	fun updateSheetLayout() {
		// Guard against view being destroyed - layout operations can fire after onDestroyView().
		val b = _binding ?: return
		val containerHeight = b.detailsContainer.height
		val rootHeight = b.root.height
		// Zero heights mean layout has not happened yet, so sizing waits for the next layout
		// callback.
		if (containerHeight <= 0 || rootHeight <= 0) return

		// The sheet takes 75% of the details container height.
		val targetSheetHeight = (containerHeight * 0.75f).toInt()

		// Example: a 1600 px container gives a peek height of 1200. With a 2000 px root and
		// marginPx 44, the map container becomes 2000 - 1200 + 44 = 844 px and overlaps the sheet
		// by 44.
		detailsFragment?.bottomSheetBehavior?.let {
			if (it.peekHeight != targetSheetHeight) {
				it.setPeekHeight(targetSheetHeight)
			}
		}

		// The map fills the space above the sheet, extended by the margin.
		val targetMapHeight = rootHeight - targetSheetHeight + marginPx
		val currentParams = b.mapContainer.layoutParams
		// Writing only on change stops each layout pass from requesting another identical one.
		if (currentParams.height != targetMapHeight) {
			currentParams.height = targetMapHeight
			b.mapContainer.requestLayout()
		}
	}

	fun updateMapPadding() {
		// The bottom padding of marginPx keeps the map's controls and camera centring clear of the
		// strip the sheet covers.
		googleMap?.setPadding(
			padding.left,
			padding.top,
			padding.right,
			padding.bottom
		)
	}

	companion object {
		/**
		 * Packs the station data and list context into the arguments bundle, with CONTENT_ALPHA
		 * always set to 1f.
		 */
		fun newInstance(
			source: String?,
			data: JSON_WaterStationMapElementData,
			fromList: Boolean,
			listType: String?
		) = WaterStationMapFragment().apply {
			arguments = Bundle().apply {
				putParcelable(
					"map_data",
					data
				)
				putBoolean(
					"from_list",
					fromList
				)
				putString(
					"list_type",
					listType
				)
				putString(
					"source",
					source
				)
				putFloat(
					"CONTENT_ALPHA",
					1f
				)
			}
		}
	}
}

/*
 * Lets the user pick the location for a catch being added. It shows a horizontal strip of the
 * catch photos and a list of saved or suggested locations, both drawn from
 * NearbyLocationsViewModel's uiStateFlow. Device position flows from onResume to
 * requestLocationSettings, then the settings check, then startLocationUpdates after the permission
 * check, then locationCallback, and finally viewModel.updateLocation. selectedPhotoIndex switches
 * the list between all saved locations (null) and suggestions for that photo (non-null). A list
 * click or a LocationSavedEvent posts LocationChosenEvent and finishes the host activity.
 */
package com.melvenix.fishingpoints.catches.add.chooselocation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import com.melvenix.fishingpoints.locations.add.AddLocation
import decorations.SpacingItemDecoration
import events.LocationSavedEvent

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.database.FishingDataManager
import kotlinx.coroutines.launch
import offers.OfferType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import unnamed.BaseFragment
import unnamed.ChooseLocationWithPhotosBinding
import utils.DeviceUtils
import unnamed.Edge2EdgeInsets
import unnamed.EventLogger
import unnamed.GeoRoutes
import unnamed.Haptics
import unnamed.ImageLoader2
import unnamed.DividerDecoration
import unnamed.LocationChosenEvent
import unnamed.LocationItemClickEvent
import unnamed.LocationListAdapter
import unnamed.LocationListStickyEvent
import unnamed.LocationSorter
import unnamed.NearbyLocationsViewModel
import unnamed.PaywallPresenter
import unnamed.PermissionHelper
import unnamed.PermissionUtils
import unnamed.PhotoExif
import unnamed.PremiumDialogFragment
import unnamed.PremiumDialogs
import unnamed.PremiumInfoEvent
import unnamed.SortDialogFragment
import unnamed.AppSettingsStore
import unnamed.InsetsHelper
import unnamed.applyInsetMargins
import unnamed.applyPadding

/**
 * Acts as the listener for both the photo strip (photo taps and photos without GPS) and the sort
 * dialog (new sort type).
 */
class ChooseLocationFragment : BaseFragment(), CatchPhotosAdapter.PhotoSelectionListener, SortDialogFragment.SortListener {
	companion object {
		val tag = "CHOOSE LOC"
	}

	/**
	 * Non-null only between onCreateView and onDestroyView; showLoading and onSortedLocations
	 * check it before touching views.
	 */
	private var binding: ChooseLocationWithPhotosBinding? = null

	/**
	 * Filled in onAttach only when not yet initialized, so it keeps its instance if the fragment
	 * is attached again; it must exist before onCreateView builds the adapter.
	 */
	lateinit var locationsListIconsCache: ImageLoader2

	/**
	 * Created in onCreateView and refilled by updateLocationsList on every state change.
	 */
	private var locationsAdapter: LocationListAdapter? = null
	private var catchPhotosAdapter: CatchPhotosAdapter? = null

	private var fusedLocationClient: FusedLocationProviderClient? = null
	private var locationRequest: LocationRequest? = null
	/**
	 * Set when the user cancels the system location-settings dialog, so handleSettingsException
	 * will not show it again; saved and restored with instance state.
	 */
	private var gpsDeclined = false

	/**
	 * Passed to the list adapter on each refresh; restored from "sel_id".
	 */
	private var selectedLocationId: String? = null
	/**
	 * Null means "all saved locations" mode; an in-range index means "suggestions for this photo"
	 * mode.
	 */
	private var selectedPhotoIndex: Int? = null
	/**
	 * Private copy made by setCatchPhotos; stays null until a non-null list is given.
	 */
	private var catchPhotoBuilders: MutableList<FP_NewCatchImageBuilder>? = null

	/**
	 * Built through the defaultViewModelProviderFactory override below.
	 */
	private val viewModel: NearbyLocationsViewModel by viewModels()

	// The app's component is written by hand (no Hilt processing): the view model is made here
	// from the app's parts.
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = viewModelFactory {
			initializer {
				val app = requireActivity().application
				// Runs on first access of viewModel, so that access needs an attached activity
				// (onCreate and later).
				NearbyLocationsViewModel(LocationSorter(), AppSettingsStore(app), FishingDataManager.getInstance(app), app)
			}
		}
	/**
	 * Registered while the fragment is constructed, as the Activity Result API requires; the
	 * settings dialog's result goes to onSettingsResult.
	 */
	private val resolutionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { onSettingsResult(it) }
	private val locationCallback =
			object : LocationCallback() {
				override fun onLocationAvailability(locationAvailability: LocationAvailability) {
					super.onLocationAvailability(locationAvailability)
				}

				override fun onLocationResult(locationResult: LocationResult) {
					// lastLocation can be null; only a real fix reaches the view model, which then
					// re-sorts and emits new state.
					locationResult.lastLocation?.let { location ->
						viewModel.updateLocation(location)
					}
				}
			}

	private fun handleSettingsException(exception: Exception) {
		// Shows the system resolution dialog only if the status is RESOLUTION_REQUIRED, the user
		// has not declined before, and the exception can be resolved; in every other case no
		// dialog opens and no updates start.
		val statusCode = (exception as ApiException).statusCode
		if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED && !gpsDeclined && exception is ResolvableApiException) {
			try {
				val request = IntentSenderRequest.Builder(exception.resolution.intentSender).build()
				resolutionLauncher.launch(request)
			} catch (_: IntentSender.SendIntentException) { }
		}
	}

	private fun onSettingsResult(result: ActivityResult) {
		// On OK the settings check runs again, and its success starts updates; any other result
		// marks GPS as declined for the rest of this fragment's saved life.
		if (result.resultCode == Activity.RESULT_OK) {
			gpsDeclined = false
			requestLocationSettings()
		} else {
			gpsDeclined = true
		}
	}

	private fun onSettingsSuccess(response: LocationSettingsResponse) {
		startLocationUpdates()
	}


	/**
	 * Without premium, hasSavedLocations() (which returns viewModel.isLocationPermissionGranted())
	 * gates creation; when it is false the premium dialog opens instead.
	 */
	private fun onCreateLocationClick(v: View) {
		if (!isPremiumUnlocked()) {
			if (!hasSavedLocations()) {
				showPremiumDialog()
				return
			}
		}
		val intent = Intent(activity, AddLocation::class.java)
		intent.putExtra("CHOOSE LOCATION", true)
		var source = "add catch"

		// Passes photo coordinates only for an in-range index whose EXIF has lat/lng; with 3
		// photos and index 3 nothing is added and the source stays "add catch".
		selectedPhotoIndex?.let { index ->
			if (index < catchPhotoBuilders!!.size) {
				val photo = catchPhotoBuilders!![index]
				val hasCoordinate = PhotoExif.reader.hasLatLng(requireActivity(), photo.getUri())
				if (hasCoordinate) {
					intent.putExtra(
							"PHOTO COORD",
							PhotoExif.reader.getLatLng(requireActivity(), photo.getUri())
					)
					source = "add catch - photo gps"
				}
			}
		}
		intent.putExtra("SOURCE", source)
		// The analytics payload records which create path was taken and whether suggestions exist.
		val b: JSONObject = EventLogger.putValue(
			EventLogger.createSingleObject(
				"target",
				if (selectedPhotoIndex != null) "create location from photo" else "create location"
			),
			"has suggested list",
			viewModel.hasSuggestedLocations()
		)
		analytics().logEvent("add catch - choose location click", b)
		// Started on the activity with code 21, so its result reaches the activity, not this
		// fragment; the fragment reacts to LocationSavedEvent instead.
		requireActivity().startActivityForResult(intent, 21)
	}


	private fun applyWindowInsets(left: Int, top: Int, right: Int, bottom: Int) {
		// offset is 1 dp in pixels; at density 2.0 it is 2 px, giving catchImagesList bottom+4 and
		// newLocationLayout bottom+32.
		val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()

		binding!!.catchPhotosCaption.applyPadding(false, bottom = bottom, right = right)
		binding!!.catchImagesList.applyPadding(false, bottom = bottom + 2 * offset, right = right + 2 * offset)

		binding!!.locationsList.applyPadding(false, bottom = bottom, right = right, top = top)
		binding!!.newLocationLayout.applyPadding(false, bottom = bottom + 16 * offset, right = right)
		binding!!.savedLocationsCaption.applyPadding(false, bottom = bottom)
		binding!!.sortIcon.applyInsetMargins(false, right = right + 16 * offset)
	}


	private fun onSortClick(v: View) {
		val sortDialog = SortDialogFragment.newInstance(SortDialogFragment.SortDialogType.SORT_LOCATIONS_FROM_CATCHES)
		sortDialog.setListener(this)
		sortDialog.show(parentFragmentManager, "SD")
	}

	private fun onSortedLocations(catchLocationsList: List<FP_BaseLocation>, sortType: LocationSorter.SortType?) {
		// State collection runs in the view's lifecycleScope, so it ends when the view is
		// destroyed.
		if (isAdded && binding == null) {
			return
		}
		binding!!.listLoadingProgress.setVisibility(View.GONE)
		// updatePhotoSection may refresh headers and the list from the current state first; the
		// calls below then render the emitted list again.
		updatePhotoSection()

		selectedPhotoIndex?.let { selectedIndex -> binding!!.catchImagesList.scrollToPosition(selectedIndex) }

		// Re-sends the photo selection so suggestedLocations matches the current index before the
		// list is rebuilt.
		pushSelectionToViewModel()
		updateSelectionUi(catchLocationsList)
		updateLocationsList(catchLocationsList)
	}


	private fun startLocationUpdates() {
		// locationRequest must already be built by requestLocationSettings; a null looper delivers
		// callbacks on the calling (main) thread.
		if (PermissionUtils.hasLocationPermission(requireActivity())) {
			fusedLocationClient!!.requestLocationUpdates(locationRequest!!, locationCallback, null)
		} else {
			// If a rationale is due, a dismissible snackbar is shown; otherwise permission is
			// requested with code 203, handled in onRequestPermissionsResult.
			if (PermissionHelper.shouldShowRationale(requireActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
				PermissionUtils.showDismissiblePermissionSnackbar(
						requireActivity(),
						requireActivity().findViewById(android.R.id.content),
						PermissionUtils.PermissionType.LOCATION, false, Edge2EdgeInsets()
				)
			} else {
				PermissionHelper.requestPermissions(
						requireActivity(),
						arrayOf("android.permission.ACCESS_FINE_LOCATION"),
						203
				)
			}
		}
	}

	private fun checkMediaPermission() {
		// Below Android 10 no media-location permission is needed to read photo GPS, and with no
		// photos there is nothing to read; the photo section is then built from onSortedLocations.
		if (DeviceUtils.isBelowAndroid10()) {
			return
		}
		if ((catchPhotoBuilders?.isEmpty() ?: true)) {
			return
		}
		if (PermissionUtils.hasMediaLocationPermission(requireActivity())) {
			updatePhotoSection()
		} else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_MEDIA_LOCATION")) {
			PermissionUtils.showDismissiblePermissionSnackbar(
					requireActivity(),
					requireActivity().findViewById(android.R.id.content),
					PermissionUtils.PermissionType.MEDIA_LOCATION, false, Edge2EdgeInsets()
			)
		} else {
			// Requested through the fragment, so the answer arrives in this fragment's
			// onRequestPermissionsResult under 208.
			requestPermissions(arrayOf("android.permission.ACCESS_MEDIA_LOCATION"), 208)
		}
	}

	private fun updatePhotoSection() {
		if (catchPhotoBuilders == null || catchPhotoBuilders!!.isEmpty()) {
			binding!!.catchImagesLayout.setVisibility(View.GONE)
			return
		}

		// Shows the strip only if at least one photo has EXIF coordinates; with 3 photos and none
		// geotagged the section stays hidden and the headers are not touched.
		val hasLatLng: Boolean = catchPhotoBuilders!!.any { PhotoExif.reader.hasLatLng(requireActivity(), it.getUri()) }
		if (!hasLatLng) {
			binding!!.catchImagesLayout.setVisibility(View.GONE)
			return
		}

		catchPhotosAdapter!!.setPhotos(catchPhotoBuilders, selectedPhotoIndex)
		binding!!.catchImagesLayout.setVisibility(View.VISIBLE)
		updateHeaderTexts()
	}

	private fun updateHeaderTexts() {
		// Photo mode needs an in-range index; index 5 with 2 photos falls back to all-locations
		// texts and shows the sort icon.
		val usePhotoMode = catchPhotoBuilders != null && selectedPhotoIndex != null && selectedPhotoIndex!! < catchPhotoBuilders!!.size

		if (usePhotoMode) {
			binding!!.createLocationText.setText(R.string.string_catch_create_location_from_photo)
			binding!!.savedLocationsCaption.setText(R.string.string_select_location_suggested_locations)
			binding!!.sortIcon.setVisibility(View.GONE)
		} else {
			binding!!.createLocationText.setText(R.string.string_catch_create_location)
			binding!!.savedLocationsCaption.setText(R.string.string_select_location_all_saved_locations)
			binding!!.sortIcon.setVisibility(View.VISIBLE)
		}

		pushSelectionToViewModel()

		// Reuses the latest emitted state instead of waiting for a new emission, so headers and
		// list change at once.
		updateSelectionUi(viewModel.uiStateFlow.value.locations)
		updateLocationsList(viewModel.uiStateFlow.value.locations)
	}

	private fun pushSelectionToViewModel() {
		viewModel.suggestSpotsForPhoto(catchPhotoBuilders, selectedPhotoIndex)
	}

	private fun selectLocationAndFinish(baseLocation: FP_BaseLocation, selectedIndex: Int?) {
		// The chosen location leaves through the event bus rather than an activity result; the
		// activity then finishes.
		EventBus.getDefault().post(LocationChosenEvent(baseLocation, selectedIndex))
		activity?.finish()
	}

	private fun updateSelectionUi(sortedLocations: List<FP_BaseLocation>) {
		// Four outcomes. With no photo selected, a non-empty list shows normally, and an empty one
		// shows the empty text and highlights the create row in the primary colour. With a photo
		// selected, suggestions show the list, and none hides every list part.
		if (selectedPhotoIndex == null) {
			if (!sortedLocations.isEmpty()) {
				binding!!.locationsList.setVisibility(View.VISIBLE)
				binding!!.emptyLocationsText.setVisibility(View.GONE)
				binding!!.createLocationText.setTextColor(resources.getColor(R.color.add_data_color))
				binding!!.createLocationIcon.setImageResource(
						R.drawable.ic_map_marker_plus_grey600_24dp
				)
			} else {
				binding!!.locationsList.setVisibility(View.GONE)
				binding!!.emptyLocationsText.setVisibility(View.VISIBLE)
				binding!!.createLocationText.setTextColor(resources.getColor(R.color.primaryColor))
				binding!!.createLocationIcon.setImageResource(R.drawable.ic_map_marker_plus_blue_24dp)
			}
			binding!!.savedLocationsCaption.setVisibility(View.VISIBLE)
		} else if (viewModel.hasSuggestedLocations()) {
			binding!!.locationsList.setVisibility(View.VISIBLE)
			binding!!.emptyLocationsText.setVisibility(View.GONE)
			binding!!.savedLocationsCaption.setVisibility(View.VISIBLE)
			binding!!.createLocationText.setTextColor(resources.getColor(R.color.add_data_color))
			binding!!.createLocationIcon.setImageResource(R.drawable.ic_map_marker_plus_grey600_24dp)
		} else {
			binding!!.locationsList.setVisibility(View.GONE)
			binding!!.savedLocationsCaption.setVisibility(View.GONE)
			binding!!.emptyLocationsText.setVisibility(View.GONE)
			binding!!.createLocationText.setTextColor(resources.getColor(R.color.primaryColor))
			binding!!.createLocationIcon.setImageResource(R.drawable.ic_map_marker_plus_blue_24dp)
		}

		// Asks the activity to rebuild its options menu after the mode may have changed.
		activity?.invalidateOptionsMenu()
	}


	private fun updateLocationsList(sortedLocations: List<FP_BaseLocation>) {
		// All-locations mode passes a copy of the sorted list with false; photo mode passes
		// viewModel.suggestedLocations with true. An empty list or no suggestions leaves the
		// adapter as it was, and updateSelectionUi hides it.
		if (selectedPhotoIndex == null) {
			if (!sortedLocations.isEmpty()) {
				if (binding!!.locationsList.getAdapter() == null) {
					locationsAdapter = LocationListAdapter(requireActivity(), locationsListIconsCache)
					locationsAdapter!!.setSortType(viewModel.uiStateFlow.value.sortType)
					locationsAdapter!!.setData(
							selectedLocationId,
							ArrayList(sortedLocations),
							false,
							viewModel.hasLastLocation()
					)
					binding!!.locationsList.setAdapter(locationsAdapter)
				} else {
					locationsAdapter!!.setSortType(viewModel.uiStateFlow.value.sortType)
					locationsAdapter!!.setData(
							selectedLocationId,
							ArrayList(sortedLocations),
							false,
							viewModel.hasLastLocation()
					)
					locationsAdapter!!.notifyDataSetChanged()
				}
			}
		} else {
			if (viewModel.hasSuggestedLocations()) {
				if (binding!!.locationsList.getAdapter() == null) {
					locationsAdapter = LocationListAdapter(requireActivity(), locationsListIconsCache)
					locationsAdapter!!.setSortType(viewModel.uiStateFlow.value.sortType)
					locationsAdapter!!.setData(
							selectedLocationId,
							viewModel.suggestedLocations,
							true,
							viewModel.hasLastLocation()
					)
					binding!!.locationsList.setAdapter(locationsAdapter)
				} else {
					locationsAdapter!!.setSortType(viewModel.uiStateFlow.value.sortType)
					locationsAdapter!!.setData(
							selectedLocationId,
							viewModel.suggestedLocations,
							true,
							viewModel.hasLastLocation()
					)
					locationsAdapter!!.notifyDataSetChanged()
				}
			}
		}
	}

	private fun showPremiumDialog() {
		PremiumDialogs.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED, 0)
				.show(parentFragmentManager, "PI")
		// Adds a 100 ms vibration to the dialog.
		Haptics(activity).vibrate(100)
	}

	private fun stopLocationUpdates() {
		// Safe call because the client is only set in onViewCreated.
		fusedLocationClient?.removeLocationUpdates(locationCallback)
	}

	private fun hasSavedLocations() = viewModel.isLocationPermissionGranted()
	private fun isPremiumUnlocked() = (requireActivity().application as AppClass).isPremium()

	protected fun requestLocationSettings() {
		// Builds a single-update, high-accuracy request and keeps it in the field that
		// startLocationUpdates reads.
		locationRequest = LocationRequest()
		locationRequest?.setNumUpdates(1)
		locationRequest?.setFastestInterval(5000)
		locationRequest?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

		val settingsRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
		val client = LocationServices.getSettingsClient(requireActivity())
		val settingsTask = client.checkLocationSettings(settingsRequestBuilder.build())
		// Listeners are bound to the activity, so the Tasks API drops them when it stops.
		settingsTask.addOnSuccessListener(requireActivity()) { response ->
					onSettingsSuccess(response)
				}
		settingsTask.addOnFailureListener(
				requireActivity()
		) { e ->
				handleSettingsException(e)
			}
	}

	fun setSelectedLocationId(selectedLocationId: String?) {
		this.selectedLocationId = selectedLocationId
	}

	fun setSelectedPhotoIndex(selectedPhotoIndex: Int?) {
		this.selectedPhotoIndex = selectedPhotoIndex
	}

	fun setCatchPhotos(photos: List<FP_NewCatchImageBuilder>?) {
		// Null leaves the previous list in place; non-null is copied, so later changes to the
		// caller's list have no effect here.
		if (photos != null) {
			catchPhotoBuilders = ArrayList(photos)
		}
	}

	override fun onPhotoSelected(index: Int?) {
		// Refreshing the section also pushes the new index to the view model and rebuilds the
		// list.
		selectedPhotoIndex = index
		updatePhotoSection()
		selectedPhotoIndex?.let { safeIndex ->
			binding!!.catchImagesList.scrollToPosition(safeIndex)
		}
	}

	override fun onNoGpsPhoto(index: Int?) {
		val context = activity ?: return
		Toast.makeText(
				context,
				R.string.string_select_location_photo_no_gps,
				Toast.LENGTH_SHORT
		).show()
	}

	fun showLoading() {
		if (binding == null) {
			return
		}
		binding!!.listLoadingProgress.setVisibility(View.VISIBLE)
		binding!!.emptyLocationsText.setVisibility(View.GONE)
		binding!!.locationsList.setVisibility(View.GONE)
	}

	private fun observeState() {
		// Collects in the view's lifecycle scope, so collection stops with the view. Loading
		// states show the spinner; others are rendered.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.uiStateFlow.collect { state ->
				if (state.isLoading) {
					showLoading()
				} else {
					onSortedLocations(state.locations, state.sortType)
				}
			}
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The icon cache the app's places lists use (no injection here).
		if (!::locationsListIconsCache.isInitialized) locationsListIconsCache = ImageLoader2(context.applicationContext)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Runs after onCreateView, so binding exists if updatePhotoSection is reached.
		checkMediaPermission()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 123) {
			startLocationUpdates()
		}
	}

	override fun onCreate(state: Bundle?) {
		super.onCreate(state)
		setHasOptionsMenu(true)
		// Reads the keys written by onSaveInstanceState; touching viewModel here builds it through
		// the factory.
		state?.let {
			if (state.containsKey("location")) {
				val location = state.getParcelable<Location?>("location")
				viewModel.updateLocation(location)
			}
			if (state.containsKey("sel_id")) {
				val selectedId = state.getString("sel_id")
				selectedId?.let { setSelectedLocationId(selectedId) }
			}
			if (state.containsKey("photo_id")) {
				setSelectedPhotoIndex(state.getInt("photo_id"))
			}
			if (state.containsKey("gps_declined")) {
				gpsDeclined = state.getBoolean("gps_declined")
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = ChooseLocationWithPhotosBinding.inflate(inflater, container, false)
		InsetsHelper.doOnApplyInsets(binding!!.root, emptyList(), false) { left, top, right, bottom ->
			applyWindowInsets(left, top, right, bottom)
		}

		// The list starts with an empty adapter; updateLocationsList fills it when state arrives.
		locationsAdapter = LocationListAdapter(requireActivity(), locationsListIconsCache)
		binding!!.locationsList.addItemDecoration(DividerDecoration(activity, false, true))
		var llm = LinearLayoutManager(activity)
		llm.setOrientation(LinearLayoutManager.VERTICAL)
		binding!!.locationsList.setLayoutManager(llm)
		binding!!.locationsList.setAdapter(locationsAdapter)
		binding!!.locationsList.setItemAnimator(DefaultItemAnimator())

		binding!!.newLocationLayout.setOnClickListener { v -> onCreateLocationClick(v) }
		binding!!.sortIcon.setOnClickListener { v -> onSortClick(v) }

		catchPhotosAdapter = CatchPhotosAdapter(requireActivity(), this)
		llm = LinearLayoutManager(activity)
		llm.setOrientation(LinearLayoutManager.HORIZONTAL)
		binding!!.catchImagesList.setLayoutManager(llm)
		binding!!.catchImagesList.setAdapter(catchPhotosAdapter)
		binding!!.catchImagesList.setItemAnimator(DefaultItemAnimator())
		val itemSpacing = resources.getDimension(R.dimen.choose_location_catch_photos_cell_right_margin).toInt()
		binding!!.catchImagesList.addItemDecoration(SpacingItemDecoration(itemSpacing))

		// Collection starts before refreshSuggestions, so the resulting state is received.
		observeState()
		viewModel.refreshSuggestions()

		return binding!!.root
	}

	override fun onDestroy() {
		// Registration happens in onStart but removal only here, so events are still received
		// while the fragment is stopped.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: LocationItemClickEvent) {
		// The position indexes suggestedLocations or the current state's locations, depending on
		// isSuggested.
		val b: JSONObject = EventLogger.createSingleObject(
			"selected location",
			if (event.isSuggested) "suggested" else "existing"
		)

		analytics().logEvent("add catch - choose location", b)
		if (event.isSuggested) {
			val baseLocation = viewModel.suggestedLocations[event.position]
			selectLocationAndFinish(baseLocation, selectedPhotoIndex)
		} else {
			selectLocationAndFinish(
					viewModel.uiStateFlow.value.locations[event.position],
					selectedPhotoIndex
			)
		}
	}

	override fun onPause() {
		super.onPause()
		// Updates stop on pause; onResume starts them again only when no location is known.
		stopLocationUpdates()
	}

	override fun onRequestPermissionsResult(
			requestCode: Int,
			permissions: Array<String>,
			grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		when (requestCode) {
			// 208 is the media-location request, and a grant rebuilds the photo section. A due
			// rationale gets a snackbar that can ask again with 208; otherwise the denial is
			// treated as final and a plain snackbar is shown.
			208 -> {
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updatePhotoSection()
				} else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_MEDIA_LOCATION")) {
					PermissionUtils.showPermissionSnackbarWithRequestCode(
							requireActivity(),
							requireActivity().findViewById(android.R.id.content),
							PermissionUtils.PermissionType.MEDIA_LOCATION,
							208, Edge2EdgeInsets()
					)
				} else {
					PermissionUtils.showPermissionSnackbar(
							requireActivity(),
							requireActivity().findViewById(android.R.id.content),
							PermissionUtils.PermissionType.MEDIA_LOCATION, Edge2EdgeInsets()
					)
				}
			}
			// 203 is the fine-location request, handled in the same way; a grant starts updates.
			203 -> {
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startLocationUpdates()
				} else if (PermissionHelper.shouldShowRationale(requireActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
					PermissionUtils.showPermissionSnackbarWithRequestCode(
							requireActivity(),
							requireActivity().findViewById(android.R.id.content),
							PermissionUtils.PermissionType.LOCATION,
							203,
							Edge2EdgeInsets()
					)
				} else {
					PermissionUtils.showPermissionSnackbar(
							requireActivity(),
							requireActivity().findViewById(android.R.id.content),
							PermissionUtils.PermissionType.LOCATION,
							Edge2EdgeInsets()
					)
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Once a location is known, settings are not rechecked on later resumes.
		if (!viewModel.hasLastLocation()) {
			requestLocationSettings()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Writes the keys that onCreate reads back; the photo index and location id are written
		// only when non-null.
		outState.putParcelable("location", viewModel.lastLocation)
		selectedLocationId?.let { id -> outState.putString("sel_id", id) }
		selectedPhotoIndex?.let { index -> outState.putInt("photo_id", index) }
		outState.putBoolean("gps_declined", gpsDeclined)
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: LocationSavedEvent) {
		// Ignores empty saves and sync-triggered saves (checked by reference), then picks the
		// first saved item.
		if (!event.items.isEmpty() && event.type !== GeoRoutes.SyncTrigger.SYNC) {
			val target: String =
				if (selectedPhotoIndex != null) "create location from photo" else "create location"
			val b: JSONObject = EventLogger.createSingleObject(
				"selected",
				target
			)
			analytics().logEvent("add catch - choose location click", b)
			selectLocationAndFinish(event.items[0], selectedPhotoIndex)
		}
	}

	/**
	 * Sticky, so a pending event is also delivered on registration; it opens the paywall with a
	 * fade transition.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(receivedPurchaseData: PremiumInfoEvent) {
		PaywallPresenter.presentPurchaseScreen(
				(requireActivity().application as AppClass).paywallManager,
				requireActivity(),
				"Choose Location - " + receivedPurchaseData.source,
				sourceReasonType = OfferType.OfferKind.Location
		)
		requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(irl: LocationListStickyEvent?) {
		// Removes the sticky event on receipt so it is not delivered again on the next
		// registration.
		EventBus.getDefault().removeStickyEvent(irl)
	}

	override fun onSortChanged(currentSortLocationsOrder: SortDialogFragment.SortDialogType?, sortType: LocationSorter.SortType) {
		// Only the sort type is used; the view model emits new state, which re-renders the list.
		viewModel.setSortType(sortType)
	}
}

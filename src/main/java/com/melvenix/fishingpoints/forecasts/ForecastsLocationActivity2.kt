/*
 * Lets the user pick a forecast location on a Google map by GPS fix, map tap or long press, marker
 * drag, place search or, for tide forecasts, a nearby tide station, and saves it through
 * ForecastLocationsRepository when the add menu item is pressed. Each pick path goes through
 * updateLocation (often via pickLocation), which writes currentLocation, clears any tide-station
 * selection and can start reverse geocoding; updateMarker then moves the single draggable marker.
 * FP_Geocoder callbacks fill in the city and country names, while TideStationOverlay and
 * FP_TideStationsSuggestionView trade callbacks that only act when isTideForecast is true. Map
 * work waits for onMapReady, which applies any location chosen earlier, and state survives
 * recreation through onSaveInstanceState and onCreate.
 */
package com.melvenix.fishingpoints.forecasts

import actions.UserAction
import analytics.Analytics

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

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
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.tides.ui.FP_TideStationsSuggestionView
import com.melvenix.fishingpoints.forecasts.weather.weather.utils.FP_Geocoder

import events.AdUtils
import events.LocationUpdatedEvent
import events.LocationsAddedEvent

import geocoding.GeocodeRequest

import insets.applyInsets
import insets.applyMargins
import insets.applyPadding

import locations.ForecastLocationsRepository
import locations.PlacesSearch

import events.UserLocationSavedEvent

import models.WeatherLocation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tidemap.TideStationOverlay

import ui.EdgeToEdge
import ui.SnackbarMargins

import units.DistanceUtils

import unnamed.PermissionUtils

import viewmodels.ForecastLocationViewModel

/**
 * The activity implements the map, marker, location, geocoder and tide-station listener interfaces
 * itself, so `this` is passed straight to the map, LocationManager.removeUpdates, FP_Geocoder,
 * TideStationOverlay and the suggestion view.
 */
class ForecastsLocationActivity2 :
    ForecastsBaseActivity(),
    View.OnClickListener,
    OnMapReadyCallback,
    LocationListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMapLongClickListener,
    View.OnLongClickListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    TideStationOverlay.Listener,
    FP_TideStationsSuggestionView.Listener,
    FP_Geocoder.GeocoderListener {

    private var lastUpdateTimeKey = "LAST UPDATE TIME"
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate: currentLocationKey
     * holds currentLocation and currentTsKey holds the selected tide station.
     */
    private var currentLocationKey = "CURRENT LOCATION"
    private var currentTsKey = "CURRENT TS"
    private var pendingReverseGeocode = false
    private var toolbar: Toolbar? = null
    private var googleMap: GoogleMap? = null
    private var searchButton: FloatingActionButton? = null
    private var gpsButtonLayout: RelativeLayout? = null
    private var findCurrentLocationText: TextView? = null
    private var gpsImage: ImageView? = null
    private var gpsProgress: ProgressBar? = null
    private var changeLocationTip: TextView? = null
    private var locationMarker: Marker? = null
    private var markerBitmap: Bitmap? = null
    private var citySearchProgress: ProgressBar? = null
    private var cityHeaderText: TextView? = null
    private var headerIcon: ImageView? = null
    private var zoomInButton: ImageView? = null
    private var zoomOutButton: ImageView? = null
    private var geocoder: FP_Geocoder? = null
    private var cityName: String? = null
    private var countryName: String? = null
    /**
     * True once a city name has come from the geocoder or a place search; it decides whether the
     * "city" analytics parameter is sent and is saved under "cname".
     */
    private var hasCityName = false
    /**
     * Set to true by every user pick and saved under "change" so a recreated activity keeps it.
     */
    private var locationChanged = false
    private var currentLocation: Location? = null
    /**
     * Display density used to turn the dp constants (8, 32, 44, 72) into pixels; it stays 1 until
     * onCreate reads the real value.
     */
    private var density = 1f
    /**
     * System-bar insets recorded by the applyInsets callback in onCreate and added to the map
     * padding in onShowStarted and onHideStarted.
     */
    private var mapPaddingLeft = 0
    private var mapPaddingBottom = 0
    private var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var lastKnownLocation: Location? = null
    /**
     * The first camera move after a GPS fix or place search zooms to level 13; later moves only
     * pan and keep the user's zoom. onCreate sets it back to true after restoring a location.
     */
    private var isFirstZoom = true
    /**
     * Set when the user is sent to the system location settings; onResume and onProviderEnabled
     * use it to start one location request after GPS is switched on.
     */
    private var waitingForGpsSettings = false
    private var isGpsSearching = false

    /**
     * Comes from the "FROM" intent extra; values 1 to 5 are named in getSourceName, and 2 (with
     * the feature enabled) makes this a tide forecast.
     */
    private var sourceType = 0

    private var tideStationView: TextView? = null
    private var mapContainer: FrameLayout? = null
    private var tideStationOverlay: TideStationOverlay? = null
    private var suggestionView: FP_TideStationsSuggestionView? = null
    private var selectedTideStation: JSON_TideStation? = null

    private var isLandscape = false
    private var connectivityReceiver: BroadcastReceiver? = null
    private var noInternetError = false
    private var weatherLocation: WeatherLocation? = null

    private val baseMarginDp: Float = 32f
    /**
     * Analytics details for the chosen tide station: -1 means none, and an index of -2 marks a
     * station chosen by tapping its map marker rather than from the suggestion list.
     */
    private var tideStationDistance: Float = -1f
    private var tideStationIndex: Int = -1

    /**
     * Records how the current point was chosen; its name is sent as the "type" analytics parameter
     * and it is saved as a Serializable across recreation.
     */
    enum class WeatherLocationPickType {
        BY_GPS, BY_MAP_CLICK, BY_MAP_LONG_CLICK, BY_MARKER_DRAG, BY_SEARCH,
        BY_TIDESTATION, BY_TIDESTATION_DESELECT, NONE
    }

    private var pickType: WeatherLocationPickType? = WeatherLocationPickType.NONE

    /**
     * Registered as a property initializer because the Activity Result API needs launchers
     * registered before the activity is started; launchPlaceSearch starts it and the block handles
     * the returned place.
     */
    private val placePickerLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        val data = result.data
        // A cancelled search or an empty result leaves the current pick untouched.
        if (data != null && result.resultCode == RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(data)
            // Geocoding is off because the place name becomes the city name below; the third
            // argument true reloads tide stations around the new point.
            updateLocation(LatLng(place.location!!.latitude, place.location!!.longitude), false, true)
            updateMarker(LatLng(place.location!!.latitude, place.location!!.longitude))
            locationChanged = true
            pickType = WeatherLocationPickType.BY_SEARCH
            try {
                // For example, the first search jumps to the place at zoom 13; a second search
                // only pans, keeping whatever zoom the user set.
                val cu: CameraUpdate = if (isFirstZoom) {
                    val zoomUpdate = CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                        13f
                    )
                    isFirstZoom = false
                    zoomUpdate
                } else {
                    CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                }
                if (googleMap != null) googleMap!!.animateCamera(cu)
            } catch (e: NullPointerException) {
            }
            setCityName(place.name.toString())
            hasCityName = true
            isGpsSearching = false
            noInternetError = false
            hideCitySearching()
            // The suggestion view receives the city name, or an empty string when none is set.
            if (suggestionView != null && cityName != null) {
                suggestionView!!.setCityName(cityName!!)
            } else if (suggestionView != null) {
                suggestionView!!.setCityName("")
            }
            val params = Analytics.paramsFrom(arrayOf("type"), arrayOf<Any>("pick"))
            getTracker().trackEvent("forecast location search", params)
        }
    }

    /**
     * Shown when PlacesSearch cannot build a search intent.
     */
    private fun showFeatureUnavailable() {
        Toast.makeText(
            this,
            getString(R.string.string_feature_unavailable),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * With a selected station that has coordinates, the header shows "tide station: name" (or the
     * no-data text) and the buoy icon; otherwise the line is hidden and the radius marker icon
     * returns. It returns early outside tide forecasts or before onCreate has bound
     * tideStationView, which is bound together with headerIcon.
     */
    private fun updateTideStationUi() {
        if (!isTideForecast() || tideStationView == null) return
        if (selectedTideStation == null || !selectedTideStation!!.hasCoordinates()) {
            tideStationView!!.text = ""
            tideStationView!!.visibility = View.GONE
            headerIcon!!.setImageResource(R.drawable.ic_map_marker_radius_white)
            return
        }
        if (selectedTideStation!!.hasTideStationName()) {
            tideStationView!!.text =
                getString(R.string.string_tide_station) + ": " + selectedTideStation!!.tideStationName
        } else {
            tideStationView!!.text = (getString(R.string.string_tide_station)
                + ": " + getString(R.string.string_import_no_data))
        }
        tideStationView!!.visibility = View.VISIBLE
        headerIcon!!.setImageResource(R.drawable.ic_buoy_white_empty)
    }

    /**
     * Steps the camera one zoom level on a short press of a zoom button; returns early until the
     * map is ready.
     */
    private fun zoomMap(zoomIn: Boolean) {
        if (googleMap == null) return
        val cu: CameraUpdate = if (zoomIn) CameraUpdateFactory.zoomIn() else CameraUpdateFactory.zoomOut()
        googleMap!!.animateCamera(cu, object : GoogleMap.CancelableCallback {
            override fun onCancel() {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Stations near the given point fill the suggestion list and the map overlay; an empty result
     * clears both. Callers pass a non-null point and must have set currentLocation, which
     * setStations receives.
     */
    private fun loadTideStationsAt(center: LatLng?) {
        if (!isTideForecast() || googleMap == null || tideStationOverlay == null) return
        val nearby = tideStationOverlay!!.findStationsNear(center!!)
        if (nearby.size > 0) {
            suggestionView!!.setStations(cityName, nearby, currentLocation!!)
            suggestionView!!.showStations()
            tideStationOverlay!!.showStations(nearby, googleMap!!)
        } else {
            suggestionView!!.clearStations()
            tideStationOverlay!!.clearStations()
        }
    }

    private fun onGpsButtonClicked() {
        requestLocationUpdates()
    }

    /**
     * OK opens the system location settings with request code 1010 and sets waitingForGpsSettings
     * so onResume can resume the request; Cancel only closes the dialog.
     */
    private fun showGpsDisabledDialog(activity: Activity) {
        val message = activity.getString(R.string.string_add_location_gps_disabled_message)
        val dialog = AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton(activity.getString(R.string.string_dialog_ok)) { dialogInterface, _ ->
                waitingForGpsSettings = true
                startActivityForResult(Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1010)
                dialogInterface.dismiss()
            }
            .setNegativeButton(activity.getString(R.string.string_dialog_cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setCancelable(true)
            .show()
        // Buttons are coloured after show() because AlertDialog.getButton returns them only once
        // the dialog has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.primaryColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(getResources().getColor(R.color.primaryColor))
    }

    /**
     * With fine or coarse permission, it reads the fused provider's last fix. If no point has been
     * chosen yet, that fix is picked and shown at zoom 15; if a point already exists, a fresh
     * single fix is requested instead. A null last fix does nothing, and exceptions are swallowed.
     */
    private fun requestLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                fusedLocationClient?.lastLocation?.addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        lastKnownLocation = location
                        if (currentLocation == null) {
                            pickLocation(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude))
                            updateMarker(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude))
                            if (googleMap != null) {
                                val cu = CameraUpdateFactory.newLatLngZoom(
                                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                                    15f
                                )
                                googleMap!!.animateCamera(cu)
                            }
                        } else {
                            requestLocationUpdates()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Passed as the height argument of CameraUpdateFactory.newLatLngBounds(bounds, width, height,
     * padding), so bounds are fitted into the area above the suggestion card in portrait (e.g.
     * container 1600 px, card 500 px gives 1100 px) and into the full container height in
     * landscape.
     */
    private fun computeMapBottomPadding(): Int {
        if (isLandscape) {
            return mapContainer!!.height
        }
        return mapContainer!!.height - suggestionView!!.getContentCardHeight()
    }

    /**
     * Passed as the width argument of newLatLngBounds: container width minus 32dp on each side;
     * e.g. width 1080 px at density 2 gives 1080 - 128 = 952 px.
     */
    private fun computeMapHorizontalPadding(): Int {
        return (mapContainer!!.width - 2 * baseMarginDp * density).toInt()
    }

    private fun hideCitySearching() {
        citySearchProgress?.visibility = View.GONE
        headerIcon?.visibility = View.VISIBLE
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Long-press zoom: the step is 5 levels when that move stays on the same side of 14, otherwise
     * 3. Zooming in from 6 gives 11 (6+5 < 14), from 10 gives 13; zooming out from 20 gives 15,
     * from 17 gives 14. The animation lasts 500 ms.
     */
    private fun zoomByStep(zoomIn: Boolean) {
        if (googleMap == null) return
        val zoom = googleMap!!.cameraPosition.zoom
        var step = 3f
        if (if (zoomIn) 5 + zoom < 14f else zoom - 5 > 14f) {
            step = 5f
        }
        val targetZoom = if (zoomIn) zoom + step else zoom - step
        googleMap!!.animateCamera(CameraUpdateFactory.zoomTo(targetZoom), 500, object : GoogleMap.CancelableCallback {
            override fun onCancel() {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Keeps the field and the header text in step; null clears the header.
     */
    private fun setCityName(name: String?) {
        cityName = name
        cityHeaderText?.text = name
    }

    /**
     * While searching, the label and GPS icon are hidden and the spinner shown; otherwise the
     * reverse.
     */
    private fun updateGpsViews(searching: Boolean) {
        findCurrentLocationText?.visibility = if (searching) View.INVISIBLE else View.VISIBLE
        gpsImage?.visibility = if (!searching) View.VISIBLE else View.INVISIBLE
        gpsProgress?.visibility = if (!searching) View.GONE else View.VISIBLE
    }

    /**
     * Called from onMapReady to rebuild a station selection after recreation: it reloads nearby
     * stations, reselects the station in the list and overlay and fits the camera around the
     * station and current point. The last padding argument is 44dp when the suggestion card is
     * minimized, 0 in landscape, and 72dp otherwise.
     */
    private fun restoreTideStationView() {
        if (!isTideForecast() || tideStationOverlay == null) return
        if (selectedTideStation == null || !selectedTideStation!!.hasCoordinates() || currentLocation == null) return
        hideCitySearching()
        isGpsSearching = false
        noInternetError = false
        loadTideStationsAt(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
        suggestionView!!.setTideStationMarkerTapped(selectedTideStation!!)
        tideStationOverlay!!.restoreSelection(selectedTideStation!!, googleMap!!)
        updateTideStationUi()
        if (selectedTideStation!!.coordinates != null) {
            val bounds = LatLngBounds.Builder()
                .include(selectedTideStation!!.coordinates!!)
                .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                .build()
            val cu = CameraUpdateFactory.newLatLngBounds(
                bounds,
                computeMapHorizontalPadding(),
                computeMapBottomPadding(),
                (if (suggestionView!!.isMinimized()) 44 * density else if (isLandscape) 0f else 72f * density).toInt()
            )
            if (googleMap != null) googleMap!!.animateCamera(cu)
        }
    }

    /**
     * Selecting a station counts as a pick (BY_TIDESTATION) but does not move currentLocation; the
     * camera is fitted to show both the station and the current point, with the same top padding
     * rule as restoreTideStationView.
     */
    private fun selectTideStation(station: JSON_TideStation?, loadNearby: Boolean) {
        if (!isTideForecast() || tideStationOverlay == null || station == null || !station.hasCoordinates()) return
        if (loadNearby) {
            loadTideStationsAt(station.coordinates)
        }
        hideCitySearching()
        locationChanged = true
        pickType = WeatherLocationPickType.BY_TIDESTATION
        isGpsSearching = false
        noInternetError = false
        tideStationOverlay!!.selectStation(station, googleMap!!)
        selectedTideStation = station
        updateTideStationUi()
        if (station.coordinates != null) {
            val builder = LatLngBounds.Builder()
                .include(station.coordinates!!)
                .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
            Math.max(suggestionView!!.getContentCardHeight(), (density * 72f).toInt())
            val bounds = builder.build()
            val cu = CameraUpdateFactory.newLatLngBounds(
                bounds,
                computeMapHorizontalPadding(),
                computeMapBottomPadding(),
                (if (suggestionView!!.isMinimized()) 44 * density else if (isLandscape) 0f else 72f * density).toInt()
            )
            if (googleMap != null) googleMap!!.animateCamera(cu)
        }
    }

    /**
     * Tide-station features are on only when opened from the tide forecast (sourceType 2) and the
     * feature config enables them.
     */
    private fun isTideForecast(): Boolean {
        return sourceType == 2 && getFeatureConfig().isTideStationsEnabled()
    }

    /**
     * Header shows a searching text and spinner until onAddressResolved, onAddressFailed or
     * hideCitySearching replaces them.
     */
    private fun showCitySearching() {
        cityHeaderText?.text = getString(R.string.string_gps_searching)
        citySearchProgress?.visibility = View.VISIBLE
        headerIcon?.visibility = View.INVISIBLE
    }

    private fun onSearchClicked() {
        launchPlaceSearch()
    }

    /**
     * Biases the search to the visible map region, which is null before the map is ready; when
     * PlacesSearch returns no builder, a toast is shown instead.
     */
    private fun launchPlaceSearch() {
        val visibleRegion = googleMap?.projection?.visibleRegion
        val builder = PlacesSearch.createIntentBuilder(this, visibleRegion)
        if (builder != null) {
            placePickerLauncher.launch(builder.build(this))
            return
        }
        showFeatureUnavailable()
    }

    /**
     * Order of checks: no LocationManager does nothing; GPS provider off shows the settings
     * dialog; with permission, one fused request is started; if a rationale is due, a snackbar
     * explains it; otherwise permission is requested with code 204, whose answer comes back in
     * onRequestPermissionsResult.
     */
    protected fun requestLocationUpdates() {
        if (locationManager == null) return
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog(this)
            return
        }
        if (PermissionUtils.hasLocationPermission(this)) {
            // One update is enough because onLocationChanged picks that fix and stops updates;
            // priority 100 is the fused provider's high-accuracy level.
            val request = LocationRequest()
            request.setNumUpdates(1)
            request.setInterval(1000L)
            request.setFastestInterval(1000L)
            request.setPriority(100)
            val callback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    if (locationResult.lastLocation != null) {
                        onLocationChanged(locationResult.lastLocation!!)
                    }
                }
            }
            // Kept so stopLocationUpdates can remove this callback from the fused client.
            locationCallback = callback
            try {
                fusedLocationClient?.requestLocationUpdates(request, callback, Looper.getMainLooper())
            } catch (e: SecurityException) {
            }
            isGpsSearching = true
            updateGpsViews(true)
            return
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.showRationaleSnackbar(
                this,
                getWindow().getDecorView().findViewById<View>(android.R.id.content),
                PermissionUtils.PermissionType.LOCATION,
                true,
                SnackbarMargins()
            )
            return
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 204)
    }

    /**
     * Removes both the LocationManager listener and the fused callback, and always resets the GPS
     * button views; it is called from many places, so it must work when nothing is registered.
     */
    protected fun stopLocationUpdates() {
        if (locationManager != null) {
            if (PermissionUtils.hasLocationPermission(this)) {
                locationManager!!.removeUpdates(this)
            }
            isGpsSearching = false
        }
        val callback = locationCallback
        if (callback != null) {
            try {
                fusedLocationClient?.removeLocationUpdates(callback)
            } catch (e: SecurityException) {
            }
        }
        updateGpsViews(false)
    }

    /**
     * Does nothing without a current point. The geocoder is created on first use; the city and
     * country are cleared before the request so a stale name is not kept, and the answer arrives
     * in onAddressResolved or onAddressFailed.
     */
    fun reverseGeocodeLocation() {
        if (currentLocation == null) return
        if (geocoder == null) {
            geocoder = FP_Geocoder(this, this)
        }
        showCitySearching()
        countryName = ""
        cityName = null
        hasCityName = false
        geocoder!!.requestAddress(GeocodeRequest(currentLocation))
    }

    /**
     * Resets the station selection, analytics values, header and both station views, the same
     * reset done by updateLocation and by a non-station marker tap.
     */
    override fun onSelectionCleared() {
        selectedTideStation = null
        tideStationDistance = -1f
        tideStationIndex = -1
        updateTideStationUi()
        if (suggestionView != null) suggestionView!!.clearSelection()
        if (tideStationOverlay != null) tideStationOverlay!!.clearSelection()
    }

    override fun onSuggestionsShown() {
        // No-op
    }

    override fun onSuggestionsHidden() {
        // No-op
    }

    /**
     * Shows stations inside the visible map area: the map padding leaves 44dp on top and the card
     * height plus 8dp at the bottom, the camera fits the stations over 800 ms, and the suggestion
     * view is then told the stations were zoomed. No stations clears both views.
     */
    override fun onSearchAreaClicked() {
        if (!isTideForecast() || googleMap == null || tideStationOverlay == null) return
        val nearby = tideStationOverlay!!.findStationsIn(googleMap!!.projection.visibleRegion)
        if (nearby.size > 0) {
            suggestionView!!.setStations(cityName, nearby, currentLocation!!)
            suggestionView!!.showStations()
            tideStationOverlay!!.showStations(nearby, googleMap!!)
            googleMap!!.setPadding(
                0,
                (44 * density).toInt(),
                0,
                (suggestionView!!.getContentCardHeight() + 8 * density).toInt()
            )
            val cube = CameraUpdateFactory.newLatLngBounds(
                TideStationOverlay.boundsOf(nearby, null),
                computeMapHorizontalPadding(),
                computeMapBottomPadding(),
                (44 * density).toInt()
            )
            googleMap!!.animateCamera(cube, 800, null)
            suggestionView!!.onStationsZoomed()
        } else {
            suggestionView!!.clearStations()
            tideStationOverlay!!.clearStations()
        }
    }

    /**
     * The GPS button is made visible before its 250 ms fade-in so the fade can be seen.
     */
    override fun onSuggestionHidden() {
        if (!isTideForecast()) return
        gpsButtonLayout!!.visibility = View.VISIBLE
        gpsButtonLayout!!.animate().alpha(1f).setDuration(250).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }).start()
    }

    /**
     * Stores the list index and the rounded distance (-1 when the station has no distance) for
     * analytics before selecting it without reloading the list.
     */
    override fun onTideStationSelected(station: JSON_TideStation, index: Int) {
        if (!isTideForecast()) return
        tideStationIndex = index
        tideStationDistance =
            if (station.distance != null) DistanceUtils.roundDistance(station.distance!!) else -1f
        selectTideStation(station, false)
    }

    override fun onSuggestionsDismissed() {
        // No-op
    }

    override fun onNearbyStationsClicked() {
        if (!isTideForecast()) return
        suggestionView!!.showNearbyStations()
    }

    /**
     * As the suggestion card opens, the GPS button fades out and becomes GONE at the end so it no
     * longer takes clicks. Map padding keeps 44dp on top; in portrait the bottom also adds the
     * card height plus 8dp. The camera then fits the overlay's stations over 800 ms.
     */
    override fun onShowStarted() {
        if (!isTideForecast() || tideStationOverlay == null) return
        gpsButtonLayout!!
            .animate()
            .alpha(0f)
            .setDuration(250)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // No-op
                }

                override fun onAnimationEnd(animation: Animator) {
                    gpsButtonLayout!!.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    // No-op
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // No-op
                }
            })
            .start()

        if (isLandscape) {
            googleMap!!.setPadding(
                mapPaddingLeft,
                (44 * density).toInt(),
                0,
                mapPaddingBottom + (0 * density).toInt()
            )
        } else {
            googleMap!!.setPadding(
                mapPaddingLeft,
                (44 * density).toInt(),
                0,
                (mapPaddingBottom
                    + (suggestionView!!.getContentCardHeight() + 8 * density).toInt())
            )
        }

        if (tideStationOverlay!!.getBounds() != null) {
            val cube = CameraUpdateFactory.newLatLngBounds(
                tideStationOverlay!!.getBounds()!!,
                computeMapHorizontalPadding(),
                computeMapBottomPadding(),
                (44 * density).toInt()
            )
            googleMap!!.animateCamera(cube, 800, null)
        }
    }

    /**
     * As the card closes, the bottom padding goes back to the system inset only.
     */
    override fun onHideStarted() {
        if (!isTideForecast() || googleMap == null) return
        googleMap!!.setPadding(
            mapPaddingLeft,
            (44 * density).toInt(),
            0,
            mapPaddingBottom + (0 * density).toInt()
        )
    }

    override fun onCloseClicked() {
        if (!isTideForecast()) return
        // No-op
    }

    /**
     * Counts each time the suggestion card is shown, in settings and in analytics.
     */
    override fun onSuggestionShown() {
        if (!isTideForecast() || getSettings() == null) return
        getSettings()!!.incrementTideSuggestViewCount()
        getTracker().increment("ts suggest view count")
    }

    /**
     * When not closed by one of the EventBus handlers, leaving with no chosen point, or with the
     * same point as the saved location, closes quietly; otherwise a "forecast location discarded"
     * event with source and pick type is logged first. Both paths stop location updates and use
     * the slide-out transition.
     */
    override fun finish() {
        if (!finishedWithResult) {
            if (currentLocation == null
                || weatherLocation != null && weatherLocation!!.isSameLocation(currentLocation!!)
            ) {
                stopLocationUpdates()
                super.finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                return
            }
            var params = Analytics.paramsOf("source", getSourceName())
            params = Analytics.addParam(params, "type", pickType!!.name)
            getTracker().trackEvent("forecast location discarded", params)
        }
        stopLocationUpdates()
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Analytics name for sourceType; any value outside 1 to 5 is "unknown".
     */
    private fun getSourceName(): String {
        return when (sourceType) {
            1 -> "weather"
            2 -> "tide"
            3 -> "solunar"
            4 -> "fish activity"
            5 -> "marine weather"
            else -> "unknown"
        }
    }

    /**
     * Header shows "no city" when online and a no-internet text when offline. noInternetError set
     * to true lets the connectivity receiver retry geocoding once a network is available.
     */
    override fun onAddressFailed(noResult: Boolean) {
        hideCitySearching()
        setCityName(null)
        cityHeaderText!!.text = getString(
            if (isNetworkAvailable()) R.string.string_weather_no_city else R.string.string_loading_no_internet
        )
        countryName = ""
        isGpsSearching = false
        noInternetError = true
        if (suggestionView != null) {
            suggestionView!!.onCityLookupFailed()
        }
    }

    /**
     * Request code 2000 is handled like the placePickerLauncher result, reading the place's
     * latLng. Other codes, such as 1010 from the location settings screen, are not handled here;
     * onResume picks that case up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(data!!)
            updateLocation(LatLng(place.latLng!!.latitude, place.latLng!!.longitude), false, true)
            updateMarker(LatLng(place.latLng!!.latitude, place.latLng!!.longitude))
            locationChanged = true
            pickType = WeatherLocationPickType.BY_SEARCH
            try {
                val cu: CameraUpdate = if (isFirstZoom) {
                    val zoomUpdate = CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                        13f
                    )
                    isFirstZoom = false
                    zoomUpdate
                } else {
                    CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                }
                if (googleMap != null) googleMap!!.animateCamera(cu)
            } catch (e: NullPointerException) {
            }
            setCityName(place.name.toString())
            hasCityName = true
            isGpsSearching = false
            noInternetError = false
            hideCitySearching()
            if (suggestionView != null && cityName != null) {
                suggestionView!!.setCityName(cityName!!)
            } else if (suggestionView != null) {
                suggestionView!!.setCityName("")
            }
            val params = Analytics.paramsFrom(arrayOf("type"), arrayOf<Any>("pick"))
            getTracker().trackEvent("forecast location search", params)
        }
    }

    /**
     * Marks the result cancelled before the default back handling closes the activity through
     * finish.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * After each camera move, the overlay refreshes which station markers show for the visible
     * region and zoom.
     */
    override fun onCameraIdle() {
        if (!isTideForecast() || tideStationOverlay == null) return
        tideStationOverlay!!.updateVisibleMarkers(googleMap!!.projection.visibleRegion, googleMap!!)
        tideStationOverlay!!.updateZoom(
            googleMap!!.projection.visibleRegion,
            googleMap!!.cameraPosition.zoom
        )
    }

    /**
     * Short presses: zoom buttons step one level, and the GPS button starts a single location
     * request.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ibZoomIn -> zoomMap(true)
            R.id.ibZoomOut -> zoomMap(false)
            R.id.rlGpsButton -> onGpsButtonClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is set up before the content
        // is laid out.
        EdgeToEdge.enable(this, window)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        setContentView(R.layout.activity_forecastslocation)
        density = getResources().getDisplayMetrics().density
        isLandscape = getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Stays null when the "NO_LOC" extra is absent, which the check at the end of onCreate
        // tells apart from false.
        var showingNoLocationDialog: Boolean? = null
        if (intent.hasExtra("FROM")) {
            sourceType = intent.getIntExtra("FROM", 0)
        }
        if (intent.hasExtra("NO_LOC")) {
            showingNoLocationDialog = intent.getBooleanExtra("NO_LOC", false)
        }

        // The observer may run after the rest of onCreate. It only fills currentLocation if
        // nothing was restored or picked yet, geocoding just when the saved location has no city
        // name.
        val viewModel = ViewModelProvider(this).get(ForecastLocationViewModel::class.java)
        viewModel.getWeatherLocation().observe(this) { newWeather ->
            weatherLocation = newWeather
            if (currentLocation == null && newWeather != null) {
                updateLocation(newWeather.getLatLng(), !weatherLocation!!.hasCityName(), false)
                setCityName(weatherLocation!!.getCityName())
            }
            // The saved tide station seeds the selection only on a fresh start, so a selection
            // restored from the bundle is not overwritten.
            if (selectedTideStation == null && weatherLocation != null
                && weatherLocation!!.hasTideStation() && savedInstanceState == null
            ) {
                selectedTideStation = JSON_TideStation()
                selectedTideStation!!.setCoordinates(weatherLocation!!.getTideStationLatLng()!!)
                selectedTideStation!!.setName(weatherLocation!!.getTideStationName())
                selectedTideStation!!.setId(weatherLocation!!.getTideStationId())
            }
        }
        viewModel.getLocations().observe(this) { }

        // The station overlay exists only for tide forecasts, so other forecasts skip every
        // overlay branch.
        if (isTideForecast()) {
            tideStationOverlay = TideStationOverlay(this, this)
            tideStationOverlay!!.loadStations()
        }

        if (savedInstanceState != null) {
            locationChanged = savedInstanceState.getBoolean("change", false)

            // The "cname" flag says a city name was saved. When true, the point is restored
            // without geocoding and the saved names are read back; when false, updateLocation
            // geocodes the restored point.
            val needsGeocoder = savedInstanceState.getBoolean("cname", false)
            if (savedInstanceState.keySet().contains(currentLocationKey)) {
                currentLocation = savedInstanceState.getParcelable(currentLocationKey)
                updateLocation(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), !needsGeocoder, false)
                // The next GPS fix or search result after recreation zooms in again to 13.
                isFirstZoom = true
            }
            if (savedInstanceState.keySet().contains(currentTsKey)) {
                selectedTideStation = savedInstanceState.getParcelable(currentTsKey)
            }
            if (savedInstanceState.keySet().contains("ts_index")) {
                tideStationIndex = savedInstanceState.getInt("ts_index", -1)
            }
            if (savedInstanceState.keySet().contains("ts_dist")) {
                tideStationDistance = savedInstanceState.getFloat("ts_dist", -1f)
            }
            if (needsGeocoder) {
                hasCityName = savedInstanceState.getBoolean("cname", false)
                cityName = savedInstanceState.getString("city")
                countryName = savedInstanceState.getString("country")
            }
            if (savedInstanceState.keySet().contains("PICK TYPE")) {
                pickType = savedInstanceState.getSerializable("PICK TYPE") as WeatherLocationPickType
            }
        }

        if (currentLocation == null && weatherLocation != null) {
            updateLocation(weatherLocation!!.getLatLng(), !weatherLocation!!.hasCityName(), false)
            cityName = weatherLocation!!.getCityName()
        }
        if (selectedTideStation == null && weatherLocation != null
            && weatherLocation!!.hasTideStation() && savedInstanceState == null
        ) {
            selectedTideStation = JSON_TideStation()
            selectedTideStation!!.setCoordinates(weatherLocation!!.getTideStationLatLng()!!)
            selectedTideStation!!.setName(weatherLocation!!.getTideStationName())
            selectedTideStation!!.setId(weatherLocation!!.getTideStationId())
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val resources: Resources = getResources()
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        actionBar.setHomeAsUpIndicator(resources.getDrawable(R.drawable.ic_close_white))

        val container = findViewById<ConstraintLayout>(R.id.clContainer)
        val zoomButtonLayout = findViewById<RelativeLayout>(R.id.rlZoomButtons)
        // Stores the bottom and left insets for map padding and moves the toolbar, tip, zoom
        // buttons, header icon, GPS button, suggestion view and search button clear of the system
        // bars, with 8dp or 16dp of extra margin. The callback uses views looked up below, so it
        // relies on running after those lookups.
        container.applyInsets(emptyList<View>(), false) { top, bottom, right, left ->
            mapPaddingBottom = bottom
            mapPaddingLeft = left
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                getResources().getDisplayMetrics()
            ).toInt()
            toolbar!!.applyPadding(false, top, left, right)
            changeLocationTip.applyPadding(false, left = left, right = right)
            zoomButtonLayout.applyMargins(false, left = left + margin, bottom = bottom)
            val doubleMargin = margin * 2
            headerIcon.applyMargins(false, left = left + doubleMargin)
            gpsButtonLayout!!.applyMargins(false, bottom = bottom + doubleMargin)
            suggestionView!!.applyMargins(false, left = left, right = right, bottom = bottom)
            searchButton!!.applyMargins(false, right = right + doubleMargin)
        }

        mapContainer = findViewById(R.id.container)
        searchButton = findViewById(R.id.fabSearch)
        searchButton!!.setOnClickListener { onSearchClicked() }

        gpsButtonLayout = findViewById(R.id.rlGpsButton)
        findCurrentLocationText = findViewById(R.id.tvFindCurrentLocation)
        gpsImage = findViewById(R.id.ivGps)
        gpsProgress = findViewById(R.id.pbGpsSearching)
        gpsButtonLayout!!.setOnClickListener(this)

        changeLocationTip = findViewById(R.id.tvChangeLocationTip)
        citySearchProgress = findViewById<View>(R.id.pbCitySearching) as ProgressBar
        cityHeaderText = findViewById<View>(R.id.tvHeaderCity) as TextView
        tideStationView = findViewById<View>(R.id.tvTideStation) as TextView
        headerIcon = findViewById<View>(R.id.ivHeaderIcon) as ImageView

        // The header shows whatever city name was restored or taken from the saved location.
        cityHeaderText!!.text = cityName
        cityHeaderText!!.setOnClickListener { onSearchClicked() }
        headerIcon!!.setOnClickListener { onSearchClicked() }

        suggestionView = findViewById(R.id.fpTideStationsSuggestionView)
        suggestionView!!.setListener(this)
        suggestionView!!.setNearbyTideStationsButton(findViewById<View>(R.id.rlNearbyTideStationsButton) as RelativeLayout)

        zoomInButton = findViewById<View>(R.id.ibZoomIn) as ImageView
        zoomOutButton = findViewById<View>(R.id.ibZoomOut) as ImageView
        // The zoom buttons appear only when enabled in settings; a short press zooms one level and
        // a long press uses zoomByStep.
        if (getSettings()!!.isZoomButtonsEnabled()) {
            zoomInButton!!.visibility = View.VISIBLE
            zoomOutButton!!.visibility = View.VISIBLE
        } else {
            zoomInButton!!.visibility = View.GONE
            zoomOutButton!!.visibility = View.GONE
        }
        zoomInButton!!.setOnClickListener(this)
        zoomOutButton!!.setOnClickListener(this)
        zoomInButton!!.setOnLongClickListener(this)
        zoomOutButton!!.setOnLongClickListener(this)

        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.getDisplayMetrics()
        )
        // LocationManager is used for GPS provider checks and listener removal; actual fixes come
        // from the fused client.
        locationManager = applicationContext
            .getSystemService(LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Decoded once here and reused by updateMarker when it creates the marker.
        markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_forecast_location_small)

        // With Play services present, a map fragment is added with the compass, toolbar, zoom
        // controls, tilt and rotate gestures off, and onMapReady follows asynchronously. Otherwise
        // the services error dialog is shown and googleMap stays null, so map-dependent methods
        // return early.
        val api = GoogleApiAvailability.getInstance()
        val codeAvailable = api.isGooglePlayServicesAvailable(getBaseContext())
        if (codeAvailable == ConnectionResult.SUCCESS) {
            val options = GoogleMapOptions()
            options.compassEnabled(false)
            options.mapToolbarEnabled(false)
            options.tiltGesturesEnabled(false)
            options.zoomControlsEnabled(false)
            options.rotateGesturesEnabled(false)
            val fragment = MapFragment.newInstance(options)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment)
            transaction.commit()
            fragment.getMapAsync(this)
        } else {
            val dialog = api.getErrorDialog(this, codeAvailable, 1234)
            dialog?.show()
        }

        if (!isNetworkAvailable()) {
            Toast.makeText(
                this,
                getString(R.string.string_weather_refreshing_no_internet),
                Toast.LENGTH_LONG
            ).show()
        }
        getTracker().setUserProperty("internet available", isNetworkAvailable())
        getTracker().setSuperProperty("internet available", isNetworkAvailable())

        getSettings()!!.incrementForecastLocationViewCount()
        getTracker().increment("forecast loc view count")
        val params = Analytics.addParam(
            Analytics.paramsOf("source", getSourceName()),
            "no_loc",
            showingNoLocationDialog
        )
        getTracker().trackEvent("Forecast location view", params)

        // Registered in onResume and unregistered in onPause. On each connectivity change, it
        // retries reverse geocoding after a failed lookup once a network is available, and updates
        // the analytics property.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isNetworkAvailable() && noInternetError) {
                    reverseGeocodeLocation()
                }
                getTracker().setUserProperty("internet available", isNetworkAvailable())
                getTracker().setSuperProperty("internet available", isNetworkAvailable())
            }
        }

        // GPS starts immediately only when the caller passed NO_LOC as true and no saved location
        // has been observed.
        if (showingNoLocationDialog == null) {
            // No-op
        } else if (!showingNoLocationDialog) {
            // No-op
        } else if (weatherLocation == null) {
            requestLocationUpdates()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    /**
     * Stops location updates, cancels any pending geocode and detaches the map listeners that
     * point back at this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        if (geocoder != null) geocoder!!.cancel()
        geocoder = null
        if (googleMap != null) googleMap!!.setOnMarkerDragListener(null)
        if (googleMap != null) googleMap!!.setOnMapClickListener(null)
        if (googleMap != null) googleMap!!.setOnMapLongClickListener(null)
    }

    /**
     * Set by the EventBus handlers so finish skips the discard analytics.
     */
    private var finishedWithResult = false

    /**
     * Delivered on the main thread between onStart and onStop; a non-empty list of added locations
     * closes the activity with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationsAddedEvent) {
        if (event.getLocations().size > 0) {
            val ws = event.getLocations()[0]
            finishedWithResult = true
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Shared by the LocationManager listener and the fused callback. Updates stop first so only
     * one fix is used, and a fix that arrives before the map is ready is dropped. pickLocation
     * then geocodes the point and reloads nearby stations.
     */
    override fun onLocationChanged(location: Location) {
        stopLocationUpdates()
        if (googleMap == null) return
        pickLocation(LatLng(location.latitude, location.longitude))
        updateMarker(LatLng(location.latitude, location.longitude))
        locationChanged = true
        pickType = WeatherLocationPickType.BY_GPS
        try {
            val cu: CameraUpdate = if (isFirstZoom) {
                val zoomUpdate = CameraUpdateFactory.newLatLngZoom(
                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                    13f
                )
                isFirstZoom = false
                zoomUpdate
            } else {
                CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
            }
            googleMap!!.animateCamera(cu)
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Returning true consumes the long press, so the button's click does not also fire.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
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
     * A tap picks that point, geocodes it and stops any running GPS request, so a late fix cannot
     * replace the tapped point.
     */
    override fun onMapClick(latLng: LatLng) {
        pickLocation(latLng)
        updateMarker(latLng)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MAP_CLICK
        stopLocationUpdates()
    }

    override fun onMapLongClick(latLng: LatLng) {
        pickLocation(latLng)
        updateMarker(latLng)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MAP_LONG_CLICK
        stopLocationUpdates()
    }

    /**
     * Runs once the map fragment is ready. A known point gets its marker and a zoom-13 view; in
     * tide mode with a selected station, restoreTideStationView sets the camera instead. Listeners
     * are attached after that, 3D buildings, indoor maps and traffic are turned off, and the last
     * known fix is used only when no saved location exists.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        if (tideStationOverlay != null) tideStationOverlay!!.onMapAvailable()
        if (currentLocation != null) {
            updateMarker(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
            if (isTideForecast()) {
                if (selectedTideStation == null) {
                    val cu = CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                        13f
                    )
                    this.googleMap!!.animateCamera(cu)
                    loadTideStationsAt(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
                    )
                }
            } else {
                val cu = CameraUpdateFactory.newLatLngZoom(
                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                    13f
                )
                this.googleMap!!.animateCamera(cu)
            }
        }
        if (isTideForecast() && selectedTideStation != null) restoreTideStationView()
        this.googleMap!!.setOnMarkerDragListener(this)
        this.googleMap!!.setOnMapClickListener(this)
        this.googleMap!!.setOnMapLongClickListener(this)
        this.googleMap!!.setOnCameraIdleListener(this)
        this.googleMap!!.setOnMarkerClickListener(this)

        this.googleMap!!.isBuildingsEnabled = false
        this.googleMap!!.isIndoorEnabled = false
        this.googleMap!!.isTrafficEnabled = false

        if (weatherLocation == null) {
            requestLastLocation()
        }
        if (pendingReverseGeocode && currentLocation != null) {
            reverseGeocodeLocation()
        }
    }

    /**
     * In tide mode, tapping a station marker from the overlay selects it with index -2; tapping
     * any other marker, including the location marker, clears the selection and records a
     * deselect. Returning true stops the map's default marker behaviour; outside tide mode, false
     * keeps it.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (isTideForecast() && tideStationOverlay != null) {
            val station = tideStationOverlay!!.findMarkerItem(marker)
            if (station != null && tideStationOverlay!!.containsStation(station.getTideStation()!!.id)) {
                tideStationIndex = -2
                tideStationDistance = if (station.getTideStation()!!.distance != null)
                    DistanceUtils.roundDistance(station.getTideStation()!!.distance!!)
                else
                    -1f
                selectTideStation(station.getTideStation(), false)
                suggestionView!!.setTideStationMarkerTapped(station.getTideStation()!!)
                return true
            }
            selectedTideStation = null
            tideStationDistance = -1f
            tideStationIndex = -1
            pickType = WeatherLocationPickType.BY_TIDESTATION_DESELECT
            updateTideStationUi()
            if (suggestionView != null) suggestionView!!.clearSelection()
            if (tideStationOverlay != null) tideStationOverlay!!.clearSelection()
            return true
        }
        return false
    }

    override fun onMarkerDrag(marker: Marker) {
        // No-op
    }

    /**
     * The marker already sits at the dropped position, so only the location and geocoding are
     * updated.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        pickLocation(marker.position)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MARKER_DRAG
    }

    /**
     * A drag cancels any running GPS request so a late fix cannot move the marker back.
     */
    override fun onMarkerDragStart(marker: Marker) {
        stopLocationUpdates()
    }

    /**
     * Home cancels and closes. For "add", no point shows a toast. With a saved location, the saved
     * record is either updated or a different or new location is made active. Without one, the
     * point is added, and a first GPS pick is also stored as the user location. No branch calls
     * finish here; the EventBus handlers finish with RESULT_OK.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED)
                finish()
                return true
            }
            R.id.menu_add -> {
                if (currentLocation == null) {
                    Toast.makeText(
                        this,
                        getString(R.string.string_forecast_location_choose),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (weatherLocation != null) {
                    val sameLocation = weatherLocation!!.isSameLocation(currentLocation!!)
                    // True in three cases: the saved station's coordinates differ from the
                    // selected station's, a station is selected where none was saved, or the saved
                    // station has been deselected. Every case needs tide mode.
                    val tideStationChanged = isTideForecast()
                        && weatherLocation!!.hasTideStation()
                        && selectedTideStation != null
                        && selectedTideStation!!.hasCoordinates()
                        && weatherLocation!!.getTideStationLatLng()!! != selectedTideStation!!.coordinates!!
                        || isTideForecast()
                        && !weatherLocation!!.hasTideStation()
                        && selectedTideStation != null
                        || isTideForecast()
                        && weatherLocation!!.hasTideStation()
                        && selectedTideStation == null

                    // Same place with a changed station: the existing record gets its station
                    // replaced or removed, is written back and made active, then change analytics
                    // are logged.
                    if (sameLocation && isTideForecast() && tideStationChanged) {
                        if (isTideForecast() && tideStationChanged) {
                            // A null selection means the user deselected the station, so it is
                            // removed from the saved location.
                            if (selectedTideStation == null) {
                                weatherLocation!!.removeTideStation()
                                getTracker().setUserProperty("ts_tide", false)
                            } else {
                                weatherLocation!!.setTideStation(selectedTideStation!!)
                                getSettings()!!.incrementTideStationSelectCount()
                                getTracker().increment("ts select count")
                                getTracker().setUserProperty("ts_tide", true)
                            }
                            ForecastLocationsRepository.getInstance(this).updateTideStation(weatherLocation!!)
                        }
                        ForecastLocationsRepository.getInstance(this).updateLocation(weatherLocation!!)
                        ForecastLocationsRepository.getInstance(this).setActive(weatherLocation!!)
                        getSettings()!!.incrementForecastLocationChangeCount()
                        getTracker().increment("forecast location change count")
                        getTracker().setCount(
                            "forecast location change count",
                            getSettings()!!.getForecastLocationChangeCount()
                        )
                        var params = Analytics.paramsFrom(
                            arrayOf("source", "type"),
                            arrayOf<Any>(getSourceName(), pickType!!.name)
                        )
                        if (isTideForecast() && selectedTideStation != null) {
                            params = Analytics.addParam(params, "ts", true)
                            params = Analytics.addParam(params, "ts_index", tideStationIndex)
                            params = Analytics.addParam(params, "ts_dist", tideStationDistance)
                        }
                        if (hasCityName) {
                            params = Analytics.addParam(params, "city", cityName)
                        }
                        params = Analytics.addParam(params, "existing", false)
                        val loc = (application as? AppClass)?.getUserLocation()
                        if (loc != null) {
                            params = Analytics.addParam(
                                params,
                                "user_distance",
                                DistanceUtils.roundDistance(loc.distanceTo(currentLocation!!))
                            )
                        }
                        params = Analytics.addParam(
                            params,
                            "prev_distance",
                            DistanceUtils.roundDistance(
                                weatherLocation!!.getLocation().distanceTo(currentLocation!!)
                            )
                        )
                        getTracker().trackEvent("forecast location changed", params)
                        getActionHandler().handleAction(UserAction.OTHER_FORECAST_LOCATION_CHANGED)
                    } else {
                        // A different place, or the same place with no station change: an existing
                        // record at that point is made active, otherwise a new one is added.
                        val repo = ForecastLocationsRepository
                        val existingWeatherLocation = repo.getInstance(this)
                            .findByLocation(currentLocation!!)
                        if (existingWeatherLocation != null) {
                            repo.getInstance(this).setActive(existingWeatherLocation)
                            getSettings()!!.incrementForecastLocationChangeCount()
                            getTracker().increment("forecast location change count")
                            getTracker().setCount(
                                "forecast location change count",
                                getSettings()!!.getForecastLocationChangeCount()
                            )
                            var params = Analytics.paramsFrom(
                                arrayOf("source", "type"),
                                arrayOf<Any>(getSourceName(), pickType!!.name)
                            )
                            if (hasCityName) {
                                params = Analytics.addParam(params, "city", cityName)
                            }
                            params = Analytics.addParam(params, "existing", true)
                            val loc = (application as? AppClass)?.getUserLocation()
                            if (loc != null) {
                                params = Analytics.addParam(
                                    params,
                                    "user_distance",
                                    DistanceUtils.roundDistance(loc.distanceTo(currentLocation!!))
                                )
                            }
                            params = Analytics.addParam(
                                params,
                                "prev_distance",
                                DistanceUtils.roundDistance(
                                    weatherLocation!!.getLocation().distanceTo(currentLocation!!)
                                )
                            )
                            getTracker().trackEvent("forecast location changed", params)
                            getActionHandler().handleAction(UserAction.OTHER_FORECAST_LOCATION_CHANGED)
                        } else {
                            // The new record carries the selected station only when
                            // tideStationChanged holds.
                            repo.getInstance(this).addLocation(
                                currentLocation!!,
                                cityName,
                                if (isTideForecast() && tideStationChanged) selectedTideStation else null
                            )
                            getSettings()!!.incrementForecastLocationChangeCount()
                            getTracker().increment("forecast location change count")
                            getTracker().setCount(
                                "forecast location change count",
                                getSettings()!!.getForecastLocationChangeCount()
                            )
                            var params = Analytics.paramsFrom(
                                arrayOf("source", "type"),
                                arrayOf<Any>(getSourceName(), pickType!!.name)
                            )
                            if (isTideForecast() && selectedTideStation != null) {
                                params = Analytics.addParam(params, "ts", true)
                                params = Analytics.addParam(params, "ts_index", tideStationIndex)
                                params = Analytics.addParam(params, "ts_dist", tideStationDistance)
                            }
                            if (hasCityName) {
                                params = Analytics.addParam(params, "city", cityName)
                            }
                            params = Analytics.addParam(params, "existing", false)
                            val loc = (application as? AppClass)?.getUserLocation()
                            if (loc != null) {
                                params = Analytics.addParam(
                                    params,
                                    "user_distance",
                                    DistanceUtils.roundDistance(loc.distanceTo(currentLocation!!))
                                )
                            }
                            params = Analytics.addParam(
                                params,
                                "prev_distance",
                                DistanceUtils.roundDistance(
                                    weatherLocation!!.getLocation().distanceTo(currentLocation!!)
                                )
                            )
                            getTracker().trackEvent("forecast location changed", params)
                            getActionHandler().handleAction(UserAction.OTHER_FORECAST_LOCATION_CHANGED)
                        }
                    }
                } else {
                    // No saved location yet: the point is added with any selected station. A first
                    // GPS pick is also stored as the user location, and UserLocationSavedEvent is
                    // posted.
                    ForecastLocationsRepository.getInstance(this).addLocation(
                        currentLocation!!,
                        cityName,
                        if (isTideForecast() && selectedTideStation != null) selectedTideStation else null
                    )
                    if (!getSettings()!!.hasUserLocation() && pickType == WeatherLocationPickType.BY_GPS) {
                        getSettings()!!.setUserLocation(
                            currentLocation!!.latitude.toFloat(),
                            currentLocation!!.longitude.toFloat()
                        )
                        EventBus.getDefault().post(UserLocationSavedEvent())
                    }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with onResume: GPS requests stop and the connectivity receiver is unregistered while
     * the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * Losing the GPS provider ends any search and resets the button.
     */
    override fun onProviderDisabled(provider: String) {
        if ((provider == LocationManager.GPS_PROVIDER)) {
            isGpsSearching = false
            updateGpsViews(false)
            stopLocationUpdates()
        }
    }

    /**
     * When GPS comes back after the settings dialog, one request is started and the flag is
     * cleared so it happens only once.
     */
    override fun onProviderEnabled(provider: String) {
        if ((provider == LocationManager.GPS_PROVIDER)) {
            isGpsSearching = false
            updateGpsViews(false)
            if (waitingForGpsSettings) {
                waitingForGpsSettings = false
                requestLocationUpdates()
            }
        }
    }

    /**
     * For request code 204: a grant retries the request; a denial that still allows asking shows a
     * retry snackbar; otherwise a snackbar points to app settings. An empty grantResults array, as
     * when the dialog is dismissed, counts as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 204) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                PermissionUtils.showRetrySnackbar(
                    this,
                    getWindow().getDecorView().findViewById<View>(android.R.id.content),
                    PermissionUtils.PermissionType.LOCATION,
                    204,
                    SnackbarMargins()
                )
            } else {
                PermissionUtils.showSettingsSnackbar(
                    this,
                    getWindow().getDecorView().findViewById<View>(android.R.id.content),
                    PermissionUtils.PermissionType.LOCATION,
                    SnackbarMargins()
                )
            }
        }
    }

    /**
     * Re-registers the connectivity receiver and, if the user was sent to location settings and
     * GPS is now on, starts the pending request.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(
            connectivityReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
        if (waitingForGpsSettings) {
            if (locationManager != null && locationManager!!.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                )
            ) {
                waitingForGpsSettings = false
                requestLocationUpdates()
            }
        }
    }

    /**
     * Keys here must match the reads in onCreate. The location and station are written only when
     * non-null, and the rest always.
     */
    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (currentLocation != null) {
            savedInstanceState.putParcelable(currentLocationKey, currentLocation)
        }
        if (selectedTideStation != null) {
            savedInstanceState.putParcelable(currentTsKey, selectedTideStation)
        }
        savedInstanceState.putBoolean("change", locationChanged)
        if (pickType != null) {
            savedInstanceState.putSerializable("PICK TYPE", pickType)
        }
        savedInstanceState.putBoolean("cname", hasCityName)
        savedInstanceState.putString("city", cityName)
        savedInstanceState.putString("country", countryName)
        savedInstanceState.putInt("ts_index", tideStationIndex)
        savedInstanceState.putFloat("ts_dist", tideStationDistance)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * EventBus registration lasts from onStart to onStop, so the onEvent handlers run only while
     * the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // No-op
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads nearby stations around the current point when the overlay asks, provided the map,
     * overlay and point all exist.
     */
    override fun onLocationRefresh() {
        if (!isTideForecast()) return
        if (googleMap == null || tideStationOverlay == null || currentLocation == null) return
        loadTideStationsAt(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
    }

    /**
     * Every user pick geocodes the point and reloads nearby stations.
     */
    fun pickLocation(location: LatLng?) {
        updateLocation(location, true, true)
    }

    /**
     * A null point is ignored. currentLocation is created on first use and then changed in place.
     * The tide-station selection is always cleared, whatever the flags. doGeocoding starts a
     * reverse geocode, and the last flag only decides whether stations near the new point are
     * loaded.
     */
    fun updateLocation(
        location: LatLng?,
        doGeocoding: Boolean,
        clearExistingTideStation: Boolean
    ) {
        if (location == null) return
        if (currentLocation == null) currentLocation = Location("CURRENT WEATHER LOCATION")
        currentLocation!!.latitude = location.latitude
        currentLocation!!.longitude = location.longitude
        if (doGeocoding) {
            hasCityName = false
            reverseGeocodeLocation()
        }
        selectedTideStation = null
        tideStationDistance = -1f
        tideStationIndex = -1
        updateTideStationUi()
        if (suggestionView != null) suggestionView!!.clearSelection()
        if (tideStationOverlay != null) {
            tideStationOverlay!!.clearSelection()
            tideStationOverlay!!.setCenter(currentLocation!!)
        }
        if (clearExistingTideStation) {
            loadTideStationsAt(location)
        }
    }

    /**
     * Creates the draggable marker once, anchored near its bottom centre with z-index 100. Later
     * calls move it to currentLocation rather than to the argument; every caller passes that same
     * point. It does nothing before the map is ready.
     */
    fun updateMarker(location: LatLng?) {
        if (location == null || googleMap == null) return
        if (locationMarker == null) {
            val options = MarkerOptions().anchor(0.5f, 0.9f).zIndex(100f).draggable(true)
            locationMarker = googleMap!!.addMarker(
                options
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                    .position(location)
            )
        } else {
            locationMarker!!.position = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
        }
    }

    /**
     * A successful lookup ends the searching state, sets the names and clears noInternetError, so
     * the connectivity receiver stops retrying.
     */
    override fun onAddressResolved(cityName: String?, countryName: String?) {
        hideCitySearching()
        setCityName(cityName)
        this.countryName = countryName
        hasCityName = true
        isGpsSearching = false
        noInternetError = false
        if (suggestionView != null && this.cityName != null) {
            suggestionView!!.setCityName(this.cityName!!)
        } else if (suggestionView != null) {
            suggestionView!!.setCityName("")
        }
    }

    /**
     * Any AdUtils event on the bus closes the activity with RESULT_OK and skips the discard
     * analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdUtils) {
        finishedWithResult = true
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A location update event also closes the activity with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationUpdatedEvent) {
        finishedWithResult = true
        setResult(RESULT_OK)
        finish()
    }

    companion object
}

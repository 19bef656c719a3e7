/*
 * Runs a map screen where the user picks a forecast location by GPS fix, map tap or long-press,
 * marker drag, place search or, in tide mode, a nearby tide station, and then saves it through
 * ForecastLocationRepository. Every pick path goes through updateLocation, which moves
 * currentLocation, can start reverse geocoding, clears any tide-station selection and reloads
 * nearby stations; updateMarker and a camera animation follow. Tide mode needs the tide source and
 * premium status, and then TideStationsMapController and the suggestion view handle station
 * markers and selection. EventBus location events set RESULT_OK and close the screen; finish logs
 * a discard when no result was delivered.
 */
package com.melvenix.fishingpoints

import analytics.AnalyticsHelper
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
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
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
import com.melvenix.fishingpoints.forecasts.tides.ui.FP_TideStationsSuggestionView
import com.melvenix.fishingpoints.json.tides.JSON_TideStation
import com.melvenix.fishingpoints.weather.utils.FP_Geocoder
import events.CurrentLocationEvent
import tracking.ForecastEventType
import forecastlocations.ForecastLocationRepository
import forecastlocations.PlacesAutocompleteHelper
import geocoding.GeocodeRequest
import unnamed.PermissionUtils
import locationevents.LocationDeletedEvent
import events.LocationSavedEvent
import locationevents.WeatherLocationsEvent
import locations.SavedLocation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tidemap.TideStationsMapController
import units.DistanceConverter
import viewmodels.ForecastViewModel

/**
 * Acts as its own listener for clicks, long clicks, map, marker, camera, LocationManager,
 * geocoder, tide-station controller and suggestion-view callbacks, so every callback reads and
 * writes the same fields below.
 */
class ForecastsLocationActivity2 : BaseActivity5(), View.OnClickListener, OnMapReadyCallback,
    LocationListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMapLongClickListener, View.OnLongClickListener,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
    TideStationsMapController.TideStationsMapListener, FP_TideStationsSuggestionView.Listener,
    FP_Geocoder.GeocoderListener {

    /**
     * Records how the current location was chosen; it is stored in pickType, kept across
     * recreation under "PICK TYPE" and logged as "type" in the save and discard analytics events.
     */
    enum class WeatherLocationPickType {
        BY_GPS,
        BY_MAP_CLICK,
        BY_MAP_LONG_CLICK,
        BY_MARKER_DRAG,
        BY_SEARCH,
        BY_TIDESTATION,
        BY_TIDESTATION_DESELECT,
        NONE
    }

    /**
     * Forecast location delivered by the view model's LiveData; null until it arrives or when none
     * is stored. finish and the save action compare it with currentLocation.
     */
    private var savedLocation: SavedLocation? = null
    /**
     * When true, onMapReady reverse-geocodes currentLocation once the map exists.
     */
    private var shouldGeocode = false
    /**
     * Read once in onCreate; landscape removes the bottom map padding and uses the full container
     * height when fitting bounds.
     */
    private var isLandscape = false

    // UI
    private var toolbar: Toolbar? = null
    private var fab: FloatingActionButton? = null
    private var bottomCard: RelativeLayout? = null
    private var infoPanel: TextView? = null
    private var nearbyIcon: ImageView? = null
    private var progressIndicator: ProgressBar? = null
    private var subtitleView: TextView? = null
    private var locationProgress: ProgressBar? = null
    private var locationNameView: TextView? = null
    private var locationIcon: ImageView? = null
    private var tideStationLabel: TextView? = null
    private var mapContainer: FrameLayout? = null
    private var tideStationsView: FP_TideStationsSuggestionView? = null
    private var zoomInButton: ImageView? = null
    private var zoomOutButton: ImageView? = null
    // Google Map + Location
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    private var markerBitmap: Bitmap? = null
    private var currentLocation: Location? = null
    private var lastKnownLocation: Location? = null
    /**
     * Display density that turns dp constants into pixels; with density 3, the 44dp top padding
     * becomes 132 px.
     */
    private var density = 1f
    private var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * The first camera move after a pick zooms to level 13; later moves only pan and keep the
     * user's zoom. Restoring state sets it back to true.
     */
    private var cameraFirstMove = true
    /**
     * Set when the user is sent to the system location settings; onResume or onProviderEnabled
     * restart updates once GPS is on and then clear it.
     */
    private var awaitingGpsEnable = false
    private var locationUpdating = false
    private var fromSource = 0 // 1=weather, 2=tide, 3=solunar, 4=fish activity, 5=marine weather
    /**
     * Re-evaluated on every read, so it follows the premium manager's current answer.
     */
    private val isTideMode: Boolean get() = fromSource == 2 && premiumManager().isPremium

    // Tide stations
    private var tideStationsHelper: TideStationsMapController? = null
    private var selectedTideStation: JSON_TideStation? = null
    /**
     * -1 means no distance; otherwise it is the station distance after DistanceConverter, logged
     * as "ts_dist" on save.
     */
    private var selectedTideDistance = -1f
    /**
     * -1 means none, a list pick stores its list index, and -2 marks a station chosen by tapping
     * its map marker.
     */
    private var selectedTideIndex = -1
    /**
     * Horizontal margin kept free on each side when the camera is fitted to bounds.
     */
    private val mapPaddingDp = 32f

    // Geocoding
    private var geocoder: FP_Geocoder? = null
    private var cityName: String? = null
    private var countryName: String? = null
    /**
     * True only when the shown name came from the geocoder, a place search or restored state; it
     * decides whether "city" goes into the analytics events.
     */
    private var cityNameKnown = false

    /**
     * Set by the EventBus handlers before they call finish, so finish skips the discard logging.
     */
    private var resultDelivered = false
    private var locationChanged = false
    private var pickType: WeatherLocationPickType? = WeatherLocationPickType.NONE

    /**
     * Bundle keys shared by onSaveInstanceState and the restore code in onCreate; both sides must
     * use the same strings.
     */
    private var LAST_UPDATE_TIME_KEY = "LAST UPDATE TIME"
    private var LOCATION_KEY = "CURRENT LOCATION"
    private var TIDE_STATION_KEY = "CURRENT TS"

    /**
     * True after geocoding reported no address; the connectivity receiver then retries geocoding
     * when the network comes back.
     */
    private var locationUnavailable = false
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so the pair stays
     * balanced across each resume and pause.
     */
    private var connectivityReceiver: BroadcastReceiver? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. Only RESULT_OK with data is handled; a cancelled search leaves
     * everything as it was.
     */
    private val placeSearchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val place = Autocomplete.getPlaceFromIntent(data)
                // The returned place must carry coordinates; the non-null assertion throws
                // otherwise.
                val latLng = place.location!!
                // Geocoding is skipped because the place already supplies a name, while tide
                // stations are reloaded around the new point.
                updateLocation(LatLng(latLng.latitude, latLng.longitude), geocode = false, loadStations = true)
                // A first call creates the marker at this point; otherwise the marker moves to
                // currentLocation, which updateLocation has just set to the same coordinates.
                updateMarker(place.location)
                locationChanged = true
                pickType = WeatherLocationPickType.BY_SEARCH
                try {
                    if (cameraFirstMove) {
                        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f))
                        cameraFirstMove = false
                    } else {
                        map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude)))
                    }
                } catch (e: NullPointerException) {}
                // Setting the name here also sets cityName, which is then passed to the suggestion
                // view below.
                setLocationName(place.name.toString())
                cityNameKnown = true
                locationUpdating = false
                locationUnavailable = false
                showLocationIcon()
                if (tideStationsView != null && cityName != null) tideStationsView!!.setCityName(cityName!!)
                else if (tideStationsView != null) tideStationsView!!.setCityName("")
                // Logs a "forecast location search" event with type "pick".
                val j = AnalyticsHelper.createJsonFromArrays(arrayOf("type"), arrayOf<Any?>("pick"))
                analytics().logEvent("forecast location search", j)
            }
        }
    }

    /**
     * Creates the geocoder on first use with this activity as its listener, and resets the name
     * state before each request so a stale name is not kept. The answer arrives through
     * onAddressFound or onGeocodingFinished; without a current location nothing happens.
     */
    fun geocodeCurrentLocation() {
        if (currentLocation == null) return
        if (geocoder == null) geocoder = FP_Geocoder(this, this)
        showLocationPlaceholder()
        countryName = ""
        cityName = null
        cityNameKnown = false
        geocoder!!.requestLocation(GeocodeRequest(currentLocation))
    }

    /**
     * Success path of geocoding: the address becomes both the shown name and cityName, the spinner
     * gives way to the icon, and the suggestion view gets the name or an empty string.
     */
    override fun onAddressFound(address: String?, country: String?) {
        showLocationIcon()
        setLocationName(address)
        countryName = country
        cityNameKnown = true
        locationUpdating = false
        locationUnavailable = false
        if (tideStationsView != null && cityName != null) tideStationsView!!.setCityName(cityName!!)
        else if (tideStationsView != null) tideStationsView!!.setCityName("")
    }

    /**
     * Failure path of geocoding: the name is cleared and the label says either no location or no
     * connection, depending on network state when the callback runs. locationUnavailable lets the
     * connectivity receiver retry later.
     */
    override fun onGeocodingFinished(success: Boolean) {
        showLocationIcon()
        setLocationName(null)
        locationNameView!!.text = getString(if (isNetworkAvailable) R.string.string_no_location else R.string.string_no_connection)
        countryName = ""
        locationUpdating = false
        locationUnavailable = true
        tideStationsView?.showNoLocation()
    }

    /**
     * In tide mode only, resets the map padding to 44dp at the top and none at the bottom, which
     * at density 3 is 132 px top, 0 bottom.
     */
    override fun restoreMapPadding() {
        if (isTideMode && map != null) {
            map!!.setPadding(0, (44 * density).toInt(), 0, (0 * density).toInt())
        }
    }

    /**
     * Restores a station chosen earlier, such as one taken from the saved location or from state.
     * It needs tide mode, the controller, a station with coordinates and a current location. It
     * reloads stations near the current point, marks the station in the suggestion view and on the
     * map, and fits the camera to both points.
     */
    private fun fitCameraToTideStation() {
        if (!isTideMode || tideStationsHelper == null || selectedTideStation == null || !selectedTideStation!!.hasCoordinates() || currentLocation == null) return
        showLocationIcon()
        locationUpdating = false
        locationUnavailable = false
        loadNearbyTideStations(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
        tideStationsView!!.setTideStationMarkerTapped(selectedTideStation!!)
        tideStationsHelper!!.selectStation(selectedTideStation!!, map!!)
        updateTideStationLabel()
        if (selectedTideStation!!.coordinates != null) {
            val bounds = LatLngBounds.Builder()
                .include(selectedTideStation!!.coordinates!!)
                .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                .build()
            // The bottom padding is 44dp while the list is expanded, 0 in landscape and 72dp
            // otherwise; width and height come from mapPaddingWidth and mapPaddingHeight, so the
            // map container must already be laid out.
            val camera = CameraUpdateFactory.newLatLngBounds(
                bounds, mapPaddingWidth, mapPaddingHeight,
                if (tideStationsView!!.isExpanded) (44 * density).toInt()
                else if (isLandscape) 0 else (72f * density).toInt()
            )
            if (map != null) map!!.animateCamera(camera)
        }
    }

    /**
     * Controller callback that asks for the station list around the current point to be rebuilt;
     * ignored outside tide mode or before the map and a location exist.
     */
    override fun reloadTideStations() {
        if (isTideMode && map != null && tideStationsHelper != null && currentLocation != null) {
            loadNearbyTideStations(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
        }
    }

    override fun onTideStationLabelTapped() {}

    /**
     * Entry point for GPS, tap, long-press, drag and last-known picks: it geocodes and reloads
     * stations, while the search and restore paths call updateLocation directly to skip one of
     * these.
     */
    fun setCurrentLocation(lng: LatLng?) {
        updateLocation(lng, geocode = true, loadStations = true)
    }

    /**
     * Ignores null. It creates the Location once and then changes its coordinates in place. Any
     * tide station is cleared on every move, because it was chosen for the previous point. The
     * controller is told the new point, and stations reload only when loadStations is set; that
     * also needs tide mode and a map.
     */
    fun updateLocation(lng: LatLng?, geocode: Boolean, loadStations: Boolean) {
        if (lng == null) return
        if (currentLocation == null) currentLocation = Location("CURRENT WEATHER LOCATION")
        currentLocation!!.latitude = lng.latitude
        currentLocation!!.longitude = lng.longitude
        if (geocode) {
            cityNameKnown = false
            geocodeCurrentLocation()
        }
        selectedTideStation = null
        selectedTideDistance = -1f
        selectedTideIndex = -1
        updateTideStationLabel()
        tideStationsView?.clearSelection()
        if (tideStationsHelper != null) {
            tideStationsHelper!!.deselect()
            tideStationsHelper!!.updateLocation(currentLocation!!)
        }
        if (loadStations) loadNearbyTideStations(lng)
    }

    /**
     * Does nothing until the map is ready. The first call builds a draggable marker anchored at
     * 0.5, 0.9 so the lower part of the icon sits on the point, with z-index 100 to draw over
     * markers with a lower z. markerBitmap must already be decoded in onCreate.
     */
    fun updateMarker(lng: LatLng?) {
        if (lng == null || map == null) return
        if (marker == null) {
            val op = MarkerOptions()
                .anchor(0.5f, 0.9f)
                .zIndex(100f)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                .position(lng)
            marker = map!!.addMarker(op)
        } else {
            // Moves to currentLocation rather than lng, so callers set currentLocation to the same
            // point first.
            marker!!.position = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
        }
    }

    /**
     * Forwards the event to the forecast host and counts suggestion views, only in tide mode.
     */
    override fun onSuggestionsShown() {
        if (isTideMode && forecastHost() != null) {
            forecastHost()!!.onSuggestionsShown()
            analytics().incrementCount("ts suggest view count")
        }
    }

    override fun onSuggestionsCollapsed() {
        if (isTideMode) tideStationsView!!.collapseSuggestions()
    }

    override fun onSuggestDismissed() {}

    override fun onCardShown() {}

    override fun onStationsListScrolled() {
        isTideMode
    }

    /**
     * Fades the bottom card out over 250 ms and sets it GONE when the fade ends so it stops taking
     * taps. The map padding is then set, and the camera fits all station bounds in 800 ms. In
     * portrait the bottom padding is the suggestion card height plus 8dp.
     */
    override fun onStationsListOpened() {
        if (isTideMode && tideStationsHelper != null) {
            bottomCard!!.animate().alpha(0f).setDuration(250L).setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    bottomCard!!.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            }).start()
            if (isLandscape) {
                map!!.setPadding(0, (44 * density).toInt(), 0, (0 * density).toInt())
            } else {
                map!!.setPadding(0, (44 * density).toInt(), 0, (tideStationsView!!.contentCardHeight + 8 * density).toInt())
            }
            if (tideStationsHelper!!.stationsBounds() != null) {
                val camera = CameraUpdateFactory.newLatLngBounds(
                    tideStationsHelper!!.stationsBounds()!!,
                    mapPaddingWidth, mapPaddingHeight, (44 * density).toInt()
                )
                map!!.animateCamera(camera, 800, null)
            }
        }
    }

    /**
     * Makes the card visible before fading alpha back to 1, since a GONE view would not show the
     * fade.
     */
    override fun onStationsListClosed() {
        if (!isTideMode) return
        bottomCard!!.visibility = View.VISIBLE
        bottomCard!!.animate().alpha(1f).setDuration(250L).setListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        }).start()
    }

    /**
     * Shows only the stations inside the visible region. When there are any, it lists them, draws
     * their markers, expands the list and fits the camera to their bounds; otherwise the view
     * shows its empty state and the markers are cleared. It needs a non-null currentLocation for
     * the distance display.
     */
    override fun loadTideStationsInView() {
        if (!isTideMode || map == null || tideStationsHelper == null) return
        val bounds = map!!.projection.visibleRegion
        val stations = tideStationsHelper!!.stationsIn(bounds)
        if (stations.size > 0) {
            tideStationsView!!.showStations(cityName, stations, currentLocation!!)
            tideStationsView!!.showSuggestions()
            tideStationsHelper!!.showStations(stations, map!!)
            map!!.setPadding(0, (44 * density).toInt(), 0, (tideStationsView!!.contentCardHeight + 8 * density).toInt())
            val camera = CameraUpdateFactory.newLatLngBounds(
                TideStationsMapController.boundsFor(stations, null),
                mapPaddingWidth, mapPaddingHeight, (44 * density).toInt()
            )
            map!!.animateCamera(camera, 800, null)
            tideStationsView!!.expandSuggestions()
        } else {
            tideStationsView!!.showEmpty()
            tideStationsHelper!!.clearStations()
        }
    }

    /**
     * List selection: keeps the list index and converted distance for analytics, then selects the
     * station without reloading the list the user is looking at.
     */
    override fun onTideStationSelected(tideStation: JSON_TideStation, index: Int) {
        if (isTideMode) {
            selectedTideIndex = index
            selectedTideDistance = if (tideStation.distance != null) DistanceConverter.convert(tideStation.distance!!) else -1f
            selectTideStation(tideStation, false)
        }
    }

    /**
     * Clears the station selection in this activity, the suggestion view and the map controller
     * together, so the three stay in step.
     */
    override fun onTideStationCleared() {
        selectedTideStation = null
        selectedTideDistance = -1f
        selectedTideIndex = -1
        updateTideStationLabel()
        tideStationsView?.clearSelection()
        tideStationsHelper?.deselect()
    }

    // ---- Tide stations ----

    private fun loadNearbyTideStations(lng: LatLng?) {
        if (!isTideMode || map == null || tideStationsHelper == null) return
        val stations = tideStationsHelper!!.stationsNear(lng!!)
        if (stations.size > 0) {
            tideStationsView!!.showStations(cityName, stations, currentLocation!!)
            tideStationsView!!.showSuggestions()
            tideStationsHelper!!.showStations(stations, map!!)
        } else {
            tideStationsView!!.showEmpty()
            tideStationsHelper!!.clearStations()
        }
    }

    /**
     * Selects station x0 as the pick. With z true it first reloads stations around the station
     * itself. The selection counts as a location change of type BY_TIDESTATION and fits the camera
     * to both the station and the current point, which must not be null.
     */
    private fun selectTideStation(x0: JSON_TideStation?, z: Boolean) {
        if (!isTideMode || tideStationsHelper == null || x0 == null || !x0.hasCoordinates()) return
        if (z) loadNearbyTideStations(x0.coordinates)
        showLocationIcon()
        locationChanged = true
        pickType = WeatherLocationPickType.BY_TIDESTATION
        locationUpdating = false
        locationUnavailable = false
        tideStationsHelper!!.showTideStation(x0, map!!)
        selectedTideStation = x0
        updateTideStationLabel()
        if (x0.coordinates != null) {
            val builder = LatLngBounds.Builder()
                .include(x0.coordinates!!)
                .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
            Math.max(tideStationsView!!.contentCardHeight, (density * 72f).toInt())
            val bounds = builder.build()
            val camera = CameraUpdateFactory.newLatLngBounds(
                bounds, mapPaddingWidth, mapPaddingHeight,
                if (tideStationsView!!.isExpanded) (44 * density).toInt()
                else if (isLandscape) 0 else (72f * density).toInt()
            )
            if (map != null) map!!.animateCamera(camera)
        }
    }

    /**
     * The label and the location icon switch together: a selected station with coordinates shows
     * its name, or an unknown-name text, and the tide icon; otherwise the label is hidden and the
     * map icon returns. locationIcon must be bound.
     */
    private fun updateTideStationLabel() {
        if (!isTideMode || tideStationLabel == null) return
        if (selectedTideStation != null && selectedTideStation!!.hasCoordinates()) {
            if (selectedTideStation!!.hasTideStationName())
                tideStationLabel!!.text = "${getString(R.string.tidestation_station)}: ${selectedTideStation!!.tideStationName}"
            else
                tideStationLabel!!.text = "${getString(R.string.tidestation_station)}: ${getString(R.string.string_name_nnknown)}"
            tideStationLabel!!.visibility = View.VISIBLE
            locationIcon!!.setImageResource(R.drawable.ic_tide_station_map)
        } else {
            tideStationLabel!!.text = ""
            tideStationLabel!!.visibility = View.GONE
            locationIcon!!.setImageResource(R.drawable.ic_location_map)
        }
    }

    // ---- UI helpers ----

    private fun showLocationPlaceholder() {
        locationNameView?.setText(R.string.string_getting_location)
        locationProgress?.visibility = View.VISIBLE
        locationIcon?.visibility = View.INVISIBLE
    }

    private fun showLocationIcon() {
        locationProgress?.visibility = View.GONE
        locationIcon?.visibility = View.VISIBLE
    }

    /**
     * Switches the bottom card between its info content and the progress indicator while a GPS fix
     * is pending.
     */
    private fun setLoadingState(loading: Boolean) {
        infoPanel?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        nearbyIcon?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        progressIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Keeps cityName and the shown text in step; the save action stores cityName, so anything
     * shown here is what gets saved.
     */
    private fun setLocationName(name: String?) {
        cityName = name
        locationNameView?.text = name
    }

    private fun launchPlaceSearch() {
        openPlaceAutocomplete()
    }

    /**
     * Biases autocomplete results toward the visible map region when the map is ready, or passes
     * null before then. When the helper cannot build the intent, a toast replaces the search.
     */
    private fun openPlaceAutocomplete() {
        val viewportBias = map?.projection?.visibleRegion
        val builder = PlacesAutocompleteHelper.createBuilder(this, viewportBias)
        if (builder != null) {
            val intent = builder.build(this)
            placeSearchLauncher.launch(intent)
        } else {
            showSearchUnavailable()
        }
    }

    private fun showSearchUnavailable() {
        Toast.makeText(this, getString(R.string.search_failure), Toast.LENGTH_SHORT).show()
    }

    /**
     * Height available for fitting bounds: the whole container in landscape, otherwise the
     * container minus the suggestion card; for example 1800 − 400 = 1400 px.
     */
    private val mapPaddingHeight: Int get() = if (isLandscape) mapContainer!!.height else mapContainer!!.height - tideStationsView!!.contentCardHeight
    /**
     * Container width minus 32dp on each side; for a 1080 px container at density 3 this is 1080 −
     * 2·32·3 = 888 px.
     */
    private val mapPaddingWidth: Int get() = (mapContainer!!.width - 2 * mapPaddingDp * density).toInt()

    /**
     * Turns the FROM extra into the "source" analytics value; 0 or any unlisted code gives
     * "unknown".
     */
    private fun getPickSourceName(): String = when (fromSource) {
        1 -> "weather"
        2 -> "tide"
        3 -> "solunar"
        4 -> "fish activity"
        5 -> "marine weather"
        else -> "unknown"
    }

    /**
     * Queried fresh on each read, so callers get the state at that moment.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            return ni != null && ni.isConnected
        }

    // ---- Map camera ----

    private fun zoomMap(zoomIn: Boolean) {
        if (map == null) return
        val update = if (zoomIn) CameraUpdateFactory.zoomIn() else CameraUpdateFactory.zoomOut()
        map!!.animateCamera(update, object : GoogleMap.CancelableCallback {
            override fun onCancel() {}

            override fun onFinish() {}
        })
    }

    /**
     * Long press jumps 5 levels while the result stays on the same side of zoom 14, and otherwise
     * 3. For example, zooming in from 6 gives 11 < 14, so the step is 5 and the result is 11; from
     * 12, 17 is not below 14, so the step is 3 and the result is 15. Zooming out from 20 goes to
     * 15, and from 16 to 13.
     */
    private fun zoomByStep(zoomIn: Boolean) {
        if (map == null) return
        val currentZoom = map!!.cameraPosition.zoom
        val zoomThreshold = 14f
        val stepSmall = 3f
        val stepBig = 5f
        val step: Float
        if (if (zoomIn) currentZoom + stepBig < zoomThreshold else currentZoom - stepBig > zoomThreshold) {
            step = stepBig
        } else {
            step = stepSmall
        }
        val newZoom = if (zoomIn) currentZoom + step else currentZoom - step
        map!!.animateCamera(CameraUpdateFactory.zoomTo(newZoom), 500, object : GoogleMap.CancelableCallback {
            override fun onCancel() {}

            override fun onFinish() {}
        })
    }

    private fun startLocationFlow() {
        startLocationUpdates()
    }

    /**
     * Checks that GPS is on, then the permission, and then asks the fused client for one
     * high-accuracy fix on the main looper. The callback hands the fix to onLocationChanged, which
     * stops the updates. With GPS off the settings dialog appears instead, and nothing happens
     * without a LocationManager.
     */
    protected fun startLocationUpdates() {
        if (locationManager != null) {
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Without permission it shows a rationale snackbar, or requests the permission
                // with code 204, which onRequestPermissionsResult checks.
                if (!PermissionUtils.hasPermission(this)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionUtils.showSnackbar(this, window.decorView.findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, true)
                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 204)
                    }
                } else {
                    val request = LocationRequest()
                    // A single update is enough here; the interval values only apply until that
                    // first fix arrives.
                    request.setNumUpdates(1)
                    request.setInterval(1000L)
                    request.setFastestInterval(1000L)
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    locationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            super.onLocationResult(locationResult)
                            if (locationResult.lastLocation != null) onLocationChanged(locationResult.lastLocation!!)
                        }
                    }
                    try {
                        fusedLocationClient?.requestLocationUpdates(request, locationCallback!!, Looper.getMainLooper())
                    } catch (e: SecurityException) {}
                    locationUpdating = true
                    setLoadingState(true)
                }
            } else {
                showLocationSettingsDialog(this)
            }
        }
    }

    /**
     * Removes both the LocationManager listener and the fused callback, and clears the loading UI.
     * Many paths call it, including when no request is running.
     */
    protected fun stopLocationUpdates() {
        if (locationManager != null) {
            if (PermissionUtils.hasPermission(this)) locationManager!!.removeUpdates(this)
            locationUpdating = false
        }
        if (locationCallback != null) {
            try {
                fusedLocationClient?.removeLocationUpdates(locationCallback!!)
            } catch (e: SecurityException) {}
        }
        setLoadingState(false)
    }

    /**
     * Runs with either fine or coarse permission. When no location is chosen yet, the last known
     * fix becomes the pick and the camera zooms to 15. Otherwise a fresh GPS request starts. A
     * null last fix does nothing, and exceptions from the request are ignored.
     */
    private fun fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                fusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
                    if (location != null) {
                        lastKnownLocation = location
                        if (currentLocation == null) {
                            setCurrentLocation(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude))
                            updateMarker(LatLng(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude))
                            if (map != null) {
                                val update = CameraUpdateFactory.newLatLngZoom(
                                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 15f
                                )
                                map!!.animateCamera(update)
                            }
                        } else {
                            startLocationUpdates()
                        }
                    }
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * The positive button sends the user to the system location settings and sets
     * awaitingGpsEnable; the negative button only cancels.
     */
    private fun showLocationSettingsDialog(activity: Activity) {
        val message = activity.getString(R.string.gps_updates_dialog)
        val alertDialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.string_turn_on)) { dialog, id ->
                openLocationSettings(this, Settings.ACTION_LOCATION_SOURCE_SETTINGS, dialog, id)
            }
            .setNegativeButton(activity.getString(R.string.string_no)) { dialog, id -> cancelDialog(dialog, id) }
            .setCancelable(true)
            .show()
        // Buttons are coloured after show, because AlertDialog.getButton returns them only once
        // the dialog is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.SecondaryBlue))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.SecondaryBlue))
    }

    // ---- Lifecycle ----

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles a place-search result under request code 2000 through this older callback, with
        // the same steps as placeSearchLauncher but reading place.latLng. Returning from location
        // settings is handled in onResume through awaitingGpsEnable.
        super.onActivityResult(requestCode, resultCode, data)
        // 2000: place autocomplete request
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(data!!)
            updateLocation(LatLng(place.latLng!!.latitude, place.latLng!!.longitude), geocode = false, loadStations = true)
            updateMarker(place.latLng)
            locationChanged = true
            pickType = WeatherLocationPickType.BY_SEARCH
            try {
                if (cameraFirstMove) {
                    map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f))
                    cameraFirstMove = false
                } else {
                    map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude)))
                }
            } catch (e: NullPointerException) {}
            setLocationName(place.name.toString())
            cityNameKnown = true
            locationUpdating = false
            locationUnavailable = false
            showLocationIcon()
            if (tideStationsView != null && cityName != null) tideStationsView!!.setCityName(cityName!!)
            else if (tideStationsView != null) tideStationsView!!.setCityName("")
            val j = AnalyticsHelper.createJsonFromArrays(arrayOf("type"), arrayOf<Any?>("pick"))
            analytics().logEvent("forecast location search", j)
        }
    }

    /**
     * After each pan or zoom in tide mode, the controller loads and refreshes station markers for
     * the visible region and the current zoom.
     */
    override fun onCameraIdle() {
        if (isTideMode && tideStationsHelper != null) {
            val bounds = map!!.projection.visibleRegion
            tideStationsHelper!!.loadVisible(bounds, map!!)
            tideStationsHelper!!.refreshVisible(map!!.projection.visibleRegion, map!!.cameraPosition.zoom)
        }
    }

    /**
     * The bottom card starts a GPS fix; the zoom buttons step one level.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.zoomIn -> zoomMap(true)
            R.id.zoomOut -> zoomMap(false)
            R.id.bottom_card -> startLocationFlow()
        }
    }

    /**
     * The order matters. Extras and the view model come first, and the tide controller is created
     * before views so later checks see it. Saved state is restored before the views show cityName.
     * The map loads asynchronously and ends in onMapReady. Analytics, the connectivity receiver
     * and an optional automatic GPS fix come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_right2, R.anim.slide_to_left2)
        setContentView(R.layout.activity_forecast_location2)
        density = resources.displayMetrics.density
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (intent.hasExtra("FROM")) fromSource = intent.getIntExtra("FROM", 0)
        // Stays null when the caller passed no NO_LOC extra, so the analytics event can tell an
        // absent flag from false.
        val hasNoLocFlag = if (intent.hasExtra("NO_LOC")) intent.getBooleanExtra("NO_LOC", false) else null

        val viewModel = ViewModelProvider(this).get(ForecastViewModel::class.java)
        // Seeds the pick from the saved location only when nothing is chosen yet, so a user's pick
        // is not overwritten. It geocodes only when the saved location has no name. The saved tide
        // station is copied only on a fresh start, since after recreation it comes from the
        // Bundle.
        viewModel.locationLiveData().observe(this) { weatherLocation: SavedLocation? ->
            savedLocation = weatherLocation
            if (currentLocation == null && savedLocation != null) {
                updateLocation(savedLocation!!.latLng(), !savedLocation!!.isNamed, loadStations = false)
                setLocationName(savedLocation!!.name())
            }
            if (selectedTideStation == null && savedLocation != null && savedLocation!!.hasTideStation() && savedInstanceState == null) {
                selectedTideStation = JSON_TideStation()
                selectedTideStation!!.coordinates = savedLocation!!.tideStationLatLng()!!
                selectedTideStation!!.setName(savedLocation!!.tideStationName())
                selectedTideStation!!.setId(savedLocation!!.tideStationId())
            }
        }
        viewModel.listLiveData().observe(this) { }

        // The controller exists only in tide mode; all tide paths check it for null first.
        if (isTideMode) {
            tideStationsHelper = TideStationsMapController(this, this)
            tideStationsHelper!!.start()
        }

        if (savedInstanceState != null) {
            locationChanged = savedInstanceState.getBoolean("change", false)
            val loadCityName = savedInstanceState.getBoolean("cname", false)
            // A restored location is re-geocoded only when its name was not known; stations are
            // not loaded here because the map does not exist yet.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                currentLocation = savedInstanceState.getParcelable(LOCATION_KEY)
                updateLocation(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), !loadCityName, loadStations = false)
                cameraFirstMove = true
            }
            if (savedInstanceState.keySet().contains(TIDE_STATION_KEY)) {
                selectedTideStation = savedInstanceState.getParcelable(TIDE_STATION_KEY)
            }
            if (savedInstanceState.keySet().contains("ts_index")) selectedTideIndex = savedInstanceState.getInt("ts_index", -1)
            if (savedInstanceState.keySet().contains("ts_dist")) selectedTideDistance = savedInstanceState.getFloat("ts_dist", -1f)
            // The "cname" flag decides whether the name fields are read, so a restored name is
            // kept only when it came from a known source.
            if (loadCityName) {
                cityNameKnown = savedInstanceState.getBoolean("cname", false)
                cityName = savedInstanceState.getString("city")
                countryName = savedInstanceState.getString("country")
            }
            if (savedInstanceState.keySet().contains("PICK TYPE")) {
                pickType = savedInstanceState.getSerializable("PICK TYPE") as WeatherLocationPickType
            }
        }

        // Same seeding as the observer, for the case where savedLocation is already set here.
        // cityName is set directly because the views are bound later, and the text is copied in
        // further down.
        if (currentLocation == null && savedLocation != null) {
            updateLocation(savedLocation!!.latLng(), !savedLocation!!.isNamed, loadStations = false)
            cityName = savedLocation!!.name()
        }
        if (selectedTideStation == null && savedLocation != null && savedLocation!!.hasTideStation() && savedInstanceState == null) {
            selectedTideStation = JSON_TideStation()
            selectedTideStation!!.coordinates = savedLocation!!.tideStationLatLng()!!
            selectedTideStation!!.setName(savedLocation!!.tideStationName())
            selectedTideStation!!.setId(savedLocation!!.tideStationId())
        }

        toolbar = findViewById(R.id.toolbar)
        val res = resources
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(res.getDrawable(R.drawable.ic_arrow_back_24dp))

        mapContainer = findViewById(R.id.map_container)
        fab = findViewById(R.id.fab)
        // The action button, the name text and the icon all open the place search.
        fab!!.setOnClickListener { launchPlaceSearch() }
        bottomCard = findViewById(R.id.bottom_card)
        infoPanel = findViewById(R.id.info_panel)
        nearbyIcon = findViewById(R.id.nearby_icon)
        progressIndicator = findViewById(R.id.progress_indicator)
        bottomCard!!.setOnClickListener(this)
        subtitleView = findViewById(R.id.subtitle)
        locationProgress = findViewById(R.id.progress)
        locationNameView = findViewById(R.id.location_name)
        tideStationLabel = findViewById(R.id.location_info)
        locationIcon = findViewById(R.id.icon)

        locationNameView!!.text = cityName
        locationNameView!!.setOnClickListener { launchPlaceSearch() }
        locationIcon!!.setOnClickListener { launchPlaceSearch() }

        tideStationsView = findViewById(R.id.tide_stations_suggest)
        tideStationsView!!.setListener(this)
        tideStationsView!!.setNearbyTideStationsButton(findViewById(R.id.nearby_tide_stations))

        zoomInButton = findViewById(R.id.zoomIn)
        zoomOutButton = findViewById(R.id.zoomOut)
        // The forecast host must not be null here; it decides whether the custom zoom buttons are
        // shown.
        if (forecastHost()!!.showsZoomControls()) {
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

        val fourDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, res.displayMetrics)

        // Both location sources are kept: the LocationManager checks GPS and takes provider
        // callbacks, and the fused client delivers fixes.
        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Decoded once here; updateMarker needs it when it creates the marker.
        markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_marker)

        // The map fragment is added only when Play services are available; otherwise an error
        // dialog is shown, map stays null, and the map-dependent paths do nothing.
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(baseContext)
        if (result == ConnectionResult.SUCCESS) {
            // Compass, map toolbar, tilt, built-in zoom controls and rotation are turned off; the
            // screen has its own zoom buttons.
            val options = GoogleMapOptions()
            options.compassEnabled(false)
            options.mapToolbarEnabled(false)
            options.tiltGesturesEnabled(false)
            options.zoomControlsEnabled(false)
            options.rotateGesturesEnabled(false)
            val mapFragment = MapFragment.newInstance(options)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.map_container, mapFragment)
            transaction.commit()
            // The map arrives later in onMapReady; until then map is null.
            mapFragment.getMapAsync(this)
        } else {
            val errorDialog = googleAPI.getErrorDialog(this, result, 1234)
            errorDialog?.show()
        }

        if (!isNetworkAvailable) {
            Toast.makeText(this, getString(R.string.string_no_internet), Toast.LENGTH_LONG).show()
        }

        analytics().setFlag("internet available", isNetworkAvailable)
        analytics().logFlag("internet available", isNetworkAvailable)
        forecastHost()!!.logViewed()
        analytics().incrementCount("forecast loc view count")
        val j = AnalyticsHelper.createJson("source", getPickSourceName())
        val j1 = AnalyticsHelper.addJson(j, "no_loc", hasNoLocFlag)
        analytics().logEvent("Forecast location view", j1)

        // Retries geocoding only after an earlier failure and once the network is back, and
        // records the connectivity flag on each broadcast.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isNetworkAvailable && locationUnavailable) geocodeCurrentLocation()
                analytics().setFlag("internet available", isNetworkAvailable)
                analytics().logFlag("internet available", isNetworkAvailable)
            }
        }

        // Starts a GPS fix automatically only when the caller flagged that no location exists and
        // none was loaded.
        if (hasNoLocFlag == true && savedLocation == null) {
            startLocationFlow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.forecast_location_menu, menu)
        return true
    }

    /**
     * If the chosen point matches the saved location, the screen closes without a discard event.
     * Otherwise, with a pick present and no result delivered, it logs "forecast location
     * discarded" with the source and pick type. Every path stops location updates and plays the
     * slide-out animation.
     */
    override fun finish() {
        if (!resultDelivered) {
            if (currentLocation != null && savedLocation != null && savedLocation!!.matches(currentLocation!!)) {
                stopLocationUpdates()
                super.finish()
                overridePendingTransition(R.anim.slide_from_left2, R.anim.slide_to_right2)
                return
            }
            if (currentLocation != null) {
                val j = AnalyticsHelper.createJson("source", getPickSourceName())
                val j1 = AnalyticsHelper.addJson(j, "type", pickType!!.name)
                analytics().logEvent("forecast location discarded", j1)
            }
        }
        stopLocationUpdates()
        super.finish()
        overridePendingTransition(R.anim.slide_from_left2, R.anim.slide_to_right2)
    }

    /**
     * A non-empty location list counts as a delivered result: it sets RESULT_OK and closes; an
     * empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeatherLocationsEvent) {
        if (event.locations.size > 0) {
            val firstLocation = event.locations[0]
            resultDelivered = true
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * A saved location closes the screen with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationSavedEvent) {
        resultDelivered = true
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A deleted location also closes the screen with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationDeletedEvent) {
        resultDelivered = true
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Back sets RESULT_CANCELED before the default handling, which calls finish.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Stops updates, disconnects and drops the geocoder, and detaches the map listeners set in
     * onMapReady.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        if (geocoder != null) { geocoder!!.disconnectClient(); geocoder = null }
        if (map != null) {
            map!!.setOnMarkerDragListener(null)
            map!!.setOnMapClickListener(null)
            map!!.setOnMapLongClickListener(null)
        }
    }

    /**
     * Losing GPS stops any pending request and hides the loading UI.
     */
    override fun onProviderDisabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            locationUpdating = false
            setLoadingState(false)
            stopLocationUpdates()
        }
    }

    /**
     * Restarts a GPS request only when this screen sent the user to turn GPS on.
     */
    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            locationUpdating = false
            setLoadingState(false)
            if (awaitingGpsEnable) {
                awaitingGpsEnable = false
                startLocationUpdates()
            }
        }
    }

    /**
     * Request code 204 matches startLocationUpdates. If granted, the fix is requested again. If
     * denied but a rationale may be shown, a snackbar offers another request. Otherwise a snackbar
     * points to the app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 204) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showSnackbarWithRequest(this, window.decorView.findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, 204)
            } else {
                PermissionUtils.showSettingsSnackbar(this, window.decorView.findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION)
            }
        }
    }

    /**
     * Registers the receiver each time the screen resumes, and restarts GPS if the user returned
     * from settings with it now on.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        if (awaitingGpsEnable && locationManager != null) {
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                awaitingGpsEnable = false
                startLocationUpdates()
            }
        }
    }

    /**
     * Stops updates first, so each request yields one fix. A fix that arrives before the map
     * exists is dropped. Otherwise it becomes a BY_GPS pick with the same first-zoom rule as
     * search.
     */
    override fun onLocationChanged(location: Location) {
        stopLocationUpdates()
        if (map != null) {
            setCurrentLocation(LatLng(location.latitude, location.longitude))
            updateMarker(LatLng(location.latitude, location.longitude))
            locationChanged = true
            pickType = WeatherLocationPickType.BY_GPS
            try {
                if (cameraFirstMove) {
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f))
                    cameraFirstMove = false
                } else {
                    map!!.animateCamera(CameraUpdateFactory.newLatLng(LatLng(currentLocation!!.latitude, currentLocation!!.longitude)))
                }
            } catch (e: NullPointerException) {}
        }
    }

    /**
     * Returns true for the zoom buttons so the long press is consumed and onClick does not also
     * fire.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.zoomIn -> { zoomByStep(true); return true }
            R.id.zoomOut -> { zoomByStep(false); return true }
        }
        return false
    }

    /**
     * A tap picks that point, geocodes it and reloads stations, and cancels any pending GPS fix so
     * it cannot move the marker afterwards.
     */
    override fun onMapClick(latLng: LatLng) {
        setCurrentLocation(latLng)
        updateMarker(latLng)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MAP_CLICK
        stopLocationUpdates()
    }

    /**
     * A long press is handled like a tap but is logged as BY_MAP_LONG_CLICK.
     */
    override fun onMapLongClick(latLng: LatLng) {
        setCurrentLocation(latLng)
        updateMarker(latLng)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MAP_LONG_CLICK
        stopLocationUpdates()
    }

    /**
     * When a location already exists, places the marker and zooms to 13. In tide mode without a
     * station it also lists nearby stations, and with a station it fits both points. Listeners are
     * set afterwards. With no saved location it tries the last known fix, then geocodes if
     * shouldGeocode asks for it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        if (map != null) {
            if (tideStationsHelper != null) tideStationsHelper!!.attachMap()
            if (currentLocation != null) {
                updateMarker(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                if (isTideMode) {
                    if (selectedTideStation == null) {
                        val update = CameraUpdateFactory.newLatLngZoom(
                            LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                        )
                        map!!.animateCamera(update)
                        loadNearbyTideStations(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                    }
                } else {
                    val update = CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                    )
                    map!!.animateCamera(update)
                }
            }
            // Runs after the plain zoom above, so for a restored station its camera fit replaces
            // the default view.
            if (isTideMode && selectedTideStation != null) fitCameraToTideStation()
            map!!.setOnMarkerDragListener(this)
            map!!.setOnMapClickListener(this)
            map!!.setOnMapLongClickListener(this)
            map!!.setOnCameraIdleListener(this)
            map!!.setOnMarkerClickListener(this)
            map!!.setBuildingsEnabled(false)
            map!!.setIndoorEnabled(false)
            map!!.setTrafficEnabled(false)
            if (savedLocation == null) fetchLastLocation()
            if (shouldGeocode && currentLocation != null) geocodeCurrentLocation()
        }
    }

    /**
     * Outside tide mode it returns false, which leaves the map's default marker handling in place.
     * In tide mode it consumes the tap: if the controller reports the tapped station as selected,
     * that station becomes the pick with index -2; otherwise the selection is cleared and logged
     * as BY_TIDESTATION_DESELECT.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (!isTideMode || tideStationsHelper == null) return false
        val markerInfo = tideStationsHelper!!.infoFor(marker)
        if (markerInfo != null && tideStationsHelper!!.isSelected(markerInfo.station()!!.id)) {
            selectedTideIndex = -2
            selectedTideDistance = if (markerInfo.station()!!.distance != null) DistanceConverter.convert(markerInfo.station()!!.distance!!) else -1f
            selectTideStation(markerInfo.station(), false)
            tideStationsView!!.setTideStationMarkerTapped(markerInfo.station()!!)
        } else {
            selectedTideStation = null
            selectedTideDistance = -1f
            selectedTideIndex = -1
            pickType = WeatherLocationPickType.BY_TIDESTATION_DESELECT
            updateTideStationLabel()
            tideStationsView?.clearSelection()
            tideStationsHelper?.deselect()
        }
        return true
    }

    override fun onMarkerDrag(marker: Marker) {}

    /**
     * The marker already sits at its dropped position, so only the location and geocoding are
     * updated and updateMarker is not needed.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        setCurrentLocation(marker.position)
        locationChanged = true
        pickType = WeatherLocationPickType.BY_MARKER_DRAG
    }

    /**
     * Cancels a pending GPS fix so it cannot move the marker during the drag.
     */
    override fun onMarkerDragStart(marker: Marker) {
        stopLocationUpdates()
    }

    /**
     * Home cancels. Save requires a location and takes one of three paths. If the point matches
     * the saved one and only the tide station changed, the station on the saved location is
     * updated. Otherwise an existing stored location at the point is selected, or the point is
     * stored as new. This method does not call finish; the EventBus handlers do.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> { setResult(RESULT_CANCELED); finish(); return true }
            R.id.menu_save -> {
                if (currentLocation == null) {
                    Toast.makeText(this, getString(R.string.string_location_none_selected), Toast.LENGTH_SHORT).show()
                    return true
                }
                var tideStationChanged = false

                if (savedLocation != null) {
                    val sameLocation = savedLocation!!.matches(currentLocation!!)
                    if (isTideMode) {
                        // A change is any difference between the saved and selected station. For
                        // example, a saved station with no selection gives true, no saved station
                        // with a selection gives true, and neither gives false.
                        if (savedLocation!!.hasTideStation() && selectedTideStation != null && selectedTideStation!!.hasCoordinates())
                            tideStationChanged = savedLocation!!.tideStationLatLng()!! != selectedTideStation!!.coordinates!!
                        else if (savedLocation!!.hasTideStation() && selectedTideStation == null) tideStationChanged = true
                        else if (!savedLocation!!.hasTideStation() && selectedTideStation != null) tideStationChanged = true
                    }

                    if (sameLocation && isTideMode && tideStationChanged) {
                        if (isTideMode && tideStationChanged) {
                            if (selectedTideStation == null) {
                                savedLocation!!.clearTideStation()
                                analytics().setFlag("ts_tide", false)
                            } else {
                                savedLocation!!.setTideStation(selectedTideStation!!)
                                forecastHost()!!.onTideStationSaved()
                                analytics().incrementCount("ts select count")
                                analytics().setFlag("ts_tide", true)
                            }
                            ForecastLocationRepository.get(this).updateLocation(savedLocation!!)
                        }
                        ForecastLocationRepository.get(this).saveLocation(savedLocation!!)
                        ForecastLocationRepository.get(this).selectLocation(savedLocation!!)
                        forecastHost()!!.onLocationChangeSaved()
                        analytics().incrementCount("forecast location change count"); analytics().setCounter("forecast location change count", forecastHost()!!.count())
                        var j = AnalyticsHelper.createJsonFromArrays(arrayOf("source", "type"), arrayOf<Any?>(getPickSourceName(), pickType!!.name))
                        if (isTideMode && selectedTideStation != null) {
                            j = AnalyticsHelper.addJson(j, "ts", true)
                            j = AnalyticsHelper.addJson(j, "ts_index", selectedTideIndex)
                            j = AnalyticsHelper.addJson(j, "ts_dist", selectedTideDistance)
                        }
                        if (cityNameKnown) j = AnalyticsHelper.addJson(j, "city", cityName)
                        // "existing" is false because this path updates the saved record rather
                        // than selecting another stored one.
                        j = AnalyticsHelper.addJson(j, "existing", false)
                        val deviceLocation = (application as? AppClass)?.getUserLocation()
                        if (deviceLocation != null) j = AnalyticsHelper.addJson(j, "user_distance", DistanceConverter.convert(deviceLocation.distanceTo(currentLocation!!)))
                        // Distance from the previous saved location to the new pick, converted by
                        // DistanceConverter.
                        j = AnalyticsHelper.addJson(j, "prev_distance", DistanceConverter.convert(savedLocation!!.location().distanceTo(currentLocation!!)))
                        analytics().logEvent("forecast location changed", j)
                        forecastEvents().post(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                    } else {
                        // Reuses an already stored location at this point instead of creating a
                        // duplicate record.
                        val matchingLocation = ForecastLocationRepository.get(this).findLocation(currentLocation!!)
                        if (matchingLocation != null) {
                            ForecastLocationRepository.get(this).selectLocation(matchingLocation)
                            forecastHost()!!.onLocationChangeSaved()
                            analytics().incrementCount("forecast location change count"); analytics().setCounter("forecast location change count", forecastHost()!!.count())
                            var j1 = AnalyticsHelper.createJsonFromArrays(arrayOf("source", "type"), arrayOf<Any?>(getPickSourceName(), pickType!!.name))
                            if (cityNameKnown) j1 = AnalyticsHelper.addJson(j1, "city", cityName)
                            j1 = AnalyticsHelper.addJson(j1, "existing", true)
                            val deviceLocation = (application as? AppClass)?.getUserLocation()
                            if (deviceLocation != null) j1 = AnalyticsHelper.addJson(j1, "user_distance", DistanceConverter.convert(deviceLocation.distanceTo(currentLocation!!)))
                            j1 = AnalyticsHelper.addJson(j1, "prev_distance", DistanceConverter.convert(savedLocation!!.location().distanceTo(currentLocation!!)))
                            analytics().logEvent("forecast location changed", j1)
                            forecastEvents().post(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                        } else {
                            // The station is stored with the new location only when it differs
                            // from the saved one's station.
                            val tideStationToSave = if (isTideMode && tideStationChanged) selectedTideStation else null
                            ForecastLocationRepository.get(this).saveCurrent(currentLocation!!, cityName, tideStationToSave)
                            forecastHost()!!.onLocationChangeSaved()
                            analytics().incrementCount("forecast location change count"); analytics().setCounter("forecast location change count", forecastHost()!!.count())
                            var j = AnalyticsHelper.createJsonFromArrays(arrayOf("source", "type"), arrayOf<Any?>(getPickSourceName(), pickType!!.name))
                            if (isTideMode && selectedTideStation != null) {
                                j = AnalyticsHelper.addJson(j, "ts", true)
                                j = AnalyticsHelper.addJson(j, "ts_index", selectedTideIndex)
                                j = AnalyticsHelper.addJson(j, "ts_dist", selectedTideDistance)
                            }
                            if (cityNameKnown) j = AnalyticsHelper.addJson(j, "city", cityName)
                            j = AnalyticsHelper.addJson(j, "existing", false)
                            val deviceLocation = (application as? AppClass)?.getUserLocation()
                            if (deviceLocation != null) j = AnalyticsHelper.addJson(j, "user_distance", DistanceConverter.convert(deviceLocation.distanceTo(currentLocation!!)))
                            j = AnalyticsHelper.addJson(j, "prev_distance", DistanceConverter.convert(savedLocation!!.location().distanceTo(currentLocation!!)))
                            analytics().logEvent("forecast location changed", j)
                            forecastEvents().post(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                        }
                    }
                } else {
                    // First save with no saved location: the current point, name and any selected
                    // station are stored.
                    val tideStationToSave = if (isTideMode && selectedTideStation != null) selectedTideStation else null
                    ForecastLocationRepository.get(this).saveCurrent(currentLocation!!, cityName, tideStationToSave)
                    // For a GPS pick, when the hint has not been shown, the coordinates go to the
                    // host as floats and a sticky CurrentLocationEvent is posted.
                    if (!forecastHost()!!.gpsHintShown() && pickType == WeatherLocationPickType.BY_GPS) {
                        forecastHost()!!.saveCoordinates(currentLocation!!.latitude.toFloat(), currentLocation!!.longitude.toFloat())
                        EventBus.getDefault().postSticky(CurrentLocationEvent())
                    }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pairs with onResume: pending GPS work stops and the receiver is removed, so it is never
     * registered twice.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * The station index and distance are always written, so the restore in onCreate finds them
     * even when they are -1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (currentLocation != null) outState.putParcelable(LOCATION_KEY, currentLocation)
        if (selectedTideStation != null) outState.putParcelable(TIDE_STATION_KEY, selectedTideStation)
        outState.putBoolean("change", locationChanged)
        if (pickType != null) outState.putSerializable("PICK TYPE", pickType)
        outState.putBoolean("cname", cityNameKnown)
        outState.putString("city", cityName)
        outState.putString("country", countryName)
        outState.putInt("ts_index", selectedTideIndex)
        outState.putFloat("ts_dist", selectedTideDistance)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means the location events close the
        // screen only while it is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Sets awaitingGpsEnable before opening settings so that onResume or onProviderEnabled
         * restart GPS on return.
         */
        private fun openLocationSettings(activity: ForecastsLocationActivity2, action: String, dialog: DialogInterface, id: Int) {
            activity.awaitingGpsEnable = true
            activity.startActivityForResult(Intent(action), 1010)
            dialog.dismiss()
        }

        private fun cancelDialog(dialog: DialogInterface, id: Int) {
            dialog.cancel()
        }
    }
}

/*
 * Lets the user choose the point a forecast is made for on a Google map: by GPS fix, map tap or
 * long press, dragging the marker, or place search, and in tide mode also by picking a nearby tide
 * station. Every point pick funnels into applyLocation, which rewrites currentLocation, drops any
 * station choice, and can start reverse geocoding (answered through onAddressResolved or
 * onLookupFailed) and a nearby-station lookup. The add menu item writes the choice through
 * forecastRepository, and the screen closes with RESULT_OK only when a save, change or place event
 * arrives on the EventBus. Registrations are paired with lifecycle callbacks: EventBus in
 * onStart/onStop, the connectivity receiver in onResume/onPause, and pending location updates are
 * stopped in onPause and onDestroy.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.tides.map.FP_TideStationsSuggestionView_Legacy
import com.melvenix.fishingpoints.forecasts.weather.utils.FP_Geocoder
import unnamed.PermissionUtils
import jo.TideStationMapController
import units.DistanceConverter
import tracking.ForecastEventType
import unnamed.LocationChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import views.applySystemBarInsets
import views.updateInsetMargins
import views.updateInsetPadding
import analytics.Analytics
import unnamed.PlaceAutocompleteHelper
import insets.InsetsPadding
import insets.WindowEdgeHelper
import geo.GeocodeRequest
import unnamed.ForecastLocationViewModel
import xn.ForecastLocationPickType
import ym.*
import com.melvenix.fishingpoints.BaseForecastActivity

/**
 * The activity is itself the listener handed to the map, the buttons, the tide station controller,
 * the suggestion view, the geocoder and the location APIs, so all of their callbacks land in the
 * methods below and share the fields declared here.
 */
class ForecastsLocationActivity2 : BaseForecastActivity(), View.OnClickListener,
    OnMapReadyCallback, LocationListener, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, View.OnLongClickListener,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
    TideStationMapController.TideStationMapListener,
    FP_TideStationsSuggestionView_Legacy.SuggestionListener,
    FP_Geocoder.CityListener {

    companion object

    // --- local state ---
    private var locationRequesting = false
    /**
     * Read from the "FROM" extra and stays 0 when the extra is absent. Values 1 to 5 map to the
     * analytics names in getForecastTypeName, and only 2 can switch on tide station mode.
     */
    private var forecastType = 0
    /**
     * Set to true by every pick path and carried across recreation under the "change" key.
     */
    private var locationChanged = false
    /**
     * Records how currentLocation was last chosen and is logged as "type" in analytics. It starts
     * at NONE and every assignment in this class is non-null, which the `!!` reads in finish and
     * in the add handler rely on.
     */
    private var pickType: ForecastLocationPickType? = ForecastLocationPickType.NONE

    // --- tide station specific ---
    private var tideStationText: TextView? = null
    /**
     * Hosts the MapFragment; its width and height size the box that station framing fits the
     * camera into.
     */
    private var mapContainer: FrameLayout? = null
    /**
     * Created only in tide station mode, so each use goes through a null check or an
     * isTideStationMode guard.
     */
    private var tideStationMapController: TideStationMapController? = null
    private var tideStationsSuggestionView: FP_TideStationsSuggestionView_Legacy? = null
    /**
     * The station to attach when saving; null means no station. applyLocation sets it back to null
     * for every new point, so a station pick must happen after the point is set.
     */
    private var selectedTideStation: JSON_TideStation? = null
    private var isLandscape = false
    /**
     * Set by onLookupFailed; the connectivity receiver retries reverse geocoding only while it is
     * true, and any later success or pick clears it.
     */
    private var showingNoInternet = false
    /**
     * The saved forecast location from the view model. It stays null until the LiveData delivers
     * one, and it is compared with currentLocation to choose between updating, reusing or creating
     * a record.
     */
    private var forecastLocation: SavedForecastLocation? = null
    private var shouldGeocode = false

    // --- view references ---
    private var toolbar: Toolbar? = null
    private var googleMap: GoogleMap? = null
    private var searchButton: FloatingActionButton? = null
    private var gpsButtonLayout: RelativeLayout? = null
    private var findCurrentLocationText: TextView? = null
    private var gpsIcon: ImageView? = null
    private var gpsProgressBar: ProgressBar? = null
    private var changeLocationTip: TextView? = null
    /**
     * The single draggable location marker, created by the first updateLocationMarker call once
     * the map exists and moved on later calls.
     */
    private var locationMarker: Marker? = null
    private var markerBitmap: Bitmap? = null
    private var cityProgressBar: ProgressBar? = null
    private var headerCityText: TextView? = null
    private var headerIcon: ImageView? = null
    private var zoomInButton: ImageView? = null
    private var zoomOutButton: ImageView? = null

    // --- data ---
    private var geocoder: FP_Geocoder? = null
    private var cityName: String? = null
    private var countryName: String? = null
    /**
     * True once the header shows a resolved or searched name. It is saved under "cname" and
     * decides both whether a restore re-geocodes and whether "city" is added to analytics.
     */
    private var hasCityName = false
    /**
     * Set by the EventBus handlers just before finishing, so finish treats the close as a save and
     * skips the "discarded" event.
     */
    private var forceFinish = false
    /**
     * The chosen point. applyLocation creates one Location object the first time and then only
     * rewrites its latitude and longitude; it is null until the first pick.
     */
    private var currentLocation: Location? = null
    /**
     * Display density used for dp to pixel conversion, e.g. 44dp at density 2.0 is 88px.
     */
    private var density = 1f
    /**
     * Latest system bar insets recorded by applyMapInsets; added to the map padding when the
     * suggestion card shows or hides so map content stays clear of the bars.
     */
    private var mapPaddingLeft = 0
    private var mapPaddingBottom = 0
    private var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var lastKnownLocation: Location? = null
    /**
     * While true, the next GPS fix or search result zooms to level 13 and clears the flag; later
     * ones only pan. Restoring a saved point sets it back to true.
     */
    private var initialZoomPending = true
    /**
     * Set when the user leaves for location settings from the GPS-disabled dialog; onResume or
     * onProviderEnabled sees it on return, clears it and retries the GPS request.
     */
    private var waitingForGpsEnable = false

    // --- connectivity ---
    private var connectivityReceiver: BroadcastReceiver? = null

    // --- saved instance keys ---
    private var lastUpdateTimeKey = "LAST UPDATE TIME"
    private var currentLocationKey = "CURRENT LOCATION"
    private var currentTideKey = "CURRENT TS"

    /**
     * Horizontal margin, in dp, kept on each side of the camera box when framing a station
     * together with the user's point.
     */
    private val sideInsetDp: Float = 32f
    /**
     * Analytics details of the station pick. The index is the position in the suggestion list when
     * chosen there, -2 when chosen by tapping a station marker and -1 when no station is chosen;
     * the distance is -1 when the station reports none.
     */
    private var tideStationDistance = -1f
    private var tideStationIndex = -1

    /**
     * The viewModels delegate; getForecastsViewModel reads its value, which creates the view model
     * on first access.
     */
    private val forecastsViewModelLazy = viewModels<ForecastLocationViewModel>()

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; place search results are routed to onPlaceSearchResult.
     */
    private val locationPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onPlaceSearchResult(result) }

    override fun onStationsLoaded() {
    }

    /**
     * Maps forecastType to the "source" value sent with analytics, e.g. 2 gives "tide" and 0 gives
     * "unknown".
     */
    private fun getForecastTypeName(): String =
        when (forecastType) {
            1 -> "weather"
            2 -> "tide"
            3 -> "solunar"
            4 -> "fish activity"
            5 -> "marine weather"
            else -> "unknown"
        }

    private fun getForecastsViewModel(): ForecastLocationViewModel = forecastsViewModelLazy.value

    /**
     * Reads extras, observes the saved forecast location, restores saved state, binds views,
     * attaches the map asynchronously and logs view analytics. Work that needs the map waits for
     * onMapReady, because googleMap is null for the whole of this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowEdgeHelper.configureWindow(this, window)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        setContentView(R.layout.activity_forecast_location)

        density = resources.displayMetrics.density
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        var noLocation: Boolean? = null
        // "FROM" selects the forecast type; "NO_LOC" feeds only the view event and the immediate
        // GPS request at the end of this method.
        if (intent.hasExtra("FROM"))
            forecastType = intent.getIntExtra("FROM", 0)
        if (intent.hasExtra("NO_LOC"))
            noLocation = intent.getBooleanExtra("NO_LOC", false)

        // LiveData delivers values only once the activity is at least started, so
        // onForecastLocationLoaded runs after this method returns, with this call's
        // savedInstanceState captured in the lambda.
        getForecastsViewModel().forecastLocationLiveData.observe(this) { location ->
            onForecastLocationLoaded(savedInstanceState, location)
        }
        getForecastsViewModel().itemsLiveData.observe(this) { }

        // The controller is created before state is restored because applyLocation, called during
        // the restore, hands it the user's point.
        if (isTideStationMode()) {
            tideStationMapController = TideStationMapController(this, this).also {
                it.initialize()
            }
        }

        // Order matters here: applyLocation clears selectedTideStation and the station index and
        // distance, so those fields are read back only after the point is applied. Passing
        // !hasCityName re-geocodes only when no name was saved.
        if (savedInstanceState != null) {
            locationChanged = savedInstanceState.getBoolean("change", false)
            hasCityName = savedInstanceState.getBoolean("cname", false)
            if (savedInstanceState.keySet().contains(currentLocationKey)) {
                currentLocation = savedInstanceState.getParcelable(currentLocationKey)
                applyLocation(
                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                    !hasCityName, false
                )
                initialZoomPending = true
            }
            if (savedInstanceState.keySet().contains(currentTideKey)) {
                selectedTideStation = savedInstanceState.getParcelable(currentTideKey)
            }
            if (savedInstanceState.keySet().contains("ts_index")) {
                tideStationIndex = savedInstanceState.getInt("ts_index", -1)
            }
            if (savedInstanceState.keySet().contains("ts_dist")) {
                tideStationDistance = savedInstanceState.getFloat("ts_dist", -1f)
            }
            // City and country come from the bundle only when a name was saved; otherwise the
            // reverse geocode started above fills them in.
            if (hasCityName) {
                cityName = savedInstanceState.getString("city")
                countryName = savedInstanceState.getString("country")
            }
            if (savedInstanceState.keySet().contains("PICK TYPE")) {
                pickType = savedInstanceState.getSerializable("PICK TYPE") as ForecastLocationPickType
            }
        }

        // Same fallback as onForecastLocationLoaded, taken only if forecastLocation already holds
        // a value at this point.
        if (currentLocation == null) {
            val loc = forecastLocation
            if (loc != null) {
                applyLocation(loc.coordinates, !loc.isCurrentLocation, false)
                cityName = loc.cityName
            }
        }

        if (selectedTideStation == null) {
            val loc = forecastLocation
            // The station is rebuilt from the saved record only on a fresh start, so a restored
            // state in which the user cleared the station stays cleared.
            if (loc != null && savedInstanceState == null) {
                when {
                    loc.isTideStation -> {
                        selectedTideStation = JSON_TideStation().apply {
                            coordinates = loc.tideStationCoordinates!!
                            name = loc.tideStationName
                            id = loc.tideStationId
                        }
                    }
                }
            }
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val resources = resources
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(resources.getDrawable(R.drawable.ic_close_white))
        }

        val container = findViewById<ConstraintLayout>(R.id.clContainer)
        val zoomButtonsRl = findViewById<RelativeLayout>(R.id.rlZoomButtons)
        // The callback receives the system bar insets; applyMapInsets moves the controls clear of
        // them and records left and bottom for later map padding.
        container.applySystemBarInsets(emptyList(), false) { top, bottom, right, left ->
            applyMapInsets(zoomButtonsRl, top, bottom, right, left)
        }

        mapContainer = findViewById(R.id.container)
        searchButton = findViewById(R.id.fabSearch)
        searchButton!!.setOnClickListener { openPlaceSearch() }
        gpsButtonLayout = findViewById(R.id.rlGpsButton)
        findCurrentLocationText = findViewById(R.id.tvFindCurrentLocation)
        gpsIcon = findViewById(R.id.ivGps)
        gpsProgressBar = findViewById(R.id.pbGpsSearching)
        gpsButtonLayout!!.setOnClickListener(this)
        changeLocationTip = findViewById(R.id.tvChangeLocationTip)
        cityProgressBar = findViewById<View>(R.id.pbCitySearching) as ProgressBar
        headerCityText = findViewById<View>(R.id.tvHeaderCity) as TextView
        tideStationText = findViewById<View>(R.id.tvTideStation) as TextView
        headerIcon = findViewById<View>(R.id.ivHeaderIcon) as ImageView
        headerCityText!!.text = cityName
        headerCityText!!.setOnClickListener { openPlaceSearch() }
        headerIcon!!.setOnClickListener { openPlaceSearch() }

        tideStationsSuggestionView = findViewById(R.id.fpTideStationsSuggestionView)
        tideStationsSuggestionView!!.setListener(this)
        tideStationsSuggestionView!!.setNearbyTideStationsButtonReference(
            findViewById<View>(R.id.rlNearbyTideStationsButton) as RelativeLayout
        )

        zoomInButton = findViewById<View>(R.id.ibZoomIn) as ImageView
        zoomOutButton = findViewById<View>(R.id.ibZoomOut) as ImageView
        // Visibility follows the zoom buttons setting, but the click and long click listeners are
        // attached either way.
        if (appSettings().isZoomButtonsEnabled) {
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
            TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        )

        // locationManager is used only to check whether GPS is enabled and to remove updates;
        // fixes themselves come from fusedLocationClient.
        locationManager =
            applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Decoded once and reused as the icon of the location marker.
        markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_forecast_location_small)

        // The map is created only when Play services report SUCCESS; otherwise an error dialog is
        // shown with request code 1234 and googleMap stays null, so every map-dependent path
        // returns early.
        val gmsAvail = GoogleApiAvailability.getInstance()
        val maps = gmsAvail.isGooglePlayServicesAvailable(baseContext)
        when (maps) {
            ConnectionResult.SUCCESS -> {
                val mapOptions = GoogleMapOptions().apply {
                    compassEnabled(false)
                    mapToolbarEnabled(false)
                    tiltGesturesEnabled(false)
                    zoomControlsEnabled(false)
                    rotateGesturesEnabled(false)
                }
                // Gestures and built-in controls are turned off through the options; the fragment
                // is added into the container and getMapAsync later calls onMapReady.
                val map = MapFragment.newInstance(mapOptions)
                fragmentManager.beginTransaction().apply {
                    add(R.id.container, map)
                    commit()
                }
                map.getMapAsync(this)
            }
            else -> {
                val d = gmsAvail.getErrorDialog(this, maps, 1234)
                d?.show()
            }
        }

        // Only a toast; reverse geocoding is still tried and, on failure, ends in onLookupFailed.
        if (!isNetworkAvailable()) {
            Toast.makeText(
                this,
                getString(R.string.string_weather_refreshing_no_internet),
                Toast.LENGTH_LONG
            ).show()
        }

        // Network availability is recorded as a user property here and again on every connectivity
        // broadcast.
        analytics().setUserProperty("internet available", isNetworkAvailable())
        analytics().trackUserProperty("internet available", isNetworkAvailable())

        appSettings().countViewedScreen()
        analytics().countEvent("forecast loc view count")
        // Logs "Forecast location view" with the source name and the no_loc flag, which is null
        // when the extra was absent.
        run {
            Analytics.addJson(
                Analytics.newJson("source", getForecastTypeName()),
                "no_loc",
                noLocation
            ).let { analytics().logEvent("Forecast location view", it) }
        }

        // Created here but registered only in onResume and unregistered in onPause. When the
        // network comes back after a failed lookup it reruns the reverse geocode.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isNetworkAvailable()) {
                    if (showingNoInternet) startReverseGeocode()
                }
                analytics().setUserProperty("internet available", isNetworkAvailable())
                analytics().trackUserProperty("internet available", isNetworkAvailable())
            }
        }

        // When the caller asked for a screen without a location and no saved one is known yet, a
        // GPS fix is requested right away.
        if (noLocation == true && forecastLocation == null)
            requestGpsLocation()
    }

    /**
     * Pushes the bars' insets into toolbar padding and control margins. bp is 8dp in pixels, e.g.
     * at density 2.0 it is 16px, giving zoom buttons left+16, header icon left+32, GPS button
     * bottom+32 and search button right+32.
     */
    private fun applyMapInsets(
        zoomButtons: RelativeLayout, top: Int, bottom: Int, right: Int, left: Int
    ) {
        // Kept because the map padding set later by the suggestion callbacks must include the
        // system bars.
        mapPaddingBottom = bottom
        mapPaddingLeft = left

        val bp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
        ).toInt()

        toolbar!!.updateInsetPadding(false, top, left, right)
        changeLocationTip?.updateInsetPadding(false, left = left, right = right)
        zoomButtons.updateInsetMargins(false, left = left + bp, bottom = bottom)
        headerIcon?.updateInsetMargins(false, left = left + bp * 2)
        gpsButtonLayout!!.updateInsetMargins(false, bottom = bottom + bp * 2)
        tideStationsSuggestionView!!.updateInsetMargins(false, left = left, right = right, bottom = bottom)
        searchButton!!.updateInsetMargins(false, right = right + bp * 2)
    }

    override fun onStart() {
        super.onStart()
        // The base registers the screen too.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and paired with unregisterReceiver in onPause; the pair must
        // stay balanced, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Back from location settings: the GPS request is retried only if GPS is now enabled;
        // otherwise the flag stays set so onProviderEnabled can retry later.
        if (waitingForGpsEnable) {
            val lm = locationManager
            if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                waitingForGpsEnable = false
                startLocationUpdates()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending fix so onLocationChanged cannot run while the screen is paused.
        stopLocationUpdates()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * Saves the point, station, pick type, city and station analytics under the keys onCreate
     * reads back.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        currentLocation?.let { savedInstanceState.putParcelable(currentLocationKey, it) }
        selectedTideStation?.let { savedInstanceState.putParcelable(currentTideKey, it) }
        savedInstanceState.putBoolean("change", locationChanged)
        pickType?.let { savedInstanceState.putSerializable("PICK TYPE", it) }
        savedInstanceState.putBoolean("cname", hasCityName)
        savedInstanceState.putString("city", cityName)
        savedInstanceState.putString("country", countryName)
        savedInstanceState.putInt("ts_index", tideStationIndex)
        savedInstanceState.putFloat("ts_dist", tideStationDistance)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Stops location updates, shuts down and drops the geocoder, and detaches the map listeners so
     * the map holds no callbacks into this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        geocoder?.stopGoogleApi()
        geocoder = null
        googleMap?.apply {
            setOnMarkerDragListener(null)
            setOnMapClickListener(null)
            setOnMapLongClickListener(null)
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Back cancels; finish still runs and may log the pick as discarded.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Without a save event (forceFinish false) and with a chosen point, a point equal to the saved
     * location closes quietly, while a different one logs "forecast location discarded" with
     * source and pick type. The exit animation mirrors the enter animation from onCreate.
     */
    override fun finish() {
        if (!forceFinish && currentLocation != null) {
            if (forecastLocation != null && forecastLocation!!.isSameLocation(currentLocation!!)) {
                stopLocationUpdates()
                super.finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                return
            }
            val json = Analytics.addJson(Analytics.newJson("source", getForecastTypeName()), "type", pickType!!.name)
            analytics().logEvent("forecast location discarded", json)
        }
        stopLocationUpdates()
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    /**
     * Home cancels and finishes. menu_add saves the choice but never finishes here; the screen
     * closes only through the EventBus handlers below.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id != android.R.id.home && id != R.id.menu_add) {
            return super.onOptionsItemSelected(item)
        }
        if (id == R.id.menu_add) {
            if (currentLocation == null) {
                Toast.makeText(
                    this,
                    getString(R.string.string_forecast_location_choose),
                    Toast.LENGTH_SHORT
                ).show()
                return true
            }
            // Only computed in tide mode with a saved record. It ends up true when the saved and
            // selected stations have different coordinates, or when exactly one of the two has a
            // station; e.g. saved station at A and selected station at B gives true, both at A
            // gives false.
            var isTideStationSame = false
            if (forecastLocation != null) {
                val sameLocation = forecastLocation!!.isSameLocation(currentLocation!!)
                if (isTideStationMode()) {
                    if (forecastLocation!!.isTideStation &&
                        selectedTideStation != null && selectedTideStation!!.hasCoordinates()) {
                        isTideStationSame =
                            forecastLocation!!.tideStationCoordinates!! != selectedTideStation!!.coordinates!!
                    } else {
                        if (forecastLocation!!.isTideStation && selectedTideStation == null) {
                            isTideStationSame = true
                        } else if (!forecastLocation!!.isTideStation && selectedTideStation != null) {
                            isTideStationSame = true
                        }
                    }
                }
                // First case: same point, tide mode, changed station choice. The station is
                // attached to or cleared from the saved record, which is then updated and saved
                // again.
                if (sameLocation && isTideStationMode() && isTideStationSame) {
                    if (isTideStationMode() && isTideStationSame) {
                        if (selectedTideStation == null) {
                            forecastLocation!!.clearTideStation()
                            analytics().setUserProperty("ts_tide", false)
                        } else {
                            forecastLocation!!.setTideStation(selectedTideStation!!)
                            appSettings().incrementTideSelectCount()
                            analytics().countEvent("ts select count")
                            analytics().setUserProperty("ts_tide", true)
                        }
                        forecastRepository().updateForecast(forecastLocation!!)
                    }
                    // Saving makes it the newest, current forecast location again.
                    forecastRepository().saveAndNotify(forecastLocation!!)
                    appSettings().markLocationChanged()
                    analytics().countEvent("forecast location change count")
                    analytics().logCount(
                        "forecast location change count",
                        appSettings().getChangeCount()
                    )
                    val strings = arrayOf("source", "type")
                    var json = Analytics.buildJson(strings, arrayOf(getForecastTypeName(), pickType!!.name))
                    // Station details are logged only when a station goes with the save.
                    if (isTideStationMode() && selectedTideStation != null) {
                        json = Analytics.addJson(json, "ts", true)
                        json = Analytics.addJson(json, "ts_index", tideStationIndex)
                        json = Analytics.addJson(json, "ts_dist", tideStationDistance)
                    }
                    if (hasCityName) json = Analytics.addJson(json, "city", cityName)
                    json = Analytics.addJson(json, "existing", false)
                    val dist = application as? AppClass
                    val userLoc = dist?.getUserLocation()
                    if (userLoc != null) {
                        json = Analytics.addJson(
                            json, "user_distance",
                            DistanceConverter.convert(userLoc.distanceTo(currentLocation!!))
                        )
                    }
                    // prev_distance is measured from the saved record's previousLocation to the
                    // chosen point.
                    json = Analytics.addJson(
                        json, "prev_distance",
                        DistanceConverter.convert(
                            forecastLocation!!.previousLocation
                                .distanceTo(currentLocation!!)
                        )
                    )
                    analytics().logEvent("forecast location changed", json)
                    forecastEvents().track(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                } else {
                    // Otherwise a saved forecast near the chosen point is reused if the repository
                    // finds one; if not, a new record is created below.
                    val existing =
                        forecastRepository().findNearbyForecast(currentLocation!!)
                    if (existing != null) {
                        forecastRepository().saveAndNotify(existing)
                        appSettings().markLocationChanged()
                        analytics().countEvent("forecast location change count")
                        analytics().logCount(
                            "forecast location change count",
                            appSettings().getChangeCount()
                        )
                        val strings = arrayOf("source", "type")
                        var json = Analytics.buildJson(strings, arrayOf(getForecastTypeName(), pickType!!.name))
                        if (hasCityName) json = Analytics.addJson(json, "city", cityName)
                        json = Analytics.addJson(json, "existing", true)
                        val dist = application as? AppClass
                        val userLoc = dist?.getUserLocation()
                        if (userLoc != null) {
                            json = Analytics.addJson(
                                json, "user_distance",
                                DistanceConverter.convert(userLoc.distanceTo(currentLocation!!))
                            )
                        }
                        json = Analytics.addJson(
                            json, "prev_distance",
                            DistanceConverter.convert(
                                forecastLocation!!.previousLocation
                                    .distanceTo(currentLocation!!)
                            )
                        )
                        analytics().logEvent("forecast location changed", json)
                        forecastEvents().track(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                    } else {
                        // A station is attached whenever one is selected in tide mode.
                        val tideToSave =
                            if (isTideStationMode() &&
                                selectedTideStation != null) selectedTideStation else null
                        forecastRepository()
                            .saveLocation(currentLocation!!, cityName, station = tideToSave)
                        appSettings().markLocationChanged()
                        analytics().countEvent("forecast location change count")
                        analytics().logCount(
                            "forecast location change count",
                            appSettings().getChangeCount()
                        )
                        val strings = arrayOf("source", "type")
                        var json = Analytics.buildJson(strings, arrayOf(getForecastTypeName(), pickType!!.name))
                        if (isTideStationMode() && selectedTideStation != null) {
                            json = Analytics.addJson(json, "ts", true)
                            json = Analytics.addJson(json, "ts_index", tideStationIndex)
                            json = Analytics.addJson(json, "ts_dist", tideStationDistance)
                        }
                        if (hasCityName) json = Analytics.addJson(json, "city", cityName)
                        json = Analytics.addJson(json, "existing", false)
                        val dist = application as? AppClass
                        val userLoc = dist?.getUserLocation()
                        if (userLoc != null) {
                            json = Analytics.addJson(
                                json, "user_distance",
                                DistanceConverter.convert(userLoc.distanceTo(currentLocation!!))
                            )
                        }
                        json = Analytics.addJson(
                            json, "prev_distance",
                            DistanceConverter.convert(
                                forecastLocation!!.previousLocation
                                    .distanceTo(currentLocation!!)
                            )
                        )
                        analytics().logEvent("forecast location changed", json)
                        forecastEvents().track(ForecastEventType.OTHER_FORECAST_LOCATION_CHANGED)
                    }
                }
            } else {
                // No saved forecast yet: a new record is created. When the point came from GPS and
                // settings do not already hold a GPS-sourced location, its coordinates are stored
                // as floats and LocationChangedEvent is posted.
                val tideToSave =
                    if (isTideStationMode() && selectedTideStation != null) selectedTideStation else null
                forecastRepository().saveLocation(currentLocation!!, cityName, station = tideToSave)
                if (!appSettings().isSavedLocationFromGps() && pickType == ForecastLocationPickType.BY_GPS) {
                    appSettings().saveGpsLocation(
                        currentLocation!!.latitude.toFloat(),
                        currentLocation!!.longitude.toFloat()
                    )
                    EventBus.getDefault().post(LocationChangedEvent())
                }
            }
            return true
        }
        setResult(RESULT_CANCELED)
        this.finish()
        return true
    }

    /**
     * Request code 204 matches the request made in startLocationUpdates. Granted restarts the GPS
     * request; denied shows a retry snackbar when the rationale should be shown, or a snackbar
     * that points to settings when the system no longer offers it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 204) {
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionUtils.showRetrySnackbar(
                        this, window.decorView.findViewById<View>(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION,
                        204, InsetsPadding()
                    )
                } else {
                    PermissionUtils.showSettingsSnackbar(
                        this, window.decorView.findViewById<View>(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION, InsetsPadding()
                    )
                }
            }
        }
    }

    /**
     * A place event closes the screen with RESULT_OK only when its list is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlaceSelectedEvent) {
        if (event.places.isNotEmpty()) {
            event.places[0]
            forceFinish = true
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ForecastSavedEvent) {
        // forceFinish makes finish treat this close as a completed save.
        forceFinish = true
        setResult(RESULT_OK)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ForecastChangedEvent) {
        forceFinish = true
        setResult(RESULT_OK)
        finish()
    }

    // region Map & geocode

    override fun onLocationChanged(location: Location) {
        // Updates stop first because one fix is enough. A fix that arrives before the map is ready
        // is dropped, not stored.
        stopLocationUpdates()
        if (googleMap != null) {
            setCurrentLocation(LatLng(location.latitude, location.longitude))
            updateLocationMarker(LatLng(location.latitude, location.longitude))
            locationChanged = true
            pickType = ForecastLocationPickType.BY_GPS
            try {
                // The first fix zooms to level 13; later fixes only pan the camera.
                val update = if (initialZoomPending) {
                    initialZoomPending = false
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                    )
                } else {
                    CameraUpdateFactory.newLatLng(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
                    )
                }
                googleMap!!.animateCamera(update)
            } catch (_: NullPointerException) {
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The GPS button requests a fresh fix; the zoom buttons step one level.
            R.id.rlGpsButton -> requestGpsLocation()
            R.id.ibZoomIn -> zoomMap(true)
            R.id.ibZoomOut -> zoomMap(false)
            else -> {}
        }
    }

    private fun requestGpsLocation() {
        startLocationUpdates()
    }

    /**
     * googleMap is set first because the helpers below check it. A point already known gets its
     * marker and a level 13 camera, except in tide mode with a chosen station, where
     * focusTideStationAndUser frames the station and the user together; in tide mode without a
     * station the nearby stations are loaded as well.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        tideStationMapController?.onMapReady()

        if (currentLocation != null) {
            updateLocationMarker(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
            if (isTideStationMode()) {
                if (selectedTideStation == null) {
                    val u = CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                    )
                    googleMap!!.animateCamera(u)
                    showNearbyTideStations(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
                    )
                }
            } else {
                val u = CameraUpdateFactory.newLatLngZoom(
                    LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                )
                googleMap!!.animateCamera(u)
            }
        }

        if (isTideStationMode() && selectedTideStation != null) {
            focusTideStationAndUser()
        }

        // Map listeners are attached only after the initial camera setup.
        googleMap!!.setOnMarkerDragListener(this)
        googleMap!!.setOnMapClickListener(this)
        googleMap!!.setOnMapLongClickListener(this)
        googleMap!!.setOnCameraIdleListener(this)
        googleMap!!.setOnMarkerClickListener(this)

        googleMap!!.isBuildingsEnabled = false
        googleMap!!.isIndoorEnabled = false
        googleMap!!.isTrafficEnabled = false

        // With no saved forecast, the last known device location seeds the point.
        if (forecastLocation == null) requestLastLocation()
        if (shouldGeocode && currentLocation != null) startReverseGeocode()
    }

    /**
     * Long press makes a larger zoom step through stepZoom; returning true consumes the press, so
     * onClick does not also run for it.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.ibZoomIn -> {
                stepZoom(true)
                return true
            }
            R.id.ibZoomOut -> {
                stepZoom(false)
                return true
            }
            else -> return false
        }
    }

    override fun onMapClick(latLng: LatLng) {
        // A tap becomes the new point and is re-geocoded. GPS updates stop so a late fix cannot
        // move the point away from the tap.
        setCurrentLocation(latLng)
        updateLocationMarker(latLng)
        locationChanged = true
        pickType = ForecastLocationPickType.BY_MAP_CLICK
        stopLocationUpdates()
    }

    override fun onMapLongClick(latLng: LatLng) {
        setCurrentLocation(latLng)
        updateLocationMarker(latLng)
        locationChanged = true
        pickType = ForecastLocationPickType.BY_MAP_LONG_CLICK
        stopLocationUpdates()
    }

    /**
     * Only acts in tide mode. Returning true consumes the tap, so the map skips its default info
     * window and camera move; outside tide mode false keeps that default.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (isTideStationMode()) {
            val ctrl = tideStationMapController ?: return false
            val station = ctrl.markerFor(marker)
            // A station marker counts only when the controller reports it as selected; any other
            // marker, including the location marker, falls through to clearing the selection.
            if (station != null && tideStationMapController!!.isStationSelected(station.station!!.id)) {
                // Tapped a tide station marker: focus it
                tideStationIndex = -2
                tideStationDistance =
                    if (station.station!!.distance != null)
                        DistanceConverter.convert(station.station!!.distance!!)
                    else -1f
                moveToTideStation(station.station, false)
                tideStationsSuggestionView!!.setTideStationMarkerTapped(station.station!!)
                return true
            }
            // Any other marker clears the tide station selection
            selectedTideStation = null
            tideStationDistance = -1f
            tideStationIndex = -1
            pickType = ForecastLocationPickType.BY_TIDESTATION_DESELECT
            updateTideStationLabel()
            tideStationsSuggestionView?.clearSelectedStation()
            tideStationMapController?.clearSelection()
            return true
        }
        return false
    }

    override fun onMarkerDrag(marker: Marker) {}
    override fun onMarkerDragStart(marker: Marker) {
        // Stops GPS so a fix cannot move the marker in the middle of a drag.
        stopLocationUpdates()
    }

    override fun onMarkerDragEnd(marker: Marker) {
        // The marker already sits at its final position; setCurrentLocation re-geocodes and clears
        // the station choice.
        setCurrentLocation(marker.position)
        locationChanged = true
        pickType = ForecastLocationPickType.BY_MARKER_DRAG
    }

    override fun onCameraIdle() {
        // In tide mode, after each camera move the controller receives the visible region and zoom
        // to refresh the station markers.
        if (isTideStationMode()) {
            val ctrl = tideStationMapController ?: return
            val region = googleMap!!.projection.visibleRegion
            ctrl.onVisibleRegion(region, googleMap!!)
            tideStationMapController!!.updateVisibleStations(
                googleMap!!.projection.visibleRegion, googleMap!!.cameraPosition.zoom
            )
        }
    }

    override fun onProviderDisabled(provider: String) {
        // Only the GPS provider matters: the spinner is reset and updates stop.
        if (provider == LocationManager.GPS_PROVIDER) {
            locationRequesting = false
            setGpsIndicatorVisible(false)
            stopLocationUpdates()
        }
    }

    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            locationRequesting = false
            setGpsIndicatorVisible(false)
            // When the user was sent to settings, enabling GPS resumes the pending request.
            if (waitingForGpsEnable) {
                waitingForGpsEnable = false
                startLocationUpdates()
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Requests a single high-accuracy fix from the fused client, delivered on the main looper to
     * onLocationChanged. GPS off shows the settings dialog; missing permission shows a rationale
     * snackbar or asks the system with code 204. Nothing happens when locationManager is null.
     */
    @SuppressLint("MissingPermission")
    protected fun startLocationUpdates() {
        if (locationManager != null) {
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDisabledDialog(this)
                return
            }
            if (PermissionUtils.hasLocationPermission(this)) {
                // numUpdates 1 makes the request end after one fix; the intervals are in
                // milliseconds.
                val req = LocationRequest().apply {
                    numUpdates = 1
                    interval = 1000
                    fastestInterval = 1000
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                }
                // Each call builds a new callback and replaces the field, so stopLocationUpdates
                // removes only the latest one.
                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        super.onLocationResult(result)
                        if (result.lastLocation != null)
                            onLocationChanged(result.lastLocation!!)
                    }
                }
                // A SecurityException from the request is swallowed; the spinner is shown
                // regardless.
                try {
                    fusedLocationClient?.requestLocationUpdates(
                        req, locationCallback!!, Looper.getMainLooper()
                    )
                } catch (_: SecurityException) {
                }
                locationRequesting = true
                setGpsIndicatorVisible(true)
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionUtils.showRationaleSnackbar(
                        this, window.decorView.findViewById<View>(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION, true, InsetsPadding()
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        204
                    )
                }
            }
        }
    }

    /**
     * Can be called when nothing is running. It removes LocationManager updates for this listener
     * when permission is held, removes the fused callback if one exists, and always hides the
     * spinner.
     */
    protected fun stopLocationUpdates() {
        if (locationManager != null) {
            if (PermissionUtils.hasLocationPermission(this)) {
                locationManager!!.removeUpdates(this)
            }
            locationRequesting = false
        }
        if (locationCallback != null) {
            try {
                fusedLocationClient?.removeLocationUpdates(locationCallback!!)
            } catch (_: SecurityException) {
            }
        }
        setGpsIndicatorVisible(false)
    }

    // endregion

    // region Location / View helpers

    fun setCurrentLocation(loc: LatLng?) {
        // Used for user-driven picks: re-geocodes and shows nearby stations.
        applyLocation(loc, true, true)
    }

    /**
     * Writes loc into currentLocation and resets the station choice, its analytics and the
     * controller selection. doInvalidate clears the city and starts reverse geocoding; doShowTs
     * loads nearby stations. A null loc changes nothing.
     */
    fun applyLocation(loc: LatLng?, doInvalidate: Boolean, doShowTs: Boolean) {
        if (loc != null) {
            // Created once and then mutated in place; the string is only the Location provider
            // label.
            if (currentLocation == null) currentLocation = Location("CURRENT WEATHER LOCATION")
            currentLocation!!.latitude = loc.latitude
            currentLocation!!.longitude = loc.longitude
            if (doInvalidate) {
                hasCityName = false
                startReverseGeocode()
            }
            // Any new point drops the station choice, so station picks must be applied after the
            // point.
            selectedTideStation = null
            tideStationDistance = -1f
            tideStationIndex = -1
            updateTideStationLabel()
            tideStationsSuggestionView?.clearSelectedStation()
            tideStationMapController?.let {
                it.clearSelection()
                it.setUserLocation(currentLocation!!)
            }
            if (doShowTs) showNearbyTideStations(loc)
        }
    }

    private fun isNetworkAvailable(): Boolean {
        // Reports connectivity through activeNetworkInfo; no active network counts as offline.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        return ni != null && ni.isConnected
    }

    /**
     * true swaps the icon and "find current location" text for the spinner; false restores them.
     */
    private fun setGpsIndicatorVisible(visible: Boolean) {
        findCurrentLocationText?.visibility =
            if (visible) View.INVISIBLE else View.VISIBLE
        gpsIcon?.visibility =
            if (!visible) View.VISIBLE else View.INVISIBLE
        gpsProgressBar?.visibility =
            if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * Needs the map; before onMapReady nothing is drawn and onMapReady draws it later. An existing
     * marker moves to currentLocation, not to the argument, so every caller sets the point first.
     */
    fun updateLocationMarker(location: LatLng?) {
        if (location != null) {
            if (googleMap != null) {
                if (locationMarker != null) {
                    locationMarker!!.position = LatLng(
                        currentLocation!!.latitude, currentLocation!!.longitude
                    )
                } else {
                    // Anchor 0.5, 0.9 puts the point near the bottom centre of the icon, z-index
                    // 100 draws it above markers with a lower z-index, and draggable enables the
                    // drag callbacks.
                    val mo = MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .zIndex(100f)
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                        .position(location)
                    locationMarker = googleMap!!.addMarker(mo)
                }
            }
        }
    }

    /**
     * Takes the saved record from the view model. A restored or already picked point keeps
     * priority; otherwise the record's point is applied, and its station is rebuilt only on a
     * fresh start.
     */
    private fun onForecastLocationLoaded(
        savedInstanceState: Bundle?, location: SavedForecastLocation?
    ) {
        forecastLocation = location
        if (currentLocation == null) {
            val loc = forecastLocation
            if (loc != null) {
                // Re-geocodes only when the record's isCurrentLocation is false. showCityName runs
                // after applyLocation, so the stored name replaces the "searching" header until a
                // lookup result arrives.
                applyLocation(loc.coordinates, !loc.isCurrentLocation, false)
                showCityName(loc.cityName)
            }
        }
        if (selectedTideStation == null) {
            val loc = forecastLocation
            if (loc != null && savedInstanceState == null) {
                when {
                    loc.isTideStation -> {
                        selectedTideStation = JSON_TideStation().apply {
                            coordinates = loc.tideStationCoordinates!!
                            name = loc.tideStationName
                            id = loc.tideStationId
                        }
                    }
                }
            }
        }
    }

    // endregion

    // region Tide Station Logic

    private fun isTideStationMode(): Boolean =
        forecastType == 2 && remoteConfig().isTideStationsEnabled()

    override fun onNearbyButtonTapped() {
        if (!isTideStationMode()) return

    }

    /**
     * Finds stations near source, fills the suggestion card and puts markers on the map; with no
     * stations found the card is hidden and markers cleared. Both source and currentLocation must
     * be non-null.
     */
    private fun showNearbyTideStations(source: LatLng?) {
        if (!isTideStationMode() || googleMap == null) return
        val ctrl = tideStationMapController ?: return
        val stations = ctrl.findStationsNear(source!!)
        if (stations.isNotEmpty()) {
            tideStationsSuggestionView!!.updateNearbyStations(
                cityName, stations, currentLocation!!
            )
            tideStationsSuggestionView!!.showOrRefreshSuggestions()
            tideStationMapController!!.showStationMarkers(stations, googleMap!!)
        } else {
            tideStationsSuggestionView!!.resetAndHide()
            tideStationMapController!!.clearMarkers()
        }
    }

    /**
     * Selects the station and frames it together with the user's point. The map and
     * currentLocation must both be set; both callers pass false, so the nearby list is not
     * reloaded.
     */
    private fun moveToTideStation(station: JSON_TideStation?, alsoShowClosest: Boolean) {
        if (!isTideStationMode() || tideStationMapController == null) return
        if (station != null && station.hasCoordinates()) {
            if (alsoShowClosest) showNearbyTideStations(station.coordinates)
            hideGpsSearching()
            locationChanged = true
            pickType = ForecastLocationPickType.BY_TIDESTATION
            locationRequesting = false
            showingNoInternet = false
            tideStationMapController!!.showTideStationMarker(station, googleMap!!)
            selectedTideStation = station
            updateTideStationLabel()
            if (station.coordinates != null) {
                val builder = LatLngBounds.Builder()
                    .include(station.coordinates!!)
                    .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                Math.max(
                    tideStationsSuggestionView!!.contentCardHeight,
                    (72 * density).toInt()
                )
                // Arguments are bounds, box width, box height and padding. E.g. container
                // 1080x1800 at density 2.625 with a 600px card gives width 1080-168=912 and height
                // 1200; padding is 44dp (115px) while suggestions show, 0 in landscape, else 72dp
                // (189px).
                val update = CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    getCameraHorizontalInset(),
                    getCameraBottomInset(),
                    if (tideStationsSuggestionView!!.getSuggestionViewVisible())
                        (44 * density).toInt()
                    else if (isLandscape) 0 else (72 * density).toInt()
                )
                if (googleMap != null) googleMap!!.animateCamera(update)
            }
        }
    }

    /**
     * Shows a station chosen before the map was ready: reloads nearby stations, marks it as
     * tapped, selects it in the controller and frames it with the user's point. Needs a station
     * with coordinates and a current point.
     */
    private fun focusTideStationAndUser() {
        if (!isTideStationMode() || tideStationMapController == null) return
        if (selectedTideStation != null && selectedTideStation!!.hasCoordinates() &&
            currentLocation != null) {
            hideGpsSearching()
            locationRequesting = false
            showingNoInternet = false
            showNearbyTideStations(
                LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            )
            tideStationsSuggestionView!!.setTideStationMarkerTapped(selectedTideStation!!)
            tideStationMapController!!.selectStation(
                currentLocation!!, selectedTideStation!!, googleMap!!
            )
            updateTideStationLabel()
            if (selectedTideStation!!.coordinates != null) {
                val builder = LatLngBounds.Builder()
                    .include(selectedTideStation!!.coordinates!!)
                    .include(LatLng(currentLocation!!.latitude, currentLocation!!.longitude))
                val update = CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    getCameraHorizontalInset(),
                    getCameraBottomInset(),
                    if (tideStationsSuggestionView!!.getSuggestionViewVisible())
                        (44 * density).toInt()
                    else if (isLandscape) 0 else (72 * density).toInt()
                )
                googleMap?.animateCamera(update)
            }
        }
    }

    /**
     * A chosen station with coordinates shows its name, or a no-data text when it has none, and
     * switches the header icon to a buoy; otherwise the label is hidden and the marker icon
     * returns.
     */
    private fun updateTideStationLabel() {
        if (!isTideStationMode() || tideStationText == null) return
        if (selectedTideStation != null && selectedTideStation!!.hasCoordinates()) {
            if (selectedTideStation!!.hasTideStationName()) {
                tideStationText!!.text = getString(R.string.string_tide_station) +
                        ": " + selectedTideStation!!.tideStationName
            } else {
                tideStationText!!.text = getString(R.string.string_tide_station) +
                        ": " + getString(R.string.string_import_no_data)
            }
            tideStationText!!.visibility = View.VISIBLE
            headerIcon!!.setImageResource(R.drawable.ic_buoy_white_empty)
        } else {
            tideStationText!!.text = ""
            tideStationText!!.visibility = View.GONE
            headerIcon!!.setImageResource(R.drawable.ic_map_marker_radius_white)
        }
    }

    private fun getCameraBottomInset(): Int {
        // Returns the height of the camera box: the full container in landscape, and in portrait
        // the container minus the suggestion card, e.g. 1800 - 600 = 1200px.
        if (isLandscape) return mapContainer!!.height
        return mapContainer!!.height -
                tideStationsSuggestionView!!.contentCardHeight
    }

    private fun getCameraHorizontalInset(): Int =
        (mapContainer!!.width - 2 * sideInsetDp * density).toInt()

    // endregion

    // region Zoom helpers

    private fun zoomMap(zoomIn: Boolean) {
        if (googleMap != null) {
            // One animated zoom level in or out; the callbacks do nothing.
            val u = if (zoomIn) CameraUpdateFactory.zoomIn()
            else CameraUpdateFactory.zoomOut()
            googleMap!!.animateCamera(u, object : GoogleMap.CancelableCallback {
                override fun onFinish() {}
                override fun onCancel() {}
            })
        }
    }

    private fun stepZoom(direction: Boolean) {
        val map = googleMap ?: return
        val currZoom = map.cameraPosition.zoom
        // Bigger jump while far from street level (zoom 14)
        var step = 3f
        // E.g. zooming in from 6: 11 < 14, so step 5 lands at 11; from 10: 15 is not below 14, so
        // step 3 lands at 13. Zooming out from 20 gives 15; from 17 gives 14.
        if (if (direction) 5 + currZoom < 14f else currZoom - 5 > 14f) step = 5f
        val nextZoom = if (direction) currZoom + step else currZoom - step
        googleMap!!.animateCamera(
            CameraUpdateFactory.zoomTo(nextZoom), 500,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {}
                override fun onCancel() {}
            }
        )
    }

    // endregion

    // region Select / deselect tide stations

    override fun onStationSelected(station: JSON_TideStation, index: Int) {
        if (!isTideStationMode()) return
        // The index is the station's position in the suggestion list, logged with the save.
        tideStationIndex = index
        tideStationDistance = if (station.distance != null)
            DistanceConverter.convert(station.distance!!)
        else -1f
        moveToTideStation(station, false)
    }

    override fun onSelectionCleared() {
        // Same reset applyLocation performs, but the point itself is kept.
        selectedTideStation = null
        tideStationDistance = -1f
        tideStationIndex = -1
        updateTideStationLabel()
        tideStationsSuggestionView?.clearSelectedStation()
        tideStationMapController?.clearSelection()
    }

    // endregion

    // region Suggestion view listener callbacks

    override fun onSuggestionShowStart() {
        if (!isTideStationMode() || tideStationMapController == null) return
        // The GPS button fades out and becomes GONE; onSuggestionHidden brings it back.
        gpsButtonLayout!!.animate()
            .alpha(0f)
            .setDuration(250L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    gpsButtonLayout!!.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
        // Top padding is 44dp. In portrait the bottom also clears the card, e.g. 48px insets plus
        // a 500px card plus 8dp at density 2.0 gives 564px.
        if (isLandscape) {
            googleMap!!.setPadding(
                mapPaddingLeft, (44 * density).toInt(), 0,
                mapPaddingBottom + (0 * density).toInt()
            )
        } else {
            googleMap!!.setPadding(
                mapPaddingLeft, (44 * density).toInt(), 0,
                mapPaddingBottom + (tideStationsSuggestionView!!.contentCardHeight +
                        8 * density).toInt()
            )
        }
        // The controller's current bounds are framed over 800ms.
        if (tideStationMapController!!.currentBounds() != null) {
            val bounds = tideStationMapController!!.currentBounds()!!
            val update = CameraUpdateFactory.newLatLngBounds(
                bounds,
                getCameraHorizontalInset(), getCameraBottomInset(), (44 * density).toInt()
            )
            googleMap!!.animateCamera(update, 800, null)
        }
    }

    override fun onSuggestionHideStart() {
        if (!isTideStationMode() || googleMap == null) return
        // Bottom padding goes back to the system insets only, since the card is leaving.
        googleMap!!.setPadding(
            mapPaddingLeft, (44 * density).toInt(), 0,
            mapPaddingBottom + (0 * density).toInt()
        )
    }

    override fun onSuggestionShown() {
        if (!isTideStationMode()) return
        // Counts each time the suggestions become visible.
        appSettings().incrementTideSuggestCount()
        analytics().countEvent("ts suggest view count")
    }

    override fun onSuggestionHidden() {
        if (!isTideStationMode()) return
        // Visibility comes first because onSuggestionShowStart left the button GONE; the alpha
        // then fades from 0 to 1.
        gpsButtonLayout!!.visibility = View.VISIBLE
        gpsButtonLayout!!.animate()
            .alpha(1f)
            .setDuration(250L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
    }

    fun refreshNearbyTideStations() {
        // Reloads stations around the current point; returns early unless tide mode, the map, the
        // controller and a point all exist.
        if (!isTideStationMode() || googleMap == null || tideStationMapController == null
            || currentLocation == null) return
        showNearbyTideStations(
            LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
        )
    }

    fun refreshTideSuggestions() {
        if (!isTideStationMode()) return
        tideStationsSuggestionView!!.hideDismissButton()
    }

    override fun onCloseRequested() {
        // Reloads suggestions for the stations inside the visible region rather than near the
        // user, then frames all of them over 800ms; an empty region hides the card and clears
        // markers.
        if (!isTideStationMode() || googleMap == null) return
        val ctrl = tideStationMapController ?: return
        val region = googleMap!!.projection.visibleRegion
        val stations = ctrl.findStationsIn(region)
        if (stations.isNotEmpty()) {
            tideStationsSuggestionView!!.updateNearbyStations(
                cityName, stations, currentLocation!!
            )
            tideStationsSuggestionView!!.showOrRefreshSuggestions()
            ctrl.showStationMarkers(stations, googleMap!!)
            googleMap!!.setPadding(
                0, (44 * density).toInt(), 0,
                (tideStationsSuggestionView!!.contentCardHeight + 8 * density).toInt()
            )
            val update = CameraUpdateFactory.newLatLngBounds(
                TideStationMapController.boundsOf(stations, null),
                getCameraHorizontalInset(), getCameraBottomInset(), (44 * density).toInt()
            )
            googleMap!!.animateCamera(update, 800, null)
            tideStationsSuggestionView!!.hideClearButton()
        } else {
            tideStationsSuggestionView!!.resetAndHide()
            ctrl.clearMarkers()
        }
    }

    fun onSuggestionsExpanded() {
    }

    fun onSuggestionsCollapsed() {
    }

    // endregion

    // region Gps dialog helpers

    private fun showGpsDisabledDialog(activity: Activity) {
        val text = activity.getString(R.string.string_add_location_gps_disabled_message)
        // OK sets waitingForGpsEnable before opening location settings with code 1010, so the
        // return is noticed in onResume. Cancel leaves the flag unset.
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(activity.getString(R.string.string_dialog_ok)) { dialogInterface, _ ->
                waitingForGpsEnable = true
                startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1010
                )
                dialogInterface.dismiss()
            }
            .setNegativeButton(activity.getString(R.string.string_dialog_cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setCancelable(true)
            .show()
        // Buttons are recoloured after show, because an AlertDialog only creates its buttons once
        // shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(resources.getColor(R.color.primaryColor))
    }

    /**
     * Runs only with fine or coarse permission. The last known location seeds the point with a
     * level 15 camera when none is set yet; if a point already exists a fresh fix is requested
     * instead. A null result and any exception leave everything unchanged.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                fusedLocationClient?.lastLocation?.addOnSuccessListener { l ->
                    if (l != null) {
                        lastKnownLocation = l
                        if (currentLocation == null) {
                            setCurrentLocation(LatLng(l.latitude, l.longitude))
                            updateLocationMarker(LatLng(l.latitude, l.longitude))
                            if (googleMap != null)
                                googleMap!!.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 15f
                                    )
                                )
                        } else {
                            startLocationUpdates()
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    // endregion

    // region Activity result / geocode listener

    override fun onAddressResolved(city: String?, country: String?) {
        // Geocoder success: showCityName stores the city; the suggestion card gets the name, or an
        // empty string when it is null.
        hideGpsSearching()
        showCityName(city)
        countryName = country
        hasCityName = true
        locationRequesting = false
        showingNoInternet = false
        tideStationsSuggestionView?.let { sv ->
            if (cityName != null) sv.setCityName(cityName!!) else sv.setCityName("")
        }
    }

    override fun onLookupFailed(withResults: Boolean) {
        hideGpsSearching()
        showCityName(null)
        // The header says "no city" when online and "no internet" when offline, while
        // showingNoInternet is set either way so the receiver can retry.
        headerCityText!!.text = getString(
            if (isNetworkAvailable()) R.string.string_weather_no_city
            else R.string.string_loading_no_internet
        )
        countryName = ""
        locationRequesting = false
        showingNoInternet = true
        tideStationsSuggestionView?.resetCityName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Handles results with request code 2000, reading the point from place.latLng; the flow
        // matches onPlaceSearchResult.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(intent!!)
            applyLocation(
                LatLng(place.latLng!!.latitude, place.latLng!!.longitude), false, true
            )
            updateLocationMarker(
                LatLng(place.latLng!!.latitude, place.latLng!!.longitude)
            )
            locationChanged = true
            pickType = ForecastLocationPickType.BY_SEARCH
            try {
                val update = if (initialZoomPending) {
                    initialZoomPending = false
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                    )
                } else {
                    CameraUpdateFactory.newLatLng(
                        LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
                    )
                }
                googleMap?.animateCamera(update)
            } catch (_: NullPointerException) {
            }
            showCityName(place.name.toString())
            hasCityName = true

            locationRequesting = false
            showingNoInternet = false
            hideGpsSearching()
            tideStationsSuggestionView?.let { sv ->
                if (cityName != null) sv.setCityName(cityName!!) else sv.setCityName("")
            }

            val json = Analytics.buildJson(arrayOf("type"), arrayOf("pick"))
            analytics().logEvent("forecast location search", json)
        }
    }

    // endregion

    // region UI state helpers

    private fun showGpsSearching() {
        // Shown while a reverse lookup runs, not only for GPS: a spinner replaces the header icon.
        headerCityText?.text = getString(R.string.string_gps_searching)
        cityProgressBar?.visibility = View.VISIBLE
        headerIcon?.visibility = View.INVISIBLE
    }

    private fun hideGpsSearching() {
        cityProgressBar?.visibility = View.GONE
        headerIcon?.visibility = View.VISIBLE
    }

    private fun showCityName(name: String?) {
        // Updates the field and the header together, so cityName always matches the displayed
        // name.
        cityName = name
        headerCityText?.text = name
    }

    /**
     * Does nothing without a point. The geocoder is created on first use with this activity as
     * listener, and the city fields are cleared before the request so a stale name is neither
     * shown nor logged.
     */
    fun startReverseGeocode() {
        if (currentLocation == null) return
        if (geocoder == null) {
            geocoder = FP_Geocoder(this, this)
        }
        showGpsSearching()
        countryName = ""
        cityName = null
        hasCityName = false
        geocoder!!.requestGeocode(GeocodeRequest(currentLocation!!))
    }

    // endregion

    // region Place search

    private fun openPlaceSearch() {
        launchAutocomplete()
    }

    private fun launchAutocomplete() {
        // The visible map region, when the map exists, biases the autocomplete results.
        val bias = googleMap?.projection?.visibleRegion
        val helper = PlaceAutocompleteHelper.INSTANCE.createAutocompleteIntentBuilder(this, bias, PlaceAutocompleteHelper.INSTANCE.getDefaultTypes())
        if (helper == null) {
            showFeatureUnavailable()
            return
        }
        locationPickerLauncher.launch(helper.build(this))
    }

    private fun onPlaceSearchResult(result: ActivityResult) {
        // A result without data is ignored, even if its code is RESULT_OK.
        val intent = result.data ?: return
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val place = Autocomplete.getPlaceFromIntent(intent)
                // doInvalidate is false because the place's own name is shown below instead of a
                // geocoded one.
                applyLocation(
                    LatLng(place.location!!.latitude, place.location!!.longitude),
                    false, true
                )
                updateLocationMarker(
                    LatLng(place.location!!.latitude, place.location!!.longitude)
                )
                locationChanged = true
                pickType = ForecastLocationPickType.BY_SEARCH
                try {
                    val update = if (initialZoomPending) {
                        initialZoomPending = false
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 13f
                        )
                    } else {
                        CameraUpdateFactory.newLatLng(
                            LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
                        )
                    }
                    googleMap?.animateCamera(update)
                } catch (_: NullPointerException) {
                }
                showCityName(place.name.toString())
                hasCityName = true
                locationRequesting = false
                showingNoInternet = false
                hideGpsSearching()
                tideStationsSuggestionView?.let { sv ->
                    if (cityName != null) sv.setCityName(cityName!!) else sv.setCityName("")
                }

                val json = Analytics.buildJson(arrayOf("type"), arrayOf("pick"))
                analytics().logEvent("forecast location search", json)
            }
            Activity.RESULT_CANCELED -> { /* no-op */ }
            else -> { /* no-op */ }
        }
    }

    private fun showFeatureUnavailable() {
        Toast.makeText(
            this, getString(R.string.string_feature_unavailable), Toast.LENGTH_SHORT
        ).show()
    }

    // endregion
}

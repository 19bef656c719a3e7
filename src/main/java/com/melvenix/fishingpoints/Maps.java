/*
 * The main map screen, built around one GoogleMap. onCreate wires the views, the controller and
 * the retained place loader. On recreation it restores any recorder or navigation from saved
 * state; otherwise it keeps the launch intent pending. onMapReady sets the map type and then draws
 * the places, the restored session, the charts, POIs and water stations, and only after that
 * handles the pending intent. Each location fix moves the user's arrow and feeds the top view, the
 * details sheet, the controller and the single running session. The anchor alarm and the ruler
 * start only in the controller's normal mode with no session running.
 */
package com.melvenix.fishingpoints;

import account.PurchaseRouter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.catches.ViewCatchesActivity;
import com.melvenix.fishingpoints.charts.SupportedChartFile;
import com.melvenix.fishingpoints.custom.FP_AnchorView;
import com.melvenix.fishingpoints.custom.MapsTopView;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.FP_LocationDetailsBottomSheet;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.MergedAppBarLayoutBehavior;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.database.FP_DistanceRuler;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;
import com.melvenix.fishingpoints.locations.ViewLocationsActivity;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import com.melvenix.fishingpoints.map.utils.FP_Navigation;
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrolling;
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrotline;
import com.melvenix.fishingpoints.other.BaseActivity;
import com.melvenix.fishingpoints.ui_fragments.NavigationDrawerFragment2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.CatchAddedEvent;
import events.CatchSavedEvent;
import events.LocationsDeletedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import settings.AppSettings;

import sheet.SheetHostCallbacks;

import units.DepthFormatter;
import units.DistanceConverter;

import unnamed.AppSettingsStore;
import unnamed.ChartFileManager;
import unnamed.ChartMigrator;
import unnamed.ExternalStorage;
import unnamed.FpJwtManager;
import unnamed.GeoLayerManager;
import unnamed.LatLngBounds2;
import unnamed.LoaderHolder;
import unnamed.LocationMarker;
import unnamed.LocationProvider;
import unnamed.LocationResults;
import unnamed.LoggingRepository;
import unnamed.MapBounds;
import unnamed.MapMarkerRenderer;
import unnamed.MapOverlayFragment;
import unnamed.MapOverlaysSettingsSheet;
import unnamed.MapSettingsBottomSheetDialogFragment;
import unnamed.MapClusterController;
import unnamed.OverlayTypeRow;
import unnamed.Poi;
import unnamed.PoiController;
import unnamed.PointOverlay;
import unnamed.RulerPolylineManager;
import unnamed.SphericalGeo;
import unnamed.TileOverlayManager;
import unnamed.TileOverlayProvider2;
import unnamed.TokenManager;
import unnamed.TrollingMarkers;
import unnamed.TrollingOverlay;
import unnamed.TrollingResults;
import unnamed.TrotlineMarkerOverlay;
import unnamed.TrotlineOverlay;
import unnamed.TrotlineResults;

import util.AndroidVersion;

/**
 * The main screen: the saved places on a Google map, the side drawer that opens every other
 * section, the details sheet of a selected place, and the sessions other screens start through
 * intent extras: "RECORD" with "RECORDING TYPE" 1 (trotline) or 2 (trolling), "NAVIGATE" with
 * "LOCATION" and "REVERSED", and "VIEW_ON_MAP" with "LOCID". Deep links hand it an
 * "extra_bundle" whose "action" opens the map settings sheet ("map_settings", or
 * "map_settings_or_nc_if_possible" to go to the nautical charts) or the overlays sheet
 * ("map_overlays"). Its controls open those sheets and start the anchor alarm and the distance
 * ruler of its controller; the chosen map type, the switched-on layers, the POIs of the types
 * switched on and the enabled downloaded charts are drawn on the map.
 */
public class Maps extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        NavigationDrawerFragment2.NavigationDrawerCallbacks, SheetHostCallbacks, MapsTopView.DataClickListener,
        FP_RecorderTrolling.TrollingListener, FP_RecorderTrotline.TrotlineListener, FP_Navigation.NavigationListener,
        FP_RecorderTrolling.TrollingStartListener, FP_RecorderTrotline.TrotlineStartListener, SensorEventListener,
        GoogleMap.OnCameraIdleListener, MapOverlayFragment.ResultListener,
        MapSettingsBottomSheetDialogFragment.Callback, MapSettingsBottomSheetDialogFragment.Callback2,
        FP_Controller_Legacy.ModeListener, FP_Controller_Legacy.AnchorCallback, FP_Controller_Legacy.MapCallback
{
    /**
     * Values of the "RECORDING TYPE" extra; a missing extra defaults to 2, and startRecording
     * treats any value other than 1 as trolling.
     */
    public static final int RECORDING_TYPE_TROTLINE = 1;
    public static final int RECORDING_TYPE_TROLLING = 2;

    /**
     * Passed to requestPermissions in onCreate and matched in onRequestPermissionsResult; only a
     * grant for this request starts location updates.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 301;

    // top view modes, see MapsTopView
    private static final int TOP_VIEW_NORMAL = 0;
    /**
     * Compass mode is set while navigating and recording mode while a recorder runs; endSession
     * puts the top view back to normal and hides it.
     */
    private static final int TOP_VIEW_COMPASS = 1;
    private static final int TOP_VIEW_RECORDING = 2;

    /**
     * The drawer, map and sheets are all looked up or created in onCreate; googleMap stays null
     * until onMapReady, and every drawing method checks it.
     */
    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment2 drawerFragment;
    private GoogleMap googleMap;
    private FP_LocationDetailsBottomSheet bottomSheet;
    private MapsTopView topView;
    private View sessionBar;
    private TextView sessionText;
    private Button sessionFinishButton;

    /**
     * Made in onCreate; onResume refreshes its units, so a unit change made in settings shows when
     * the user returns.
     */
    private DistanceConverter distanceConverter;
    private DepthFormatter depthFormatter;

    // saved places on the map, prepared by the place loader
    private MapOverlayFragment placeLoader;
    /**
     * One renderer per drawn place, kept by kind; each load result removes every renderer of its
     * kind before adding new ones, so a list only holds what is on the map.
     */
    private final List<MapMarkerRenderer> locationOverlays = new ArrayList<>();
    private final List<MapMarkerRenderer> trotlineOverlays = new ArrayList<>();
    private final List<MapMarkerRenderer> trollingOverlays = new ArrayList<>();
    /**
     * A single thread, so database loads queued by repeated showPlaces calls run one after
     * another; onDestroy shuts it down.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Brings loader-thread work back to the main thread, where fragments and the map may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // location and heading
    private FusedLocationProviderClient locationClient;
    /**
     * Made once in onCreate; the same instance is passed to requestLocationUpdates and
     * removeLocationUpdates, so a removal matches the request.
     */
    private LocationCallback locationCallback;
    /**
     * Null until the first fix; the camera, distance, navigation and anchor helpers check it or
     * pass it on.
     */
    private Location lastLocation;
    /**
     * The user's arrow, created on the first fix that arrives while the map exists and then only
     * moved and rotated.
     */
    private Marker userMarker;
    private SensorManager sensorManager;
    /**
     * Null when the device has no rotation-vector sensor; then the top view gets no compass and
     * course to steer uses the GPS bearing instead.
     */
    private Sensor rotationSensor;
    /**
     * Reused for each sensor event; orientation[0] holds the azimuth in radians and is read both
     * by onSensorChanged and by updateCourseToSteer.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    // sessions: at most one recorder or one navigation runs at a time
    private FP_RecorderTrolling trollingRecorder;
    /**
     * Each is non-null only while its session runs; all three are saved as parcelables in
     * onSaveInstanceState and read back in onCreate.
     */
    private FP_RecorderTrotline trotlineRecorder;
    private FP_Navigation navigation;
    /**
     * Shared by whichever session runs: the trolling path, the trotline line or the navigation
     * route, with its start and end markers; endSession removes all three.
     */
    private Polyline sessionLine;
    private Marker sessionStartMarker, sessionEndMarker;

    // an intent that arrived before the map; handled in onMapReady
    private Intent pendingIntent;
    /**
     * False until the camera has been centred on the user once; set true on recreation so the
     * restored screen keeps its camera and does not treat its next fix as the first.
     */
    private boolean cameraOnUser = false;

    // injected (MapsInjector): the map layers, the POIs and their servers' access
    GeoLayerManager geoLayerManager;
    LocationProvider layerLocation;
    PoiController poiController;
    TokenManager tokenManager;
    LoggingRepository loggingRepository;
    FpJwtManager jwtManager;
    /**
     * Set before injecting, so any later call to inject does nothing and the fields are filled
     * once.
     */
    private boolean injected = false;

    // map type, POIs and downloaded charts
    private AppSettings settings;
    /**
     * Non-null only while the map type with id 40 is selected; applyMapType releases and clears it
     * when another type is chosen, and onDestroy releases it.
     */
    private TileOverlayProvider2 nauticalLayer;
    /**
     * Made on the first showChartOverlays after the map is ready; every call clears it before
     * adding the charts again.
     */
    private TileOverlayManager chartOverlays;
    /**
     * Made on the first refreshPoiLayers once the map exists; onMapClick checks it for null
     * because taps can come before.
     */
    private MapClusterController poiClusters;

    // anchor alarm and distance ruler: modes of the controller
    private FP_Controller_Legacy controller;
    private FrameLayout anchorContainer;
    private FP_AnchorView anchorView;
    private Marker anchorMarker;
    /**
     * The alarm ring, removed and rebuilt whole whenever the radius or anchor changes.
     */
    private com.google.android.gms.maps.model.Polygon anchorRing;
    private Polyline anchorTrack;
    /**
     * Whether the boat is currently past the alarm distance; lets setAnchorAlert toast only on the
     * change from inside to outside.
     */
    private boolean anchorAlarm = false;
    private View rulerBar;
    private TextView rulerText;
    private RulerPolylineManager rulerLines;
    /**
     * Measures only the last leg of the ruler path and reports its length to showLegDistance.
     */
    private FP_DistanceRuler legRuler;
    /**
     * The last leg's text, appended to the ruler bar; empty until the path has two points and
     * reset each time measuring starts.
     */
    private String legText = "";

    public Maps()
    {
        // The activity component injects the map's fields before onCreate, as Hilt does.
        addOnContextAvailableListener(context -> inject());
    }

    @Override
    protected void inject()
    {
        if (!injected)
        {
            injected = true;
            ((MapsInjector) generatedComponent()).injectMaps(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_maps);

        distanceConverter = new DistanceConverter(this);
        depthFormatter = new DepthFormatter(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // After recreation the fragment manager restores the drawer fragment, so a new one is made
        // only when none is found; commitNow makes it attached before it is added as a drawer
        // listener.
        drawerFragment = (NavigationDrawerFragment2) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (drawerFragment == null)
        {
            drawerFragment = new NavigationDrawerFragment2();
            getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawerFragment).commitNow();
        }
        // The drawer fragment is also a drawer listener, so it hears the drawer opening and
        // closing.
        drawerLayout.addDrawerListener(drawerFragment);
        findViewById(R.id.maps_menu_button).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        topView = findViewById(R.id.mapsTopView);
        topView.setOnDataClickListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getSystemService may return null; then no sensor is looked up and the top view is told
        // there is no compass.
        rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        topView.setHasCompass(rotationSensor != null);

        sessionBar = findViewById(R.id.maps_session_bar);
        sessionText = findViewById(R.id.maps_session_text);
        sessionFinishButton = findViewById(R.id.maps_session_finish);
        // Finish asks the recorder to save; cancel discards the recording or stops navigation.
        sessionFinishButton.setOnClickListener(v -> finishSession());
        findViewById(R.id.maps_session_cancel).setOnClickListener(v -> cancelSession());

        FloatingActionButton myLocationButton = findViewById(R.id.maps_fab_my_location);
        // Animated, unlike the automatic centring on new fixes; does nothing before the map is
        // ready or before the first fix.
        myLocationButton.setOnClickListener(v -> moveCameraToUser(true));

        settings = new AppSettings(this);
        controller = new FP_Controller_Legacy(this, this);
        anchorContainer = findViewById(R.id.maps_anchor_container);
        rulerBar = findViewById(R.id.maps_ruler_bar);
        rulerText = findViewById(R.id.maps_ruler_text);
        // The flag passed is the inverse of the dark-map setting, read once when the screen is
        // created.
        rulerLines = new RulerPolylineManager(this, !new LoaderHolder(this).isDarkMap());
        // Each leg measured by legRuler goes to showLegDistance, which only stores the text for
        // the next ruler bar update.
        legRuler = new FP_DistanceRuler(this::showLegDistance);
        findViewById(R.id.maps_button_map_type).setOnClickListener(v -> showMapSettings(false, "map button"));
        findViewById(R.id.maps_button_overlays).setOnClickListener(v -> showMapOverlays("map button"));
        findViewById(R.id.maps_button_anchor).setOnClickListener(v -> startAnchorMode());
        findViewById(R.id.maps_button_ruler).setOnClickListener(v -> startMeasureMode());
        findViewById(R.id.maps_ruler_done).setOnClickListener(v -> controller.stopMeasure());

        // The places are prepared off the main thread by the retained place loader.
        placeLoader = (MapOverlayFragment) getSupportFragmentManager().findFragmentByTag("map_places");
        // Looked up by tag first, so a loader kept across recreation is reused; commitNow makes it
        // added at once, so the isAdded check in showPlaces holds.
        if (placeLoader == null)
        {
            placeLoader = new MapOverlayFragment();
            getSupportFragmentManager().beginTransaction().add(placeLoader, "map_places").commitNow();
        }
        // Sheets restored with the screen get their callbacks again.
        Object sheet = getSupportFragmentManager().findFragmentByTag(MapSettingsBottomSheetDialogFragment.Companion.getTag());
        // joinMapSettings also hands the restored sheet the layer manager and the current mode,
        // the same wiring a new sheet gets in showMapSettings.
        if (sheet instanceof MapSettingsBottomSheetDialogFragment)
            joinMapSettings((MapSettingsBottomSheetDialogFragment) sheet);
        sheet = getSupportFragmentManager().findFragmentByTag(MapOverlaysSettingsSheet.Companion.getTagKey());
        if (sheet instanceof MapOverlaysSettingsSheet)
            ((MapOverlaysSettingsSheet) sheet).setMapOverlaysCallback(this);

        // The details sheet: its own app bar (title, collapse, delete and more) and the navigate
        // button anchored to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_maps_details);
        AppBarLayout appBar = findViewById(R.id.merged_appbar);
        // The same behavior instance is also handed to the bottom sheet through
        // setMergedAppBarLayoutBehavior.
        MergedAppBarLayoutBehavior appBarBehavior = new MergedAppBarLayoutBehavior(toolbar);
        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).setBehavior(appBarBehavior);

        bottomSheet = findViewById(R.id.locationDetailsBottomSheet);
        bottomSheet.initialize(true, depthFormatter, distanceConverter);
        bottomSheet.setFPBottomSheetListener(this);
        bottomSheet.setMergedAppBarLayoutBehavior(appBarBehavior);
        bottomSheet.setFabNavigateRef(findViewById(R.id.details_selected_location_FAB_Navigate));

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult result)
            {
                // Only the most recent fix of a batch is used; a result without one is ignored.
                if (result != null && result.getLastLocation() != null)
                    onNewLocation(result.getLastLocation());
            }
        };

        // Saved state means the screen was recreated: the session comes back from the bundle and
        // the launch intent is not handled again.
        if (savedInstanceState != null)
        {
            trollingRecorder = savedInstanceState.getParcelable("trolling");
            trotlineRecorder = savedInstanceState.getParcelable("trotline");
            navigation = savedInstanceState.getParcelable("navigation");
            // The restored objects get this screen as their listener again; navigation is attached
            // with this screen for both of its listener roles.
            if (trollingRecorder != null)
                trollingRecorder.setListener(this);
            if (trotlineRecorder != null)
                trotlineRecorder.setListener(this);
            if (navigation != null)
                navigation.attach(this, this, true);
            // Stops the first fix after recreation from recentring the camera and from counting as
            // a first fix for the sheets.
            cameraOnUser = true;
        }
        else
        {
            // Handled in onMapReady, because the sessions, camera moves and sheets it may start
            // need the map.
            pendingIntent = getIntent();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null)
        {
            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
        }
        // onMapReady is called later; until then googleMap is null and every map-drawing method
        // returns early.
        mapFragment.getMapAsync(this);

        // If the user grants it, onRequestPermissionsResult starts the updates; onResume also
        // tries again each time.
        if (!hasLocationPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);

        // Registered for the whole life of the screen, so deletions made on other screens reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        // Screens reopen this one with CLEAR_TOP and SINGLE_TOP, so their extras arrive here.
        if (googleMap != null)
            handleIntent(intent);
        else
            pendingIntent = intent;
    }

    /**
     * Order matters: the map type and layer manager are set first, then places and a restored
     * session are drawn, and only then is the pending intent handled, so whatever it starts finds
     * the map ready.
     */
    @Override
    public void onMapReady(GoogleMap map)
    {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraIdleListener(this);
        applyMapType();
        geoLayerManager.setMap(googleMap);

        showPlaces();
        restoreSession();
        showChartOverlays();
        refreshPoiLayers();
        refreshWaterStations();

        if (pendingIntent != null)
        {
            Intent intent = pendingIntent;
            // Cleared before handling, so the same intent can't be run twice from here.
            pendingIntent = null;
            handleIntent(intent);
        }
    }

    /**
     * Starts what the extras ask for. Each extra is handled once: it is removed afterwards, so a
     * recreated screen does not start the same session again.
     */
    private void handleIntent(Intent intent)
    {
        if (intent == null)
            return;

        // Only one of the four requests is handled per intent, checked in this order; the sheet
        // request in the extra bundle is checked separately below.
        if (intent.getBooleanExtra("RECORD", false))
        {
            int type = intent.getIntExtra("RECORDING TYPE", RECORDING_TYPE_TROLLING);
            // The flag is removed before starting, so it is consumed even when a session already
            // runs and startRecording returns without doing anything.
            intent.removeExtra("RECORD");
            startRecording(type);
        }
        else if (intent.getBooleanExtra("NAVIGATE", false))
        {
            FP_BaseLocation location = intent.getParcelableExtra("LOCATION");
            // Without a parcelled place the id is resolved through findPlace, which loads the
            // database first on this, the main, thread if it is not loaded yet.
            if (location == null && intent.hasExtra("LOCID"))
                location = findPlace(intent.getStringExtra("LOCID"));
            boolean reversed = intent.getBooleanExtra("REVERSED", false);
            intent.removeExtra("NAVIGATE");
            // A place that can't be found is dropped, and no navigation starts.
            if (location != null)
                startNavigation(location, reversed);
        }
        else if (intent.getBooleanExtra("VIEW_ON_MAP", false))
        {
            FP_BaseLocation location = findPlace(intent.getStringExtra("LOCID"));
            intent.removeExtra("VIEW_ON_MAP");
            if (location != null)
            {
                bottomSheet.showLocationFromMap(location, false, true, "view on map");
                // The camera moves only for points, trotlines and trolling paths; other kinds
                // leave it where it is.
                moveCameraTo(location);
            }
        }
        else if ("FINISHED".equals(intent.getAction()))
        {
            // A finished restore replaced the saved places.
            intent.setAction(null);
            showPlaces();
        }

        // Deep links (LoadingActivity) ask for a sheet through the bundle's action.
        Bundle extra = intent.getBundleExtra("extra_bundle");
        // Checked after the session extras, so one intent can both start something and open a
        // sheet; "SOURCE" may be absent and is passed on as null.
        String action = extra != null ? extra.getString("action") : null;
        if (action != null)
        {
            // Removed so the same sheet isn't opened again if the intent is handled once more.
            intent.removeExtra("extra_bundle");
            String source = intent.getStringExtra("SOURCE");
            // An action other than these three is consumed and opens nothing.
            if ("map_settings".equals(action))
                showMapSettings(false, source);
            else if ("map_settings_or_nc_if_possible".equals(action))
                showMapSettings(true, source);
            else if ("map_overlays".equals(action))
                showMapOverlays(source);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The sheet's own map view follows the activity's lifecycle, so start, resume, pause,
        // stop, destroy and low memory are each forwarded to it.
        bottomSheet.startMap();
        // The sheet hears its own events (a tapped catch, add catch, collapse) while visible.
        if (!EventBus.getDefault().isRegistered(bottomSheet))
            EventBus.getDefault().register(bottomSheet);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        bottomSheet.resumeMap();
        // Units may have changed in settings while another screen was on top.
        if (distanceConverter != null)
            distanceConverter.refreshUnits();
        topView.refreshData();
        // Returns at once without permission; requesting again with the same callback replaces the
        // earlier request, so repeated resumes don't add duplicate updates.
        startLocationUpdates();
        if (googleMap != null)
        {
            // The map type and the charts may have been changed on other screens.
            applyMapType();
            showChartOverlays();
        }
        // Registered only when a sensor exists; SENSOR_DELAY_UI sets how often heading updates
        // reach the top view.
        if (rotationSensor != null)
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        // Places may have been added, changed or deleted on other screens.
        if (googleMap != null)
            showPlaces();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        bottomSheet.pauseMap();
        // unregisterListener(this) removes this screen from every sensor it listens to.
        if (rotationSensor != null)
            sensorManager.unregisterListener(this);
        // A running session keeps receiving locations while another screen is on top.
        if (!isSessionRunning())
            stopLocationUpdates();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        bottomSheet.stopMap();
        // Matches the registration in onStart; registering a subscriber twice throws in EventBus,
        // which is why onStart checks isRegistered first.
        EventBus.getDefault().unregister(bottomSheet);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        EventBus.getDefault().unregister(this);
        stopLocationUpdates();
        bottomSheet.destroyMap();
        // Stops the loader thread; anything it already posted is skipped by the isFinishing check
        // in showPlaces.
        loader.shutdownNow();
        // Detaches the layer manager so it keeps no reference to this screen's map.
        geoLayerManager.setMap(null);
        if (chartOverlays != null)
            chartOverlays.clearOverlays();
        if (nauticalLayer != null)
            nauticalLayer.release();
        if (waterStations != null)
            waterStations.destroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        bottomSheet.mapLowMemory();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A field that is null is saved as null and read back as null, so only the running session
        // is restored.
        outState.putParcelable("trolling", trollingRecorder);
        outState.putParcelable("trotline", trotlineRecorder);
        outState.putParcelable("navigation", navigation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the details sheet started are passed on to it.
        bottomSheet.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is requested.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocationUpdates();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the drawer, then deselects the shown place, and only then leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else if (bottomSheet.isSheetShown())
            bottomSheet.deselectLocation();
        else
            super.onBackPressed();
    }

    // -------------------------------------------------------
    // saved places
    // -------------------------------------------------------

    /**
     * Loads the database off the main thread when it isn't yet, then has the place loader prepare
     * the places; they are drawn as its results come in.
     */
    private void showPlaces()
    {
        // The background task holds only the application context, not the activity.
        final Context appContext = getApplicationContext();
        loader.execute(() ->
        {
            FishingDataManager database = FishingDataManager.Companion.getInstance(appContext);
            // The full load runs only when the data is not loaded yet; later calls just queue the
            // place loader again.
            if (!database.isDataLoaded())
                database.loadAllData();
            mainHandler.post(() ->
            {
                // By the time the database is ready the screen may be finishing or the loader
                // removed; then nothing is queued.
                if (!isFinishing() && placeLoader.isAdded())
                    placeLoader.queueLoadAll();
            });
        });
    }

    /** Whether the overlays sheet shows this kind of place (spots, trotlines, trolling paths). */
    private boolean isShown(Locations_Legacy.LocationsType type)
    {
        // A new settings store is read on each call, so a change made in the overlays sheet
        // applies at the next load.
        return new AppSettingsStore(this).isOverlayShown(new OverlayTypeRow.MapLayer.LocationsOverlayType(type));
    }

    /**
     * Removes each renderer from the map, then empties the list, so nothing of that kind is left
     * drawn.
     */
    private static void removeAll(List<MapMarkerRenderer> overlays)
    {
        for (MapMarkerRenderer overlay : overlays)
            overlay.remove();
        overlays.clear();
    }

    @Override
    public void onLocationsLoaded(LocationResults results)
    {
        // Results that arrive after the map is gone, or while the screen is finishing, are
        // ignored.
        if (googleMap == null || isFinishing())
            return;
        // Old markers are cleared even when the kind is hidden, so switching a kind off removes
        // its markers at the next load.
        removeAll(locationOverlays);
        if (isShown(Locations_Legacy.LocationsType.LOCATION))
            for (PointOverlay overlay : results)
                locationOverlays.add(new LocationMarker(overlay, googleMap, true, false, false));
    }

    @Override
    public void onTrotlinesLoaded(TrotlineResults results)
    {
        if (googleMap == null || isFinishing())
            return;
        removeAll(trotlineOverlays);
        if (isShown(Locations_Legacy.LocationsType.TROTLINE))
            for (TrotlineOverlay overlay : results)
                trotlineOverlays.add(new TrotlineMarkerOverlay(overlay, googleMap));
    }

    @Override
    public void onTrollingLoaded(TrollingResults results)
    {
        if (googleMap == null || isFinishing())
            return;
        removeAll(trollingOverlays);
        // Read on each load, so trolling paths follow the current dark-map setting.
        boolean inverted = new LoaderHolder(this).isDarkMap();
        if (isShown(Locations_Legacy.LocationsType.TROLLING))
            for (TrollingOverlay overlay : results)
                trollingOverlays.add(new TrollingMarkers(overlay, googleMap, true, false, false, inverted));
    }

    /** The place loader is attached; the map asks it for the places once the map is ready. */
    @Override
    public void onDataReady()
    {
    }

    /**
     * A deleted place leaves the sheet and the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsDeletedEvent event)
    {
        // The sheet handles the event first, then the map reloads every kind of place if it
        // exists.
        bottomSheet.onLocationsDeletedEvent(event);
        if (googleMap != null)
            showPlaces();
    }

    /**
     * A saved catch (the sheet's add-catch dialog, or a route saved with its catches) joins the list of the
     * spot the sheet shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CatchAddedEvent event)
    {
        // Only while the sheet has a place; the added catches are passed to it wrapped as a saved
        // event.
        if (bottomSheet.getCurrentFPBaseLocation() != null)
            bottomSheet.onCatchSavedEvent(new CatchSavedEvent(event.getCatches()));
    }

    private FP_BaseLocation findPlace(String id)
    {
        // A null id finds nothing and loads nothing.
        if (id == null)
            return null;
        FishingDataManager database = FishingDataManager.Companion.getInstance(getApplicationContext());
        // Loads on the calling thread when needed; from handleIntent that is the main thread.
        if (!database.isDataLoaded())
            database.loadAllData();
        return database.findAnyLocation(id);
    }

    /**
     * The overlays tag their markers with the place they draw; a POI's marker is tagged with its
     * MarkerWrapper: it is selected, and its details sheet opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // The marker's tag decides the kind; a marker with neither tag, such as the user's arrow
        // or a session marker, returns false and gets the map's default handling.
        if (marker.getTag() instanceof FP_BaseLocation)
        {
            bottomSheet.showLocationFromMap((FP_BaseLocation) marker.getTag(), false, false, "map");
            // The distance from the user is shown as soon as a fix is known.
            if (lastLocation != null)
                bottomSheet.updateDistance(lastLocation);
            return true;
        }
        if (marker.getTag() instanceof unnamed.MarkerWrapper)
        {
            unnamed.MarkerWrapper poi = (unnamed.MarkerWrapper) marker.getTag();
            // The selection goes to the cluster controller before the sheet opens, so the POI's
            // marker is shown as selected.
            poiClusters.setSelectedMarker(poi);
            unnamed.PoiDetailsBottomSheetDialogFragment.newInstance(poi.getData(), poi.getType())
                    .show(getSupportFragmentManager(), unnamed.PoiDetailsBottomSheetDialogFragment.TAG);
            return true;
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // While the ruler measures, each tap places its next point.
        if (controller.isMeasuring())
        {
            controller.addMeasurePoint(latLng);
            // Returning here keeps the tap from also deselecting the place or POI.
            return;
        }
        // Otherwise a tap on an empty part of the map clears both the place and the POI selection.
        if (bottomSheet.isSheetShown())
            bottomSheet.deselectLocation();
        if (poiClusters != null)
            poiClusters.clearSelection();
    }

    private void moveCameraTo(FP_BaseLocation location)
    {
        if (googleMap == null)
            return;
        LatLng position;
        if (location instanceof FP_Location)
            position = ((FP_Location) location).getLatLng();
        else if (location instanceof FP_Trotline)
            position = ((FP_Trotline) location).getStartLatLng();
        else if (location instanceof FP_Trolling)
            position = ((FP_Trolling) location).getStartLatLng();
        else
            return;
        // Zoom 14 is fixed here, whereas moveCameraToUser keeps a closer current zoom.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 14f));
    }

    // -------------------------------------------------------
    // location and heading
    // -------------------------------------------------------

    private boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates()
    {
        // Without fine location permission nothing is requested; the permission result or the next
        // resume tries again.
        if (!hasLocationPermission())
            return;
        // High accuracy, about one fix a second and never faster than one every half second.
        LocationRequest request = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(500);
        // Fixes arrive on the main looper, so onNewLocation may touch views and the map directly.
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates()
    {
        locationClient.removeLocationUpdates(locationCallback);
    }

    private void onNewLocation(Location location)
    {
        lastLocation = location;
        layerLocation.setCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        controller.recordFixTime();
        // In anchor mode the controller's anchor alarm gets each fix.
        controller.updateLocation(location);

        if (location.hasBearing())
            topView.setCourseOverGround(location.getBearing());
        // -1 together with the false flag marks an unknown speed.
        topView.setSpeed(location.hasSpeed() ? location.getSpeed() : -1, location.hasSpeed());

        if (googleMap != null)
        {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            // zIndex 10 keeps the arrow above the session markers (6), the anchor marker (7) and
            // the lines.
            if (userMarker == null)
                userMarker = googleMap.addMarker(new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation2_blue_24dp))
                        .anchor(0.5f, 0.5f).zIndex(10));
            else
                userMarker.setPosition(position);
            if (location.hasBearing())
                userMarker.setRotation(location.getBearing());

            // The first fix of a fresh screen, and every fix of a session, centres the camera.
            if (!cameraOnUser || isSessionRunning())
            {
                // firstFix is taken before the flag is set: sessions recentre on every fix, but
                // sheet data is updated only the first time.
                boolean firstFix = !cameraOnUser;
                cameraOnUser = true;
                // Not animated, since it may run on every fix during a session.
                moveCameraToUser(false);
                if (firstFix)
                    showSheetsAtFix();
            }
        }

        // Updated only while the sheet has a place to measure to.
        if (bottomSheet.hasLocation())
            bottomSheet.updateDistance(location);

        // startRecording and startNavigation keep at most one session alive, so only one of these
        // three receives the fix.
        if (trollingRecorder != null)
            trollingRecorder.onLocationChanged(location);
        if (trotlineRecorder != null)
            trotlineRecorder.onLocationChanged(location);
        if (navigation != null)
        {
            navigation.updateLocation(location, false);
            // The route line is redrawn from the new position.
            updateNavigationLine();
        }
    }

    private void moveCameraToUser(boolean animate)
    {
        if (googleMap == null || lastLocation == null)
            return;
        LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        // The current zoom is kept unless it is below 14: at zoom 16 the camera stays at 16, at
        // zoom 10 it goes to 14.
        float zoom = Math.max(googleMap.getCameraPosition().zoom, 14f);
        if (animate)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        else
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // The rotation vector becomes a rotation matrix, then azimuth, pitch and roll in radians;
        // orientation[0] is the azimuth.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Degrees from -180 to 180 are shifted to 0..360, so -90 becomes 270.
        float heading = (float) Math.toDegrees(orientation[0]);
        if (heading < 0)
            heading += 360;
        topView.setCompassBearing(heading);
        // During navigation the course to steer follows each heading change.
        if (navigation != null)
            updateCourseToSteer();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    // -------------------------------------------------------
    // drawer
    // -------------------------------------------------------

    /**
     * Section numbers as NavigationDrawerFragment2 sends them. The sub-section only tells the
     * forecast entries apart again; each entry has its own screen.
     */
    @Override
    public void onSectionSelected(int section, int subSection)
    {
        // A section with no case here opens nothing but still closes the drawer.
        Class<?> target = null;
        switch (section)
        {
            case 0:
                target = ViewLocationsActivity.class;
                break;
            case 1:
                target = ViewCatchesActivity.class;
                break;
            case 2:
                target = ForecastActivity.class;
                break;
            case 3:
                target = MarineWeatherActivity.class;
                break;
            case 4:
                target = TidesActivity.class;
                break;
            case 5:
                target = WeatherActivity.class;
                break;
            case 6:
                target = SunMoonActivity.class;
                break;
            case 7:
                target = SettingsActivity2.class;
                break;
            case 8:
                target = AboutActivity.class;
                break;
        }
        if (target != null)
            startActivity(new Intent(this, target));
        // The false argument closes the drawer without animation.
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    @Override
    public void onPremiumClicked(String type)
    {
        // The purchase screen class comes from PurchaseRouter; the "SOURCE" extra tells that
        // screen the drawer opened it.
        Intent intent = new Intent(this, PurchaseRouter.activityClass());
        intent.putExtra("SOURCE", "drawer");
        startActivity(intent);
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    @Override
    public void onMenuOpened()
    {
    }

    @Override
    public void onMenuClosed()
    {
    }

    // -------------------------------------------------------
    // details sheet
    // -------------------------------------------------------

    @Override
    public void onShowLocation(FP_BaseLocation location)
    {
        bottomSheet.showLocationFromMap(location, false, false, "map");
    }

    @Override
    public void onNavigate(FP_BaseLocation location, boolean reversed)
    {
        // The sheet is hidden before the session bar takes over.
        bottomSheet.hideSheet();
        startNavigation(location, reversed);
    }

    @Override
    public void onDeleteLocation(FP_BaseLocation location)
    {
        // Deleted through the shared data manager on the main thread; then every kind of place is
        // reloaded.
        FishingDataManager.Companion.getInstance(getApplicationContext()).deleteLocationEntry(location);
        showPlaces();
    }

    @Override
    public void onLocationDeselected()
    {
    }

    @Override
    public void onSheetShown()
    {
    }

    @Override
    public void onSheetExpanded()
    {
    }

    @Override
    public void onSheetCollapsed()
    {
    }

    @Override
    public void onSheetHidden()
    {
    }

    // -------------------------------------------------------
    // top view
    // -------------------------------------------------------

    /**
     * Tapping a value shows its full name.
     */
    @Override
    public void onLeftDataClick(int viewMode, boolean hasPopup, float[] touchBounds)
    {
        // Each of the three values shows its own long-name string as a short toast, whatever the
        // view mode or popup flag.
        Toast.makeText(this, R.string.string_compass_cog_long, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCenterDataClick(boolean hasPopup, float[] touchBounds)
    {
        Toast.makeText(this, R.string.string_compass_cts_long, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRightDataClick(int viewMode, boolean hasPopup, float[] touchBounds)
    {
        Toast.makeText(this, R.string.string_compass_hdg_long, Toast.LENGTH_SHORT).show();
    }

    // -------------------------------------------------------
    // sessions
    // -------------------------------------------------------

    private boolean isSessionRunning()
    {
        // Any of the three objects alive counts as a running session; endSession clears all three.
        return trollingRecorder != null || trotlineRecorder != null || navigation != null;
    }

    private void startRecording(int type)
    {
        // A new recording never replaces a running session.
        if (isSessionRunning())
            return;
        bottomSheet.deselectLocation();
        // Any type other than 1 records trolling.
        if (type == RECORDING_TYPE_TROTLINE)
        {
            trotlineRecorder = new FP_RecorderTrotline(this, getApplicationContext(), this);
            trotlineRecorder.start();
        }
        else
        {
            trollingRecorder = new FP_RecorderTrolling(this, getApplicationContext(), this);
            trollingRecorder.start();
        }
        showSession();
        // Starts updates in case none run yet; the last fix is replayed at once so the session
        // starts from the current position.
        startLocationUpdates();
        if (lastLocation != null)
            onNewLocation(lastLocation);
    }

    private void startNavigation(FP_BaseLocation location, boolean reversed)
    {
        // Navigation never interrupts a recording, but a new navigation replaces a running one.
        if (trollingRecorder != null || trotlineRecorder != null)
            return;
        if (navigation != null)
            stopNavigation();
        navigation = new FP_Navigation(location, reversed, this, this);
        navigation.start();
        showSession();
        startLocationUpdates();
        if (lastLocation != null)
            onNewLocation(lastLocation);
    }

    /**
     * After recreation the recorder and navigation come back from the saved state; their lines
     * are drawn again.
     */
    private void restoreSession()
    {
        // Called from onMapReady, when the lines can be drawn.
        if (!isSessionRunning())
            return;
        showSession();
        if (trollingRecorder != null)
            trollingRecorder.sendPath();
        if (trotlineRecorder != null)
            trotlineRecorder.updateMarkers();
        if (navigation != null)
            updateNavigationLine();
    }

    private void showSession()
    {
        sessionBar.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        // Navigation shows compass mode and no finish button, as only cancel ends it; recordings
        // show recording mode with finish.
        if (navigation != null)
        {
            topView.setViewMode(TOP_VIEW_COMPASS);
            sessionFinishButton.setVisibility(View.GONE);
            sessionText.setText(R.string.string_maps_navigating);
        }
        else
        {
            topView.setViewMode(TOP_VIEW_RECORDING);
            sessionFinishButton.setVisibility(View.VISIBLE);
            sessionText.setText(trotlineRecorder != null ? R.string.string_maps_recording_trotline : R.string.string_maps_recording_trolling);
        }
        topView.invalidate();
    }

    private void endSession()
    {
        // Clearing all three makes isSessionRunning false, so onPause may stop location updates
        // again.
        trollingRecorder = null;
        trotlineRecorder = null;
        navigation = null;
        if (sessionLine != null)
            sessionLine.remove();
        if (sessionStartMarker != null)
            sessionStartMarker.remove();
        if (sessionEndMarker != null)
            sessionEndMarker.remove();
        sessionLine = null;
        sessionStartMarker = null;
        sessionEndMarker = null;
        // The session bar and the top view are hidden outside sessions.
        sessionBar.setVisibility(View.GONE);
        topView.setViewMode(TOP_VIEW_NORMAL);
        topView.setVisibility(View.GONE);
    }

    /**
     * The recorder reports the result through onRecordingSaved, or onTrollingRecordingStopped /
     * onTrotlineRecordingStopped when the recording is too short to keep.
     */
    private void finishSession()
    {
        // Only a recorder has something to finish; for navigation the finish button is hidden.
        if (trollingRecorder != null)
            trollingRecorder.finish();
        else if (trotlineRecorder != null)
            trotlineRecorder.finish();
    }

    private void cancelSession()
    {
        // The recorders discard their data before the shared state is cleared; navigation ends
        // through stopNavigation, which calls endSession itself.
        if (trollingRecorder != null)
            trollingRecorder.discard();
        if (trotlineRecorder != null)
            trotlineRecorder.discard();
        if (navigation != null)
        {
            stopNavigation();
            // Returns so endSession isn't run a second time.
            return;
        }
        endSession();
    }

    private void stopNavigation()
    {
        if (navigation != null)
            navigation.discard();
        endSession();
    }

    private void drawSessionLine(List<LatLng> points)
    {
        if (googleMap == null)
            return;
        // One polyline serves each session: created on the first call, 6 dp wide at zIndex 5 under
        // the markers, then only its points are replaced; endSession removes it.
        if (sessionLine == null)
            sessionLine = googleMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(ContextCompat.getColor(this, R.color.accent))
                    .width(6 * getResources().getDisplayMetrics().density).zIndex(5));
        else
            sessionLine.setPoints(points);
    }

    private Marker placeSessionMarker(Marker marker, LatLng position)
    {
        // Before the map exists the marker, possibly still null, is returned unchanged.
        if (googleMap == null)
            return marker;
        // Returns the new or moved marker; each caller stores it back in its field.
        if (marker == null)
            return googleMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.recording_marker))
                    .anchor(0.5f, 0.5f).zIndex(6));
        marker.setPosition(position);
        return marker;
    }

    private void showSessionDistance(float distance)
    {
        topView.setRecordingLength(distance);
    }

    @Override
    public void onTrollingStarted()
    {
    }

    @Override
    public void onTrotlineStarted()
    {
    }

    // trolling recorder

    @Override
    public void onTrollingRecordingStarted()
    {
        showSession();
    }

    @Override
    public void onPathUpdated(List<LatLng> list)
    {
        drawSessionLine(list);
    }

    @Override
    public void onPathLoaded(List<LatLng> list)
    {
        drawSessionLine(list);
    }

    @Override
    public void setDistance(float distance)
    {
        showSessionDistance(distance);
    }

    @Override
    public void onFirstLocation(LatLng latLng)
    {
        // The trolling start and the latest position share the session's two markers.
        sessionStartMarker = placeSessionMarker(sessionStartMarker, latLng);
    }

    @Override
    public void onMarkerMoved(LatLng latLng)
    {
        sessionEndMarker = placeSessionMarker(sessionEndMarker, latLng);
    }

    @Override
    public void onTrollingRecordingStopped(boolean save)
    {
        // Either value of save gives the same short-recording toast and ends the session.
        Toast.makeText(this, R.string.string_maps_recording_too_short, Toast.LENGTH_SHORT).show();
        endSession();
    }

    @Override
    public void onRecordingSaved(FP_NewTrollingBuilder builder)
    {
        // The session is cleared before the add screen opens, so this screen shows no session on
        // return.
        endSession();
        Intent intent = new Intent(this, AddTrollingWithMapActivity.class);
        // The builder goes to the add screen as an extra, with "maps" as its source.
        intent.putExtra("TROLLING", builder);
        intent.putExtra("SOURCE", "maps");
        startActivity(intent);
    }

    // trotline recorder

    @Override
    public void onTrotlineRecordingStarted()
    {
        showSession();
    }

    @Override
    public void onStartPointSet(LatLng latLng)
    {
        sessionStartMarker = placeSessionMarker(sessionStartMarker, latLng);
    }

    @Override
    public void onEndPointMoved(LatLng latLng)
    {
        sessionEndMarker = placeSessionMarker(sessionEndMarker, latLng);
        // The line needs both ends; before a start point exists, only the end marker moves.
        if (sessionStartMarker != null)
            onLineUpdated(sessionStartMarker.getPosition(), latLng);
    }

    @Override
    public void onLineUpdated(LatLng start, LatLng end)
    {
        // A trotline is drawn as a straight two-point line.
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        points.add(end);
        drawSessionLine(points);
    }

    @Override
    public void onDistanceChanged(float distance)
    {
        showSessionDistance(distance);
    }

    @Override
    public void onTrotlineRecordingStopped(boolean save)
    {
        Toast.makeText(this, R.string.string_maps_recording_too_short, Toast.LENGTH_SHORT).show();
        endSession();
    }

    @Override
    public void onRecordingSaved(FP_NewTrotlineBuilder builder)
    {
        endSession();
        Intent intent = new Intent(this, AddTrotlineWithMapActivity.class);
        intent.putExtra("TROTLINE", builder);
        intent.putExtra("SOURCE", "maps");
        startActivity(intent);
    }

    // navigation

    @Override
    public void onStarted()
    {
        showSession();
    }

    @Override
    public void onSpeedStateChanged(boolean fast)
    {
    }

    @Override
    public void onTargetChanged(boolean firstTarget)
    {
        updateNavigationLine();
    }

    @Override
    public void onArrived()
    {
        // The arrival text stays until the next distance update replaces it.
        sessionText.setText(R.string.string_maps_navigation_arrived);
    }

    @Override
    public void onDistanceUpdated(float distance, boolean firstTarget)
    {
        // The distance is formatted in the user's units and appended to the navigating text, and
        // the course to steer is refreshed with it.
        sessionText.setText(getString(R.string.string_maps_navigating) + " · " + distanceConverter.formatDistance(distance));
        updateCourseToSteer();
    }

    /**
     * A line from the user to the current target, then through the points still ahead.
     */
    private void updateNavigationLine()
    {
        // Needs a fix and a destination; otherwise the old line stays.
        if (navigation == null || lastLocation == null || !navigation.hasDestination())
            return;
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        // The remaining points come as plain objects and are cast to LatLng.
        for (Object point : navigation.getRemainingPoints())
            points.add((LatLng) point);
        // With no points ahead, the line runs straight from the user to the destination.
        if (points.size() == 1)
            points.add(navigation.getDestinationLatLng());
        drawSessionLine(points);
        // The end marker always sits on the destination.
        sessionEndMarker = placeSessionMarker(sessionEndMarker, navigation.getDestinationLatLng());
    }

    /**
     * The turn from the current heading (or course over ground without a compass) to the bearing
     * of the target, between -180 and 180 degrees.
     */
    private void updateCourseToSteer()
    {
        if (navigation == null || lastLocation == null || !navigation.hasDestination())
            return;
        // bearingTo gives the initial bearing in degrees east of true north, from -180 to 180.
        float bearing = lastLocation.bearingTo(navigation.getDestination());
        // The raw azimuth is from -180 to 180 here, not shifted to 0..360 like the compass
        // display; the loops below make both forms give the same turn.
        float heading = rotationSensor != null ? (float) Math.toDegrees(orientation[0]) : lastLocation.getBearing();
        float turn = bearing - heading;
        // Bearing 170 with heading -170 gives 340, which becomes -20: turn 20 degrees left.
        while (turn > 180)
            turn -= 360;
        // Bearing 10 with heading 350 gives -340, which becomes 20: turn 20 degrees right.
        while (turn < -180)
            turn += 360;
        topView.setCourseToSteer(turn);
    }

    // -------------------------------------------------------
    // map type, layers, POIs and charts
    // -------------------------------------------------------

    /**
     * The map type chosen in the map settings sheet: the Google type under it, the night style,
     * and the online nautical chart layer for the nautical type.
     */
    private void applyMapType()
    {
        if (googleMap == null)
            return;
        // The settings id adds styling on top of the Google type: 20 adds the night style, 40 the
        // nautical layer, and any other id clears the style.
        int type = settings.getMapTypeId();
        googleMap.setMapType(settings.getGoogleMapType());
        googleMap.setMapStyle(type == 20 ? MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night) : null);
        if (type == 40)
        {
            // Made once with 512-pixel tiles and kept while the type stays nautical.
            if (nauticalLayer == null)
                nauticalLayer = new TileOverlayProvider2(512, 512, tokenManager, jwtManager,
                        unnamed.ApiFactory.INSTANCE.createClient(new unnamed.ApiConfig(this)));
            nauticalLayer.setMap(googleMap);
        }
        else if (nauticalLayer != null)
        {
            // Switching away releases the layer, so a later switch back makes a new one.
            nauticalLayer.release();
            nauticalLayer = null;
        }
    }

    /** The downloaded charts switched on in the chart manager are the map's tile overlays (premium). */
    private void showChartOverlays()
    {
        if (googleMap == null)
            return;
        if (chartOverlays == null)
            chartOverlays = new TileOverlayManager(this);
        // Each call clears first, so removed or switched-off charts disappear; without premium
        // nothing is added after the clear.
        chartOverlays.clearOverlays();
        if (!((AppClass) getApplication()).isPremium())
            return;
        // The charts folder depends on whether the device uses scoped storage; a null folder means
        // no charts are drawn.
        File dir = AndroidVersion.usesScopedStorage() ? ChartMigrator.StorageHelper.getChartsDir(this) : new ExternalStorage().getChartsDir();
        if (dir == null)
            return;
        // Each chart from the chart manager is cast to SupportedChartFile, and its overlay path is
        // the folder plus its file name.
        for (Object chart : new ChartFileManager(this).getCharts())
            chartOverlays.addOverlay(new File(dir, ((SupportedChartFile) chart).getFileName()).getPath(), googleMap);
    }

    private LatLngBounds visibleBounds()
    {
        // Only valid once the map exists; each caller has checked googleMap first.
        return googleMap.getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * The POIs of each type switched on in the overlays sheet are markers on the map, loaded for
     * the visible area; a type switched off hides its markers.
     */
    private void refreshPoiLayers()
    {
        if (googleMap == null)
            return;
        // Made once with the map; later calls only update its camera state.
        if (poiClusters == null)
            poiClusters = new MapClusterController(this, loggingRepository, tokenManager, new unnamed.ApiConfig(this),
                    ((AppClass) getApplication()).analyticsManager, poiController, googleMap);
        LatLngBounds visible = visibleBounds();
        // The visible area and zoom are set before refreshing, so POIs load for the current view.
        poiClusters.setCameraState(new LatLngBounds2(visible.southwest, visible.northeast), googleMap.getCameraPosition().zoom);
        poiClusters.refreshClusters();
    }

    @Override
    public void onCameraIdle()
    {
        // Each time the camera stops, the controller gets the new position and the POIs and water
        // stations reload for the new area.
        controller.setCameraPosition(googleMap.getCameraPosition());
        refreshPoiLayers();
        refreshWaterStations();
    }

    /**
     * Null until water stations are first switched on; onDestroy destroys it.
     */
    private unnamed.WaterStationMapController waterStations;

    /**
     * The water stations, when the overlays sheet switched them on (and the feature is offered): their
     * markers on the map, loaded for the visible area.
     */
    private void refreshWaterStations()
    {
        if (googleMap == null)
            return;
        unnamed.WaterStationController feature = ((AppClass) getApplication()).waterStationController;
        boolean on = feature.isAvailable() && feature.isEnabled() && new unnamed.WaterTypePreferences(this)
                .isTypeOn(unnamed.WaterStationOverlays.OverlayKind.WATER_STATION);
        // Nothing is made while stations are off; once made, the controller is kept and only
        // switched off and on.
        if (waterStations == null && !on)
            return;
        LatLngBounds visible = visibleBounds();
        LatLngBounds2 bounds = new LatLngBounds2(visible.southwest, visible.northeast);
        float zoom = googleMap.getCameraPosition().zoom;
        if (waterStations == null)
            waterStations = new unnamed.WaterStationMapController(this, loggingRepository, tokenManager, new unnamed.ApiConfig(this),
                    feature, ((DaggerAppComponent.SingletonC) ((AppClass) getApplication()).generatedComponent()).waterStationRepository(),
                    unnamed.WaterStationOverlays.OverlayKind.WATER_STATION, googleMap, on, bounds, zoom);
        // The enabled state and the camera are passed on every refresh, whether or not the
        // controller was just made.
        waterStations.setEnabled(on);
        waterStations.updateCamera(bounds, zoom, false);
    }

    /** The map type and layers sheet; selectNautical goes on to the nautical charts where it may. */
    private void showMapSettings(boolean selectNautical, String source)
    {
        MapSettingsBottomSheetDialogFragment sheet = MapSettingsBottomSheetDialogFragment.Companion.newInstance(selectNautical, source, 0, 0);
        // Wired before show, so the sheet has its callbacks from the start.
        joinMapSettings(sheet);
        sheet.show(getSupportFragmentManager(), MapSettingsBottomSheetDialogFragment.Companion.getTag());
    }

    private void joinMapSettings(MapSettingsBottomSheetDialogFragment sheet)
    {
        sheet.setCallback(this);
        sheet.setSettingsCallback(geoLayerManager);
        // Uses activeMode, so a running session counts as the mode even though the controller's
        // own mode may be normal.
        sheet.setNonNauticalMode(activeMode());
    }

    /** The controller's mode that stands for what the map is doing (the nautical tip explains it). */
    private int activeMode()
    {
        // Sessions are checked before the controller's mode, navigation first.
        if (navigation != null)
            return FP_Controller_Legacy.CONTROLLER_MODE_NAVIGATING;
        if (trollingRecorder != null)
            return FP_Controller_Legacy.CONTROLLER_MODE_RECORDING_TROLLING;
        if (trotlineRecorder != null)
            return FP_Controller_Legacy.CONTROLLER_MODE_RECORDING_TROTLINE;
        return controller.getMode();
    }

    /**
     * A sheet opened before the first fix (a link's, in onMapReady) shows what is at the fix once
     * the camera is there: the map layers of the place, the POI types and counts of the area.
     */
    private void showSheetsAtFix()
    {
        // Runs pending transactions so a sheet shown in onMapReady can already be found by its
        // tag.
        getSupportFragmentManager().executePendingTransactions();
        Object sheet = getSupportFragmentManager().findFragmentByTag(MapSettingsBottomSheetDialogFragment.Companion.getTag());
        if (sheet instanceof MapSettingsBottomSheetDialogFragment)
            ((MapSettingsBottomSheetDialogFragment) sheet).onMapReady();
        sheet = getSupportFragmentManager().findFragmentByTag(MapOverlaysSettingsSheet.Companion.getTagKey());
        if (sheet instanceof MapOverlaysSettingsSheet)
        {
            // The overlays sheet gets the visible bounds north-east first, then south-west.
            LatLngBounds visible = visibleBounds();
            ((MapOverlaysSettingsSheet) sheet).updateViewport(new MapBounds(visible.northeast, visible.southwest));
        }
    }

    /** The overlays sheet: the kinds of places, the POI types and the water stations shown. */
    private void showMapOverlays(String source)
    {
        // Before the map exists the sheet opens with null bounds.
        MapBounds bounds = null;
        if (googleMap != null)
        {
            LatLngBounds visible = visibleBounds();
            bounds = new MapBounds(visible.northeast, visible.southwest);
        }
        MapOverlaysSettingsSheet sheet = MapOverlaysSettingsSheet.newInstance(source, bounds);
        sheet.setMapOverlaysCallback(this);
        sheet.show(getSupportFragmentManager(), MapOverlaysSettingsSheet.Companion.getTagKey());
    }

    @Override
    public void showHint(float zoom, float minZoom)
    {
        // The same zoom-in hint is shown whatever the zoom values passed.
        Toast.makeText(this, R.string.string_maps_zoom_in, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectionChanged()
    {
        // A new map type selection is applied at once.
        applyMapType();
    }

    @Override
    public void onNauticalFirstUse()
    {
    }

    @Override
    public void onDismissRequested()
    {
    }

    @Override
    public void onOverlaysChanged()
    {
        // All three kinds of layers reload, since the overlays sheet may have changed any of them.
        showPlaces();
        refreshPoiLayers();
        refreshWaterStations();
    }

    // -------------------------------------------------------
    // anchor alarm
    // -------------------------------------------------------

    /**
     * The anchor card: the anchor is set at the current fix, and a fix farther from it than the
     * alarm distance sounds the alarm.
     */
    private void startAnchorMode()
    {
        // Only from the controller's normal mode with no session running, so the anchor and the
        // ruler can't run together.
        if (isSessionRunning() || controller.getMode() != FP_Controller_Legacy.CONTROLLER_MODE_NORMAL)
            return;
        bottomSheet.deselectLocation();
        // The current fix is passed as the anchor position, and it may still be null before the
        // first fix.
        controller.startAnchor(this, lastLocation, false);
        // A fresh card replaces any earlier one in the container.
        anchorView = new FP_AnchorView(this);
        anchorContainer.removeAllViews();
        anchorContainer.addView(anchorView);
        anchorContainer.setVisibility(View.VISIBLE);
        controller.attachAnchorView(anchorView);
    }

    private void endAnchorMode()
    {
        anchorContainer.removeAllViews();
        anchorContainer.setVisibility(View.GONE);
        anchorView = null;
        // Clears the alarm flag so the next anchor session toasts again on its first alarm.
        anchorAlarm = false;
    }

    @Override
    public void onModeChanged(int oldMode, int newMode)
    {
        // Leaving anchor mode for any other mode removes the card.
        if (oldMode == FP_Controller_Legacy.CONTROLLER_MODE_ANCHOR && newMode != oldMode)
            endAnchorMode();
        // The ruler bar is shown on entering ruler mode and hidden on leaving it.
        if (newMode == FP_Controller_Legacy.CONTROLLER_MODE_DISTANCE_RULER)
            rulerBar.setVisibility(View.VISIBLE);
        else if (oldMode == FP_Controller_Legacy.CONTROLLER_MODE_DISTANCE_RULER)
            rulerBar.setVisibility(View.GONE);
    }

    @Override
    public void onCameraStateChanged(int newState, boolean animate)
    {
    }

    @Override
    public void onGpsStateChanged(int newState)
    {
    }

    @Override
    public void onAnchorReset()
    {
        endAnchorMode();
    }

    /** The anchor's alarm ring: the alarm distance around the anchor. */
    @Override
    public void onPointAdded(LatLng point, float radius)
    {
        if (googleMap == null)
            return;
        List<LatLng> ring = new ArrayList<>();
        // 36 points, one every 10 degrees, approximate the circle at the alarm distance.
        for (int heading = 0; heading < 360; heading += 10)
            ring.add(SphericalGeo.INSTANCE.destinationPoint(point, radius, heading));
        // The old ring is removed before the new one is added, so only one is drawn.
        if (anchorRing != null)
            anchorRing.remove();
        anchorRing = googleMap.addPolygon(new PolygonOptions().addAll(ring).strokeWidth(2 * getResources().getDisplayMetrics().density)
                .strokeColor(ContextCompat.getColor(this, R.color.accent)).fillColor(0x2229B6F6).zIndex(4));
    }

    @Override
    public void onAnchorEntered()
    {
    }

    @Override
    public void setAnchorDrop(boolean drop)
    {
        // Lifting the anchor removes its marker and ring; dropping it draws nothing here, since
        // the marker comes with onAnchorLocation.
        if (!drop)
        {
            if (anchorMarker != null)
                anchorMarker.remove();
            if (anchorRing != null)
                anchorRing.remove();
            anchorMarker = null;
            anchorRing = null;
        }
    }

    @Override
    public void clearAnchorTrack()
    {
        if (anchorTrack != null)
            anchorTrack.remove();
        anchorTrack = null;
    }

    @Override
    public void onAnchorLocation(Location location, boolean isSet)
    {
        if (googleMap == null)
            return;
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        // zIndex 7, above the session markers and below the user's arrow.
        if (anchorMarker == null)
            anchorMarker = googleMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.recording_marker)).anchor(0.5f, 0.5f).zIndex(7));
        else
            anchorMarker.setPosition(position);
    }

    @Override
    public void onAnchorIdle()
    {
    }

    /** The session's catches aren't kept on the map: anchor mode ends. */
    @Override
    public void saveAnchorSession(Location location, List<FP_Catch_Legacy> catches)
    {
        controller.stopAnchorMode();
    }

    @Override
    public void setAnchorDistance(Double distance)
    {
        // A new distance redraws the ring around the anchor marker; without a marker or a distance
        // nothing changes.
        if (anchorMarker != null && distance != null)
            onPointAdded(anchorMarker.getPosition(), distance.floatValue());
    }

    @Override
    public void setAnchorHistory(List<LatLng> trackPoints)
    {
        if (googleMap == null)
            return;
        // One track polyline is reused until clearAnchorTrack removes it.
        if (anchorTrack == null)
            anchorTrack = googleMap.addPolyline(new PolylineOptions().addAll(trackPoints)
                    .color(ContextCompat.getColor(this, R.color.accent)).width(3 * getResources().getDisplayMetrics().density).zIndex(5));
        else
            anchorTrack.setPoints(trackPoints);
    }

    /** The boat drifted past the alarm distance (the card shows the alarm too). */
    @Override
    public void setAnchorAlert(boolean exceeded)
    {
        // Toasts only on the change into the alarm: false then true toasts, true then true does
        // not.
        if (exceeded && !anchorAlarm)
            Toast.makeText(this, R.string.string_maps_anchor_alarm, Toast.LENGTH_LONG).show();
        anchorAlarm = exceeded;
    }

    @Override
    public void onAnchorTick()
    {
    }

    @Override
    public void onAnchorPrepare()
    {
    }

    @Override
    public void onAnchorMoved()
    {
    }

    // -------------------------------------------------------
    // distance ruler
    // -------------------------------------------------------

    /** Each tap on the map places a point; the ruler bar shows the length of the path. */
    private void startMeasureMode()
    {
        // The same guard as the anchor: normal mode and no session.
        if (isSessionRunning() || controller.getMode() != FP_Controller_Legacy.CONTROLLER_MODE_NORMAL)
            return;
        bottomSheet.deselectLocation();
        // The leg text from an earlier measure is cleared.
        legText = "";
        controller.restoreMeasure(this, this::showRulerDistance, false);
        controller.startMeasure(this, this::showRulerDistance);
        rulerText.setText(R.string.string_maps_ruler_hint);
    }

    private void showRulerDistance(double distance, int points)
    {
        // With no points the hint text stays in the bar.
        if (points == 0)
            return;
        // The text takes the formatted total and the point count; the last leg is appended once
        // one is known.
        String text = getString(R.string.string_maps_ruler_distance, distanceConverter.formatDistance((float) distance), points);
        rulerText.setText(legText.isEmpty() ? text : text + " · " + legText);
    }

    /** The last leg of the path (its two last points). */
    private void showLegDistance(float distance)
    {
        // Only stores the text; it shows with the next ruler distance update.
        legText = getString(R.string.string_maps_ruler_leg, distanceConverter.formatDistance(distance));
    }

    @Override
    public void onMeasureEntered()
    {
        rulerBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMeasureStopped(boolean pathHadPoints)
    {
        // All ruler lines are cleared whether or not the path had points.
        rulerLines.clearAll();
        rulerBar.setVisibility(View.GONE);
    }

    @Override
    public void onMeasureFinished()
    {
    }

    @Override
    public void onPointsAdded(List<LatLng> path)
    {
        int n = path.size();
        // From the second point on, the leg lies between the two newest points: with 3 points,
        // between the 2nd and the 3rd.
        if (n >= 2)
        {
            legRuler.setPointA(path.get(n - 2), true);
            legRuler.setPointB(path.get(n - 1), false);
        }
    }

    @Override
    public void onPointsUpdated(List<LatLng> path)
    {
        // A copy of the path is handed to the line manager.
        if (googleMap != null)
            rulerLines.showRulerLine(new ArrayList<>(path), googleMap);
    }

    @Override
    public void onPathChanged(List<LatLng> path)
    {
        // A changed path is drawn the same way as updated points.
        onPointsUpdated(path);
    }

    @Override
    public void onRulerChanged(LatLng start, LatLng end)
    {
        // The preview line between the two points, drawn only while the map exists.
        if (googleMap != null)
            rulerLines.showPreviewLine(start, end, googleMap);
    }
}

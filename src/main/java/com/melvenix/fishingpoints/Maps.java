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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.catches.ViewCatchesActivity;
import com.melvenix.fishingpoints.custom.MapsTopView;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.FP_LocationDetailsBottomSheet;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.MergedAppBarLayoutBehavior;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;
import com.melvenix.fishingpoints.locations.ViewLocationsActivity;
import com.melvenix.fishingpoints.map.utils.FP_Navigation;
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrolling;
import com.melvenix.fishingpoints.map.utils.FP_RecorderTrotline;
import com.melvenix.fishingpoints.ui_fragments.NavigationDrawerFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.LocationsDeletedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import overlays.LocationMapOverlay;
import overlays.TrollingMapOverlay;
import overlays.TrotlineMapOverlay;

import sheet.SheetHostCallbacks;

import units.DepthFormatter;
import units.DistanceConverter;

/**
 * The main screen: the saved places on a Google map, the side drawer that opens every other
 * section, the details sheet of a selected place, and the sessions other screens start through
 * intent extras: "RECORD" with "RECORDING TYPE" 1 (trotline) or 2 (trolling), "NAVIGATE" with
 * "LOCATION" and "REVERSED", and "VIEW_ON_MAP" with "LOCID".
 */
public class Maps extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        NavigationDrawerFragment2.NavigationDrawerCallbacks, SheetHostCallbacks, MapsTopView.DataClickListener,
        FP_RecorderTrolling.TrollingListener, FP_RecorderTrotline.TrotlineListener, FP_Navigation.NavigationListener,
        FP_RecorderTrolling.TrollingStartListener, FP_RecorderTrotline.TrotlineStartListener, SensorEventListener
{
    public static final int RECORDING_TYPE_TROTLINE = 1;
    public static final int RECORDING_TYPE_TROLLING = 2;

    private static final int REQUEST_LOCATION_PERMISSION = 301;

    // top view modes, see MapsTopView
    private static final int TOP_VIEW_NORMAL = 0;
    private static final int TOP_VIEW_COMPASS = 1;
    private static final int TOP_VIEW_RECORDING = 2;

    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment2 drawerFragment;
    private GoogleMap googleMap;
    private FP_LocationDetailsBottomSheet bottomSheet;
    private MapsTopView topView;
    private View sessionBar;
    private TextView sessionText;
    private Button sessionFinishButton;

    private DistanceConverter distanceConverter;
    private DepthFormatter depthFormatter;

    // saved places on the map
    private final List<LocationMapOverlay> locationOverlays = new ArrayList<>();
    private final List<TrotlineMapOverlay> trotlineOverlays = new ArrayList<>();
    private final List<TrollingMapOverlay> trollingOverlays = new ArrayList<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // location and heading
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private Marker userMarker;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    // sessions: at most one recorder or one navigation runs at a time
    private FP_RecorderTrolling trollingRecorder;
    private FP_RecorderTrotline trotlineRecorder;
    private FP_Navigation navigation;
    private Polyline sessionLine;
    private Marker sessionStartMarker, sessionEndMarker;

    // an intent that arrived before the map; handled in onMapReady
    private Intent pendingIntent;
    private boolean cameraOnUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        distanceConverter = new DistanceConverter(this);
        depthFormatter = new DepthFormatter(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerFragment = (NavigationDrawerFragment2) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (drawerFragment == null)
        {
            drawerFragment = new NavigationDrawerFragment2();
            getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawerFragment).commitNow();
        }
        drawerLayout.addDrawerListener(drawerFragment);
        findViewById(R.id.maps_menu_button).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        topView = findViewById(R.id.mapsTopView);
        topView.setOnDataClickListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        topView.setHasCompass(rotationSensor != null);

        sessionBar = findViewById(R.id.maps_session_bar);
        sessionText = findViewById(R.id.maps_session_text);
        sessionFinishButton = findViewById(R.id.maps_session_finish);
        sessionFinishButton.setOnClickListener(v -> finishSession());
        findViewById(R.id.maps_session_cancel).setOnClickListener(v -> cancelSession());

        FloatingActionButton myLocationButton = findViewById(R.id.maps_fab_my_location);
        myLocationButton.setOnClickListener(v -> moveCameraToUser(true));

        // The details sheet: its own app bar (title, collapse, delete and more) and the navigate
        // button anchored to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_maps_details);
        AppBarLayout appBar = findViewById(R.id.merged_appbar);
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
                if (result != null && result.getLastLocation() != null)
                    onNewLocation(result.getLastLocation());
            }
        };

        if (savedInstanceState != null)
        {
            trollingRecorder = savedInstanceState.getParcelable("trolling");
            trotlineRecorder = savedInstanceState.getParcelable("trotline");
            navigation = savedInstanceState.getParcelable("navigation");
            if (trollingRecorder != null)
                trollingRecorder.setListener(this);
            if (trotlineRecorder != null)
                trotlineRecorder.setListener(this);
            if (navigation != null)
                navigation.attach(this, this, true);
            cameraOnUser = true;
        }
        else
        {
            pendingIntent = getIntent();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null)
        {
            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this);

        if (!hasLocationPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);

        // Registered for the whole life of the screen, so deletions made on other screens reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        // Screens reopen this one with CLEAR_TOP and SINGLE_TOP, so their extras arrive here.
        if (googleMap != null)
            handleIntent(intent);
        else
            pendingIntent = intent;
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);

        showPlaces();
        restoreSession();

        if (pendingIntent != null)
        {
            Intent intent = pendingIntent;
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

        if (intent.getBooleanExtra("RECORD", false))
        {
            int type = intent.getIntExtra("RECORDING TYPE", RECORDING_TYPE_TROLLING);
            intent.removeExtra("RECORD");
            startRecording(type);
        }
        else if (intent.getBooleanExtra("NAVIGATE", false))
        {
            FP_BaseLocation location = intent.getParcelableExtra("LOCATION");
            if (location == null && intent.hasExtra("LOCID"))
                location = findPlace(intent.getStringExtra("LOCID"));
            boolean reversed = intent.getBooleanExtra("REVERSED", false);
            intent.removeExtra("NAVIGATE");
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
                moveCameraTo(location);
            }
        }
        else if ("FINISHED".equals(intent.getAction()))
        {
            // A finished restore replaced the saved places.
            intent.setAction(null);
            showPlaces();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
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
        if (distanceConverter != null)
            distanceConverter.refreshUnits();
        topView.refreshData();
        startLocationUpdates();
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
        EventBus.getDefault().unregister(bottomSheet);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopLocationUpdates();
        bottomSheet.destroyMap();
        loader.shutdownNow();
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
        outState.putParcelable("trolling", trollingRecorder);
        outState.putParcelable("trotline", trotlineRecorder);
        outState.putParcelable("navigation", navigation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        bottomSheet.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocationUpdates();
    }

    @Override
    public void onBackPressed()
    {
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
     * Reads the places off the main thread (the first read loads the database), then draws them.
     */
    private void showPlaces()
    {
        final Context appContext = getApplicationContext();
        loader.execute(() ->
        {
            FishingDataManager database = FishingDataManager.Companion.getInstance(appContext);
            if (!database.isDataLoaded())
                database.loadAllData();
            final List<FP_Location> locations = new ArrayList<>(database.getLocations());
            final List<FP_Trotline> trotlines = new ArrayList<>(database.getTrotlines());
            final List<FP_Trolling> trollings = new ArrayList<>(database.getTrollings());
            mainHandler.post(() -> drawPlaces(locations, trotlines, trollings));
        });
    }

    private void drawPlaces(List<FP_Location> locations, List<FP_Trotline> trotlines, List<FP_Trolling> trollings)
    {
        if (googleMap == null || isFinishing())
            return;

        removePlaces();
        float density = getResources().getDisplayMetrics().density;
        for (FP_Location location : locations)
            locationOverlays.add(new LocationMapOverlay(location, getApplicationContext(), googleMap, false));
        for (FP_Trotline trotline : trotlines)
            trotlineOverlays.add(new TrotlineMapOverlay(trotline, getApplicationContext(), googleMap, false, density));
        for (FP_Trolling trolling : trollings)
            trollingOverlays.add(new TrollingMapOverlay(trolling, getApplicationContext(), googleMap, false, 0, density));
    }

    private void removePlaces()
    {
        for (LocationMapOverlay overlay : locationOverlays)
            overlay.remove();
        for (TrotlineMapOverlay overlay : trotlineOverlays)
            overlay.remove();
        for (TrollingMapOverlay overlay : trollingOverlays)
            overlay.remove();
        locationOverlays.clear();
        trotlineOverlays.clear();
        trollingOverlays.clear();
    }

    /**
     * A deleted place leaves the sheet and the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsDeletedEvent event)
    {
        bottomSheet.onLocationsDeletedEvent(event);
        if (googleMap != null)
            showPlaces();
    }

    private FP_BaseLocation findPlace(String id)
    {
        if (id == null)
            return null;
        FishingDataManager database = FishingDataManager.Companion.getInstance(getApplicationContext());
        if (!database.isDataLoaded())
            database.loadAllData();
        return database.findAnyLocation(id);
    }

    /**
     * The overlays tag their markers with the place they draw.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        if (marker.getTag() instanceof FP_BaseLocation)
        {
            bottomSheet.showLocationFromMap((FP_BaseLocation) marker.getTag(), false, false, "map");
            if (lastLocation != null)
                bottomSheet.updateDistance(lastLocation);
            return true;
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        if (bottomSheet.isSheetShown())
            bottomSheet.deselectLocation();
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
        if (!hasLocationPermission())
            return;
        LocationRequest request = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(500);
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates()
    {
        locationClient.removeLocationUpdates(locationCallback);
    }

    private void onNewLocation(Location location)
    {
        lastLocation = location;

        if (location.hasBearing())
            topView.setCourseOverGround(location.getBearing());
        topView.setSpeed(location.hasSpeed() ? location.getSpeed() : -1, location.hasSpeed());

        if (googleMap != null)
        {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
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
                cameraOnUser = true;
                moveCameraToUser(false);
            }
        }

        if (bottomSheet.hasLocation())
            bottomSheet.updateDistance(location);

        if (trollingRecorder != null)
            trollingRecorder.onLocationChanged(location);
        if (trotlineRecorder != null)
            trotlineRecorder.onLocationChanged(location);
        if (navigation != null)
        {
            navigation.updateLocation(location, false);
            updateNavigationLine();
        }
    }

    private void moveCameraToUser(boolean animate)
    {
        if (googleMap == null || lastLocation == null)
            return;
        LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        float zoom = Math.max(googleMap.getCameraPosition().zoom, 14f);
        if (animate)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        else
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        float heading = (float) Math.toDegrees(orientation[0]);
        if (heading < 0)
            heading += 360;
        topView.setCompassBearing(heading);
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
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    @Override
    public void onPremiumClicked(String type)
    {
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
        bottomSheet.hideSheet();
        startNavigation(location, reversed);
    }

    @Override
    public void onDeleteLocation(FP_BaseLocation location)
    {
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
        return trollingRecorder != null || trotlineRecorder != null || navigation != null;
    }

    private void startRecording(int type)
    {
        if (isSessionRunning())
            return;
        bottomSheet.deselectLocation();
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
        startLocationUpdates();
        if (lastLocation != null)
            onNewLocation(lastLocation);
    }

    private void startNavigation(FP_BaseLocation location, boolean reversed)
    {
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
        if (trollingRecorder != null)
            trollingRecorder.finish();
        else if (trotlineRecorder != null)
            trotlineRecorder.finish();
    }

    private void cancelSession()
    {
        if (trollingRecorder != null)
            trollingRecorder.discard();
        if (trotlineRecorder != null)
            trotlineRecorder.discard();
        if (navigation != null)
        {
            stopNavigation();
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
        if (sessionLine == null)
            sessionLine = googleMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(ContextCompat.getColor(this, R.color.accent))
                    .width(6 * getResources().getDisplayMetrics().density).zIndex(5));
        else
            sessionLine.setPoints(points);
    }

    private Marker placeSessionMarker(Marker marker, LatLng position)
    {
        if (googleMap == null)
            return marker;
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
        Toast.makeText(this, R.string.string_maps_recording_too_short, Toast.LENGTH_SHORT).show();
        endSession();
    }

    @Override
    public void onRecordingSaved(FP_NewTrollingBuilder builder)
    {
        endSession();
        Intent intent = new Intent(this, AddTrollingWithMapActivity.class);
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
        if (sessionStartMarker != null)
            onLineUpdated(sessionStartMarker.getPosition(), latLng);
    }

    @Override
    public void onLineUpdated(LatLng start, LatLng end)
    {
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
        sessionText.setText(R.string.string_maps_navigation_arrived);
    }

    @Override
    public void onDistanceUpdated(float distance, boolean firstTarget)
    {
        sessionText.setText(getString(R.string.string_maps_navigating) + " · " + distanceConverter.formatDistance(distance));
        updateCourseToSteer();
    }

    /**
     * A line from the user to the current target, then through the points still ahead.
     */
    private void updateNavigationLine()
    {
        if (navigation == null || lastLocation == null || !navigation.hasDestination())
            return;
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        for (Object point : navigation.getRemainingPoints())
            points.add((LatLng) point);
        if (points.size() == 1)
            points.add(navigation.getDestinationLatLng());
        drawSessionLine(points);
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
        float bearing = lastLocation.bearingTo(navigation.getDestination());
        float heading = rotationSensor != null ? (float) Math.toDegrees(orientation[0]) : lastLocation.getBearing();
        float turn = bearing - heading;
        while (turn > 180)
            turn -= 360;
        while (turn < -180)
            turn += 360;
        topView.setCourseToSteer(turn);
    }
}

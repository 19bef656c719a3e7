/*
 * Lets the user pick the location that forecasts use, by tapping or long-pressing the map,
 * dragging the marker, searching for a place, or taking one GPS fix. Each pick goes through
 * updateLocation, which moves currentLocation, clears any chosen tide station and can start a
 * city-name lookup. That lookup runs through FetchAddressIntentService and AddressResultReceiver
 * first, then falls back to a Nominatim reverse-geocode call made with Retrofit. Tide station
 * suggestions run only when isTideSuggestEnabled holds; TideStationMapManager and the suggestion
 * view then call back here to select or clear a station. The pick reaches AppSettings only through
 * the add menu item, and onSaveInstanceState with the restore block in onCreate carry it across
 * recreation.
 */
package com.melvenix.fishingpoints;

import settings.AppSettings;
import unnamed.PermissionUtils;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import co.mobiwise.materialintro.view.MaterialIntroView;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvenix.fishingpoints.forecasts.tides.ui.FP_TideStationsSuggestionView;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import events.ForecastChangedEvent;

import fe.TideStationMapManager;

import gg.AbTestConfig;
import analytics.Analytics;
import utils.AppUtils;

import unnamed.TideStationMarker;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import re.NominatimService;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own listener for map, marker, location, Play services connection, view click and
 * tide-station callbacks, so all of them read and write the same fields below.
 */
public class ForecastsLocationActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, View.OnLongClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        TideStationMapManager.TideStationMapListener, FP_TideStationsSuggestionView.SuggestionListener
{
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate; the other keys ("change",
     * "cname", "city" and so on) are literal strings in both methods, so the two places must be
     * kept in step.
     */
    String requestingUpdatesKey = "REQUESTING LOCATION UPDATES";
    String lastUpdateTimeKey = "LAST UPDATE TIME";
    String currentLocationKey = "CURRENT LOCATION";
    String currentTideStationKey = "CURRENT TS";

    private Toolbar toolbar;
    private GoogleMap map;
    private FloatingActionButton searchFab;

    private TextView changeLocationTip, tideStationText;
    private TextView cityText;
    private ImageView headerIcon, gpsIcon;
    private ProgressBar gpsProgress;
    private RelativeLayout gpsButton;
    private TextView findLocationText;
    private ImageView zoomInButton, zoomOutButton;

    /**
     * Decoded once in onCreate and reused as the icon each time pickedMarker is created.
     */
    private Bitmap markerBitmap;
    /**
     * The single marker for the picked location; showMarker creates it on first use and only moves
     * it after that.
     */
    private Marker pickedMarker;
    /**
     * The picked forecast location; null until a restore, saved settings or a user or GPS pick
     * fills it, and many methods return early while it is null.
     */
    private Location currentLocation;
    /**
     * Set while a Play services resolution screen or error dialog is open, so onConnectionFailed
     * does not open a second one; onActivityResult for 1001 and ErrorDialogFragment.onDismiss
     * clear it.
     */
    private boolean resolvingError = false;

    private Location gpsLocation;
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private String lastUpdateTime = "";
    boolean updatesRequested = true;

    /**
     * locationSaved turns true only after the add menu item stores the pick, which tells finish
     * not to log a discard; userChangedLocation turns true on every user or GPS pick.
     */
    private boolean locationSaved = false, userChangedLocation = false;
    private boolean geocodingInProgress = false;
    private String cityName, countryName;
    private boolean cityResolved = false;

    private BroadcastReceiver connectivityReceiver;
    /**
     * When true, the connectivity receiver calls requestCityName again as soon as the network is
     * back.
     */
    private boolean geocodeFailed = false;

    /**
     * Read only in onConnected, where a non-null value becomes the starting pick when settings
     * hold no location.
     */
    private Location fallbackLocation;
    /**
     * Display density from onCreate, used to turn dp paddings into pixels for the map camera.
     */
    private float density = 1.0f;

    private FrameLayout mapContainer;

    private MaterialIntroView introSearch;
    private MaterialIntroView introGps;
    private MaterialIntroView introTideStations;

    private boolean autoCenterEnabled = true;
    /**
     * Makes the first camera move after a restore or GPS or search pick zoom to level 13; later
     * moves keep the current zoom.
     */
    private boolean firstZoomPending = true;
    /**
     * Fixed in onCreate; in landscape the camera math gives no bottom room to the suggestion card.
     */
    private boolean landscape = false;

    /**
     * How the current pick was made; logged when saving and discarding and kept across recreation
     * under "PICK TYPE".
     */
    private LocationSource pickSource;
    /**
     * Taken from the "FROM" intent extra; getSourceName and getSourceLabel map values 1 to 5, and
     * isTideSuggestEnabled needs 2.
     */
    private int launchSource = 0;

    private AppSettings weatherPrefs;

    /**
     * Restored from the bundle or rebuilt from settings in onCreate; every updateLocation call
     * sets it back to null.
     */
    private JSON_TideStation selectedTideStation = null;
    private AbTestConfig experiments;
    private TideStationMapManager tideStationMapManager;
    private FP_TideStationsSuggestionView suggestionView;

    private float markerWidthDp = 48.f, markerHeightDp = 48.f;
    private float cameraPaddingDp = 32.f;
    /**
     * -1 means no station distance is known; otherwise the value from
     * DistanceFormatter.toDisplayUnits.
     */
    private float selectedTideDistance = -1;
    /**
     * List position from onTideStationSelected, -2 when the station came from a map marker tap, -1
     * when none is chosen.
     */
    private int selectedTideIndex = -1;

    private AddressResultReceiver addressReceiver;

    /**
     * Set when a city lookup is wanted before apiClient can run one; onConnected starts
     * startAddressLookup while it is set.
     */
    boolean addressLookupPending = false;

    /**
     * Recorded in pickSource to tell analytics how a pick was made; BY_TIDESTATION_DESELECT is set
     * when a marker tap clears the station.
     */
    public enum LocationSource
    {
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
     * Static with a public no-argument constructor, as the framework requires to recreate a
     * DialogFragment after a configuration change.
     */
    public static class ErrorDialogFragment extends DialogFragment
    {
        public ErrorDialogFragment() {}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // showErrorDialog passes the code under "dialog_error"; request code 1001 is the one
            // onActivityResult handles to reset resolvingError and reconnect.
            int errorCode = this.getArguments().getInt("dialog_error");
            return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode, 1001);
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // Clearing the flag on dismiss lets a later connection failure show a dialog again;
            // the cast means only this activity may host the fragment.
            super.onDismiss(dialog);
            ((ForecastsLocationActivity)getActivity()).clearResolvingError();
        }
    }

    /**
     * Asks Play services whether the device settings meet locationRequest. On success it starts
     * updates at once; otherwise it opens the system resolution with request code 101, and
     * onActivityResult calls requestLocationUpdates when that returns OK. Called from the GPS
     * button; locationRequest is created together with apiClient, so the null check covers both.
     */
    private void checkLocationSettings()
    {
        if (apiClient == null)
            return;

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest).setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(ForecastsLocationActivity.this, 101);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                        }
                        break;
                    // Takes the same resolution path as RESOLUTION_REQUIRED; if the intent cannot
                    // be sent, nothing happens and the GPS button stays idle.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        try
                        {
                            status.startResolutionForResult(ForecastsLocationActivity.this, 101);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Slide-in animation; finish plays the mirrored pair on the way out.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_forecastslocation);

        // Restoring the flag keeps a resolution that was open before recreation from being started
        // a second time.
        resolvingError = (savedInstanceState != null && savedInstanceState.getBoolean("resolving_error", false));
        density = getResources().getDisplayMetrics().density;
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Without the extra launchSource stays 0, which the name and label helpers report as
        // unknown.
        if (getIntent().hasExtra("FROM"))
            launchSource = getIntent().getIntExtra("FROM", 0);

        AppClass application = (AppClass) getApplication();
        Tracker t = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("Weather location");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        weatherPrefs = new AppSettings(this);
        experiments = new AbTestConfig();

        // The manager exists only when the tide feature is on, so every later use checks it for
        // null.
        if (isTideSuggestEnabled())
        {
            tideStationMapManager = new TideStationMapManager(this, this);
            tideStationMapManager.init();
        }

        // The location is restored before the tide station on purpose: updateLocation clears
        // selectedTideStation, selectedTideIndex and selectedTideDistance, and reading them from
        // the bundle afterwards puts them back.
        if (savedInstanceState != null)
        {
            userChangedLocation = savedInstanceState.getBoolean("change", false);
            boolean cityAvailable = savedInstanceState.getBoolean("cname", false);

            if (savedInstanceState.keySet().contains(currentLocationKey))
            {
                currentLocation = savedInstanceState.getParcelable(currentLocationKey);
                // resetCity is the inverse of "cname", so a city name that was already known is
                // reused instead of looked up again; showSuggestions is false because the map is
                // not ready yet.
                updateLocation(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), !cityAvailable, false);
                firstZoomPending = true;
            }

            if (savedInstanceState.keySet().contains(currentTideStationKey))
                selectedTideStation = savedInstanceState.getParcelable(currentTideStationKey);

            if (savedInstanceState.keySet().contains("ts_index"))
                selectedTideIndex = savedInstanceState.getInt("ts_index", -1);

            if (savedInstanceState.keySet().contains("ts_dist"))
                selectedTideDistance = savedInstanceState.getFloat("ts_dist", -1);

            // City fields are taken from the bundle only when a resolved name was saved, otherwise
            // they stay null until the settings or a lookup fill them.
            if (cityAvailable)
            {
                cityResolved = savedInstanceState.getBoolean("cname", false);
                cityName = savedInstanceState.getString("city");
                countryName = savedInstanceState.getString("country");
            }

            if (savedInstanceState.keySet().contains(lastUpdateTimeKey))
                lastUpdateTime = savedInstanceState.getString(lastUpdateTimeKey);

            if (savedInstanceState.keySet().contains("PICK TYPE"))
                pickSource = (LocationSource) savedInstanceState.getSerializable("PICK TYPE");
        }

        // With nothing restored, falls back to the location stored in settings.
        if (currentLocation == null)
        {
            float[] savedCoordinates = weatherPrefs.getSavedLocation();
            cityResolved = weatherPrefs.isCityNameKnown();

            if (weatherPrefs.isLocationSet())
            {
                // apiClient is still null at this point (it is built further down), so
                // requestCityName returns early; setting addressLookupPending makes onConnected
                // run the lookup once the client connects.
                updateLocation(new LatLng(savedCoordinates[0], savedCoordinates[1]), !cityResolved, false);
                addressLookupPending = !cityResolved;
                firstZoomPending = true;
            }
            else
                currentLocation = null;

            // City and country come from settings even when no location is saved.
            cityName = weatherPrefs.getSavedCityNames()[0];
            countryName = weatherPrefs.getSavedCityNames()[1];
        }

        // Only on a fresh start, and only after the updateLocation calls above that would clear
        // it, is the saved station rebuilt from settings; after recreation the bundle alone
        // decides.
        if (selectedTideStation == null && weatherPrefs.hasSavedTideStation() && savedInstanceState == null)
        {
            selectedTideStation = new JSON_TideStation();
            selectedTideStation.setCoordinates(weatherPrefs.getSavedTideStationCoordinates());
            selectedTideStation.setName(weatherPrefs.getSavedTideStationName());
            selectedTideStation.setId(weatherPrefs.getSavedTideStationId());
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        final Resources res = getResources();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setHomeAsUpIndicator(res.getDrawable(R.drawable.ic_close_white));

        mapContainer = (FrameLayout) findViewById(R.id.container);

        searchFab = (FloatingActionButton) findViewById(R.id.fabSearch);
        // The search button, the city text and the header icon all open the same place search.
        searchFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchPlaceSearch();
            }
        });

        gpsButton = (RelativeLayout) findViewById(R.id.rlGpsButton);
        findLocationText = (TextView) findViewById(R.id.tvFindCurrentLocation);
        gpsIcon = (ImageView) findViewById(R.id.ivGps);
        gpsProgress = (ProgressBar) findViewById(R.id.pbGpsSearching);

        // The GPS button and the two zoom buttons go through the activity's onClick switch on view
        // id.
        gpsButton.setOnClickListener(this);

        changeLocationTip = (TextView) findViewById(R.id.tvChangeLocationTip);

        cityText = (TextView) findViewById(R.id.tvHeaderCity);
        tideStationText = (TextView) findViewById(R.id.tvTideStation);
        headerIcon = (ImageView) findViewById(R.id.ivHeaderIcon);
        cityText.setText(cityName);
        cityText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchPlaceSearch();
            }
        });
        headerIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchPlaceSearch();
            }
        });

        suggestionView = (FP_TideStationsSuggestionView) findViewById(R.id.fpTideStationsSuggestionView);
        suggestionView.setListener(this);
        suggestionView.setNearbyTideStationsButton((RelativeLayout) findViewById(R.id.rlNearbyTideStationsButton));

        zoomInButton = (ImageView) findViewById(R.id.ibZoomIn);
        zoomOutButton = (ImageView) findViewById(R.id.ibZoomOut);

        // The zoom buttons appear only when the setting enables them; a tap zooms one level and a
        // long press jumps several.
        if (weatherPrefs.isZoomButtonsEnabled())
        {
            zoomInButton.setVisibility(View.VISIBLE);
            zoomOutButton.setVisibility(View.VISIBLE);
        }
        else
        {
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.GONE);
        }

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnLongClickListener(this);
        zoomOutButton.setOnLongClickListener(this);

        float markerAnchorDp = 4;
        float markerAnchorPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, markerAnchorDp, res.getDisplayMetrics());
        markerBitmap = BitmapFactory.decodeResource(res, R.drawable.distance_marker2_s);

        // The map, apiClient and locationRequest are built only when Play services are available;
        // otherwise all three stay null, which is why later code checks apiClient and map before
        // using them.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(getBaseContext());

        if (resultCode == ConnectionResult.SUCCESS)
        {
            GoogleMapOptions options = new GoogleMapOptions();
            options.compassEnabled(false).mapToolbarEnabled(false).tiltGesturesEnabled(false).zoomControlsEnabled(false).rotateGesturesEnabled(false);

            MapFragment fragment = MapFragment.newInstance(options);

            // The fragment is added in code into the container; getMapAsync later calls
            // onMapReady, which in turn connects apiClient, so onConnected always runs after map
            // is set.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();

            fragment.getMapAsync(this);
            createGoogleApiClient();
            createLocationRequest();
        }
        else
        {
            Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 1234);
            if (dialog != null)
                dialog.show();
        }

        // A missing connection is only reported here; the lookups check again and show their own
        // offline text.
        if (!isInternetAvailable())
        {
            Toast toast = Toast.makeText(this, getString(R.string.string_weather_refreshing_no_internet), Toast.LENGTH_LONG);
            toast.show();
        }

        Analytics.setFlag("internet available", isInternetAvailable());
        Analytics.setUserProperty(ForecastsLocationActivity.this, "internet available", isInternetAvailable());

        weatherPrefs.countViewedScreen();
        Analytics.incrementCount("forecast loc view count");
        Analytics.logEvent("Forecast location view", Analytics.jsonOf("source", getSourceName()));

        // Registered in onResume and unregistered in onPause; when a connection returns after a
        // failed lookup it retries the city name, and on every change it updates the analytics
        // flag.
        connectivityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (isInternetAvailable() == true)
                {
                    if (geocodeFailed)
                        requestCityName();
                }

                Analytics.setFlag("internet available", isInternetAvailable());
                Analytics.setUserProperty(ForecastsLocationActivity.this, "internet available", isInternetAvailable());
            }
        };

        // The listener removes itself on its first call, so onLayoutSettled runs once, 350 ms
        // after the first layout pass.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLayoutSettled();
                    }
                }, 350);
            }
        });
    }

    private void onLayoutSettled()
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    /**
     * The add item stores the pick: with no location it just closes without setting a result;
     * otherwise it writes the tide station (or clears it), the coordinates and the city, logs the
     * change and returns RESULT_OK. A NullPointerException anywhere in that block turns the result
     * into RESULT_CANCELED, and the activity finishes either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.menu_add)
        {
            if (currentLocation == null)
            {
                finish();
                return true;
            }
            else
            {
                try
                {
                    // A station is stored only with the feature on and one chosen; in every other
                    // case the saved station is cleared, so an old station is not left paired with
                    // the new location.
                    if (isTideSuggestEnabled())
                    {
                        if (selectedTideStation != null)
                        {
                            weatherPrefs.saveTideStation(selectedTideStation);
                            weatherPrefs.incrementTideSelectCount();
                            Analytics.incrementCount("ts select count");
                        }
                        else
                        {
                            weatherPrefs.clearSavedTideStation();
                        }
                    }
                    else
                        weatherPrefs.clearSavedTideStation();

                    weatherPrefs.saveCoordinates((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude());
                    weatherPrefs.markLocationChanged();

                    Analytics.incrementCount("forecast location change count");
                    Analytics.setCounter(ForecastsLocationActivity.this, "forecast location change count", weatherPrefs.getChangeCount());

                    // String.valueOf gives "null" for the type when no pick was made, for example
                    // when the saved location is confirmed unchanged.
                    JSONObject params = Analytics.jsonFromArrays(new String[] { "source", "type" }, new Object[] { getSourceName(), String.valueOf(pickSource) });
                    if (isTideSuggestEnabled() && selectedTideStation != null)
                    {
                        params = Analytics.withValue(params, "ts", true);
                        params = Analytics.withValue(params, "ts_index", selectedTideIndex);
                        params = Analytics.withValue(params, "ts_dist", selectedTideDistance);
                    }
                    if (cityResolved)
                        params = Analytics.withValue(params, "city", cityName);

                    Analytics.logEvent("forecast location changed", params);

                    // The GPS position is stored separately only when this pick came from GPS and
                    // the saved location was not already from GPS. In that case a
                    // ForecastChangedEvent is passed to EventBus.getDefault().postSticky().
                    if (!weatherPrefs.isSavedLocationFromGps() && pickSource == LocationSource.BY_GPS)
                    {
                        weatherPrefs.saveGpsLocation((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude());
                        EventBus.getDefault().postSticky(new ForecastChangedEvent());
                    }

                    // Names are written only when resolved; otherwise the settings are marked as
                    // having no known city, so a later screen can look it up.
                    if (cityResolved)
                        weatherPrefs.saveCityNames(cityName, countryName);
                    else
                        weatherPrefs.setCityResolved(false);

                    trackEvent("weather location", "location changed", getSourceLabel());
                    trackEvent("weather location", "location changed", "internet " + (isInternetAvailable() ? "" : "not") + " available");
                    trackEvent("weather location", "location changed", "pick type " + String.valueOf(pickSource));

                    // Set before finish so the discard check there sees a saved pick.
                    locationSaved = true;
                    setResult(Activity.RESULT_OK);
                }
                catch (NullPointerException e)
                {
                    setResult(Activity.RESULT_CANCELED);
                }

                finish();
                return true;
            }
        }
        else if (id == android.R.id.home)
        {
            // Home and back both return RESULT_CANCELED and leave the stored location untouched.
            if (weatherPrefs.isLocationSet() == false)
                trackEvent("weather location", "click", "back - weather location never selected");

            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (weatherPrefs.isLocationSet() == false)
            trackEvent("weather location", "click", "back - weather location never selected");

        // super.onBackPressed calls the overridden finish, so while an intro view is showing back
        // only dismisses it, although the result is already set.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish()
    {
        // While any intro view is showing, finish() only dismisses that view and the activity
        // stays open. The first match in this order wins.
        if (introSearch != null && introSearch.isShowing())
            introSearch.dismiss();
        else if (introGps != null && introGps.isShowing())
            introGps.dismiss();
        else if (introTideStations != null && introTideStations.isShowing())
            introTideStations.dismiss();
        else
        {
            // A discard is logged only when nothing was saved, a location exists, settings already
            // hold a location and the user actually changed it.
            if (locationSaved == false && currentLocation != null)
            {
                weatherPrefs.getSavedLocation();

                if (weatherPrefs.isLocationSet())
                {
                    if (userChangedLocation)
                        Analytics.logEvent("forecast location discarded", Analytics.withValue(Analytics.jsonOf("source", getSourceName()), "type", pickSource.name()));
                }
            }

            // Dropping the reference means a later result from the address service reaches a
            // receiver this activity no longer keeps.
            addressReceiver = null;

            if (apiClient != null)
            {
                if (apiClient.isConnected())
                {
                    // Updates are removed and the client disconnected before leaving, as onPause
                    // and onDestroy may come only later.
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                    apiClient.disconnect();
                }
            }

            super.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onStart() {super.onStart();}

    @Override
    protected void onStop() {super.onStop();}

    /**
     * Stops updates again and nulls apiClient so callbacks that arrive late (onConnected,
     * requestCityName, checkLocationSettings) return early; the map listeners are detached so the
     * map no longer calls back into this activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopLocationUpdates();

        if (apiClient != null)
            apiClient.disconnect();
        apiClient = null;

        if (map != null)
        {
            map.setOnMarkerDragListener(null);
            map.setOnMapClickListener(null);
            map.setOnMapLongClickListener(null);
        }
    }

    /**
     * Updates stop whenever the screen is hidden and restart only through the GPS button; the
     * receiver unregister must pair with the register in onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        stopLocationUpdates();

        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Writes every field the restore block in onCreate reads; "cname" both carries cityResolved
     * and tells onCreate whether to restore the names.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("resolving_error", resolvingError);
        outState.putBoolean(requestingUpdatesKey, updatesRequested);

        if (currentLocation != null)
            outState.putParcelable(currentLocationKey, currentLocation);

        if (selectedTideStation != null)
            outState.putParcelable(currentTideStationKey, selectedTideStation);

        outState.putString(lastUpdateTimeKey, lastUpdateTime);
        outState.putBoolean("change", userChangedLocation);
        outState.putSerializable("PICK TYPE", pickSource);
        outState.putBoolean("cname", cityResolved);
        outState.putString("city", cityName);
        outState.putString("country", countryName);
        outState.putInt("ts_index", selectedTideIndex);
        outState.putFloat("ts_dist", selectedTideDistance);

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent intent)
    {
        super.onActivityResult(requestCode, resultcode, intent);

        // 1001 comes back from the resolution started in onConnectionFailed or from the error
        // dialog; on OK the client reconnects unless it is already connecting or connected.
        if (requestCode == 1001)
        {
            resolvingError = false;
            if (resultcode == RESULT_OK)
            {
                if (!apiClient.isConnecting() && !apiClient.isConnected())
                    apiClient.connect();
            }
        }

        // 101 is the location settings screen from checkLocationSettings; only OK starts updates,
        // a cancel is just tracked.
        if (requestCode == 101)
        {
            switch (resultcode)
            {
                case Activity.RESULT_OK:
                    trackEvent("weather location", "click", "new gps settings OK");
                    requestLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    trackEvent("weather location", "click", "new gps settings CANCELLED");
                    break;
                default:
                    break;
            }
        }

        // 2000 is the place search; resetCity is false because the place name becomes the city
        // below, and showSuggestions queries tide stations at the new point.
        if (requestCode == 2000 && resultcode == RESULT_OK)
        {
            Place place = Autocomplete.getPlaceFromIntent(intent);
            updateLocation(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude), false, true);
            showMarker(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude));

            userChangedLocation = true;
            pickSource = LocationSource.BY_SEARCH;

            try
            {
                CameraUpdate update;
                // The first pick zooms to 13; later ones only pan and keep the user's zoom.
                if (firstZoomPending)
                {
                    update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 13);
                    firstZoomPending = false;
                }
                else
                    update = CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

                if (map != null)
                    map.animateCamera(update);
            }
            catch (NullPointerException e)
            {
            }

            // The place name is used as the city with an empty country, and the geocode flags are
            // reset so the connectivity receiver does not start another lookup.
            cityName = place.getName().toString();
            countryName = "";
            cityText.setText(cityName);
            cityResolved = true;
            geocodingInProgress = false;
            geocodeFailed = false;

            Analytics.logEvent("forecast location search", Analytics.jsonFromArrays(new String[] { "type" }, new Object[] { "pick" }));
        }
    }

    /**
     * Runs after onMapReady has called connect. Reads the last known fix, then rereads the saved
     * location: when both coordinates are 0 it treats nothing as saved and uses fallbackLocation
     * or starts GPS updates. Finally it runs a pending city lookup if a Geocoder exists.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        if (apiClient == null)
            return;

        gpsLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        float[] coordinates = weatherPrefs.getSavedLocation();

        // Exact zeros mean no saved location, so a point saved at 0°, 0° counts as unset too.
        if (coordinates[0] == 0.f && coordinates[1] == 0.f)
        {
            // The fallback is used only when no pick exists yet; with neither a fallback nor a
            // pick, GPS updates begin, which can show a permission request.
            if (fallbackLocation != null && currentLocation == null)
            {
                setLocation(new LatLng(fallbackLocation.getLatitude(), fallbackLocation.getLongitude()));
                showMarker(new LatLng(fallbackLocation.getLatitude(), fallbackLocation.getLongitude()));

                if (map != null)
                {
                    // Zoom 15 here, closer than the 13 used by the other first-time moves.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15);
                    map.animateCamera(update);
                }
            }
            else if (currentLocation == null)
                requestLocationUpdates();
        }

        if (!Geocoder.isPresent())
            return;

        // The flag is set by onCreate or requestCityName while the client could not run the
        // lookup.
        if (addressLookupPending && currentLocation != null)
            startAddressLookup();
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        // Called whenever the API client fails to connect.
        if (resolvingError)
        {
            // Already attempting to resolve an error.
            return;
        }
        else if (result.hasResolution())
        {
            try
            {
                // Set before the resolution starts so a second failure while the resolution screen
                // is open returns at the first check.
                resolvingError = true;
                result.startResolutionForResult(this, 1001);
            }
            catch (IntentSender.SendIntentException e)
            {
                // There was an error with the resolution intent. Try again.
                apiClient.connect();
            }
        }
        else
        {
            // resolvingError stays true until the dialog fragment's onDismiss clears it.
            showErrorDialog(result.getErrorCode());
            resolvingError = true;
        }
    }

    /**
     * In test mode a destroyed activity skips the dialog; otherwise only isFinishing is checked.
     * The fragment is shown with the "errordialog" tag.
     */
    private void showErrorDialog(int errorCode)
    {
        // Show a localized error dialog.
        boolean cancel = AppUtils.isTestMode() ? isDestroyed() : false;

        if (!cancel && !isFinishing())
        {
            ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialog_error", errorCode);
            dialogFragment.setArguments(args);
            dialogFragment.show(getFragmentManager(), "errordialog");
        }
    }

    /**
     * Called from ErrorDialogFragment.onDismiss.
     */
    public void clearResolvingError() { resolvingError = false; }

    /**
     * Stores the map, tells the tide manager, shows the marker for a restored or saved location
     * and moves the camera, then registers the map listeners and connects apiClient, which leads
     * to onConnected.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        if (map == null)
            return;

        if (tideStationMapManager != null)
            tideStationMapManager.onMapReady();

        if (currentLocation != null)
        {
            showMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

            // With the tide feature on and a station chosen, the camera move is left to
            // showTideStationOnMap, which fits both the station and the location.
            if (isTideSuggestEnabled())
            {
                if (selectedTideStation == null)
                {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 13);
                    map.animateCamera(update);
                    queryTideStationsAt(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                }
            }
            else
            {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 13);
                map.animateCamera(update);
            }
        }

        if (isTideSuggestEnabled() && selectedTideStation != null)
            showTideStationOnMap();

        map.setOnMarkerDragListener(this);
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);

        map.setOnCameraIdleListener(this);
        map.setOnMarkerClickListener(this);

        if (apiClient != null)
            apiClient.connect();
    }

    /**
     * Entry point for user and GPS picks: it always resets the city, starting a new lookup, and
     * queries tide stations at the new point.
     */
    public void setLocation(LatLng newLocation)
    {
        updateLocation(newLocation, true, true);
    }

    /**
     * Moves the single currentLocation object (creating it on first use; the provider string is
     * only a label) and resets every tide-station selection field. resetCity asks for a new city
     * name and showSuggestions queries stations at the point. A null location changes nothing.
     */
    public void updateLocation(LatLng newLocation, boolean resetCity, boolean showSuggestions)
    {
        if (newLocation == null)
            return;

        if (currentLocation == null)
            currentLocation = new Location("CURRENT WEATHER LOCATION");

        currentLocation.setLatitude(newLocation.latitude);
        currentLocation.setLongitude(newLocation.longitude);

        if (resetCity)
        {
            // requestCityName does nothing while apiClient is null, so the name stays unresolved
            // until a later lookup.
            cityResolved = false;
            requestCityName();
        }

        // Any new location invalidates the chosen station, so code that restores a station must
        // run after this call.
        selectedTideStation = null;
        selectedTideDistance = -1;
        selectedTideIndex = -1;
        updateTideStationLabel();
        if (suggestionView != null)
            suggestionView.resetSuggestions();

        if (tideStationMapManager != null)
        {
            tideStationMapManager.clearSelection();
            tideStationMapManager.setCurrentLocation(currentLocation);
        }

        if (showSuggestions)
            queryTideStationsAt(newLocation);
    }

    /**
     * Starts a lookup right away only when the client is connected and a location exists. The
     * pending flag is set in both cases, so onConnected also runs a lookup after a later connect.
     * Returns without setting the flag when apiClient is null.
     */
    public void requestCityName()
    {
        if (apiClient == null)
            return;

        if (apiClient.isConnected() && currentLocation != null)
            startAddressLookup();

        addressLookupPending = true;
    }

    /**
     * Creates the draggable marker on first call, anchored near the bottom centre of the icon and
     * drawn above others by zIndex 100. On later calls it moves the marker to currentLocation
     * rather than to loc, so callers set currentLocation first; loc is only checked for null.
     */
    public void showMarker(LatLng loc)
    {
        if (loc != null && map != null)
        {
            if (pickedMarker == null)
            {
                MarkerOptions marker = new MarkerOptions().anchor(0.5f, 0.9f).zIndex(100).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).position(loc);
                pickedMarker = map.addMarker(marker);
            }
            else
                pickedMarker.setPosition(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }
    }

    /**
     * Opens the Places autocomplete only when the remote config flag "gm_places" is true,
     * otherwise a toast. Places is initialised once with the maps key, and only NAME and LAT_LNG
     * are asked for, which is all onActivityResult reads from the result.
     */
    private void launchPlaceSearch()
    {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (mFirebaseRemoteConfig.getBoolean("gm_places"))
        {
            if (!Places.isInitialized())
                Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));

            List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG);
            Autocomplete.IntentBuilder intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields);

            if (map != null)
            {
                // farLeft and nearRight are opposite corners of the visible area, and tilt and
                // rotation are disabled, so their bounds cover the shown map and bias results
                // towards it.
                VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(visibleRegion.farLeft);
                boundsBuilder.include(visibleRegion.nearRight);

                LatLngBounds bounds = boundsBuilder.build();
                intent.setLocationBias(RectangularBounds.newInstance(bounds));
            }

            intent.setTypeFilter(TypeFilter.CITIES);

            // The result comes back to onActivityResult under request code 2000.
            startActivityForResult(intent.build(this), 2000);
        }
        else
            showFeatureUnavailable();
    }

    private void showFeatureUnavailable()
    {
        Toast.makeText(this, getString(R.string.string_feature_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * A tap becomes the pick; stopping updates keeps a GPS fix that arrives later from replacing
     * the manual choice.
     */
    @Override
    public void onMapClick(LatLng newLocation)
    {
        setLocation(newLocation);
        showMarker(newLocation);

        userChangedLocation = true;
        pickSource = LocationSource.BY_MAP_CLICK;
        stopLocationUpdates();
    }

    /**
     * Handled exactly like a tap apart from the recorded pick source.
     */
    @Override
    public void onMapLongClick(LatLng newLocation)
    {
        setLocation(newLocation);
        showMarker(newLocation);

        userChangedLocation = true;
        pickSource = LocationSource.BY_MAP_LONG_CLICK;
        stopLocationUpdates();
    }

    /**
     * Runs after every camera move; map is set because this listener is registered in onMapReady.
     * The tide manager gets the visible region and zoom to update its station markers.
     */
    @Override
    public void onCameraIdle()
    {
        if (!isTideSuggestEnabled()) return;
        if (tideStationMapManager == null) return;

        tideStationMapManager.refreshRegion(map.getProjection().getVisibleRegion(), map);
        tideStationMapManager.updateZoom(map.getProjection().getVisibleRegion(), map.getCameraPosition().zoom);
    }

    /**
     * Stops GPS so a pending fix does not move the marker while it is being dragged.
     */
    @Override
    public void onMarkerDragStart(Marker marker)
    {
        stopLocationUpdates();
    }

    @Override
    public void onMarkerDrag(Marker marker)
    {
    }

    /**
     * The marker already sits at its final position, so only the location is updated, not the
     * marker.
     */
    @Override
    public void onMarkerDragEnd(Marker marker)
    {
        setLocation(marker.getPosition());
        userChangedLocation = true;
        pickSource = LocationSource.BY_MARKER_DRAG;
    }


    /**
     * Uses one fix only: updates stop on the first non-null location. If the map is not ready that
     * fix is dropped after stopping updates. Otherwise it becomes the pick with source BY_GPS and
     * the camera follows.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (location == null)
            return;
        else
        {
            lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            stopLocationUpdates();
        }

        if (map == null)
            return;

        setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        showMarker(new LatLng(location.getLatitude(), location.getLongitude()));

        userChangedLocation = true;
        pickSource = LocationSource.BY_GPS;

        try
        {
            CameraUpdate update;
            if (firstZoomPending)
            {
                update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 13);
                firstZoomPending = false;
            }
            else
                update = CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

            map.animateCamera(update);
        }
        catch (NullPointerException e)
        {
        }
    }

    /**
     * Dispatches the zoom buttons and the GPS button; the GPS button first checks the device
     * location settings.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ibZoomIn:
                zoomMapBy(true);
                break;

            case R.id.rlGpsButton:
                checkLocationSettings();
                break;

            case R.id.ibZoomOut:
                zoomMapBy(false);
                break;
        }
    }

    /**
     * The client is built with only LocationServices; connect is called from onMapReady, not here.
     */
    protected synchronized void createGoogleApiClient()
    {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Asks for fixes every 10 s, at most every 5 s, at balanced power; in practice one fix is
     * used, because onLocationChanged stops updates.
     */
    protected void createLocationRequest()
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Offline, it shows the no-internet text and sets geocodeFailed so the connectivity receiver
     * retries. Otherwise it shows the searching text and hands the coordinates, cast to float, to
     * FetchAddressIntentService with a fresh receiver built on a Handler of the calling thread.
     * Needs a non-null currentLocation.
     */
    protected void startAddressLookup()
    {
        if (!isInternetAvailable())
        {
            cityText.setText(getString(R.string.string_weather_refreshing_no_internet));
            geocodeFailed = true;
            return;
        }

        cityText.setText(getString(R.string.string_weather_searching));
        geocodingInProgress = true;

        addressReceiver = new AddressResultReceiver(new Handler());
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra(FetchAddressIntentService.RECEIVER, addressReceiver);
        intent.putExtra(FetchAddressIntentService.LOCATION_LAT_EXTRA, (float) currentLocation.getLatitude());
        intent.putExtra(FetchAddressIntentService.LOCATION_LNG_EXTRA, (float) currentLocation.getLongitude());
        startService(intent);
    }

    /**
     * Needs a connected client. With location permission it starts updates and shows the spinner
     * on the GPS button; without it, it shows the rationale or requests ACCESS_FINE_LOCATION with
     * code 204, and onRequestPermissionsResult calls back here once it is granted.
     */
    protected void requestLocationUpdates()
    {
        if (apiClient == null || apiClient.isConnected() == false)
            return;

        if (PermissionUtils.hasLocationPermission(ForecastsLocationActivity.this))
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            geocodingInProgress = true;
            setGpsProgressVisible(true);
        }
        else
        {
            // Permission was not granted yet

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Show an explanation to the user before asking again.
                View parentView = getWindow().getDecorView().findViewById(android.R.id.content);
                PermissionUtils.showRationale(ForecastsLocationActivity.this, parentView, PermissionUtils.PermissionType.LOCATION, true);
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(ForecastsLocationActivity.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 204);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            // A refused or cancelled request leaves the GPS button idle; only a grant retries.
            case 204:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted, start the location updates.
                    requestLocationUpdates();
                }

                return;
            }
        }
    }

    /**
     * Checks the client first, so onDestroy, onPause and the pick handlers can call it whether or
     * not the client exists or is connected; the GPS button always returns to its idle look.
     */
    protected void stopLocationUpdates()
    {
        if (apiClient != null && apiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

        setGpsProgressVisible(false);
    }

    /**
     * Inner class so it can write the activity's city fields directly. Result code 0 carries the
     * city and country, code 1 falls back to reverseGeocode, and any other code leaves the
     * searching text shown.
     */
    class AddressResultReceiver extends ResultReceiver
    {
        public AddressResultReceiver(Handler handler) {super(handler);}

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            if (resultCode == 0)
            {
                cityText.setText(resultData.getString(FetchAddressIntentService.RESULT_DATA_CITY_KEY));
                cityName = resultData.getString(FetchAddressIntentService.RESULT_DATA_CITY_KEY);
                countryName = resultData.getString(FetchAddressIntentService.RESULT_DATA_COUNTRY_KEY);
                cityResolved = true;
                geocodingInProgress = false;
                geocodeFailed = false;
                if (suggestionView != null)
                    suggestionView.setCityName(cityName);
            }
            else if (resultCode == 1)
            {
                reverseGeocode();
            }
        }
    }

    /**
     * Fallback city lookup over the network. It applies the same offline rule as
     * startAddressLookup, then looks up the current coordinates, formatted as decimal strings,
     * through NominatimService. Both callbacks reset geocodingInProgress, and a failure sets
     * geocodeFailed so the connectivity receiver retries.
     */
    private void reverseGeocode()
    {
        if (!isInternetAvailable())
        {
            cityText.setText(getString(R.string.string_weather_refreshing_no_internet));
            geocodeFailed = true;
            return;
        }

        cityText.setText(getString(R.string.string_weather_searching));
        geocodingInProgress = true;

        // The geocoder_server_url setting; empty means the public service.
        String geocoderUrl = getString(R.string.geocoder_server_url);
        // Callbacks run on the main thread, as Retrofit does on Android (the JVM of the tests is not
        // taken for Android).
        Retrofit retrofit = new Retrofit.Builder().baseUrl(geocoderUrl.isEmpty() ? "https://nominatim.openstreetmap.org/" : geocoderUrl)
                .callbackExecutor(new Handler(getMainLooper())::post).addConverterFactory(GsonConverterFactory.create()).build();
        NominatimService service = retrofit.create(NominatimService.class);
        Call<JSON_Geocoder> location;

        location = service.lookup(Double.toString(currentLocation.getLatitude()), Double.toString(currentLocation.getLongitude()), 14);
        location.enqueue(new Callback<JSON_Geocoder>()
        {
            @Override
            public void onResponse(Call<JSON_Geocoder> call, Response<JSON_Geocoder> response)
            {
                // When response.isSuccessful() is false, the no-city text is shown and geocodeFailed is set,
                // so the connectivity receiver tries again once the network changes.
                if (!response.isSuccessful())
                {
                    cityName = getString(R.string.string_weather_no_city);
                    countryName = "";
                    cityText.setText(getString(R.string.string_weather_no_city));
                    geocodingInProgress = false;
                    geocodeFailed = true;
                    return;
                }
                else
                {
                    // Unknown-city text is the default; it stays when the body has no address, and
                    // the result is still marked resolved below.
                    cityName = getString(R.string.string_weather_unknown_city);
                    countryName = "";

                    JSON_Geocoder body = response.body();
                    if (body.getAddress() != null)
                    {
                        // A display name wins over the address parts. With several commas and a
                        // digit in the first part, the second part is taken, so "12 X, Y, Z" gives
                        // "Y"; otherwise the text before the first comma is used, so "Y, Z" gives
                        // "Y".
                        if (body.getDisplayName() != null)
                        {
                            String tempCityName = body.getDisplayName();
                            if (tempCityName.contains(","))
                            {
                                if (hasMultipleCommas(tempCityName))
                                {
                                    if (hasDigitsInFirstPart(tempCityName))
                                        tempCityName = extractCityFromDisplayName(tempCityName);
                                    else
                                        tempCityName = tempCityName.substring(0, tempCityName.indexOf(","));
                                }
                                else
                                    tempCityName = tempCityName.substring(0, tempCityName.indexOf(","));
                            }

                            // Names over 40 characters keep the first 40 plus "...", so a
                            // 45-character name is shown as 43 characters.
                            if (tempCityName.length() > 40)
                                tempCityName = tempCityName.substring(0, 40) + "...";

                            cityName = tempCityName;
                        }
                        else if (body.getAddress().getCity() != null)
                            cityName = body.getAddress().getCity();
                        else if (body.getAddress().getHamlet() != null)
                            cityName = body.getAddress().getHamlet();
                        else if (body.getAddress().getSuburb() != null)
                            cityName = body.getAddress().getSuburb();
                        else if (body.getAddress().getState() != null)
                            cityName = body.getAddress().getState();

                        // The state stands in for the country when the country is missing.
                        countryName = "";
                        if (body.getAddress().getCountry() != null)
                            countryName = body.getAddress().getCountry();
                        else if (body.getAddress().getState() != null)
                            countryName = body.getAddress().getState();
                    }

                    cityText.setText(cityName);
                    cityResolved = true;
                    geocodingInProgress = false;
                    geocodeFailed = false;
                    if (suggestionView != null)
                        suggestionView.setCityName(cityName);

                    return;
                }
            }

            @Override
            public void onFailure(Call<JSON_Geocoder> call, Throwable t)
            {
                // A network or parsing failure shows the no-city text and asks the suggestion view
                // to show its error.
                cityName = getString(R.string.string_weather_no_city);
                countryName = "";
                cityText.setText(getString(R.string.string_weather_no_city));
                geocodingInProgress = false;
                geocodeFailed = true;

                if (suggestionView != null)
                    suggestionView.showError();
            }
        });
    }

    /**
     * Checked afresh on each call, so offline and online states are not cached.
     */
    private boolean isInternetAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Returning true consumes the long press, so the short-click zoom does not also fire.
     */
    @Override
    public boolean onLongClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ibZoomOut:
                zoomStepAnimated(false);
                return true;
            case R.id.ibZoomIn:
                zoomStepAnimated(true);
                return true;
        }

        return false;
    }

    /**
     * Zooms one level in or out with animation; the callbacks do nothing.
     */
    private void zoomMapBy(boolean zoomIn)
    {
        if (map == null) return;

        CameraUpdate u = (zoomIn) ? CameraUpdateFactory.zoomIn() : CameraUpdateFactory.zoomOut();

        map.animateCamera(u, new GoogleMap.CancelableCallback()
        {
            @Override
            public void onFinish() {}
            @Override
            public void onCancel() {}
        });
    }

    /**
     * Jumps 5 levels while the target stays on the far side of level 14, else 3. Zooming in from 8
     * gives 13 because 13 < 14; from 10, 15 is not below 14, so it gives 13. Zooming out from 20
     * gives 15; from 17 it gives 14. The animation takes 500 ms.
     */
    private void zoomStepAnimated(boolean zoomIn)
    {
        if (map == null) return;

        final CameraPosition position = map.getCameraPosition();
        float currentZoom = position.zoom;
        float targetZoom;

        float step = 3.f;
        if (zoomIn && currentZoom + 5 < 14)
            step = 5.f;
        else if (!zoomIn && currentZoom - 5 > 14)
            step = 5.f;

        if (zoomIn)
            targetZoom = currentZoom + step;
        else
            targetZoom = currentZoom - step;

        CameraUpdate update = CameraUpdateFactory.zoomTo(targetZoom);
        map.animateCamera(update, 500, new GoogleMap.CancelableCallback()
        {
            @Override
            public void onFinish() {}

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Fades the GPS button in over 250 ms, only with the tide feature on.
     */
    @Override
    public void showGpsButton()
    {
        if (!isTideSuggestEnabled()) return;

        gpsButton.setVisibility(View.VISIBLE);
        gpsButton.animate().alpha(1.f).setDuration(250).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        }).start();
    }

    /**
     * Fades the GPS button out and sets it GONE when the fade ends, then pads the map 44 dp at the
     * top and, in portrait, by the card height plus 8 dp at the bottom, and fits the manager's
     * current bounds over 800 ms.
     */
    @Override
    public void hideGpsButtonAndFit()
    {
        if (!isTideSuggestEnabled()) return;
        if (tideStationMapManager == null) return;

        gpsButton.animate().alpha(0.f).setDuration(250).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation)
            {
                gpsButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        }).start();

        if (landscape)
            map.setPadding(0, (int) (44 * density), 0, (int) (0 * density));
        else
            map.setPadding(0, (int) (44 * density), 0, (int) (suggestionView.getContentCardHeight() + 8 * density));

        // getCameraWidth and getCameraPaddingBottom supply the width and height that
        // newLatLngBounds fits the bounds into, with no extra padding.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(tideStationMapManager.getCurrentBounds(), getCameraWidth(), getCameraPaddingBottom(), 0);
        map.animateCamera(update, 800, null);
    }

    /** The station list came in after the picker opened: the suggestions around the place. */
    @Override
    public void onTideStationsLoaded()
    {
        // Needs a location; a chosen station is redrawn with its camera fit, otherwise suggestions
        // are queried around the location.
        if (currentLocation == null)
            return;
        if (selectedTideStation != null)
            showTideStationOnMap();
        else
            queryTideStationsAt(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
    }

    /**
     * Sends a category, action and label event through the app tracker from AppClass.
     */
    private void trackEvent(String type, String action, String label)
    {
        AppClass application = (AppClass) getApplication();
        Tracker t = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(type).setAction(action).setLabel(label).build());
    }

    /**
     * Maps launchSource to the name logged with analytics events; any value other than 1 to 5
     * gives "unknown".
     */
    private String getSourceName()
    {
        String name = "unknown";

        switch (launchSource)
        {
            case 1:
                name = "weather";
                break;

            case 2:
                name = "tide";
                break;

            case 3:
                name = "solunar";
                break;

            case 4:
                name = "fish activity";
                break;

            case 5:
                name = "marine weather";
                break;
        }

        return name;
    }

    /**
     * Tracker label for the same launchSource values, with "from unknown" for the rest.
     */
    private String getSourceLabel()
    {
        String label = "from unknown";

        switch (launchSource)
        {
            case 1:
                label = "from weather";
                break;
            case 2:
                label = "from tides";
                break;
            case 3:
                label = "from sunmoon";
                break;
            case 4:
                label = "from forecast";
                break;

            case 5:
                label = "from marine";
                break;
        }

        return label;
    }

    /**
     * Swaps the button's text and icon for the spinner; INVISIBLE keeps their space, so the button
     * keeps its size while searching.
     */
    private void setGpsProgressVisible(boolean visible)
    {
        findLocationText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        gpsIcon.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);
        gpsProgress.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    //TIDE STATIONS
    //Helper
    private boolean isTideSuggestEnabled()
    {
        // True only when launched with source 2, which getSourceName calls "tide", and the
        // "ts_suggest" experiment returns variant 2; every tide-station path checks this first.
        return launchSource == 2 && experiments.getVariant("ts_suggest") == 2;
    }

    /**
     * Shows the station name (or the no-data text when the name is missing) with the buoy icon
     * while a station with coordinates is chosen; otherwise it hides the label and shows the map
     * marker icon.
     */
    private void updateTideStationLabel()
    {
        if (!isTideSuggestEnabled()) return;
        if (tideStationText == null) return;

        if (selectedTideStation != null && selectedTideStation.hasCoordinates())
        {
            if (selectedTideStation.hasTideStationName())
                tideStationText.setText(getString(R.string.string_tide_station) + ": " + selectedTideStation.getTideStationName());
            else
                tideStationText.setText(getString(R.string.string_tide_station) + ": " + getString(R.string.string_import_no_data));

            tideStationText.setVisibility(View.VISIBLE);
            headerIcon.setImageResource(R.drawable.ic_buoy_white_empty);
        }
        else
        {
            tideStationText.setText("");
            tideStationText.setVisibility(View.GONE);

            headerIcon.setImageResource(R.drawable.ic_map_marker_radius_white);
        }
    }

    /**
     * Asks the manager for stations near center; if any, the suggestion list and station markers
     * are shown, otherwise both are cleared. Needs the feature on, the map and the manager.
     */
    public void queryTideStationsAt(LatLng center)
    {
        if (!isTideSuggestEnabled()) return;
        if (map == null) return;
        if (tideStationMapManager == null) return;

        List<JSON_TideStation> stations = tideStationMapManager.getStationsNear(center);
        if (stations.size() > 0)
        {
            suggestionView.showStations(cityName, stations, currentLocation);
            suggestionView.showList();
            tideStationMapManager.showStations(stations, map);
        }
        else
        {
            suggestionView.hideSuggestions();
            tideStationMapManager.clearStations();
        }
    }

    /**
     * Redraws a restored or saved station: suggestions around the location, the station marked in
     * the list and on the map, then the camera fitted to the station and the location with 72 dp
     * padding in portrait (144 px at density 2) and none in landscape.
     */
    private void showTideStationOnMap()
    {
        if (!isTideSuggestEnabled()) return;
        if (tideStationMapManager == null) return;
        if (selectedTideStation == null || !selectedTideStation.hasCoordinates()) return;
        if (currentLocation == null) return;

        // Geocode flags are reset so the connectivity receiver does not start a lookup while a
        // station is shown.
        geocodingInProgress = false;
        geocodeFailed = false;

        queryTideStationsAt(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        suggestionView.setTideStationMarkerTapped(selectedTideStation);
        tideStationMapManager.showSelectedStation(selectedTideStation, map);
        updateTideStationLabel();

        LatLngBounds.Builder boundsB = new LatLngBounds.Builder();
        boundsB.include(selectedTideStation.getCoordinates());
        boundsB.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(boundsB.build(), getCameraWidth(), getCameraPaddingBottom(), !landscape ? (int) (72 * density) : 0);
        if (map != null) map.animateCamera(bounds);
    }

    private int getCameraWidth()
    {
        // Container width less 32 dp on each side; for example 1080 px at density 2.625 gives 1080
        // − 168 = 912 px.
        return (int) (mapContainer.getWidth() - 2 * cameraPaddingDp * density);
    }

    private int getCameraPaddingBottom()
    {
        // Full container height in landscape; in portrait the suggestion card's height is taken
        // off so fitted bounds stay above the card.
        return landscape ? mapContainer.getHeight() : mapContainer.getHeight() - suggestionView.getContentCardHeight();
    }

    /**
     * Marks the station as chosen and fits the camera to it and to the forecast location when one
     * is set; currentLocation itself does not move. The station is stored in
     * settings only when the add menu item is used.
     */
    private void selectTideStation(JSON_TideStation tideStation, boolean zoomOut)
    {
        // Checked again here because selectTideStation is reached from list and marker callbacks.
        if (!isTideSuggestEnabled()) return;
        if (tideStationMapManager == null) return;

        if (tideStation == null || !tideStation.hasCoordinates()) return;

        // When zoomOut is true the suggestions are requeried around the station rather than the
        // location first.
        if (zoomOut)
            queryTideStationsAt(tideStation.getCoordinates());

        userChangedLocation = true;
        pickSource = LocationSource.BY_TIDESTATION;

        geocodingInProgress = false;
        geocodeFailed = false;

        tideStationMapManager.highlightStation(tideStation, map);
        selectedTideStation = tideStation;
        updateTideStationLabel();

        LatLngBounds.Builder boundsB = new LatLngBounds.Builder();
        boundsB.include(tideStation.getCoordinates());
        if (currentLocation != null)
            boundsB.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

        // No extra padding while the suggestion list is expanded; otherwise 72 dp in portrait and
        // none in landscape.
        float bottomPad = 0;
        if (suggestionView.isExpanded() == true)
            bottomPad = 0 * density;
        else
            bottomPad = !landscape ? 72 * density : 0;

        CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(boundsB.build(), getCameraWidth(), getCameraPaddingBottom(), (int) bottomPad);
        if (map != null) map.animateCamera(bounds);
    }

    //TideSuggestion Callbacks
    @Override
    public void onSuggestionsLoaded() { }

    /**
     * With the list expanded the map keeps the 44 dp top padding and drops the bottom padding.
     */
    @Override
    public void onSuggestionsExpanded()
    {
        if (!isTideSuggestEnabled()) return;

        if (map != null)
            map.setPadding(0, (int) (44 * density), 0, (int) (0 * density));
    }

    @Override
    public void onSuggestionsDismissed() { }

    @Override
    public void onSuggestionClosed() { }

    /**
     * Counts each suggestion view in settings and analytics.
     */
    @Override
    public void onSuggestionViewed()
    {
        if (!isTideSuggestEnabled()) return;

        if (weatherPrefs != null)
        {
            weatherPrefs.incrementTideSuggestCount();
            Analytics.incrementCount("ts suggest view count");
        }
    }

    /**
     * Requeries suggestions around the current location, with the same guards as
     * queryTideStationsAt plus a location check.
     */
    @Override
    public void onSuggestionsRefresh()
    {
        if (!isTideSuggestEnabled()) return;

        if (map == null) return;
        if (tideStationMapManager == null) return;

        if (currentLocation == null) return;
        queryTideStationsAt(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
    }

    /**
     * Uses the stations inside the visible map region instead of those near the location; if any,
     * they fill the list, the camera fits them over 800 ms and the list expands, otherwise list
     * and markers are cleared.
     */
    @Override
    public void onRefreshNearbyStations()
    {
        if (!isTideSuggestEnabled()) return;

        if (map == null) return;
        if (tideStationMapManager == null) return;

        List<JSON_TideStation> stations = tideStationMapManager.getStationsInRegion(map.getProjection().getVisibleRegion());
        if (stations.size() > 0)
        {
            suggestionView.showStations(cityName, stations, currentLocation);
            suggestionView.showList();
            tideStationMapManager.showStations(stations, map);

            LatLngBounds fitBounds = TideStationMapManager.TideStationBounds.fromStations(stations, null);
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(fitBounds, getCameraWidth(), getCameraPaddingBottom(), 0);
            map.animateCamera(update, 800, null);
            suggestionView.expandSuggestions();
        }
        else
        {
            suggestionView.hideSuggestions();
            tideStationMapManager.clearStations();
        }
    }

    @Override
    public void onContentCardTapped()
    {
        if (!isTideSuggestEnabled()) return;
        suggestionView.collapseCard();
    }

    @Override
    public void onSuggestionsChanged()
    {
        if (!isTideSuggestEnabled()) return;
    }

    /**
     * Not gated by isTideSuggestEnabled; clears the selection fields, the label, the suggestions
     * and the map highlight.
     */
    @Override
    public void onTideStationCleared()
    {
        selectedTideStation = null;
        selectedTideDistance = -1;
        selectedTideIndex = -1;

        updateTideStationLabel();
        if (suggestionView != null) suggestionView.resetSuggestions();
        if (tideStationMapManager != null)
            tideStationMapManager.clearSelection();
    }

    /**
     * Records the list position and the distance in display units (-1 when unknown) before
     * selecting, so the add menu item can log both.
     */
    @Override
    public void onTideStationSelected(JSON_TideStation tideStation, int i)
    {
        if (!isTideSuggestEnabled()) return;

        selectedTideIndex = i;
        selectedTideDistance = tideStation.getDistance() != null ? DistanceFormatter.toDisplayUnits(tideStation.getDistance()) : -1;
        selectTideStation(tideStation, false);
    }


    //TideStationMarker Callbacks
    @Override
    public boolean onMarkerClick(final Marker marker)
    {
        // Returning false with the feature off leaves default marker handling to the map.
        if (!isTideSuggestEnabled()) return false;
        if (tideStationMapManager == null) return false;

        TideStationMarker tideMarker = tideStationMapManager.findMarker(marker);
        // A station marker counts only while its station is in view; the -2 index marks a pick
        // made by tapping a marker rather than the list.
        if (tideMarker != null && tideStationMapManager.isStationInView(tideMarker.getStation().getId()))
        {
            selectedTideIndex = -2;
            selectedTideDistance = tideMarker.getStation().getDistance() != null ? DistanceFormatter.toDisplayUnits(tideMarker.getStation().getDistance()) : -1;
            selectTideStation(tideMarker.getStation(), false);
            suggestionView.setTideStationMarkerTapped(tideMarker.getStation());
            return true;
        }
        else
        {
            // Any other marker tap, including one whose station is out of view, clears the station
            // while keeping the location; true consumes the tap.
            selectedTideStation = null;
            selectedTideDistance = -1;
            selectedTideIndex = -1;
            pickSource = LocationSource.BY_TIDESTATION_DESELECT;

            updateTideStationLabel();
            if (suggestionView != null) suggestionView.resetSuggestions();
            if (tideStationMapManager != null)
                tideStationMapManager.clearSelection();
            return true;
        }
    }

    /**
     * Counts commas; true means at least three comma-separated parts, so "A, B" gives false and
     * "A, B, C" gives true.
     */
    public boolean hasMultipleCommas(String tempCityName)
    {
        int commaCount = 0;

        char[] chars = tempCityName.toCharArray();

        for (char c : chars)
        {
            if (',' == c)
            {
                commaCount++;
            }
        }

        return commaCount > 1;
    }

    public boolean hasDigitsInFirstPart(String tempCityName)
    {
        // Requires a comma in the text, which the only caller checks first; without one, indexOf
        // gives -1 and substring throws.
        String firstPart = tempCityName.substring(0, tempCityName.indexOf(","));

        // Regex pattern to check for digits
        String digitRegex = ".*\\d.*"; // Matches any string containing a digit

        return firstPart.matches(digitRegex);
    }

    /**
     * Returns the text between the first and second commas, or from the first comma to the end
     * when there is only one, then drops one leading space.
     */
    public String extractCityFromDisplayName(String displayName)
    {
        int len = displayName.length();

        int firstCommaIndex = 0;
        int secondCommaIndex = 0;
        int commaCount = 0;

        char[] chars = displayName.toCharArray();

        for (int i = 0; i<chars.length; i++)
        {
            if (chars[i] == ',')
            {
                commaCount++;

                if (commaCount == 1)
                    firstCommaIndex = i + 1;
                else if (commaCount == 2)
                    secondCommaIndex = i;
            }
        }

        // For "12 X, Y, Z" the first comma is at 4, so the start is 5, and the second is at 7;
        // substring(5, 7) is " Y", which becomes "Y". Text with no comma is returned whole.
        String result = displayName.substring(firstCommaIndex, secondCommaIndex != 0 ? secondCommaIndex : len);
        boolean startsWithSpace = result.startsWith(" ");
        result = startsWithSpace ? result.substring(1, result.length()) : result;

        return result;
    }
}

/*
 * Shows a compass screen that combines orientation sensors, GPS fixes and an optional route being
 * followed. OrientationSensors calls onHeadingChanged and onCompassBearingChanged, which push
 * angles into the compass and top views. GPS fixes arrive through onLocationChanged and update the
 * controller, the filtered speed, the coordinates and the navigation object, in that order. The
 * controller holds the GPS enabled, fix and ready state and the current mode, and calls back
 * through onGpsStateChanged and onModeChanged. Tracking starts from onResume by way of
 * checkGpsProvider, onGpsEnabledChanged and startLocationTracking, and it stops in onPause and
 * onDestroy. Permission results and location-settings results feed back into that same path.
 */
package com.melvenix.fishingpoints;

import settings.AppSettings;
import unnamed.PermissionUtils;
import ag.SpeedFilter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import unnamed.CoordinateFormatter;
import com.melvenix.fishingpoints.utils.DistanceFormatter;
import cg.SpeedFormatter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.compass.CompassFullView;
import com.melvenix.fishingpoints.compass.NavCompassView;
import com.melvenix.fishingpoints.custom.MapsTopView;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import com.melvenix.fishingpoints.map.utils.FP_Navigation_Legacy;
import com.melvenix.fishingpoints.map.utils.other.NoCompassSupport;

import fg.OrientationSensors;
import fg.SensorSupport;
import utils.AppUtils;
import utils.ReviewPrompt;
import ig.SoundResources;

public class CompassActivity2 extends AppCompatActivity implements OrientationSensors.OrientationListener, LocationListener, GpsStatus.Listener, android.location.LocationListener, FP_Controller_Legacy.ModeListener, FP_Navigation_Legacy.NavigationListener, View.OnClickListener
{
    //SENSORS
    private OrientationSensors orientationSensors;
    //UI: MTV
    public static final String[] COMPASS_DIRECTIONS = new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private MapsTopView mapsTopView;
    //UI: NAVIGATION
    private FloatingActionButton stopNavigationButton;
    private TextView navigationDistanceTypeView;
    private TextView navigationDistanceView;
    //UI: GPS STATE
    private TextView gpsStateView;
    private TextView speedView;
    private boolean gpsDialogShown = false;
    /**
     * The filter is created in onCreate and also lazily in updateSpeed, so it is never
     * dereferenced while null. Each fix with a speed adds one sample to it.
     */
    private SpeedFilter speedFilter;
    private TextView cogTitleView;
    private TextView cogView;
    private TextView coordinatesTitleView;
    private TextView coordinatesView;
    private TextView headingTitleView;
    private TextView headingView;
    private NavCompassView navCompassView;
    private CompassFullView compassFullView;
    //SOUND
    private SoundPool soundPool;
    /**
     * These hold the ids returned by SoundPool.load. They stay 0 when createSoundPool yields null.
     */
    private int firstSoundId = 0;
    private int secondSoundId = 0;
    //TYPEFACES
    Typeface exoSemiBoldTypeface;
    Typeface titilliumRegularTypeface;
    Typeface titilliumSemiBoldTypeface;
    //HELPERS
    private FP_Controller_Legacy controller;
    /**
     * The route comes from the "NAV" intent extra and is set to null by stopNavigation. Code that
     * reads it checks for null and isActive first.
     */
    private FP_Navigation_Legacy navigation;
    private SpeedFormatter speedFormatter;
    /**
     * Holds the most recent non-null fix. onHeadingChanged uses it for the bearing to the target,
     * and the speed-unit toggle uses it to redraw the speed.
     */
    private Location lastLocation;
    private Snackbar snackbar;
    //ANIMATION COLORS
    private int speedNormalColor = 0;
    private int speedExceededColor = 0;
    private int gpsDisabledFullColor = 0;
    private int gpsDisabledLessColor = 0;
    private int gpsSearchingFullColor = 0;
    private int gpsSearchingLessColor = 0;
    /**
     * Supplies the coordinate display format for updateLocation and records that the GPS search
     * dialog was shown.
     */
    private AppSettings promptHelper;
    private DistanceFormatter distanceFormatter;
    private LocationManager locationManager;
    private GnssStatus.Callback gnssCallback;
    private Handler handler;
    private Runnable pendingRunnable;

    /**
     * The current text colour decides which transition runs, so repeated calls with the same flag
     * do not restart an animation. A colour in the middle of an animation matches neither branch,
     * so nothing new starts.
     */
    private void animateSpeedColor(boolean over)
    {
        if (over && speedView.getCurrentTextColor() == speedNormalColor)
        {
            ObjectAnimator animator = ObjectAnimator.ofInt(speedView, "textColor", speedNormalColor, speedExceededColor);
            animator.setDuration(100);
            animator.setEvaluator(new ArgbEvaluator());
            // Four repeats in REVERSE mode give five 100 ms passes: forward, back, forward, back,
            // forward. The speed flashes for 500 ms and ends on the exceeded colour, which the
            // second branch later compares against.
            animator.setRepeatCount(4);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }

        // This branch runs only once the text holds exactly the exceeded colour, so it fades back
        // only after the flash sequence has finished.
        if (!over && speedView.getCurrentTextColor() == speedExceededColor)
        {
            ObjectAnimator animator = ObjectAnimator.ofInt(speedView, "textColor", speedExceededColor, speedNormalColor);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Reads the current GPS provider state and routes it through onGpsEnabledChanged. It is called
     * from onResume and after returning from the location settings screen with request code 50.
     */
    private void checkGpsProvider()
    {
        if (locationManager != null)
        {
            boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            onGpsEnabledChanged(providerEnabled);
        }
    }

    /**
     * Only alpha is animated and visibility stays VISIBLE. showGpsState therefore skips its alpha
     * reset and fades up from wherever the label currently is.
     */
    private void hideGpsState()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(gpsStateView, "alpha", 0f);
        animator.setDuration(500);
        OvershootInterpolator interpolator = new OvershootInterpolator(0.8f);
        animator.setInterpolator(interpolator);
        animator.start();
    }
    private void openCalibration()
    {
        Intent iCalib = new Intent(CompassActivity2.this, CompassCalibrationActivity.class);
        startActivity(iCalib);
    }

    private void setNavigationPanelShown(boolean shown)
    {
    }

    /**
     * Undoes startLocationTracking. The status listener is removed through the same
     * supportsGnssStatus test that chose how it was registered, so the matching callback type is
     * unregistered.
     */
    private void stopLocationTracking()
    {
        if (handler != null && pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);

        if (locationManager != null)
        {
            if (PermissionUtils.hasLocationPermission(this))
            {
                locationManager.removeUpdates(this);
                if (AppUtils.supportsGnssStatus())
                {
                    locationManager.unregisterGnssStatusCallback(gnssCallback);
                }
                else
                    locationManager.removeGpsStatusListener(this);
            }
        }

        // Clearing the ready flag makes onPause skip a second call to this method.
        if (controller != null)
            controller.setReady(false);
    }

    /**
     * Tears down the navigation UI and drops the route reference. After this, location updates are
     * no longer forwarded to the route and the compass loses its target.
     */
    private void stopNavigation()
    {
        hideStopButton();
        hideNavigationInfo();
        setNavigationPanelShown(false);
        if (navCompassView != null)
        {
            navCompassView.setNavigationLocation(null);
            navCompassView.setNavigationMode(false);
        }
        navigation = null;
    }

    /**
     * Registers for GPS provider updates every 1000 ms with a 0 m minimum distance, so updates are
     * throttled only by time. The activity serves as both the location and the status listener.
     */
    private void startLocationTracking()
    {
        if (locationManager != null)
        {
            if (PermissionUtils.hasLocationPermission(this))
            {
                if (snackbar != null)
                    snackbar.dismiss();

                try
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

                    if(AppUtils.supportsGnssStatus())
                        locationManager.registerGnssStatusCallback(gnssCallback);
                    else
                        locationManager.addGpsStatusListener(this);

                    // The controller is marked ready whether or not registration throws, so
                    // onPause will still call stopLocationTracking.
                    controller.setReady(true);
                } catch (Exception e)
                {
                    controller.setReady(true);
                }
            }
            else
            {
                controller.setReady(false);

                // Without permission, either a rationale is shown or the permission is requested
                // with code 205. onRequestPermissionsResult matches that code and calls this
                // method again when the permission is granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    PermissionUtils.showRationale(this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, true);
                }
                else
                {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 205);
                }
            }
        }
    }

    private void resumeCompassUpdates()
    {
    }
    /**
     * Sends one Google Analytics event through the application's app tracker.
     */
    private void sendCompassEvent(String category, String action, String label)
    {
        AppClass app = (AppClass) getApplication();
        Tracker tracker = app.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Called from onCreate and from onModeChanged with mode 1. It dereferences navigation without
     * a check, so a route must be set beforehand.
     */
    private void startNavigationMode()
    {
        showStopButton();
        showNavigationInfo();
        setNavigationPanelShown(true);

        // Distance, direction label and compass target are filled in only for an active route. An
        // inactive route still shows the panel and the stop button.
        if (navigation.isActive())
        {
            navigationDistanceView.setText(distanceFormatter.formatDistance(navigation.getDistance()));

            if (navigation.isMovingToStart())
            {
                navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_start));
            }
            else
            {
                navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_end));
            }

            if (navCompassView != null)
            {
                navCompassView.setNavigationLocation(navigation.getLocationData());
                navCompassView.setNavigationMode(true);
            }
        }

        // The label background is applied through setBackground or setBackgroundResource,
        // depending on the API check.
        if (AppUtils.supportsSetBackground())
            navigationDistanceTypeView.setBackground(getResources().getDrawable(R.drawable.distance_to_text_bkrnd));
        else
            navigationDistanceTypeView.setBackgroundResource(R.drawable.distance_to_text_bkrnd);

        if (navCompassView != null)
            navCompassView.setNavigationMode(true);
    }

    /**
     * The dialog is shown only while the controller reports GPS state 2, the activity is not
     * finishing and location permission is held. Otherwise gpsDialogShown is reset.
     */
    private void showGpsSearchDialog()
    {
        if (!isFinishing() && controller.getGpsState() == 2 && PermissionUtils.hasLocationPermission(this))
        {
            try
            {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.string_maps_gps_searching_title))
                        .setMessage(getString(R.string.string_maps_gps_searching_message))
                        .setPositiveButton(getString(R.string.string_dialog_ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();

                // AlertDialog.getButton returns the button only after show(), so the colour must
                // be applied after the dialog is displayed.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));


                if (promptHelper != null)
                    promptHelper.markGpsSearchDialogShown();
            }
            catch (Exception e)
            {
            }
        }
        else
            gpsDialogShown = false;
    }

    /**
     * Restores visibility with alpha 0 first when the label is INVISIBLE, so it fades in over 500
     * ms instead of popping up. The overshoot interpolator at 0.8 lets alpha briefly pass its
     * target.
     */
    private void showGpsState()
    {
        if (gpsStateView.getVisibility() == View.INVISIBLE)
        {
            gpsStateView.setAlpha(0);
            gpsStateView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(gpsStateView, "alpha", 1f);
        animator.setDuration(500);
        OvershootInterpolator interpolator = new OvershootInterpolator(0.8f);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * An active route is cancelled and the controller mode is reset rather than tearing down the
     * UI directly. A missing or inactive route is torn down immediately.
     */
    private void onStopNavigationClicked()
    {
        if (navigation==null)
        {
            stopNavigation();
            return;
        }

        if (navigation.isActive())
        {
            navigation.cancel();
            controller.resetMode();
        }
        else
            stopNavigation();
    }

    /**
     * Null fixes are ignored. Each non-null fix becomes lastLocation, updates the coordinate text
     * and is forwarded to an active route.
     */
    private void updateLocation(@Nullable Location location)
    {
        if (location != null)
        {
            lastLocation = location;


            // Accuracy is scaled down by five before it reaches the sensors, so a 20 m accuracy is
            // passed as 4. The position is given to the sensors only while speed is above zero.
            float accuracy = location.getAccuracy() / 5.0f;
            if (location.getSpeed() > 0f)
                orientationSensors.setLocation((float) location.getLatitude(), (float) location.getLongitude(), accuracy);

            float fLat = (float) location.getLatitude();
            float fLng = (float) location.getLongitude();

            // The formatter returns a latitude and longitude pair, shown on two lines, or null,
            // which shows placeholder dashes.
            String[] sCoordinates = CoordinateFormatter.formatCoordinate(promptHelper.getCoordinateFormat(), fLat, fLng);
            if (sCoordinates != null)
            {
                coordinatesView.setText(sCoordinates[0] + "\n" + sCoordinates[1]);
            }
            else
            {
                coordinatesView.setText("--\n--");
            }

            if (navigation != null && navigation.isActive())
            {

                navigation.updateLocation(lastLocation,false);
            }
        }
    }

    /**
     * -1 is the value this class passes to the formatter whenever no speed can be shown: no fix
     * object, no GPS fix, or a fix without speed.
     */
    private void updateSpeed(Location location)
    {
        if (location == null)
        {
            speedView.setText(speedFormatter.formatSpeed(-1.0f));
            return;
        }

        if (controller.isGpsFixed())
        {
            if (location.hasSpeed())
            {
                if (speedFilter == null)
                    speedFilter = new SpeedFilter();

                // Each reported speed goes through the filter, and the text shows the filtered
                // value instead of the raw reading.
                speedFilter.addSpeed(location.getSpeed());

                float fSpeed = speedFilter.getFilteredSpeed();
                speedView.setText(speedFormatter.formatSpeed(fSpeed));
            }
            else
            {
                speedView.setText(speedFormatter.formatSpeed(-1.0F));
            }
        }
        else
        {
            speedView.setText(speedFormatter.formatSpeed(-1.0F));
        }
    }
    /**
     * States 1 and 2 share the searching text and state 0 shows the disabled text. Any other
     * state, such as 3, leaves the label unchanged.
     */
    private void updateGpsStatusText(int state)
    {
        switch (state)
        {
            case 0:
                gpsStateView.setText(getString(R.string.string_maps_gps_disabled));
                break;
            case 2:
                gpsStateView.setText(getString(R.string.string_maps_gps_searching));
                break;
            case 1:
                gpsStateView.setText(getString(R.string.string_maps_gps_searching));
                break;
        }

    }

    // Compass orientation listener
    @Override
    public void onHeadingChanged(float heading)
    {
        // The heading is folded into 0 to 359.9. For example, -30 becomes 330 and 359.95 becomes
        // 0.
        float normalizedHeading = heading;
        if (normalizedHeading < 0)
            normalizedHeading = 360 - Math.abs(normalizedHeading);

        if (normalizedHeading > 359.9f)
            normalizedHeading = 0;


        // For example, 330 / 45 = 7.33 rounds to 7, giving "330° NW". A heading of 350 gives 7.78,
        // which rounds to 8 and wraps to index 0, giving "350° N".
        int index = Math.round(normalizedHeading / 45);
        if (index >= COMPASS_DIRECTIONS.length)
            index = 0;

        String sHeading = Integer.toString(Math.round(normalizedHeading)) + "\u00b0 " + COMPASS_DIRECTIONS[index];
        cogView.setText(sHeading);

        if (lastLocation != null)
        {
            // The course to steer is computed only when there is a last fix and an active route
            // with a target.
            if (navigation != null && navigation.isActive() && navigation.hasTarget())
            {
                Location endLocation = new Location(navigation.getTargetLocation());
                float bearing = lastLocation.bearingTo(endLocation);
                // course to steer uses the raw heading
                float CTS = bearing - heading;

                if (CTS < -180.0F)
                    CTS = CTS + 360.0F;

                if (CTS > 180.0F)
                    CTS = CTS + -360.0F;

                if (navCompassView != null)
                    navCompassView.setCTS(-CTS);
            }
        }

        if (mapsTopView != null)
            mapsTopView.setCourseOverGround(Math.round(normalizedHeading));
    }
    @Override
    public void onCompassBearingChanged(float bearing)
    {
        // Applies the same 0 to 359.9 folding as onHeadingChanged, then sends the value to the
        // three compass displays. Each display is null-checked.
        if (bearing < 0)
            bearing = 360 - Math.abs(bearing);

        if (bearing > 359.9f)
            bearing = 0;

        if (navCompassView != null)
            navCompassView.setCompassBearing(bearing);

        if (compassFullView != null)
            compassFullView.setCompassBearing(bearing);

        if (mapsTopView != null)
            mapsTopView.setCompassBearing(bearing);
    }

    @Override
    public void onAnchorReset()
    {
    }

    @Override
    public void setOverSpeed(boolean bOverspeed)
    {
        // The speed warning flashes only for routes of navigation type 2.
        if (navigation.getNavigationType() == 2)
            animateSpeedColor(bOverspeed);
    }

    @Override
    public void onSensorDeltaChanged(float fDelta)
    {
    }
    @Override
    public void onPointAdded(LatLng drawPoint, float distance)
    {

    }
    /**
     * Tells the controller that navigating has started, then sets the direction label: type 0
     * means distance to the end, and any other type means distance to the start.
     */
    @Override
    public void onNavigationStarted()
    {
        controller.startNavigating();

        try
        {
            if (navigationDistanceTypeView != null && navigation != null)
            {
                if (navigation.getNavigationType() == 0)
                    navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_end));
                else
                    navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_start));
            }
        } catch (NullPointerException e)
        {
        }
    }
    @Override
    public void onCameraStateChanged(int count, boolean locked)
    {


    }
    /**
     * State 2 and state 0 both blank the readouts and mark the compass as having no fix. State 3
     * hides the GPS label and marks a fix. State 1 only changes the label text.
     */
    @Override
    public void onGpsStateChanged(int state)
    {
        updateGpsStatusText(state);
        switch (state)
        {
            case 2:
                setSpeedVisible(false);
                setGpsInfoVisible(true);
                showGpsState();
                speedView.setText(speedFormatter.formatSpeed(-1.0F));
                speedView.setTextColor(getResources().getColor(R.color.maps_navigation_speed_dark));

                coordinatesView.setText("--\n--");
                cogView.setText("--");

                if (navCompassView != null)
                    navCompassView.setHasGpsFix(false);
                break;
            case 0:
                setSpeedVisible(true);
                setGpsInfoVisible(false);
                showGpsState();
                speedView.setText(speedFormatter.formatSpeed(-1.0F));
                speedView.setTextColor(getResources().getColor(R.color.maps_navigation_speed_dark));

                if (handler != null && pendingRunnable != null)
                    handler.removeCallbacks(pendingRunnable);

                coordinatesView.setText("--\n--");
                cogView.setText("--");

                if (navCompassView != null)
                    navCompassView.setHasGpsFix(false);
                break;

            case 3:
                setSpeedVisible(false);
                setGpsInfoVisible(false);
                hideGpsState();

                if (handler!=null && pendingRunnable!=null)
                    handler.removeCallbacks(pendingRunnable);

                if (navCompassView != null)
                    navCompassView.setHasGpsFix(true);


                break;
        }
    }

    @Override
    public void onMapEventChanged(int event)
    {
    }
    /**
     * Scales the view up to 110% and back within 200 ms as click feedback.
     */
    public void pulseView(TextView textView)
    {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(textView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator(0.8f));
        animator.start();
    }
    /**
     * Builds a pool whose audio attributes are notification event and sonification.
     */
    protected SoundPool createSoundPoolWithAttributes()
    {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        return new SoundPool.Builder().setAudioAttributes(attributes).build();
    }
    /**
     * On platforms without audio attributes, the pool is limited to 4 concurrent streams on the
     * notification stream.
     */
    protected SoundPool createLegacySoundPool()
    {
        return new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
    }

    /**
     * Chooses the pool constructor with the AppUtils audio-attributes check. onDestroy releases
     * the result.
     */
    public SoundPool createSoundPool ()
    {
        if (AppUtils.supportsAudioAttributes())
            return createSoundPoolWithAttributes();
        else
            return createLegacySoundPool();
    }
    /**
     * The reason picks the message: 1 is navigation, 2 or 3 is recording, and anything else,
     * including the -1 passed from onClick, gets the generic text.
     */
    public void showLocationSettingsDialog(final Activity activity, int reason)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        String sMessage;
        if (reason == 1)
            sMessage = activity.getString(R.string.string_add_location_gps_disabled_navigation_message);
        else if (reason == 3 || reason == 2)
            sMessage = activity.getString(R.string.string_add_location_gps_disabled_recording_message);
        else
            sMessage = activity.getString(R.string.string_add_location_gps_disabled_message);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(sMessage)
                .setPositiveButton(activity.getString(R.string.string_dialog_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The settings screen is opened for result with code 50, and
                        // onActivityResult responds by re-checking the GPS provider.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, 50);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.string_dialog_no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                }).setCancelable(true).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));

        ReviewPrompt uLSHelper = new ReviewPrompt(this);
        uLSHelper.trigger(100);
    }

    /**
     * Mode 1 enters navigation mode, and every other mode tears navigation down.
     */
    @Override
    public void onModeChanged(int previousMode, int newMode)
    {
        switch (newMode)
        {
            case 1:
                startNavigationMode();
                break;

            default:
                stopNavigation();
                break;
        }
    }
    public void setSpeedVisible(boolean visible)
    {
    }

    public void setGpsInfoVisible(boolean visible)
    {
    }

    /**
     * Both labels fade to alpha 0 but stay VISIBLE. showNavigationInfo therefore fades them up
     * from their current alpha without resetting it.
     */
    public void hideNavigationInfo()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(navigationDistanceView, "alpha", 0f);
        animator.setDuration(300);
        animator.start();

        animator = ObjectAnimator.ofFloat(navigationDistanceTypeView, "alpha", 0f);
        animator.setDuration(300);
        animator.start();
    }
    public void hideStopButton()
    {
        stopNavigationButton.setVisibility(View.GONE);
    }

    /**
     * Only a reversal changes the label, to the distance-to-end text. Other updates leave it as it
     * is.
     */
    @Override
    public void onNavigationUpdated(boolean bReversed)
    {
        if (bReversed)
            navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_end));
    }
    @Override
    public void onNavigationFinished()
    {
        controller.resetMode();
    }
    /**
     * Redraws the distance in the current unit and picks the start or end label from the flag.
     */
    @Override
    public void onDistanceUpdated(float distance, boolean bMovingToStart)
    {
        navigationDistanceView.setText(distanceFormatter.formatDistance(distance));

        if (bMovingToStart)
            navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_start));
        else
            navigationDistanceTypeView.setText(getString(R.string.string_maps_distance_type_to_end));
    }
    /**
     * Views that are GONE are made visible at alpha 0 first, so both labels fade in over 300 ms.
     */
    public void showNavigationInfo()
    {
        if (navigationDistanceView.getVisibility() == View.GONE)
        {
            navigationDistanceView.setAlpha(0);
            navigationDistanceView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(navigationDistanceView, "alpha", 1f);
        animator.setDuration(300);
        animator.start();

        if (navigationDistanceTypeView.getVisibility() == View.GONE)
        {
            navigationDistanceTypeView.setAlpha(0);
            navigationDistanceTypeView.setVisibility(View.VISIBLE);
        }
        animator = ObjectAnimator.ofFloat(navigationDistanceTypeView, "alpha", 1f);
        animator.setDuration(300);
        animator.start();
    }
    public void showStopButton()
    {
        stopNavigationButton.setVisibility(View.VISIBLE);
    }
    /**
     * The calibrate button logs an analytics event and then opens CompassCalibrationActivity.
     */
    public void showCompassInfoDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_activity_compass))
                .setMessage(getString(R.string.string_compass_info_1)).setCancelable(true)
                .setPositiveButton(getString(R.string.string_compass_calibrate), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        sendCompassEvent("compass", "info dialog", "open calibration");
                        openCalibration();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.string_welcome_close), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                }).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));
    }
    /**
     * The flag is stored on the controller and read back, so the controller's view of the GPS
     * state decides the branch. While GPS is off the speed shows 0, coloured for the light or dark
     * scheme.
     */
    public void onGpsEnabledChanged(boolean enabled)
    {
        controller.setGpsEnabled(enabled);
        if (controller.isGpsEnabled())
            startLocationTracking();
        else
        {
            speedView.setText(speedFormatter.formatSpeed(0.0F));
            speedView.setTextColor(getResources().getColor(controller.useLightColors() ? R.color.maps_navigation_speed_light : R.color.maps_navigation_speed_dark));
        }
    }
    // LISTENERS
    @Override
    public void onClick(View view)
    {
        // All clickable views share this handler and are told apart by id.
        switch (view.getId())
        {
            case R.id.fabStopNavigation:
                onStopNavigationClicked();
                break;

            case R.id.tvGpsState:
                // Both checks run independently. With GPS off the settings dialog opens, and in
                // state 2 the search dialog opens.
                if (!controller.isGpsEnabled())
                {
                    pulseView(gpsStateView);
                    showLocationSettingsDialog(this, -1);
                }
                if (controller.getGpsState() == 2)
                    showGpsSearchDialog();
                break;

            case R.id.tvSpeed:
                pulseView(speedView);
                // After switching units, the speed is redrawn from lastLocation. With no fix yet
                // this shows the -1 placeholder.
                speedFormatter.switchSpeedUnit();
                updateSpeed(lastLocation);
                break;

            case R.id.tvNavigationDistance:
                pulseView(navigationDistanceView);
                // The distance is redrawn only for an active route. Otherwise the new unit appears
                // on the next distance update.
                distanceFormatter.switchDistanceUnit();
                if (navigation != null && navigation.isActive())
                    navigationDistanceView.setText(distanceFormatter.formatDistance(navigation.getDistance()));
                break;
        }
    }


    /**
     * Order matters here. Views, colours, formatters, sensors and the controller must all exist
     * before the intent extras are applied, because the extras call into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass2);
        AppClass application = (AppClass) getApplication();
        Tracker mTracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        mTracker.setScreenName("Compass");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        AssetManager assetManager = getAssets();
        exoSemiBoldTypeface = Typeface.createFromAsset(assetManager, "fonts/exo_semi_bold.ttf");
        titilliumRegularTypeface = Typeface.createFromAsset(assetManager, "fonts/titillium_web_regular.ttf");
        titilliumSemiBoldTypeface = Typeface.createFromAsset(assetManager, "fonts/titillium_web_semi_bold.ttf");

        speedView = findViewById(R.id.tvSpeed);
        gpsStateView = findViewById(R.id.tvGpsState);

        cogTitleView = findViewById(R.id.tvCogTitle);
        cogView = findViewById(R.id.tvCOG);
        coordinatesTitleView = findViewById(R.id.tvCoordinatesTitle);
        coordinatesView = findViewById(R.id.tvCoordinates);
        headingTitleView = findViewById(R.id.tvHeadingTitle);
        headingView = findViewById(R.id.tvHeading);

        navigationDistanceView = findViewById(R.id.tvNavigationDistance);
        navigationDistanceTypeView = findViewById(R.id.tvNavigationDistanceType);
        stopNavigationButton = findViewById(R.id.fabStopNavigation);

        navCompassView = findViewById(R.id.nvcCompassView);
        navCompassView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navCompassView.setNavigationMode(navigation != null && navigation.isActive());
            }
        });
        compassFullView = findViewById(R.id.cvCompassView2);
        mapsTopView = findViewById(R.id.mtvMapsTopView);

        navigationDistanceView.setTypeface(exoSemiBoldTypeface);
        navigationDistanceTypeView.setTypeface(exoSemiBoldTypeface);
        speedView.setTypeface(exoSemiBoldTypeface);
        gpsStateView.setTypeface(titilliumSemiBoldTypeface);

        speedView.setOnClickListener(this);
        navigationDistanceView.setOnClickListener(this);
        gpsStateView.setOnClickListener(this);

        stopNavigationButton.setOnClickListener(this);

        Resources resources = getResources();
        speedExceededColor = resources.getColor(R.color.maps_navigation_speed_exceeded_color);
        speedNormalColor = resources.getColor(R.color.maps_navigation_speed_dark);
        gpsDisabledFullColor = resources.getColor(R.color.gps_disabled_full);
        gpsDisabledLessColor = resources.getColor(R.color.gps_disabled_less);
        gpsSearchingFullColor = resources.getColor(R.color.gps_searching_full);
        gpsSearchingLessColor = resources.getColor(R.color.gps_searching_less);

        soundPool = createSoundPool();
        if (soundPool != null)
        {
            // Loads the first two entries of SoundResources.SOUND_IDS at priority 1.
            firstSoundId = soundPool.load(this, SoundResources.SOUND_IDS[0], 1);
            secondSoundId = soundPool.load(this, SoundResources.SOUND_IDS[1], 1);
        }

        promptHelper = new AppSettings(this);
        distanceFormatter = new DistanceFormatter(this);
        speedFormatter = new SpeedFormatter(this);
        speedFilter = new SpeedFilter();

        //SENSORS
        orientationSensors = new OrientationSensors(this, this);
        {
            // The sensors are given the display rotation so their angles match the screen
            // orientation.
            Display display = getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            orientationSensors.setDisplayRotation(rotation);
        }

        // On a fresh start the controller is created here, because the LOCATION extra below calls
        // into it. On a restored start it is created at the end of onCreate.
        if (savedInstanceState == null)
            controller = new FP_Controller_Legacy(CompassActivity2.this, CompassActivity2.this);

        Intent intent = getIntent();
        float fSpeed = 0;
        // Extras are read only on a fresh start, not when state is being restored.
        if (intent != null && savedInstanceState == null)
        {
            Intent extraIntent = getIntent();

            if (extraIntent.hasExtra("SPD"))
                fSpeed = extraIntent.getFloatExtra("SPD", 0);

            if (extraIntent.hasExtra("NAV"))
            {
                // The route arrives as a Parcelable and is given this activity as its context and
                // listener. Its panel is shown only if it is already active.
                navigation = extraIntent.getParcelableExtra("NAV");
                if (navigation != null)
                {
                    navigation.initSettings(this, this, true);
                    if (navigation.isActive())
                        startNavigationMode();
                }
            }

            if (extraIntent.hasExtra("LOCATION"))
            {
                // The passed fix seeds the coordinates, the fix time and the controller's last
                // location before any live fix arrives.
                updateLocation((Location) extraIntent.getParcelableExtra("LOCATION"));
                controller.recordFixTime();
                controller.setLastLocation((Location) extraIntent.getParcelableExtra("LOCATION"));
            }

            // These extras configure the sensor filters. applySettings runs after the
            // compass-support, gravity and compass settings are set.
            if (extraIntent.hasExtra("CC_NC"))
            {
                if (extraIntent.hasExtra("CC_NC"))
                {
                    NoCompassSupport NC = extraIntent.getParcelableExtra("CC_NC");
                    if (NC != null)
                        orientationSensors.setNoCompassSupport(NC);
                }

                if (extraIntent.hasExtra("CC_GFQ"))
                {
                    Float[] FQ = (Float[]) extraIntent.getSerializableExtra("CC_GFQ");
                    float[] FQsigns = extraIntent.getFloatArrayExtra("CC_GS");
                    // The gravity filter takes two sign values from CC_GS and a coefficient array
                    // from CC_GFQ.
                    orientationSensors.setGravityFilter(FQsigns[0], FQsigns[1], FQ);
                }

                if (extraIntent.hasExtra("CC_CFQ"))
                {
                    Float[] FQ = (Float[]) extraIntent.getSerializableExtra("CC_CFQ");
                    float[] FQsigns = extraIntent.getFloatArrayExtra("CC_CS");

                    // The compass filter is applied only when its coefficient array is non-empty.
                    if (FQ.length > 0)
                        orientationSensors.setCompassFilter(FQsigns[0], FQsigns[1], FQ);
                }

                orientationSensors.applySettings();
            }
        }

        speedView.setText(speedFormatter.formatSpeed(fSpeed));


        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

        if (AppUtils.supportsGnssStatus())
        {
            // On platforms with GnssStatus, satellite updates reach the controller through this
            // callback instead of onGpsStatusChanged. It is created here and registered or
            // unregistered by the tracking methods.
            gnssCallback = new GnssStatus.Callback()
            {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status)
                {
                    super.onSatelliteStatusChanged(status);
                    if (controller != null)
                        controller.updateGpsFixState();
                }
            };
        }
        // Covers the restored-state path, where the controller was not created earlier, and asks
        // it to report its current GPS state.
        if (controller == null)
        {
            controller = new FP_Controller_Legacy(CompassActivity2.this, CompassActivity2.this);
            controller.notifyGpsState();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_help, menu);

        return true;
    }

    /**
     * Tracking is stopped and the sound pool released before super.onDestroy. The pool field is
     * cleared so it cannot be used after release.
     */
    @Override
    protected void onDestroy()
    {
        stopLocationTracking();

        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        super.onDestroy();

    }
    /**
     * Legacy status path: only satellite status events refresh the controller's fix state.
     */
    @Override
    public void onGpsStatusChanged(int state)
    {
        if (state == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
        {
            if (controller != null)
                controller.updateGpsFixState();
        }
    }

    /**
     * Fixes are ignored until the controller exists. The fix time is recorded only while GPS is
     * enabled, and the controller receives the fix before speed and coordinates are redrawn.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {

            if (controller != null)
            {
                if (controller.isGpsEnabled())
                    controller.recordFixTime();
                controller.setLastLocation(location);

                updateSpeed(location);
                updateLocation(location);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The help item opens the compass info dialog, and the home arrow finishes the activity.
        if (id == R.id.menu_help)
        {
            showCompassInfoDialog();
            return true;
        }
        else if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Sensors always stop. Location tracking stops only when the controller is marked ready, which
     * startLocationTracking sets.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (orientationSensors != null)
            orientationSensors.stop();
        if (controller != null && controller.isReady())
            stopLocationTracking();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        // The help item is hidden when the device lacks the sensors SensorSupport requires.
        SensorSupport sSupport = new SensorSupport(this);
        if (menu != null && !sSupport.hasRequiredSensors())
            menu.findItem(R.id.menu_help).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Only GPS provider changes are routed. Other providers are ignored.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
        if (provider.equals(LocationManager.GPS_PROVIDER))
            onGpsEnabledChanged(false);
    }
    @Override
    public void onProviderEnabled(String provider)
    {
        if (provider.equals(LocationManager.GPS_PROVIDER))
            onGpsEnabledChanged(true);
    }
    /**
     * Code 205 matches the request made in startLocationTracking. A grant retries tracking, and a
     * denial leaves it stopped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 205)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startLocationTracking();

        }
    }
    /**
     * Sensors start first. checkGpsProvider may then start location tracking, pairing with the
     * stops in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (orientationSensors != null)
            orientationSensors.start();

        checkGpsProvider();
    }
    /**
     * Compass updates are resumed only when gpsDialogShown is set.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        if (gpsDialogShown)
            resumeCompassUpdates();
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
    /**
     * Drops any pending handler callback when the activity is no longer visible.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (handler != null && pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);
    }

    /**
     * Code 50 comes back from the location settings screen opened by showLocationSettingsDialog.
     * The provider is re-checked in case the user enabled GPS there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 50:
                checkGpsProvider();
                break;

        }
    }
}

/*
 * Keeps the map screen's interaction state: the current mode, the camera state, the GPS state and
 * many UI flags. Changes to mode, camera and GPS state are reported through a ModeListener.
 * Measuring and anchoring are handed to an FP_MeasureController and an FP_AnchorController_Legacy
 * that this object owns. It takes their callbacks and passes them on to the MapCallback,
 * MeasureListener or AnchorCallback supplied when that mode starts, and it logs analytics when a
 * session ends. The state is Parcelable, but context and listener are not written, so init must be
 * called again after restoring.
 */
package com.melvenix.fishingpoints.map.utils;

import settings.AppSettings;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.custom.FP_AnchorView;
import com.melvenix.fishingpoints.utils.map.FP_MeasureController;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

import xe.MeasureListener;

/**
 * Implements the measure controller's callback and the anchor controller's own AnchorCallback, so
 * both owned controllers report back here. The nested AnchorCallback interface below is a
 * different type, which this class drives in turn.
 */
public class FP_Controller_Legacy implements Parcelable, FP_MeasureController.MeasureCallback, FP_AnchorController_Legacy.AnchorCallback {


    // constants ---------------------------------------------------------------------------------

    public static final int CONTROLLER_MODE_NORMAL = 0;
    /**
     * Mode values are stored in mode. CONTROLLER_MODE_ANCHOR (6) is declared further down among
     * the GPS constants. The numbers overlap with the camera and GPS constants, so the three kinds
     * of value must never be compared with each other.
     */
    public static final int CONTROLLER_MODE_NAVIGATING = 1;
    public static final int CONTROLLER_MODE_RECORDING_TROLLING = 2;
    public static final int CONTROLLER_MODE_RECORDING_TROTLINE = 3;
    public static final int CONTROLLER_MODE_ADDING_LOCATION = 4;
    public static final int CONTROLLER_MODE_DISTANCE_RULER = 5;

    /**
     * Camera states are consecutive ints from 0 to 2, and cycleCameraState depends on that order
     * when it adds one to step forward.
     */
    public static final int CONTROLLER_CAMERA_STATE_FREE = 0;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED = 1;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED_ROTATING = 2;
    /**
     * gpsState takes these values. applyGpsState is only ever given DISABLED, SEARCHING or
     * HAS_FIX; ENABLED appears only as the initial field value or a value read back from a parcel.
     */
    public static final int CONTROLLER_GPS_STATE_DISABLED = 0;
    public static final int CONTROLLER_GPS_STATE_ENABLED = 1;
    public static final int CONTROLLER_GPS_STATE_SEARCHING = 2;
    public static final int CONTROLLER_GPS_STATE_HAS_FIX = 3;
    /**
     * Checked by isActiveMode and isAnchoring. setMode with this value fires onAnchorEntered on
     * the nested AnchorCallback.
     */
    public static final int CONTROLLER_MODE_ANCHOR = 6;

    /** Navigating, recording or anchoring (the map settings sheet explains why nautical charts can't be chosen then). */
    public static boolean isActiveMode(int mode) {
        // Ruler, adding-location and normal modes count as inactive here.
        return mode == CONTROLLER_MODE_NAVIGATING
                || mode == CONTROLLER_MODE_RECORDING_TROLLING
                || mode == CONTROLLER_MODE_RECORDING_TROTLINE
                || mode == CONTROLLER_MODE_ANCHOR;
    }

    public static String getEncodedValue() {
        return " VhxdIXpwcFw1bVA+VRt5WVoTKjUSfk5CBmFTWwsSNgwZKQBidU8MIhQLQEdsV1tvISoMcXk8TAhx\n";
    }


    // data members ------------------------------------------------------------------------------

    private Context context;


    /**
     * Changed through setMode (notifies the listener and fires entry callbacks), resetMode
     * (notifies only) or setModeRaw (notifies nobody).
     */
    private int mode = CONTROLLER_MODE_NORMAL;
    /**
     * A value of -1 in both bounds means nothing is selected. resetSelection restores that state,
     * and both values survive parcelling.
     */
    private int selectedStart = -1;
    private int selectedEnd = -1;
    /**
     * Starts as ENABLED, a value that only lasts until the first setGpsEnabled, updateGpsFixState
     * or recordFixTime call replaces it.
     */
    private int gpsState = CONTROLLER_GPS_STATE_ENABLED;
    private int cameraState = CONTROLLER_CAMERA_STATE_CENTERED;

    /**
     * Holds the latest location given to setLastLocation or updateLocation. It is not parcelled,
     * so it is null after a restore until one of those is called again.
     */
    private Location lastLocation;


    /**
     * Only some of these flags are parcelled: historyVisible, wasTracking, headingUp,
     * rotateWhenCentered and followLocation. The rest take their declared defaults on a restored
     * instance. readFromParcel also sets the three alert flags back to false explicitly.
     */
    private boolean autoRecording = false;
    private boolean historyVisible = false;
    private boolean wasTracking = false;
    private boolean gpsEnabled = true;
    private boolean ready = false;
    private boolean followLocation = true;
    private boolean cameraLocked = false;
    private boolean anchorEnabled = false;
    private boolean headingUp = true;
    private boolean measureStarted = false;
    private boolean anchorTracking = false;
    private boolean rulerActive = false;
    private boolean rotationLocked = false;
    private boolean cameraTilted = false;
    private boolean rotateWhenCentered = true;
    private boolean alertsMuted = false;
    private boolean exceededAlertShown = false;
    private boolean backgroundExceeded = false;
    private boolean thresholdChanged = false;

    /**
     * Milliseconds of SystemClock.elapsedRealtime at the last fix; 0 means no fix has been
     * recorded yet. Because the clock is monotonic, changing the wall clock does not affect
     * hasRecentFix.
     */
    private long lastFixTime = 0L;

    /**
     * Set by init. A parcel-restored instance has it null, and every use of it inside the
     * listener-driven helpers checks for null.
     */
    private ModeListener listener;
    /**
     * Set by startAnchor or attachAnchor and cleared by stopAnchorMode. Most anchor callbacks
     * below use it without a null check, so it must be set while the anchor controller can call
     * back.
     */
    private AnchorCallback anchorCallback;
    /**
     * Comes from the parcel or from restoreMeasure. finishMeasure sets it to null, which makes the
     * add/insert/pause/resume delegates do nothing.
     */
    private FP_MeasureController measureController;
    /**
     * Created by startAnchor only when it is null. stopAnchorMode drops it, so the next
     * startAnchor builds a fresh controller.
     */
    private FP_AnchorController_Legacy anchorController;
    /**
     * mapCallback and measureListener are set when a measurement starts or is restored, and
     * finishMeasure clears them.
     */
    private MapCallback mapCallback;
    private MeasureListener measureListener;
    private CameraPosition cameraPosition;

    /**
     * Wall-clock milliseconds from markCatchTime, with -1 meaning no catch has been marked.
     * checkAutoReturn reads it, and it survives parcelling.
     */
    private long lastCatchTime = -1L;
    
    public int getCameraState() {
        return cameraState;
    }

    private void setCameraState(int state) {
        applyCameraState(state, true);
    }

    /**
     * Returns early when the state is unchanged, so the listener hears of a state only once. The
     * animate flag is passed through so the listener can choose to move the camera with or without
     * animation; setCameraState always passes true.
     */
    private void applyCameraState(int newState, boolean animate) {
        if (cameraState == newState)
            return;

        cameraState = newState;

        if (listener != null)
            listener.onCameraStateChanged(newState, animate);
    }

    /**
     * Same change-only rule as applyCameraState. notifyGpsState is the way to resend an unchanged
     * state.
     */
    private void applyGpsState(int newState) {
        if (gpsState == newState)
            return;

        gpsState = newState;

        if (listener != null)
            listener.onGpsStateChanged(newState);
    }

    private boolean hasRecentFix() {
        // A fix counts as recent for 4000 ms. For example, with a fix at 10,000 ms, a check at
        // 13,500 ms gives 3,500, which is under 4000 and so true. A check at 14,000 ms gives
        // exactly 4000 and is false.
        return SystemClock.elapsedRealtime() - lastFixTime < 4000;
    }

    /**
     * Has no same-value check, so calling it with the current mode still notifies the listener and
     * re-fires any entry callback.
     */
    private void setMode(int newMode) {
        int old = mode;
        mode = newMode;

        if (listener != null)
            listener.onModeChanged(old, mode);

        dispatchModeEvent();
    }

    private void dispatchModeEvent() {
        // Only ruler and anchor modes have entry callbacks. startMeasure and startAnchor store the
        // callback before calling setMode, so the callback is already in place when this switch
        // runs.
        switch (mode) {
            case CONTROLLER_MODE_DISTANCE_RULER:
                if (mapCallback != null)
                    mapCallback.onMeasureEntered();
                break;
            case CONTROLLER_MODE_ANCHOR:
                if (anchorCallback != null)
                    anchorCallback.onAnchorEntered();
                break;
            default:
                break;
        }
    }

    /**
     * The parcel constructor leaves context and listener null. Until init is called, listener
     * events are dropped and onCleared cannot build AppSettings.
     */
    protected FP_Controller_Legacy(Parcel in) {
        readFromParcel(in);
    }

    public FP_Controller_Legacy(Context context, ModeListener listener) {
        init(context, listener);
    }

    /**
     * Also clears cameraLocked and anchorEnabled, so calling it again to rebind a restored
     * instance resets those two flags as well.
     */
    public void init(Context context, ModeListener listener) {
        this.context = context;
        this.listener = listener;
        this.cameraLocked = false;
        this.anchorEnabled = false;
    }

    /**
     * Only sets flags and notifies no listener. endTracking undoes the same three flags.
     */
    public void startTracking() {
        setCameraLocked(false);
        anchorTracking = true;
        setRulerActive(true);
    }

    public void endTracking() {
        setRulerActive(false);
        setCameraLocked(false);
        anchorTracking = false;
    }

    // setter & getters --------------------------------------------------------------------------

    public void setModeRaw(int newMode) {
        // Bypasses onModeChanged and the entry callbacks, so listeners are not told about this
        // change.
        this.mode = newMode;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Enabling picks HAS_FIX or SEARCHING from the 4-second recent-fix window rather than trusting
     * the flag alone. Disabling always reports DISABLED.
     */
    public void setGpsEnabled(boolean enabled) {
        this.gpsEnabled = enabled;

        if (enabled) {
            if (hasRecentFix())
                applyGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
            else
                applyGpsState(CONTROLLER_GPS_STATE_SEARCHING);
        } else {
            applyGpsState(CONTROLLER_GPS_STATE_DISABLED);
        }
    }

    public void setCameraPosition(CameraPosition position) {
        this.cameraPosition = position;
    }



    public void resetSelection() {
        selectedStart = -1;
        selectedEnd = -1;
    }

    public void resetCameraState() {
        setCameraState(CONTROLLER_CAMERA_STATE_FREE);
    }

    public void setCameraStateCenteredSilently() {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void setCameraStateCentered() {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, true);
    }

    // switches free -> centered -> rotating, then back to centered
    public void cycleCameraState() {
        // Works only because the states are consecutive ints. FREE is never produced here, only
        // through resetCameraState or applyCameraState.
        int next = cameraState + 1;
        setCameraState(next <= CONTROLLER_CAMERA_STATE_CENTERED_ROTATING ? next : CONTROLLER_CAMERA_STATE_CENTERED);
    }

    public void setRulerActive(boolean active) {
        this.rulerActive = active;
    }

    public void setCameraLocked(boolean locked) {
        this.cameraLocked = locked;
    }

    public void setCameraTilted(boolean tilted) {
        this.cameraTilted = tilted;
    }

    public void setRotateWhenCentered(boolean rotate) {
        this.rotateWhenCentered = rotate;
    }

    public void setExceededAlertShown(boolean shown) {
        this.exceededAlertShown = shown;
    }

    public void setAlertsMuted(boolean muted) {
        alertsMuted = muted;
    }

    public void setBackgroundExceeded(boolean exceeded) {
        backgroundExceeded = exceeded;
    }

    public void setThresholdChanged(boolean changed) {
        thresholdChanged = changed;
    }

    public void setHistoryVisible(boolean visible) {
        historyVisible = visible;
    }

    public void setFollowLocation(boolean follow) {
        // The same value is passed to the anchor controller's setSuppressAlarm, but only when an
        // anchor controller exists.
        followLocation = follow;

        if (anchorController != null)
            anchorController.setSuppressAlarm(follow);
    }

    public void setAnchorEnabled(boolean enabled) {
        this.anchorEnabled = enabled;
    }

    public void setHeadingUp(boolean headingUp) {
        this.headingUp = headingUp;
    }


    public void setCameraPositionInternal(CameraPosition newCameraPosition) {
        cameraPosition = newCameraPosition;
    }

    /**
     * clearAnchorFlag and resetAnchorFlag below both just set anchorEnabled to false.
     */
    public void clearAnchorFlag() {
        setAnchorEnabled(false);
    }

    public void resetAnchorFlag() {
        setAnchorEnabled(false);
    }

    public void markMeasureStarted() {
        measureStarted = true;
    }

    public boolean isMeasureStarted() {
        return measureStarted;
    }

    /**
     * Calls the listener even when gpsState has not changed, unlike applyGpsState, so a newly
     * attached listener can be brought up to date.
     */
    public void notifyGpsState() {
        if (listener != null)
            listener.onGpsStateChanged(gpsState);
    }

    public boolean isAnchoring() {
        return mode == CONTROLLER_MODE_ANCHOR;
    }

    public boolean isCameraPositionChanged(CameraPosition newPos) {
        // With no stored position, any new position counts as a change. newPos is dereferenced
        // without a null check.
        if (cameraPosition != null) {
            return !((newPos.target.latitude == cameraPosition.target.latitude && newPos.target.longitude == cameraPosition.target.longitude) || newPos.zoom != cameraPosition.zoom);
        } else {
            return true;
        }
    }

    public boolean isGpsFixed() {
        return gpsState == CONTROLLER_GPS_STATE_HAS_FIX;
    }

    public int getMode() {
        return mode;
    }

    public int getGpsState() {
        return gpsState;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    /** Light text on the dark backgrounds of night mode. */
    public boolean useLightColors() {
        // Checks the night bit of the current configuration's uiMode. It returns false while
        // context is null, for example on a parcel-restored instance before init.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isFollowLocation() {
        return followLocation;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public boolean isCameraLocked() {
        return cameraLocked;
    }

    public boolean isCameraTilted() {
        return cameraTilted;
    }

    public boolean isAlertsMuted() {
        return alertsMuted;
    }

    public boolean isExceededAlertShown() {
        return exceededAlertShown;
    }

    public boolean isBackgroundExceeded() {
        return backgroundExceeded;
    }

    public boolean isThresholdChanged() {
        return thresholdChanged;
    }

    public boolean isHistoryVisible() {
        return historyVisible;
    }

    public boolean isRulerActive() {
        return rulerActive;
    }

    public boolean isAnchorEnabled() {
        return anchorEnabled;
    }

    public boolean isIdleMode() {
        // Ruler mode counts as idle here, so checkAutoReturn can recenter the camera while
        // measuring.
        return mode == CONTROLLER_MODE_NORMAL
                || mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    /**
     * Returns an empty string for any value outside the three camera states.
     */
    public String getCameraModeName() {
        switch (cameraState) {
            case CONTROLLER_CAMERA_STATE_FREE:
                return "free mode";
            case CONTROLLER_CAMERA_STATE_CENTERED:
                return "lock mode";
            case CONTROLLER_CAMERA_STATE_CENTERED_ROTATING:
                return "rotate mode";
            default:
                return "";
        }
    }

    public boolean isMeasuring() {
        return mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    // lifecycle / reset -------------------------------------------------------------------------

    public void resetAnchorState() {
        // Returns to normal mode and notifies the listener, but unlike stopAnchorMode it keeps
        // anchorController and anchorCallback.
        resetMode();

        if (listener != null)
            listener.onAnchorReset();
    }

    /**
     * Forces gpsEnabled to true, so this never reports DISABLED. It sets HAS_FIX or SEARCHING from
     * the 4-second window.
     */
    public void updateGpsFixState() {
        boolean hasFix = hasRecentFix();

        if (!gpsEnabled)
            gpsEnabled = true;

        if (hasFix)
            applyGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
        else
            applyGpsState(CONTROLLER_GPS_STATE_SEARCHING);
    }

    /**
     * Stamps the fix time first, so an immediate hasRecentFix call returns true.
     */
    public void recordFixTime() {
        lastFixTime = SystemClock.elapsedRealtime();

        applyGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
    }

    /**
     * Notifies the listener but skips dispatchModeEvent; normal mode has no entry callback anyway.
     */
    public void resetMode() {
        int old = mode;
        mode = CONTROLLER_MODE_NORMAL;

        if (listener != null)
            listener.onModeChanged(old, CONTROLLER_MODE_NORMAL);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added on one side
     * must be added at the same position on the other, or every later value is misread. Booleans
     * are stored as 1 or 0.
     */
    private void readFromParcel(Parcel in) {
        mode = in.readInt();
        gpsState = in.readInt();
        cameraState = in.readInt();
        lastFixTime = in.readLong();
        lastCatchTime = in.readLong();
        headingUp = in.readInt() == 1;
        rotateWhenCentered = in.readInt() == 1;
        cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
        selectedStart = in.readInt();
        selectedEnd = in.readInt();
        historyVisible = in.readInt() == 1;
        wasTracking = in.readInt() == 1;
        measureController = in.readParcelable(FP_MeasureController.class.getClassLoader());
        anchorController = in.readParcelable(FP_AnchorController_Legacy.class.getClassLoader());
        followLocation = in.readInt() == 1;

        // The three alert flags are not in the parcel; a restored controller always starts with
        // them false.
        alertsMuted = false;
        exceededAlertShown = false;
        backgroundExceeded = false;
    }

    /**
     * Required by Parcelable; createFromParcel goes through the parcel constructor, so init is
     * still needed afterwards.
     */
    public static final Creator<FP_Controller_Legacy> CREATOR =
            new Creator<FP_Controller_Legacy>() {
                @Override
                public FP_Controller_Legacy createFromParcel(Parcel in) {
                    return new FP_Controller_Legacy(in);
                }

                @Override
                public FP_Controller_Legacy[] newArray(int size) {
                    return new FP_Controller_Legacy[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order readFromParcel expects. Both owned controllers are written as nested
     * parcelables, and Parcel.writeParcelable records a marker when either one is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(gpsState);
        dest.writeInt(cameraState);
        dest.writeLong(lastFixTime);
        dest.writeLong(lastCatchTime);
        dest.writeInt(headingUp ? 1 : 0);
        dest.writeInt(rotateWhenCentered ? 1 : 0);
        dest.writeParcelable(cameraPosition, flags);
        dest.writeInt(selectedStart);
        dest.writeInt(selectedEnd);
        dest.writeInt(historyVisible ? 1 : 0);
        dest.writeInt(wasTracking ? 1 : 0);
        dest.writeParcelable(measureController, flags);
        dest.writeParcelable(anchorController, flags);
        dest.writeInt(followLocation ? 1 : 0);
    }

    // measure -----------------------------------------------------------------------------------

    public void startMeasure(MapCallback callback, MeasureListener listener) {
        // The callbacks are stored before setMode so onMeasureEntered reaches mapCallback.
        // measureController is dereferenced without a check, so it must already exist, either from
        // the parcel or from restoreMeasure.
        this.mapCallback = callback;
        this.measureListener = listener;

        setMode(CONTROLLER_MODE_DISTANCE_RULER);

        measureController.setListener(this);
    }

    /**
     * This and the next three delegates are null-checked, so they do nothing when no measurement
     * is active.
     */
    public void addMeasurePoint(LatLng point) {
        if (measureController != null)
            measureController.addPoint(point);
    }

    public void insertMeasurePoint(LatLng point) {
        if (measureController != null)
            measureController.insertPoint(point);
    }

    public void pauseMeasuring() {
        if (measureController != null)
            measureController.pause();
    }

    public void resumeMeasuring() {
        if (measureController != null)
            measureController.resume();
    }

    /**
     * The controller has already been stopped here, so finishMeasure gets false and does not stop
     * it a second time.
     */
    public void stopMeasure() {
        if (measureController != null)
            measureController.stop();

        finishMeasure(false);
    }

    public void restoreMeasure(MapCallback callback, MeasureListener listener, boolean historyVisible) {
        // Only builds a controller when none exists. A controller restored from the parcel is
        // kept, and the callbacks passed in are then not stored here.
        if (measureController == null) {
            this.mapCallback = callback;
            this.measureListener = listener;

            measureController = new FP_MeasureController(this);
            setMode(CONTROLLER_MODE_DISTANCE_RULER);
            setCameraState(CONTROLLER_CAMERA_STATE_FREE);
        }
    }

    /**
     * Returns a new empty list when no measurement is active, so callers never receive null.
     */
    public List<LatLng> getMeasurePoints() {
        if (measureController != null)
            return measureController.getPoints();
        else return new ArrayList<>();
    }

    /**
     * Order matters here. mapCallback is told first, while it is still set. Then the controller
     * and callbacks are dropped, and only then is normal mode set. Because of this order,
     * dispatchModeEvent sees null callbacks. With true, the controller is stopped here first.
     */
    public void finishMeasure(boolean isShowingHints) {
        if (isShowingHints && measureController != null)
            measureController.stop();

        if (mapCallback != null)
            mapCallback.onMeasureStopped(isShowingHints);

        measureController = null;
        mapCallback = null;
        measureListener = null;

        setMode(CONTROLLER_MODE_NORMAL);
    }

    @Override
    public void onPathChanged(List<LatLng> points) {
        if (mapCallback != null)
            mapCallback.onPathChanged(points);
    }

    @Override
    public void onRulerChanged(LatLng start, LatLng end) {
        if (mapCallback != null)
            mapCallback.onRulerChanged(start, end);
    }

    @Override
    public void onDistanceChanged(double distance, List<LatLng> points) {
        // Passes on only the number of points, not the points themselves.
        if (measureListener != null)
            measureListener.onDistanceChanged(distance, points.size());
    }

    @Override
    public void onPointsAdded(List<LatLng> points) {
        if (mapCallback != null)
            mapCallback.onPointsAdded(points);
    }

    @Override
    public void onMeasureFinished(List<LatLng> path) {
        if (mapCallback != null)
            mapCallback.onMeasureFinished();
    }

    @Override
    public void logMeasureSession(int pointsCount, int pathSize) {
        // Builds three properties. For example, pointsCount 3 and pathSize 5 give points count 3,
        // had points true and max points count 5; a pathSize of 0 gives had points false.
        Analytics.logEvent("measure distance session", Analytics.addProperty(Analytics.addProperty(Analytics.createProperties("points count", pointsCount), "had points", pathSize > 0), "max points count", pathSize));
    }

    @Override
    public void onDistanceAndPointsChanged(double distance, List<LatLng> points) {
        if (measureListener != null)
            measureListener.onDistanceChanged(distance, points.size());

        if (mapCallback != null)
            mapCallback.onPointsUpdated(points);
    }

    // FP_AnchorController ---------------------------------------------------------------------------------

    public void startAnchor(AnchorCallback callback, Location location, boolean noPrompt) {
        // With GPS disabled, onAnchorPrepare is called on the passed callback, but the method does
        // not return, so anchoring may still start.
        if (gpsState == CONTROLLER_GPS_STATE_DISABLED)
            callback.onAnchorPrepare();

        // Outside normal mode, the start is refused unless noPrompt is true.
        if (mode != CONTROLLER_MODE_NORMAL && !noPrompt)
            return;

        if (anchorController == null) {
            anchorCallback = callback;
            // The controller is created with this object as its callback. setMode then fires
            // onAnchorEntered on the callback stored just above, and reset runs last.
            anchorController = new FP_AnchorController_Legacy(context, this, location);
            setMode(CONTROLLER_MODE_ANCHOR);
            anchorController.reset();
        }
    }

    /**
     * Reattaches to an existing anchor controller, such as one restored from the parcel.
     * anchorController must be non-null. The controller is marked initialized before the mode
     * change and initialized with context after it.
     */
    public void attachAnchor(AnchorCallback callback) {
        this.anchorCallback = callback;
        this.anchorController.markInitialized();
        setMode(CONTROLLER_MODE_ANCHOR);
        this.anchorController.initialize(context, this);
    }

    public void attachAnchorView(FP_AnchorView anchorView) {
        // Links the view and the anchor controller in both directions. A controller must already
        // exist.
        anchorController.attachView(anchorView);
        anchorView.setControllerCallback(anchorController);
    }

    public Location getAnchorLocation() {
        if (anchorController != null)
            return anchorController.getAnchorLocation();
        else
            return null;
    }

    public void addCatch(FP_Catch_Legacy catchItem) {
        if (anchorController != null)
            anchorController.addCatch(catchItem);
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }

    public void updateLocation(Location location) {
        lastLocation = location;

        // Locations reach the anchor controller only while in anchor mode. In every mode the
        // location is still kept in lastLocation.
        if (mode == CONTROLLER_MODE_ANCHOR && anchorController != null) {
            anchorController.onLocationUpdate(location);
        }
    }

    @Override
    public void onAnchorSaved(Location location, List<LatLng> track, List<FP_Catch_Legacy> catches) {
        // The same session fields are built twice: as a JSONObject for logEvent and, below, as a
        // Bundle of strings for logBundleEvent. Duration is formatted to one decimal with the
        // default locale; for example, 12.34 minutes becomes 12.3. Without a controller, the JSON
        // gets a null flag while the bundle keeps only action and catch count.
        JSONObject analyticsParams = Analytics.addProperty(Analytics.createProperties("action", "finish"), "catch count", catches.size());
        analyticsParams = anchorController != null
                ? Analytics.addProperty(
                Analytics.addProperty(
                        Analytics.addProperty(
                                Analytics.addProperty(
                                        Analytics.addProperty(
                                                Analytics.addProperty(
                                                        Analytics.addProperty(
                                                                Analytics.addProperty(
                                                                        analyticsParams, "duration",
                                                                        String.format("%.1f", anchorController.getElapsedMinutes())
                                                                ),
                                                                "threshold", anchorController.getRoundedRadius()
                                                        ),
                                                        "exceeded count", anchorController.getAlarmCount()
                                                ),
                                                "threshold changed count", anchorController.getAdjustCount()
                                        ),
                                        "history visible", anchorController.isSilentMode()
                                ),
                                "was tracking", anchorController.isAnchored()
                        ),
                        "exceeded", anchorController.isExceeded()
                ),
                "background exceeded", anchorController.isNotificationShown()
        )
                : Analytics.addProperty(analyticsParams, "null", true);
        Analytics.logEvent("anchor session", analyticsParams);
        Bundle analyticsBundle = Analytics.addParam(Analytics.createBundle("action", "finish"), "catch count", String.valueOf(catches.size()));
        analyticsBundle = anchorController != null
                ? Analytics.addParam(
                Analytics.addParam(
                        Analytics.addParam(
                                Analytics.addParam(
                                        Analytics.addParam(
                                                Analytics.addParam(
                                                        Analytics.addParam(
                                                                Analytics.addParam(
                                                                        analyticsBundle, "duration",
                                                                        String.format("%.1f", anchorController.getElapsedMinutes())
                                                                ),
                                                                "threshold", String.valueOf(anchorController.getRoundedRadius())
                                                        ),
                                                        "exceeded count", String.valueOf(anchorController.getAlarmCount())
                                                ),
                                                "threshold changed count", String.valueOf(anchorController.getAdjustCount())
                                        ),
                                        "history visible", String.valueOf(anchorController.isSilentMode())
                                ),
                                "was tracking", String.valueOf(anchorController.isAnchored())
                        ),
                        "exceeded", String.valueOf(anchorController.isExceeded())
                ),
                "background exceeded", String.valueOf(anchorController.isNotificationShown())
        )
                : analyticsBundle;
        Analytics.logBundleEvent(context, "anchor session", analyticsBundle);

        // A session is saved only when there is a location and at least one catch. Otherwise
        // anchor mode ends here; the save path leaves ending the mode to the callback's side.
        if (location != null && catches.size() > 0) {
            anchorCallback.saveAnchorSession(location, catches);
        } else {
            stopAnchorMode();
        }
    }

    public void startNavigating() {
        setMode(CONTROLLER_MODE_NAVIGATING);

        // The camera state is chosen from rotateWhenCentered and applied with animation.
        if (rotateWhenCentered)
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED_ROTATING);
        else
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED);
    }

    public void startTrolling() {
        setMode(CONTROLLER_MODE_RECORDING_TROLLING);

        // A rotating camera is left rotating. Any other state is centered without animation.
        // startTrotline below does the same.
        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void startTrotline() {
        setMode(CONTROLLER_MODE_RECORDING_TROTLINE);

        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void stopAnchorMode() {
        // The mode is changed first while anchorCallback is still set. The track and drop state
        // are then cleared, and both references are dropped so the next startAnchor starts fresh.
        setMode(CONTROLLER_MODE_NORMAL);

        if (anchorCallback != null) {
            anchorCallback.clearAnchorTrack();
            anchorCallback.setAnchorDrop(false);
        }

        anchorController = null;
        anchorCallback = null;
    }

    public void markCatchTime() {
        lastCatchTime = System.currentTimeMillis();
    }

    public void checkAutoReturn() {
        // True once 15 minutes have passed since the last marked catch. For example, a catch
        // marked at time t makes a check at t+16 minutes true, and one at t+10 minutes false. A
        // value of -1 means no catch was marked, so the result is false.
        boolean autoReturn = lastCatchTime != -1 &&
                new DateTime(new Date(lastCatchTime)).plusMinutes(15).isBeforeNow();

        // Recenters with animation only when idle and the camera is free; a centered or rotating
        // camera is left alone.
        if (isIdleMode() && getCameraState() == CONTROLLER_CAMERA_STATE_FREE && autoReturn) {
            setCameraStateCentered();
        }
    }

    @Override
    public void onAlertCleared() {
        // Like the anchor callbacks that follow, this uses anchorCallback without a null check, so
        // it relies on an attached anchor session.
        anchorCallback.onAnchorIdle();
    }

    @Override
    public void onTrackUpdated(List<LatLng> trackPoints) {
        anchorCallback.setAnchorHistory(trackPoints);
    }

    @Override
    public void onAnchorSet(Location location, double radiusMeters, boolean autoset) {
        // The camera is set free without animation, then the anchor point and radius go to the
        // listener and the location goes to anchorCallback.
        applyCameraState(CONTROLLER_CAMERA_STATE_FREE, false);

        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());

        listener.onPointAdded(center, (float) radiusMeters);

        anchorCallback.onAnchorLocation(location, autoset);
    }

    @Override
    public void onAnchorRestored(Location location, double radiusMeters, List<LatLng> trackPoints, boolean autoset, boolean exceeded) {
        anchorCallback.onAnchorTick();

        if (cameraState == CONTROLLER_CAMERA_STATE_FREE)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);

        if (location != null) {
            LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
            listener.onPointAdded(center, (float) radiusMeters);
            anchorCallback.onAnchorLocation(location, exceeded);
        }

        anchorCallback.setAnchorDistance(radiusMeters);
        anchorCallback.setAnchorHistory(trackPoints);
        anchorCallback.setAnchorAlert(autoset);
    }

    @Override
    public void onAnchorStarted(Location location, double radiusMeters) {
        // Moves the camera and reports the anchor point the same way as a restore, but does not
        // touch history, distance or the alert.
        anchorCallback.onAnchorMoved();

        if (cameraState == CONTROLLER_CAMERA_STATE_FREE)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);

        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        listener.onPointAdded(center, (float) radiusMeters);
    }

    @Override
    public void onRadiusChanged(double radius, boolean isDynamic) {
        anchorCallback.setAnchorDistance(radius);
    }

    @Override
    public void onCleared() {
        // Setting anchor mode again notifies the listener and fires onAnchorEntered again, even
        // when already in anchor mode.
        setMode(CONTROLLER_MODE_ANCHOR);

        anchorCallback.onAnchorTick();

        if (cameraState == CONTROLLER_CAMERA_STATE_FREE)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);

        // A persistent anchor count and an analytics counter are both incremented each time. A new
        // AppSettings is built from context, which must be non-null here.
        AppSettings appSettings = new AppSettings(context);
        appSettings.incrementAnchorCount();
        Analytics.incrementCounter("anchor count");
    }

    @Override
    public void onExceededChanged(boolean isExceeded, double radius) {
        // The exceeded flag is forwarded to anchorCallback on every call.
        anchorCallback.setAnchorAlert(isExceeded);

        if (isExceeded && anchorController != null && !anchorController.isSnoozed()) {
            anchorController.isAnchored();
        }
    }

    // callbacks ---------------------------------------------------------------------------------

    public interface ModeListener {
        /**
         * Implemented by the owner passed to init. Every call into it is skipped while it is null.
         */
        void onModeChanged(int oldMode, int newMode);
        void onCameraStateChanged(int newState, boolean animate);
        void onGpsStateChanged(int newState);
        void onAnchorReset();
        void onPointAdded(LatLng point, float radius);
    }

    /**
     * Supplied to startMeasure or restoreMeasure and cleared by finishMeasure; it receives the
     * measure controller's path events passed through this class.
     */
    public interface MapCallback {
        void onMeasureEntered();
        void onMeasureStopped(boolean pathHadPoints);
        void onMeasureFinished();
        void onPointsAdded(List<LatLng> path);
        void onPointsUpdated(List<LatLng> path);
        void onPathChanged(List<LatLng> path);
        void onRulerChanged(LatLng start, LatLng end);
    }

    /**
     * Separate from FP_AnchorController_Legacy.AnchorCallback, which this class implements. This
     * one is the outward interface that anchor events are passed on to.
     */
    public interface AnchorCallback {
        void onAnchorEntered();
        void setAnchorDrop(boolean drop);
        void clearAnchorTrack();
        void onAnchorLocation(Location location, boolean isSet);
        void onAnchorIdle();
        void saveAnchorSession(Location location, List<FP_Catch_Legacy> catches);
        void setAnchorDistance(Double distance);
        void setAnchorHistory(List<LatLng> trackPoints);
        void setAnchorAlert(boolean exceeded);
        void onAnchorTick();
        void onAnchorPrepare();
        void onAnchorMoved();
    }

    /** Parts of the app's store key kept in this class (older purchase screens); the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    /**
     * This and controllerKey both return getKeyPart's result unchanged.
     */
    public static String getControllerKey() {
        return getKeyPart();
    }

    public static String controllerKey() {
        return getKeyPart();
    }
}

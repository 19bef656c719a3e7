/*
 * Keeps the map screen's current mode, GPS state and camera state as integer codes and reports
 * each change to a Callback2 listener. It also runs distance-measuring and anchor-watch sessions
 * by creating an FP_MeasureController or FP_AnchorController and dropping it when the session
 * stops. Screen code drives it through the public start, stop and state methods. The
 * sub-controllers report back through the callback methods this class implements, and those calls
 * are relayed to the MeasureCallback, DistanceListener and AnchorCallback stored for the current
 * session. Most of the state, including both sub-controllers, can be written to a Parcel and read
 * back in one fixed field order.
 */
package com.melvenix.fishingpoints.map.utils.legacy;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;
import com.melvenix.fishingpoints.map.anchor.FP_AnchorView;
import com.melvenix.fishingpoints.map.measure.FP_MeasureView;
import com.melvenix.fishingpoints.map.utils.FP_AnchorController;
import com.melvenix.fishingpoints.utils.map.FP_MeasureController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

import unnamed.AnalyticsEvent2;
import unnamed.AppSettingsStore;
import unnamed.DistanceListener;
import unnamed.EventLogger;
import unnamed.FirebaseEventLogger;

/**
 * Implements both sub-controllers' callback interfaces itself, so it passes `this` when creating
 * them and receives their events directly.
 */
public class FP_Controller_Legacy
        implements Parcelable,
        FP_MeasureController.Callback,
FP_AnchorController.AnchorCallback {

    // ================= UI CALLBACK =================
    public interface Callback2 {

        /* CAMERA */
        void onCameraStateChanged(int state, boolean animate);

        /* GPS */
        void onGpsStateChanged(int state);
        /**
         * In the anchor handlers below, the zoom argument carries the anchor threshold cast to
         * float rather than a value read from the map.
         */
        void onLocationUpdated(LatLng position, float zoom);

        /* MODE */
        void onModeChanged(int oldMode, int newMode);
        /**
         * Fired only by resetMode, right after the onModeChanged event that clearMode sends.
         */
        void onModeReset();
    }

    // ================= MEASURE CALLBACK =================
    public interface MeasureCallback {

        /**
         * Receives the list from onMeasureUpdated; the distance from that same call goes only to
         * the DistanceListener.
         */
        void onMeasurePointsChanged(List points);

        /**
         * Relayed from the measure controller's onPointsUpdated.
         */
        void onMeasurePointsSet(List points);

        /**
         * Relayed from onPointsReset; the point list passed there is not forwarded.
         */
        void onMeasureReset();

        /**
         * Called from onModeEntered each time the mode is set to the distance ruler, which happens
         * when a measuring session starts.
         */
        void onMeasureFinished();

        /**
         * Sent by stopMeasure before the controller and listeners are dropped, with the notify
         * flag passed through unchanged.
         */
        void onMeasureClosed(boolean notify);

        /**
         * Relayed from onTrackUpdated.
         */
        void onMeasurePathUpdated(List points);

        /**
         * Relayed from onSegmentMeasured with the segment's two end points.
         */
        void onDistanceChanged(LatLng start, LatLng end);
    }

    // ================= ANCHOR CALLBACK =================
    public interface AnchorCallback {

        /**
         * Fired both when a saved anchor is restored and when the anchor controller reports a
         * reset.
         */
        void onAnchorReset();

        /**
         * Fired by onAnchorSet before the camera and map position are updated.
         */
        void onAnchorFix();

        /**
         * stopAnchor calls this with false after onAnchorSaved.
         */
        void setAnchorTracking(boolean tracking);

        /**
         * Relayed from the anchor controller's onAlarmCleared.
         */
        void onAnchorStopped();

        /**
         * Called by onAnchorMoved, and by onAnchorRestored only when the restored location is
         * non-null.
         */
        void onAnchorPositionChanged(Location location, boolean tracking);

        /**
         * Sent by stopAnchor, which then drops the controller and this callback.
         */
        void onAnchorSaved();

        /**
         * Relayed from the controller's catch updates and from a restore.
         */
        void onAnchorCatches(List catches);

        /**
         * Used at session end only when there is a location and at least one catch; otherwise
         * stopAnchor runs instead.
         */
        void onAnchorFinished(Location location, List catches);

        /**
         * Receives the threshold value, from a restore or from onThresholdUpdated.
         */
        void onAnchorDistance(Double distance);

        /**
         * Sent by startAnchor whenever GPS is disabled, whether or not a session is then started.
         */
        void onAnchorWaiting();

        /**
         * Triggered through setMode, so it fires again on every setMode(CONTROLLER_MODE_ANCHOR),
         * including the one in onReset.
         */
        void onAnchorModeStarted();

        /**
         * Receives the toggle flag from a restore or from onThresholdStateChanged.
         */
        void onAnchorToggled(boolean toggled);
    }

    /**
     * Mode codes are written to the Parcel as raw ints, so their values must stay stable across a
     * save and restore.
     */
    public static final int CONTROLLER_MODE_NORMAL = 0;
    public static final int CONTROLLER_MODE_NAVIGATING = 1;
    public static final int CONTROLLER_MODE_RECORDING_TROLLING = 2;
    public static final int CONTROLLER_MODE_RECORDING_TROTLINE = 3;
    public static final int CONTROLLER_MODE_ADDING_LOCATION = 4;
    public static final int CONTROLLER_MODE_DISTANCE_RULER = 5;
    public static final int CONTROLLER_MODE_ANCHOR = 6;

    /**
     * GPS state codes reported through onGpsStateChanged; setGpsState only passes them on when the
     * value actually changes.
     */
    public static final int CONTROLLER_GPS_STATE_DISABLED = 0;
    public static final int CONTROLLER_GPS_STATE_ENABLED = 1;
    public static final int CONTROLLER_GPS_STATE_SEARCHING = 2;
    public static final int CONTROLLER_GPS_STATE_HAS_FIX = 3;

    /**
     * nextCameraState depends on these values being consecutive, with CENTERED_ROTATING as the
     * highest.
     */
    public static final int CONTROLLER_CAMERA_STATE_FREE = 0;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED = 1;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED_ROTATING = 2;

    /**
     * Non-null only while a measuring session exists: created by startMeasuring, cleared by
     * stopMeasure, or brought back from a Parcel.
     */
    private FP_MeasureController measureController;
    /**
     * Non-null only while an anchor session exists: created by startAnchor, cleared by stopAnchor,
     * or brought back from a Parcel.
     */
    private FP_AnchorController anchorController;

    /**
     * Overwritten on every updateLocation call in every mode; it is not parcelled.
     */
    private Location lastLocation;

    /**
     * Needed for analytics, for the anchor controller and for the settings store; it is null after
     * unparcelling until attach runs.
     */
    private Context context;
    private Callback2 callback;

    /**
     * Per-session listeners, set when a session starts and cleared when it stops.
     */
    private MeasureCallback measureCallback;
    private DistanceListener distanceListener;
    private AnchorCallback anchorCallback;

    /**
     * Reference position that isCameraChanged compares against; only the setters and the Parcel
     * change it.
     */
    private CameraPosition cameraPosition;

    private int mode = CONTROLLER_MODE_NORMAL;
    private boolean gpsEnabled = true;
    private boolean initialized = false;
    /**
     * Starts as ENABLED, a value that setGpsEnabled, onFixReceived and updateGpsAfterFix never
     * produce; they only set HAS_FIX, SEARCHING or DISABLED.
     */
    private int gpsState = CONTROLLER_GPS_STATE_ENABLED;
    private boolean rotating = false;
    /**
     * Milliseconds from SystemClock.elapsedRealtime; with the initial 0, hasRecentFix is true only
     * during the first 4 s after boot.
     */
    private long lastFixTime = 0;
    private boolean anchorEnabled = true;
    /**
     * Starts centered, so the first centerCamera call sends no event.
     */
    private int cameraState = CONTROLLER_CAMERA_STATE_CENTERED;

    /**
     * Plain flags with getters and setters; attach resets pausedByUser and recording, and none of
     * these are parcelled.
     */
    private boolean pausedByUser = false;
    private boolean recording = false;
    private boolean followCamera = true;
    private boolean stopRequested = false;
    private boolean paused = false;
    private boolean measuring = false;
    private boolean ready = false;
    private boolean sessionActive = false;
    private boolean autoRotate = true;

    /**
     * readFromParcel clears these three after a restore; exceededBackground is not parcelled and
     * keeps its initial false.
     */
    private boolean trackingLost = false;
    private boolean exceeded = false;
    private boolean wasTracking = false;
    private boolean exceededBackground = false;
    private boolean catchesLoaded = false;
    private boolean catchesSaved = false;

    /**
     * -1 means no saved index; clearSavedIndexes sets both back to -1, and both are parcelled.
     */
    private int savedIndex = -1;
    private int savedSubIndex = -1;
    /**
     * Wall-clock milliseconds of the last recorded drop, or -1 if there is none; checkRecentDrop
     * reads it.
     */
    private long lastDropTime = -1;


    // ================= CONSTRUCTOR =================

    public FP_Controller_Legacy(Context context, Callback2 callback) {
        // Delegates to attach, so a new instance and a re-attached one start with the same flag
        // resets.
        attach(context, callback);
    }

    // ================= GPS =================

    private void setGpsState(int newState) {

        // This early return sends the listener only real changes; a stream of fixes while already
        // in HAS_FIX produces a single event.
        if (gpsState == newState) return;

        gpsState = newState;

        if (callback != null) {
            callback.onGpsStateChanged(newState);
        }
    }

    /**
     * When enabling, the state depends on fix age: HAS_FIX if a fix arrived within the last 4 s,
     * otherwise SEARCHING.
     */
    public void setGpsEnabled(boolean enabled) {
        gpsEnabled = enabled;
        if (enabled) {
            if (hasRecentFix()) {
                setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
            } else {
                setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
            }
        } else {
            setGpsState(CONTROLLER_GPS_STATE_DISABLED);
        }
    }

    /**
     * Uses elapsedRealtime, which is monotonic, so changing the wall clock cannot make a fix look
     * fresh or stale.
     */
    public void onFixReceived() {
        lastFixTime = SystemClock.elapsedRealtime();
        setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
    }

    /**
     * Forces gpsEnabled on and then picks the state the same way setGpsEnabled(true) does.
     */
    public void updateGpsAfterFix() {

        boolean hasFix = hasRecentFix();

        if (!gpsEnabled) {
            gpsEnabled = true;
        }

        if (hasFix) {
            setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
        } else {
            setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
        }
    }

    /**
     * Example: a fix at 10 000 ms checked at 13 500 ms gives 3 500 < 4 000, so it counts as
     * recent; checked at 14 000 ms it does not.
     */
    private boolean hasRecentFix() {
        return SystemClock.elapsedRealtime() - lastFixTime < 4000;
    }

    // ================= CAMERA =================

    private void setCameraState(int newState) {
        // Every camera change made through this helper asks the listener to animate.
        applyCameraState(newState, true);
    }

    /**
     * Notifies only on a real change, and passes on whether the map should animate to the new
     * state.
     */
    private void applyCameraState(int newState, boolean animate) {

        if (cameraState != newState) {
            cameraState = newState;

            if (callback != null) {
                callback.onCameraStateChanged(newState, animate);
            }
        }
    }

    // ================= MODE =================

    private void setMode(int newMode) {

        // Captured before the overwrite so the listener receives both the old and the new mode.
        int oldMode = mode;

        mode = newMode;

        // Unlike the camera and GPS setters, this notifies even when the old and new modes are
        // equal.
        if (callback != null) {
            callback.onModeChanged(oldMode, newMode);
        }

        // Runs after the listener has seen the new mode, so entry hooks see a screen that has
        // already switched.
        onModeEntered();
    }

    /**
     * Only the anchor and ruler modes have entry hooks; other modes pass through silently, and
     * clearMode and setModeRaw skip this method.
     */
    private void onModeEntered() {

        switch (mode) {

            case CONTROLLER_MODE_ANCHOR:
                if (anchorCallback != null) {
                    anchorCallback.onAnchorModeStarted();
                }
                break;

            case CONTROLLER_MODE_DISTANCE_RULER:
                if (measureCallback != null) {
                    measureCallback.onMeasureFinished();
                }
                break;
        }
    }

    /**
     * Static so it can classify any stored mode code; NORMAL, ADDING_LOCATION and DISTANCE_RULER
     * count as inactive.
     */
    public static boolean isActiveMode(int mode) {
        return mode == CONTROLLER_MODE_NAVIGATING
                || mode == CONTROLLER_MODE_RECORDING_TROLLING
                || mode == CONTROLLER_MODE_RECORDING_TROTLINE
                || mode == CONTROLLER_MODE_ANCHOR;
    }

    public boolean isInActiveMode() {
        return isActiveMode(mode);
    }

    // ================= LIFECYCLE =================

    public void attach(Context context, Callback2 callback) {
        // Swaps in a new context and listener; readFromParcel restores neither, so this must be
        // called after unparcelling before listener events can reach the screen.
        this.context = context;
        this.callback = callback;

        this.pausedByUser = false;
        this.recording = false;
    }

    // ================= NAVIGATION =================

    public void startNavigating() {

        // Mode is set before the camera, so the listener sees NAVIGATING before the camera event
        // arrives.
        setMode(CONTROLLER_MODE_NAVIGATING);

        if (autoRotate) {
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED_ROTATING);
        } else {
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED);
        }
    }

    public void startTrolling() {

        // Keeps a rotating camera rotating; FREE or CENTERED becomes CENTERED without animation,
        // with no event if it was already CENTERED.
        setMode(CONTROLLER_MODE_RECORDING_TROLLING);

        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING) {
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        }
    }

    public void startTrotline() {

        setMode(CONTROLLER_MODE_RECORDING_TROTLINE);

        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING) {
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        }
    }

    /**
     * Goes straight to NORMAL without onModeEntered and notifies even if the mode was already
     * NORMAL.
     */
    public void clearMode() {
        int old = mode;
        mode = CONTROLLER_MODE_NORMAL;

        if (callback != null) {
            callback.onModeChanged(old, CONTROLLER_MODE_NORMAL);
        }
    }

    /**
     * Sends two events in order: onModeChanged to NORMAL, then onModeReset.
     */
    public void resetMode() {
        clearMode();

        if (callback != null) {
            callback.onModeReset();
        }
    }

    /**
     * True for the two modes in which checkRecentDrop may recenter the camera.
     */
    public boolean isIdleOrMeasure() {
        return mode == CONTROLLER_MODE_NORMAL
                || mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    /**
     * Same as isActiveMode except that ANCHOR is excluded.
     */
    public boolean isTrackingMode() {
        return mode == CONTROLLER_MODE_NAVIGATING
                || mode == CONTROLLER_MODE_RECORDING_TROLLING
                || mode == CONTROLLER_MODE_RECORDING_TROTLINE;
    }

    // ================= CAMERA BUTTON =================

    public void nextCameraState() {
        // Cycles FREE→CENTERED→CENTERED_ROTATING→CENTERED; for example, 2 + 1 = 3 exceeds 2 and
        // wraps to 1, so this button never returns to FREE.
        int next = cameraState + 1;
        if (next > CONTROLLER_CAMERA_STATE_CENTERED_ROTATING) {
            next = CONTROLLER_CAMERA_STATE_CENTERED;
        }

        setCameraState(next);
    }

    public void resetCameraFree() {
        applyCameraState(CONTROLLER_CAMERA_STATE_FREE, true);
    }

    public void centerCamera() {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, true);
    }

    public void centerCameraSilently() {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    // True when the target moved while the zoom stayed the same
    public boolean isCameraChanged(CameraPosition position) {

        // With no stored position, any position counts as changed; the stored position is not
        // updated here.
        if (cameraPosition == null) return true;

        LatLng p = position.target;
        LatLng c = cameraPosition.target;

        // Uses exact double comparison. Example: the same target at a different zoom gives false,
        // and a new target at the same zoom gives true.
        return (p.latitude != c.latitude
                || p.longitude != c.longitude)
                && position.zoom == cameraPosition.zoom;
    }

    // ================= LOCATION =================

    public void updateLocation(Location location) {

        // Only ANCHOR mode with a live controller forwards the location; otherwise it is just
        // stored.
        lastLocation = location;

        if (mode == CONTROLLER_MODE_ANCHOR && anchorController != null) {
            anchorController.onLocationUpdate(location);
        }
    }

    // ================= MEASURE =================

    public void startMeasuring(
            MeasureCallback callback,
            boolean hasInternet,
            String source
    ) {

        // A second call while a session exists does nothing and keeps the first session's
        // callback.
        if (measureController != null) return;

        this.measureCallback = callback;

        // The controller is given this instance as its callback, so its events come back through
        // the overrides below.
        measureController = new FP_MeasureController(this, source);

        // Entering the ruler mode fires onMeasureFinished on the callback set just above; the
        // camera then goes FREE with animation.
        setMode(CONTROLLER_MODE_DISTANCE_RULER);
        setCameraState(CONTROLLER_CAMERA_STATE_FREE);
    }

    /**
     * Requires measureController to already exist, for example from startMeasuring or a restore,
     * since it is dereferenced without a check.
     */
    public void startMeasure(
            MeasureCallback callback,
            DistanceListener listener
    ) {

        this.measureCallback = callback;
        this.distanceListener = listener;

        setMode(CONTROLLER_MODE_DISTANCE_RULER);

        measureController.setCallback(this);
    }

    /**
     * The view serves as the DistanceListener, so it receives distance and point-count updates.
     */
    public void setMeasureView(FP_MeasureView view) {
        this.distanceListener = view;
    }

    /**
     * Outside a measuring session these point operations do nothing.
     */
    public void addMeasurePoint(LatLng point) {

        if (measureController == null) return;

        measureController.addPoint(point);
    }

    public void addAnchorPoint(LatLng point) {

        if (measureController == null) return;

        measureController.addAnchorPoint(point);
    }

    public void undoMeasurePoint() {

        if (measureController == null) return;

        measureController.undoLastPoint();
    }

    public void resetMeasure() {

        if (measureController == null) return;

        measureController.reset();
    }

    /**
     * Returns a new empty list instead of null when there is no session.
     */
    public List getMeasurePoints() {

        if (measureController == null) {
            return new ArrayList();
        }

        return measureController.getPoints();
    }

    /**
     * Order: stop the controller, tell the callback, drop all session references, then switch to
     * NORMAL, which has no entry hook.
     */
    public void stopMeasure(boolean notify) {

        if (measureController != null) {
            measureController.stop();
        }

        if (measureCallback != null) {
            measureCallback.onMeasureClosed(notify);
        }

        measureController = null;
        measureCallback = null;
        distanceListener = null;

        setMode(CONTROLLER_MODE_NORMAL);
    }

    /**
     * Sets paused while clearing pausedByUser before raising the measuring flag; endMeasuring
     * clears all three.
     */
    public void beginMeasuring() {

        setPausedByUser(false);
        paused = true;

        setMeasuring(true);
    }

    public void endMeasuring() {

        setMeasuring(false);
        setPausedByUser(false);

        paused = false;
    }

    @Override
    public void onPointsUpdated(List points) {

        if (measureCallback != null) {
            measureCallback.onMeasurePointsSet(points);
        }
    }

    /**
     * points must be non-null when a listener is set, because only its size goes to the listener;
     * the full list goes to the callback.
     */
    @Override
    public void onMeasureUpdated(double distance, List points) {

        if (distanceListener != null) {
            distanceListener.onDistanceUpdated(distance, points.size());
        }

        if (measureCallback != null) {
            measureCallback.onMeasurePointsChanged(points);
        }
    }

    @Override
    public void onPointsReset(List points) {

        if (measureCallback != null) {
            measureCallback.onMeasureReset();
        }
    }

    /**
     * Only the DistanceListener hears this; the measure callback gets no event.
     */
    @Override
    public void onTrackDistance(double distance, List points) {

        if (distanceListener != null) {
            distanceListener.onDistanceUpdated(distance, points.size());
        }
    }

    @Override
    public void onTrackUpdated(List points) {

        if (measureCallback != null) {
            measureCallback.onMeasurePathUpdated(points);
        }
    }

    /**
     * Example: pointsCount 3 and maxPoints 5 record "points count" 3, "had points" true, "max
     * points count" 5 and the source.
     */
    @Override
    public void onMeasureSessionEnded(
            int pointsCount,
            int maxPoints,
            String source
    ) {

        EventLogger.Companion logger = EventLogger.Companion;

        JSONObject parameters = logger.putValue(
                logger.createSingleObject("points count", pointsCount),
                "had points", maxPoints > 0
        );

        parameters = logger.putValue(parameters, "max points count", maxPoints);
        parameters = logger.putValue(parameters, "source", source);

        logger.setObject("measure distance session", parameters);

        // Skipped while context is null, as after unparcelling; the application object must be an
        // AppClass for the cast to succeed.
        if (context != null) {
            ((AppClass) context.getApplicationContext())
                    .analytics.logEvent(AnalyticsEvent2.OTHER_MEASURE_DISTANCE_SESSION);
        }
    }

    @Override
    public void onSegmentMeasured(LatLng start, LatLng end) {

        if (measureCallback != null) {
            measureCallback.onDistanceChanged(start, end);
        }
    }

    // ================= ANCHOR =================

    public void startAnchor(
            AnchorCallback callback,
            Location location,
            boolean ready
    ) {

        if (gpsState == CONTROLLER_GPS_STATE_DISABLED) {
            callback.onAnchorWaiting();
        }

        // Starts only when no anchor controller exists and the mode is NORMAL or the caller passes
        // ready; for example, NAVIGATING with ready false starts nothing.
        if ((mode == CONTROLLER_MODE_NORMAL || ready)
                && anchorController == null) {

            // Stored before setMode so that onModeEntered can deliver onAnchorModeStarted to it.
            anchorCallback = callback;

            anchorController =
                    new FP_AnchorController(
                            context,
                            this,
                            location
                    );

            setMode(CONTROLLER_MODE_ANCHOR);

            // Reset runs after the mode switch, once the controller and callback are in place.
            anchorController.reset();
        }
    }

    /**
     * Resumes an existing controller, for example one restored from a Parcel; it is dereferenced
     * without a null check.
     */
    public void startAnchorMode(AnchorCallback callback) {

        anchorCallback = callback;

        anchorController.markReady();

        setMode(CONTROLLER_MODE_ANCHOR);

        // Re-binds the current context and this instance as the controller's callback, because
        // neither survives parcelling.
        anchorController.attach(context, this);
    }

    /**
     * Mode is cleared first; then the callback hears onAnchorSaved and tracking off before both
     * references are dropped.
     */
    public void stopAnchor() {

        setMode(CONTROLLER_MODE_NORMAL);

        if (anchorCallback != null) {
            anchorCallback.onAnchorSaved();
            anchorCallback.setAnchorTracking(false);
        }

        anchorController = null;
        anchorCallback = null;
    }

    /**
     * Stops the controller but keeps the reference and the current mode.
     */
    public void clearAnchorHistory(boolean isAnchorActive) {

        if (anchorController != null) {
            anchorController.stopAnchor();
        }
    }

    /**
     * Links both ways: the controller drives the view, and the view sends input back to the
     * controller; a controller must exist.
     */
    public void attachAnchorView(FP_AnchorView view) {

        anchorController.attachView(view);

        view.setControllerCallback(anchorController);
    }

    /**
     * Catches added with no anchor session are ignored.
     */
    public void addCatch(FP_NewCatchBuilder c) {

        if (anchorController != null) {
            anchorController.addCatch(c);
        }
    }

    public Location getAnchorLocation() {

        if (anchorController != null) {
            return anchorController.getAnchorLocation();
        }

        return null;
    }

    /**
     * Both the anchor callback and the screen callback are used without null checks, so an anchor
     * session must be attached.
     */
    @Override
    public void onAnchorSet(Location location, double threshold) {

        anchorCallback.onAnchorFix();

        // Recenters silently only from FREE; a rotating camera keeps rotating.
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) {
            applyCameraState(
                    CONTROLLER_CAMERA_STATE_CENTERED,
                    false
            );
        }

        LatLng position = new LatLng(
                location.getLatitude(),
                location.getLongitude()
        );

        callback.onLocationUpdated(
                position,
                (float) threshold
        );
    }

    /**
     * Replays a saved session in order: reset, camera, map position, distance, catches, then
     * toggle state.
     */
    @Override
    public void onAnchorRestored(
            Location location,
            double threshold,
            List catches,
            boolean toggled,
            boolean tracking
    ) {

        anchorCallback.onAnchorReset();

        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) {
            applyCameraState(
                    CONTROLLER_CAMERA_STATE_CENTERED,
                    false
            );
        }

        // A null location skips the map and position updates, but distance, catches and toggle are
        // still sent.
        if (location != null) {

            LatLng position = new LatLng(
                    location.getLatitude(),
                    location.getLongitude()
            );

            callback.onLocationUpdated(
                    position,
                    (float) threshold
            );

            anchorCallback.onAnchorPositionChanged(location, tracking);
        }

        anchorCallback.onAnchorDistance(threshold);
        anchorCallback.onAnchorCatches(catches);
        anchorCallback.onAnchorToggled(toggled);
    }

    @Override
    public void onAnchorMoved(
            Location location,
            double threshold,
            boolean tracking
    ) {

        // Sets the camera to FREE before reporting the new anchor position; no event is sent if it
        // is already FREE.
        applyCameraState(
                CONTROLLER_CAMERA_STATE_FREE,
                false
        );

        LatLng position = new LatLng(
                location.getLatitude(),
                location.getLongitude()
        );

        callback.onLocationUpdated(
                position,
                (float) threshold
        );

        anchorCallback.onAnchorPositionChanged(location, tracking);
    }

    @Override
    public void onThresholdUpdated(
            double threshold,
            boolean dynamic
    ) {

        // Only the threshold is passed on; the dynamic flag is not forwarded.
        anchorCallback.onAnchorDistance(threshold);
    }

    @Override
    public void onThresholdStateChanged(
            boolean toggled,
            double threshold
    ) {

        anchorCallback.onAnchorToggled(toggled);

        if (toggled) {

            if (anchorController != null && !anchorController.isFrozen()) {
                anchorController.isAnchorActive();
            }
        }
    }

    @Override
    public void onAnchorStopped(
            Location location,
            List track,
            List catches
    ) {

        // The same session statistics are built twice, as JSON for EventLogger and as a string
        // Bundle for FirebaseEventLogger.
        EventLogger.Companion logger = EventLogger.Companion;

        JSONObject parameters = logger.putValue(
                logger.createSingleObject("action", "finish"),
                "catch count", catches.size());

        JSONObject sessionParameters;

        if (anchorController != null) {

            // Duration in minutes with one decimal, formatted in the default locale; for example,
            // 12.345 becomes "12.3".
            sessionParameters = logger.putValue(
                    parameters,
                    "duration",
                    String.format(
                            "%.1f",
                            Double.valueOf(anchorController.getAnchorDurationMinutes())
                    ));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "threshold",
                    Integer.valueOf(anchorController.getRoundedThreshold()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "exceeded count",
                    Integer.valueOf(anchorController.getAlarmCount()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "threshold changed count",
                    Integer.valueOf(anchorController.getThresholdChangeCount()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "history visible",
                    Boolean.valueOf(anchorController.isMapVisible()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "was tracking",
                    Boolean.valueOf(anchorController.isAnchorActive()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "exceeded",
                    Boolean.valueOf(anchorController.isThresholdExceeded()));

            sessionParameters = logger.putValue(
                    sessionParameters,
                    "background exceeded",
                    Boolean.valueOf(anchorController.isAlarmShown()));

        } else {

            // Without a controller, the JSON gets a "null" marker, while the Bundle carries only
            // action and catch count.
            sessionParameters = logger.putValue(
                    parameters,
                    "null", Boolean.TRUE);
        }

        logger.setObject("anchor session", sessionParameters);

        FirebaseEventLogger.Companion firebaseLogger = FirebaseEventLogger.Companion;

        Bundle bundle = firebaseLogger.putValue(
                firebaseLogger.createBundle("action", "finish"),
                "catch count", String.valueOf(catches.size()));

        if (anchorController != null) {

            bundle = firebaseLogger.putValue(
                    bundle,
                    "duration",
                    String.format(
                            "%.1f",
                            Double.valueOf(anchorController.getAnchorDurationMinutes())
                    ));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "threshold",
                    String.valueOf(anchorController.getRoundedThreshold()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "exceeded count",
                    String.valueOf(anchorController.getAlarmCount()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "threshold changed count",
                    String.valueOf(anchorController.getThresholdChangeCount()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "history visible",
                    String.valueOf(anchorController.isMapVisible()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "was tracking",
                    String.valueOf(anchorController.isAnchorActive()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "exceeded",
                    String.valueOf(anchorController.isThresholdExceeded()));

            bundle = firebaseLogger.putValue(
                    bundle,
                    "background exceeded",
                    String.valueOf(anchorController.isAlarmShown()));
        }

        firebaseLogger.logEvent(context, "anchor session", bundle);

        // catches must be non-null. With a location and at least one catch, the session is handed
        // over without clearing it here; otherwise stopAnchor ends it.
        if (location != null && catches.size() > 0) {

            anchorCallback.onAnchorFinished(
                    location,
                    catches
            );

        } else {

            stopAnchor();
        }
    }

    @Override
    public void onAnchorCatches(List catches) {

        anchorCallback.onAnchorCatches(catches);
    }

    @Override
    public void onReset() {

        // Re-entering ANCHOR fires onAnchorModeStarted before onAnchorReset.
        setMode(CONTROLLER_MODE_ANCHOR);

        anchorCallback.onAnchorReset();

        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) {

            applyCameraState(
                    CONTROLLER_CAMERA_STATE_CENTERED,
                    false
            );
        }

        // Each reset increments the stored anchor counter, while logEventOnce logs the "anchor
        // count" event a single time.
        AppSettingsStore store =
                new AppSettingsStore(context);

        store.incrementAnchorCount();

        EventLogger.Companion.logEventOnce("anchor count");
    }

    @Override
    public void onAlarmCleared() {

        anchorCallback.onAnchorStopped();
    }

    // ================= STATE RESTORE =================

    private void readFromParcel(Parcel in) {

        mode = in.readInt();

        gpsState = in.readInt();
        cameraState = in.readInt();

        lastFixTime = in.readLong();
        lastDropTime = in.readLong();

        followCamera = in.readInt() == 1;
        autoRotate = in.readInt() == 1;

        cameraPosition = in.readParcelable(
                CameraPosition.class.getClassLoader()
        );

        savedIndex = in.readInt();
        savedSubIndex = in.readInt();

        catchesLoaded = in.readInt() == 1;
        catchesSaved = in.readInt() == 1;

        // A sub-controller that was null when written comes back as null, leaving that session
        // absent.
        measureController = in.readParcelable(
                FP_MeasureController.class.getClassLoader()
        );

        anchorController = in.readParcelable(
                FP_AnchorController.class.getClassLoader()
        );

        anchorEnabled = in.readInt() == 1;

        // These flags are cleared rather than restored, so a restored screen starts without alarm
        // or lost-tracking state.
        trackingLost = false;
        exceeded = false;
        wasTracking = false;
    }

    /**
     * Same effect as setCameraPosition.
     */
    public void restoreCameraPosition(CameraPosition position) {
        cameraPosition = position;
    }

    /**
     * Only raises the flag; it is not parcelled, so a restored instance starts with it false.
     */
    public void stopRequested() {
        stopRequested = true;
    }

    /**
     * Sends the current state even if unchanged, bypassing setGpsState's change check; useful
     * after attach supplies a new listener.
     */
    public void notifyGpsState() {

        if (callback != null) {
            callback.onGpsStateChanged(gpsState);
        }
    }

    /**
     * A drop counts as recent for 15 minutes; for example, a drop at 10:00 is recent at 10:14 but
     * not at 10:16.
     */
    public void checkRecentDrop() {

        boolean recent = false;

        if (lastDropTime != -1) {

            DateTime last = new DateTime(new Date(lastDropTime));

            recent = last.plusMinutes(15).isAfterNow();
        }

        // Recenters with animation only in NORMAL or ruler mode while the camera is FREE.
        if (isIdleOrMeasure()
                && getCameraState() == CONTROLLER_CAMERA_STATE_FREE
                && recent) {

            centerCamera();
        }
    }

    public void recordDropTime() {
        // Wall-clock time, unlike lastFixTime, because checkRecentDrop compares it with the
        // current time through DateTime.
        lastDropTime = System.currentTimeMillis();
    }

    public void clearSavedIndexes() {
        savedIndex = -1;
        savedSubIndex = -1;
    }

    public void setMeasuring(boolean v) {
        measuring = v;
    }

    public void setRecording(boolean v) {
        recording = v;
    }

    /**
     * Both stopRecording and clearRecording only clear the recording flag.
     */
    public void stopRecording() {
        setRecording(false);
    }

    public void clearRecording() {
        setRecording(false);
    }

    public void setAnchorEnabled(boolean enabled) {

        anchorEnabled = enabled;

        if (anchorController != null) {
            // Passes the same boolean on to the controller's setInBackground.
            anchorController.setInBackground(enabled);
        }
    }

    // ================= GETTERS AND SETTERS =================

    public boolean isNavigating() {
        return mode == CONTROLLER_MODE_NAVIGATING;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    public boolean isMeasureMode() {
        return mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    public boolean isAnchorMode() {
        return mode == CONTROLLER_MODE_ANCHOR;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isExceeded() {
        return exceeded;
    }

    public boolean isExceededBackground() {
        return exceededBackground;
    }

    public boolean isTrackingLost() {
        return trackingLost;
    }

    public boolean isRotating() {
        return rotating;
    }

    public int getMode() {
        return mode;
    }

    public int getCameraState() {
        return cameraState;
    }

    public int getGpsState() {
        return gpsState;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public boolean getCatchesLoaded() {
        return catchesLoaded;
    }

    public boolean isWasTracking() {
        return wasTracking;
    }

    public void setWasTracking(boolean v) {
        wasTracking = v;
    }

    public void setExceeded(boolean v) {
        exceeded = v;
    }

    public void setExceededBackground(boolean v) {
        exceededBackground = v;
    }

    public void setTrackingLost(boolean v) {
        trackingLost = v;
    }

    public void setCameraPosition(CameraPosition p) {
        cameraPosition = p;
    }

    public void setFollowCamera(boolean b) {
        followCamera = b;
    }

    public void setCatchesLoaded(boolean v) {
        catchesLoaded = v;
    }

    public void setAutoRotate(boolean b) {
        autoRotate = b;
    }

    public void setSessionActive(boolean b) {
        sessionActive = b;
    }

    public void setPausedByUser(boolean b) {
        pausedByUser = b;
    }

    public void setRotating(boolean b) {
        rotating = b;
    }

    /**
     * Sets the mode with no listener event and no entry hook.
     */
    public void setModeRaw(int mode) {
        this.mode = mode;
    }

    public boolean isAnchorEnabled() {
        return anchorEnabled;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

	// ================= PARCELABLE =================

    protected FP_Controller_Legacy(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Fields not written here, such as gpsEnabled, recording, measuring and lastLocation, come
     * back with their initializer values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mode);
        dest.writeInt(gpsState);
        dest.writeInt(cameraState);

        dest.writeLong(lastFixTime);
        dest.writeLong(lastDropTime);

        dest.writeInt(followCamera ? 1 : 0);
        dest.writeInt(autoRotate ? 1 : 0);

        dest.writeParcelable(cameraPosition, flags);

        dest.writeInt(savedIndex);
        dest.writeInt(savedSubIndex);

        dest.writeInt(catchesLoaded ? 1 : 0);
        dest.writeInt(catchesSaved ? 1 : 0);

        dest.writeParcelable(measureController, flags);
        dest.writeParcelable(anchorController, flags);

        dest.writeInt(anchorEnabled ? 1 : 0);
    }

    /**
     * Required by Parcelable to rebuild instances through the Parcel constructor.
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
}

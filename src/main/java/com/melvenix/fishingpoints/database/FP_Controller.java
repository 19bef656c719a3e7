/*
 * Tracks the map screen's mode (normal, navigating, trolling or trotline recording, adding a
 * location, distance ruler, anchor), its GPS state and its camera state as int constants, and
 * reports each change through ModeCallbacks. Work specific to a mode is handed to helpers: ruler
 * mode to an FP_MeasureController and anchor mode to an FP_AnchorController. Their observer events
 * come back into this class, which forwards them to MeasureCallbacks or TrackingCallbacks and logs
 * analytics when a session ends. The start methods store a mode's callbacks before calling setMode
 * so that notifyModeEntered can reach them, and the stop methods return to normal mode and drop
 * the helper and its callbacks. The state, including both helpers, can be saved to and restored
 * from a Parcel in one fixed field order, and a restored controller has no context or callbacks
 * until initialize is called.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.map.anchor.FP_AnchorView;
import com.melvenix.fishingpoints.map.utils.FP_AnchorController;
import com.melvenix.fishingpoints.utils.map.FP_MeasureController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import analytics.Analytics;
import settings.CountReporter;

import org.joda.time.DateTime;
import org.json.JSONObject;

// FINITE STATE MACHINE
public class FP_Controller implements Parcelable,FP_MeasureController.MeasureObserver, FP_AnchorController.AnchorObserver{

    // ---- Callbacks ----
    public interface ModeCallbacks {
        /**
         * Both values are CONTROLLER_MODE_* constants; setMode and resetMode call this even when
         * the old and new mode are equal.
         */
        void onModeSwitched(int oldMode, int newMode);
        void onSessionEnded();
        /**
         * state is a CONTROLLER_CAMERA_STATE_* value; update is true for changes made through
         * setCameraStateNotify or setCameraCenteredNotify, and false for the quiet centring done
         * when modes start or anchor events arrive.
         */
        void onCameraStateChanged(int state, boolean update);
        void onLocationAccuracy(LatLng ll, float accuracy);
        /**
         * state is a CONTROLLER_GPS_STATE_* value; setGpsState calls this only when the state
         * really changes, while notifyGpsState resends the current value.
         */
        void onGpsStateChanged(int state);
    }

    /**
     * Ruler events relayed from the measure helper; each relay checks measureCallbacks for null
     * first, so events that arrive after stopMeasure are dropped.
     */
    public interface MeasureCallbacks {
        void onMeasureCleared();
        void onMeasureFinished(boolean clear);
        void onRulerSegment(LatLng from, LatLng to);
        void onModeEntered();
        void onPointsChanged(List<LatLng> points);
        void onPointsUpdated(List<LatLng> points);
        void onPointsAdded(List<LatLng> points);
    }

    /**
     * Anchor events relayed from the anchor helper; most relays call it without a null check, so
     * it has to be set before the anchor helper starts reporting.
     */
    public interface TrackingCallbacks {
        void onStatusChanged(boolean onSurface);
        void onLocationUpdated(Location location, boolean animateToFullZoom);
        void onAnchorStarted();
        void onAnchorSet();
        void onAnchorCleared();
        void onClearRequested(boolean full);
        void onPathUpdated(List<LatLng> path);
        /**
         * Called only when the session ended with a known location and at least one catch; in
         * every other case the controller leaves anchor mode on its own.
         */
        void onSessionFinished(Location end, List<FP_Catch> CatchList);
        void onDistanceChanged(Double distance);

        void onFirstLocation();
        void onGpsLocked();
        void onModeEntered();
    }

    /**
     * Values held in mode; these numbers are also what goes into the Parcel, so changing them
     * changes how a saved state is read back.
     */
    public static final int CONTROLLER_MODE_NORMAL = 0;
    public static final int CONTROLLER_MODE_NAVIGATING = 1;
    public static final int CONTROLLER_MODE_RECORDING_TROLLING = 2;
    public static final int CONTROLLER_MODE_RECORDING_TROTLINE = 3;
    public static final int CONTROLLER_MODE_ADDING_LOCATION = 4;
    public static final int CONTROLLER_MODE_DISTANCE_RULER = 5;
    public static final int CONTROLLER_MODE_ANCHOR = 6;

    /**
     * setGpsState only ever moves between DISABLED, SEARCHING and HAS_FIX; HAS_FIX is chosen when
     * the last recordFixTime call was less than 4000 ms ago.
     */
    public static final int CONTROLLER_GPS_STATE_DISABLED = 0;
    public static final int CONTROLLER_GPS_STATE_ENABLED = 1;
    public static final int CONTROLLER_GPS_STATE_SEARCHING = 2;
    public static final int CONTROLLER_GPS_STATE_HAS_FIX = 3;

    /**
     * cycleCameraState alternates only between CENTERED and CENTERED_ROTATING; FREE is reached
     * through setCameraFree or by entering ruler mode.
     */
    public static final int CONTROLLER_CAMERA_STATE_FREE = 0;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED = 1;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED_ROTATING = 2;

    private Context context;
    private ModeCallbacks modeCallbacks;
    private MeasureCallbacks measureCallbacks;
    private TrackingCallbacks trackingCallbacks;


    /**
     * Starts as ENABLED, a value setGpsState is never given, so the first state set through
     * updateGpsState, recordFixTime or setGpsEnabled always counts as a change.
     */
    private int gpsState = CONTROLLER_GPS_STATE_ENABLED;
    private int mode = CONTROLLER_MODE_NORMAL;
    private int cameraState = CONTROLLER_CAMERA_STATE_CENTERED;
    /**
     * lastFixTime is in elapsedRealtime milliseconds and starts at 0; sessionStart is wall-clock
     * milliseconds, and -1 means no session was marked.
     */
    private long lastFixTime, sessionStart = -1;

    private boolean gpsEnabled = true, mapReady, trackingEnabled, locked, centerOnUser = true,showHistory,suppressed, autoAdvance;
    /**
     * trollingMode starts true, so startNavigating picks the rotating camera unless
     * setTrollingMode(false) was called first.
     */
    private boolean saveFlag, recordingPaused,loadingPoints,saved, dragging, dragged,anchorVisible = true, alertEnabled, cameraLocked, trackRecording, trollingMode = true;
    private FP_AnchorController anchorController;
    private CameraPosition cameraPosition;
    /**
     * -1 means nothing is selected or hovered; clearSelection restores both, and both are kept
     * across a Parcel round trip.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    private FP_MeasureController measureController;
    private measure.MeasureProgressListener progressListener;
    private Location lastLocation;
    /**
     * Used by CREATOR; it restores fields only, so context and every callback stay null until
     * initialize and a start method are called.
     */
    protected FP_Controller(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and booleans travel as ints with 1 meaning
     * true; adding or moving a field on one side without the other shifts every later field into
     * the wrong slot.
     */
    private void readFromParcel(Parcel in) {
        mode = in.readInt();
        gpsState = in.readInt();
        cameraState = in.readInt();
        lastFixTime = in.readLong();
        sessionStart = in.readLong();
        centerOnUser = in.readInt() == 1;
        trollingMode = in.readInt() == 1;
        cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
        selectedIndex = in.readInt();
        hoverIndex = in.readInt();
        trackRecording = in.readInt() == 1;
        locked = in.readInt() == 1;
        measureController = in.readParcelable(FP_MeasureController.class.getClassLoader());
        anchorController = in.readParcelable(FP_AnchorController.class.getClassLoader());
        anchorVisible = in.readInt() == 1;
        // These flags are not written to the Parcel, so a restored controller always starts with
        // them false.
        loadingPoints = false;
        saved = false;
        dragged = false;

    }

    public FP_Controller(Context c, ModeCallbacks modeCallbacks) {
        initialize(c, modeCallbacks);
    }


    /**
     * Also clears suppressed and cameraLocked, so attaching a restored controller starts
     * unsuppressed and with the camera unlocked.
     */
    public void initialize(Context c, ModeCallbacks cb) {
        context = c;
        modeCallbacks = cb;
        suppressed=false;
        cameraLocked=false;
    }



    /**
     * The location is always remembered, but it is passed to the anchor helper only while the mode
     * is anchor and a helper exists.
     */
    public void setLastLocation (Location location)
    {
        lastLocation = location;
        if(mode == CONTROLLER_MODE_ANCHOR && anchorController != null)
            anchorController.updateLocation(lastLocation);
    }
    public void setAnchorVisible(boolean anchorVisible) {
        this.anchorVisible = anchorVisible;
        if(anchorController != null){
            anchorController.setVisible(anchorVisible);
        }
    }
/**
 * Works on the anchor helper already held (for example one restored from a Parcel) and does not
 * create one; the callbacks are stored before setMode so onModeEntered reaches them, and the
 * helper is attached only after the mode switch.
 */
public void startAnchorMode(TrackingCallbacks c) {
    trackingCallbacks = c;
    anchorController.prepare();


    setMode(CONTROLLER_MODE_ANCHOR);
    anchorController.attach(context, this);
}
    /**
     * Links both ways: the helper draws into the view, and the view sends its input back to the
     * helper.
     */
    public void attachAnchorView(FP_AnchorView ui) {
        anchorController.setView(ui);
     ui.setControllerCallback(anchorController);
    }
    /**
     * Like startAnchorMode, this uses the measure helper already held and registers this
     * controller as its observer after the mode switch; startMeasureModeIfIdle is the variant that
     * creates a new helper.
     */
    public void startMeasureMode(MeasureCallbacks measureCb, measure.MeasureProgressListener progressListener) {
        this.measureCallbacks = measureCb;
        this.progressListener = progressListener;


        setMode(CONTROLLER_MODE_DISTANCE_RULER);
        measureController.setObserver(this);
    }
    public void setSuppressed(boolean suppressed){
        this.suppressed = suppressed;
    }

    /**
     * When GPS is disabled, onFirstLocation is sent before any other check, even if anchor mode
     * then does not start. Anchor mode starts only from normal mode, or from any mode when
     * forceStart is set, and only when no anchor helper exists yet.
     */
    public void startAnchorModeAt(TrackingCallbacks c, Location last, boolean forceStart) {
        if (this.gpsState == CONTROLLER_GPS_STATE_DISABLED) {
            c.onFirstLocation();
        }
        if (mode != CONTROLLER_MODE_NORMAL && !forceStart)
            return;

        if (anchorController == null) {
            // Stored before the helper is built, because the observer relays below call
            // trackingCallbacks as soon as the helper reports.
            trackingCallbacks = c;
            anchorController = new FP_AnchorController(context, this, last);

            setMode(CONTROLLER_MODE_ANCHOR);
            anchorController.start();
        }
    }

    public void updateCameraPosition(CameraPosition pos) {
        this.cameraPosition = pos;

    }
    public void setTrollingMode(boolean trollingMode) {
        this.trollingMode=trollingMode;
    }
    public void setAutoAdvance(boolean autoAdvance){
        this.autoAdvance=autoAdvance;
    }
    /**
     * Both point calls are ignored when no ruler helper exists.
     */
    public void selectMeasurePoint(LatLng ll) {
        if (measureController != null)
            measureController.selectPoint(ll);
    }

    public void addMeasurePoint(LatLng ll) {
        if (measureController != null)
            measureController.addPoint(ll);
    }
    /**
     * The helper is finished only when clear is true; the callbacks hear onMeasureFinished(clear)
     * before all three references are dropped, and the return to normal mode comes last.
     */
    public void stopMeasure(boolean clear) {
        if(clear && measureController != null) measureController.finish();
        if (measureCallbacks != null) measureCallbacks.onMeasureFinished(clear);
        measureController = null;
        measureCallbacks = null;
        progressListener = null;
        setMode(CONTROLLER_MODE_NORMAL);
    }
    /**
     * Finishes the helper itself and then calls stopMeasure(false), so the helper is not finished
     * a second time.
     */
    public void finishMeasure() {
        if (measureController != null)
            measureController.finish();
        stopMeasure(false);
    }

    /**
     * Reports the switch to normal first, then asks the tracking side to clear the anchor and the
     * map with onClearRequested(false), and only then drops the helper and callbacks; calling it
     * outside anchor mode still reports a mode switch.
     */
    public void stopAnchorMode() {
        setMode(CONTROLLER_MODE_NORMAL);
        if(trackingCallbacks != null) {
            trackingCallbacks.onAnchorCleared();
            trackingCallbacks.onClearRequested(false);
        }
        anchorController = null;
        trackingCallbacks = null;

    }

    /**
     * Marks GPS enabled and takes the state from the age of the last recordFixTime call: 2500 ms
     * ago gives HAS_FIX, while 4000 ms or more gives SEARCHING.
     */
    public void updateGpsState() {
        boolean isFixed = hasRecentFix();
        if (!gpsEnabled) gpsEnabled = true;
        if (isFixed) setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
        else setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
    }

    /**
     * elapsedRealtime is monotonic, so changes to the wall clock do not shift the 4000 ms window
     * in hasRecentFix.
     */
    public void recordFixTime() {
        lastFixTime = android.os.SystemClock.elapsedRealtime();
        setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
    }

    /**
     * Counts as recent only when strictly less than 4000 ms have passed since the last
     * recordFixTime call.
     */
    private boolean hasRecentFix() {
        return (android.os.SystemClock.elapsedRealtime() - lastFixTime) < 4000;
    }

    /**
     * Only a real change notifies, so repeated calls with the same state stay silent.
     */
    private void setGpsState(int newState) {
        if (this.gpsState != newState) {
            this.gpsState = newState;
            if (modeCallbacks != null) {
                modeCallbacks.onGpsStateChanged(newState);
            }
        }
    }

    /**
     * From FREE (0) it goes to CENTERED (1), and from CENTERED to CENTERED_ROTATING (2); from 2
     * the next value 3 wraps back to 1, so the cycle never returns to FREE. The change is always
     * reported with update true.
     */
    public void cycleCameraState() {
        int newStateNumber = cameraState + 1;
        if (newStateNumber > 2) newStateNumber = 1;
        setCameraStateNotify(newStateNumber);
    }

    public boolean isIdleOrRuler() {
        return (mode == CONTROLLER_MODE_NORMAL || mode == CONTROLLER_MODE_DISTANCE_RULER);
    }

    public void setCameraFree() {
        setCameraStateNotify(CONTROLLER_CAMERA_STATE_FREE);
    }

    /**
     * The two centring calls differ only in the update flag passed to onCameraStateChanged, and
     * neither reports anything when the camera is already centred.
     */
    public void setCameraCentered() {
        setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void setCameraCenteredNotify() {
        setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, true);
    }

    /**
     * Any state outside the three constants gives an empty string.
     */
    public String getCameraModeName() {
        return switch (cameraState) {
            case CONTROLLER_CAMERA_STATE_FREE -> "free mode";
            case CONTROLLER_CAMERA_STATE_CENTERED -> "lock mode";
            case CONTROLLER_CAMERA_STATE_CENTERED_ROTATING -> "rotate mode";
            default -> "";
        };
    }


    /**
     * forceNotify is passed on as the update flag; it does not make an unchanged state notify.
     */
    private void setCameraState(int newCameraState, boolean forceNotify) {
        if (this.cameraState != newCameraState) {
            this.cameraState = newCameraState;
            if (modeCallbacks != null) {
                modeCallbacks.onCameraStateChanged(newCameraState, forceNotify);
            }
        }
    }


    private void setCameraStateNotify(int newCameraState) {
        setCameraState(newCameraState, true);
    }




    public static String getEncodedText() {
        return " VhxdIXpwcFw1bVA+VRt5WVoTKjUSfk5CBmFTWwsSNgwZKQBidU8MIhQLQEdsV1tvISoMcXk8TAhx\n";
    }

    /**
     * The mode switch comes first, then the camera follows trollingMode: rotating when it is true
     * and plain centred when it is false, both reported with update true.
     */
    public void startNavigating() {
        setMode(CONTROLLER_MODE_NAVIGATING);
        if (trollingMode) {
            setCameraStateNotify(CONTROLLER_CAMERA_STATE_CENTERED_ROTATING);
        } else {
            setCameraStateNotify(CONTROLLER_CAMERA_STATE_CENTERED);
        }
    }

    /**
     * A rotating camera is kept as it is, and any other camera is centred quietly;
     * startTrollingRecording follows the same rule.
     */
    public void startTrotlineRecording() {
        setMode(CONTROLLER_MODE_RECORDING_TROTLINE);

        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING) {
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        }
    }

    public void startTrollingRecording() {
        setMode(CONTROLLER_MODE_RECORDING_TROLLING);

        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING) {
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        }
    }


    /**
     * Catches are held by the anchor helper, so a catch added while there is no helper is dropped.
     */
    public void addCatch(FP_Catch c) { if (anchorController != null) anchorController.addCatch(c); }
    public Location getAnchorLocation() {
        return (anchorController != null) ? anchorController.getAnchorLocation() : null;
    }
    /**
     * Acts only when no ruler helper exists, so a second call keeps the running measurement and
     * its callbacks. The new helper gets this controller as its observer, the mode switch then
     * sends onModeEntered, and the camera is set to FREE with update true.
     */
    public void startMeasureModeIfIdle(MeasureCallbacks measureCb,
                                       measure.MeasureProgressListener progListener,
                                       boolean clearFirst) {
        if (measureController == null) {
            this.measureCallbacks = measureCb;
            this.progressListener = progListener;

            measureController = new FP_MeasureController(this);

            setMode(CONTROLLER_MODE_DISTANCE_RULER);
            setCameraStateNotify(CONTROLLER_CAMERA_STATE_FREE);
        }
    }
    /**
     * Wall-clock milliseconds, which resumeIfRecent compares against.
     */
    public void markSessionStart() { sessionStart = System.currentTimeMillis(); }
    /**
     * Re-centres the camera, with update true, only when the mode is normal or ruler, the camera
     * is free, a session start was marked, and that start lies more than 15 minutes in the past.
     * For example, a start marked 16 minutes ago qualifies, but one marked 14 minutes ago does
     * not.
     */
    public void resumeIfRecent() {
        // With sessionStart still at -1 this is one millisecond before the epoch, and the -1 check
        // below keeps that case from qualifying.
        DateTime modified = new DateTime(new Date(sessionStart));
        boolean moreThan15Minutes = modified.plusMinutes(15).isBeforeNow();
        if (isIdleOrRuler() && getCameraState()==0 && !(sessionStart==-1) && moreThan15Minutes) {
            setCameraCenteredNotify();
        }
    }

    public void pauseMeasure() { if (measureController!=null) measureController.pause(); }
    public void resumeMeasure(){ if (measureController!=null) measureController.resume(); }

    public void clearSelection() { selectedIndex = -1; hoverIndex = -1; }
    /**
     * Returns a new empty list when no ruler helper exists, so callers always get a list.
     */
    public List<LatLng> getMeasurePoints() {
        return (measureController != null) ? measureController.getPoints() : new ArrayList<>();
    }
// -------------------- Accessors / setters --------------------


    public int getMode() { return mode; }
    /**
     * Changes the mode without onModeSwitched or onModeEntered, unlike setMode.
     */
    public void setModeValue(int mode) { this.mode = mode; }

    /**
     * Enabling picks HAS_FIX or SEARCHING from the same 4000 ms window that updateGpsState uses,
     * and disabling always moves to DISABLED.
     */
    public void setGpsEnabled(boolean enabled) {
        this.gpsEnabled = enabled;
        if (enabled) {
            if (hasRecentFix()) setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
            else setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
        } else {
            setGpsState(CONTROLLER_GPS_STATE_DISABLED);
        }
    }
    public void notifyGpsState() {
        if (modeCallbacks != null) {
            modeCallbacks.onGpsStateChanged(gpsState);
        }
    }

    public boolean isGpsEnabled() { return gpsEnabled; }

    public int getGpsState() { return gpsState; }

    public boolean isMeasuring()     { return mode == CONTROLLER_MODE_DISTANCE_RULER; }
    public boolean isAnchorMode()  { return mode == CONTROLLER_MODE_ANCHOR; }

    public boolean isAlertEnabled() { return alertEnabled; }
    public void setAlertEnabled(boolean alert) { this.alertEnabled = alert; }


    public boolean isAutoAdvance()    { return autoAdvance; }

    public boolean isTrackRecording() { return trackRecording; }
    public void setTrackRecording(boolean record) { this.trackRecording = record; }


    /**
     * Reads the stored state only, without rechecking the age of the last recordFixTime call, so
     * it stays true until some other state is set.
     */
    public boolean isGpsFixed() { return gpsState==CONTROLLER_GPS_STATE_HAS_FIX; }

    public void setMapReady() { mapReady = true; }
    public boolean isMapReady() { return mapReady; }

    public CameraPosition getCameraPosition() { return cameraPosition; }
    public void setCameraPosition(CameraPosition p) { cameraPosition = p; }
    public void setCenterOnUser(boolean centerOnUser) {this.centerOnUser=centerOnUser; }

    public int getCameraState() { return cameraState; }

    public boolean isTrackingEnabled() { return trackingEnabled; }
    public void setTrackingEnabled(boolean trackingEnabled) { this.trackingEnabled = trackingEnabled; }

    public boolean isShowHistory() { return showHistory; }
    public void setShowHistory(boolean showHistory) {this.showHistory=showHistory;}

    public boolean isSaved() { return saved; }
    public void setSaved(boolean saved) {this.saved=saved;}

    public boolean isLoadingPoints() { return loadingPoints; }
    public void setLoadingPoints(boolean loading) {this.loadingPoints=loading;}

    public boolean isDragged() { return dragged; }
    public void setDragged(boolean dragged) {this.dragged=dragged;}
    public boolean isSuppressed() { return suppressed; }

    public boolean isAnchorVisible() {
        return anchorVisible;
    }
    public boolean isCameraChanged(CameraPosition newCameraPosition) {
        if(cameraPosition == null) {
            return true;
        }
        if( (newCameraPosition.target.latitude == cameraPosition.target.latitude
                && newCameraPosition.target.longitude == cameraPosition.target.longitude)
                || newCameraPosition.zoom != cameraPosition.zoom) {
            return false;
        }
        return true;
    }

    /**
     * Unlike setMode, this skips notifyModeEntered, and it reports the switch even when the mode
     * was already normal.
     */
    public void resetMode() {
        int oldMode = mode;
        mode = CONTROLLER_MODE_NORMAL;
        if(modeCallbacks != null) modeCallbacks.onModeSwitched(oldMode, mode);
    }
    public boolean isCameraLocked() {
        return cameraLocked;
    }
    public void setCameraLocked(boolean cameraLocked) { this.cameraLocked = cameraLocked; }
    public void unlockCamera() { setCameraLocked(false); }
    public void releaseCamera() { setCameraLocked(false); }
    /**
     * Reports the switch to normal before onSessionEnded, so listeners see the mode change first.
     */
    public void finishMode() {
        resetMode();
        if(modeCallbacks != null) modeCallbacks.onSessionEnded();
    }

    /**
     * Each change through here reports onModeSwitched(old, new), even when both are equal, and
     * then calls notifyModeEntered; this is why the start methods store their callbacks before
     * calling it.
     */
    private void setMode(int newMode) {
        int oldMode = mode;
        mode = newMode;
        if (modeCallbacks != null) {
            modeCallbacks.onModeSwitched(oldMode, newMode);
        }

        notifyModeEntered();
    }

    // Tells the callbacks of the ruler or anchor mode that their mode became active
    private void notifyModeEntered() {
        if (mode == CONTROLLER_MODE_DISTANCE_RULER) {
            if (measureCallbacks != null) measureCallbacks.onModeEntered();
        } else if (mode == CONTROLLER_MODE_ANCHOR) {
            if (trackingCallbacks != null) trackingCallbacks.onModeEntered();
        }
    }
    /**
     * Builds through the Parcel constructor, so initialize has to follow before any mode or GPS
     * callback can fire.
     */
    public static final Creator<FP_Controller> CREATOR = new Creator<>() {
        @Override
        public FP_Controller createFromParcel(Parcel in) {
            return new FP_Controller(in);
        }

        @Override
        public FP_Controller[] newArray(int size) {
            return new FP_Controller[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The accuracy goes to the mode side, and the location goes to the tracking side, with
     * centerIfLocked passed as its animateToFullZoom flag.
     */
    @Override   public void onLocationUpdated(Location loc, double accuracy, boolean centerIfLocked) {

        LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
        modeCallbacks.onLocationAccuracy(ll, (float)accuracy);
        trackingCallbacks.onLocationUpdated(loc, centerIfLocked);
    }
    /**
     * The cleared point list is not passed on; the callback only learns that the ruler was
     * cleared.
     */
    @Override   public void onMeasureCleared(List<LatLng> points) { if (measureCallbacks != null) measureCallbacks.onMeasureCleared(); }
    @Override   public void onRulerSegment(LatLng a, LatLng b) {
        if (measureCallbacks != null) measureCallbacks.onRulerSegment(a, b);
    }
    @Override   public void onAnchorStarted() {  trackingCallbacks.onAnchorStarted(); }
    /**
     * Entering anchor mode again repeats onModeSwitched and onModeEntered. A free camera is then
     * centred quietly, and the anchor count goes up both in the local counter and in analytics.
     */
    @Override   public void onAnchorSet() {
        setMode(CONTROLLER_MODE_ANCHOR);
        trackingCallbacks.onAnchorSet();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        new CountReporter(context).incrementAnchorCount();
        Analytics.increment("anchor count");
    }

    @Override   public void onPathUpdated(List<LatLng> pts) { trackingCallbacks.onPathUpdated(pts); }
    @Override public void onDistanceChanged(double miles, boolean update) { trackingCallbacks.onDistanceChanged(miles); }

    /**
     * Forwards only the moving flag. When movement starts while the helper is not tracking, the
     * helper's wasTracking() is queried.
     */
    @Override  public void onStatusChanged(boolean moving, double s) {
        trackingCallbacks.onStatusChanged(moving);
        if (moving && anchorController != null && !anchorController.isTracking()) {
            anchorController.wasTracking();
        }}
    /**
     * A GPS lock pulls a free camera back to centred without the update flag, then reports the
     * locked position and its accuracy.
     */
    @Override   public void onGpsLocked(Location location, double accuracy) {
        trackingCallbacks.onGpsLocked();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        modeCallbacks.onLocationAccuracy(new LatLng(location.getLatitude(), location.getLongitude()), (float) accuracy);
    }



    /**
     * The progress listener gets the distance and the point count: a distance of 850 with three
     * points gives onProgress(850.0, 3). The callbacks get the list itself.
     */
    @Override public void onPointsChanged(double distance, List<LatLng> points) {
        if (progressListener != null) progressListener.onProgress(distance, points.size());
        if (measureCallbacks != null) measureCallbacks.onPointsChanged(points);
    }
    @Override public void onPointsUpdated(List<LatLng> points) {
        if (measureCallbacks != null) measureCallbacks.onPointsUpdated(points);
    }
    @Override public void onPointsAdded(List<LatLng> points) {
        if (measureCallbacks != null) measureCallbacks.onPointsAdded(points);
    }


    /**
     * Only the number of points is passed on, not the points.
     */
    @Override public void onProgress(double totalMeters, List<LatLng> pts) {
        if (progressListener != null) progressListener.onProgress(totalMeters, pts.size());
    }

    /**
     * Replays a whole anchor snapshot to the tracking side in a fixed order: onAnchorSet, then
     * accuracy and location when center is non-null, then the distance, the path history, and free
     * as the status flag. The same value d is sent as both accuracy and distance.
     */
    @Override public void onAnchorUpdated(Location center, double d, List<LatLng> history, boolean free, boolean animate) {
        trackingCallbacks.onAnchorSet();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) setCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        if (center != null) {
            modeCallbacks.onLocationAccuracy(new LatLng(center.getLatitude(), center.getLongitude()), (float) d);
            trackingCallbacks.onLocationUpdated(center, animate);
        }
        trackingCallbacks.onDistanceChanged(d);
        trackingCallbacks.onPathUpdated(history);
        trackingCallbacks.onStatusChanged(free);
    }

    /**
     * Logs the session twice, once as a JSON event and once as a Bundle event with string values.
     * The helper's figures are included only while the helper exists, and the JSON marks its
     * absence with a property named null. A session with an end location and at least one catch
     * goes to onSessionFinished and leaves anchor mode for the tracking side to close; in every
     * other case stopAnchorMode clears it at once.
     */
    @Override  public void onSessionFinished(Location loc, List<LatLng> history, List<FP_Catch> catches) {
        JSONObject j = Analytics.createProperties("action", "finish");
        j = Analytics.addProperty(j, "catch count", catches.size());
        if (anchorController != null) {
            // %.1f rounds to one decimal in the default locale, so 12.34 becomes "12.3", or "12,3"
            // under a locale that uses a decimal comma.
            j = Analytics.addProperty(j, "duration",
                    String.format("%.1f", anchorController.getDuration()));
            j = Analytics.addProperty(j, "threshold", Integer.valueOf(anchorController.getThreshold()));
            j = Analytics.addProperty(j, "exceeded count", Integer.valueOf(anchorController.getExceededCount()));
            j = Analytics.addProperty(j, "threshold changed count", Integer.valueOf(anchorController.getThresholdChangedCount()));
            j = Analytics.addProperty(j, "history visible", Boolean.valueOf(anchorController.isHistoryVisible()));
            j = Analytics.addProperty(j, "was tracking", Boolean.valueOf(anchorController.wasTracking()));
            j = Analytics.addProperty(j, "exceeded", Boolean.valueOf(anchorController.isExceeded()));
            j = Analytics.addProperty(j, "background exceeded", Boolean.valueOf(anchorController.isBackgroundExceeded()));
        } else {
            j = Analytics.addProperty(j, "null", Boolean.TRUE);
        }
        Analytics.trackEvent("anchor session", j);

        Bundle b = Analytics.createParams("action", "finish");
        b = Analytics.addParam(b, "catch count", String.valueOf(catches.size()));
        if (anchorController != null) {
            b = Analytics.addParam(b, "duration",
                    String.format("%.1f", anchorController.getDuration()));
            b = Analytics.addParam(b, "threshold", String.valueOf(anchorController.getThreshold()));
            b = Analytics.addParam(b, "exceeded count", String.valueOf(anchorController.getExceededCount()));
            b = Analytics.addParam(b, "threshold changed count", String.valueOf(anchorController.getThresholdChangedCount()));
            b = Analytics.addParam(b, "history visible", String.valueOf(anchorController.isHistoryVisible()));
            b = Analytics.addParam(b, "was tracking", String.valueOf(anchorController.wasTracking()));
            b = Analytics.addParam(b, "exceeded", String.valueOf(anchorController.isExceeded()));
            b = Analytics.addParam(b, "background exceeded", String.valueOf(anchorController.isBackgroundExceeded()));
        }
        Analytics.logEvent(context, "anchor session", b);
        if (loc != null && catches.size() > 0) {
            trackingCallbacks.onSessionFinished(loc, catches);
        } else {
            stopAnchorMode();
        }
    }

    /**
     * alreadyHad feeds both the had points flag (true when it is above zero) and the max points
     * count property.
     */
    @Override public void onMeasureSession(int countAll, int alreadyHad) {
        JSONObject j = Analytics.createProperties("points count", countAll);
        j = Analytics.addProperty(j, "had points", alreadyHad > 0);
        j = Analytics.addProperty(j, "max points count", alreadyHad);

        Analytics.trackEvent("measure distance session", j);
    }

    /**
     * Must keep the same order as readFromParcel; the callbacks, context and the flags left out of
     * that list are not saved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(gpsState);
        dest.writeInt(cameraState);
        dest.writeLong(lastFixTime);
        dest.writeLong(sessionStart);
        dest.writeInt(centerOnUser ? 1 : 0);
        dest.writeInt(trollingMode ? 1 : 0);
        dest.writeParcelable(cameraPosition, flags);
        dest.writeInt(selectedIndex);
        dest.writeInt(hoverIndex);
        dest.writeInt(trackRecording ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeParcelable(measureController, flags);
        dest.writeParcelable(anchorController, flags);
        dest.writeInt(anchorVisible ? 1 : 0);
    }

    /**
     * Besides setting auto-advance, this clears suppression and sets dragging; disableAutoAdvance
     * reverses both flags but also leaves suppression cleared.
     */
    public void enableAutoAdvance() {
        setSuppressed(false);
        dragging = true;
        setAutoAdvance(true);
    }

    public void disableAutoAdvance() {
        setAutoAdvance(false);
        setSuppressed(false);
        dragging = false;
    }

}

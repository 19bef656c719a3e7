/*
 * Holds the map screen's shared state (an interaction mode, a camera-follow state and a GPS
 * status) and turns changes to them into calls on one ControllerCallback. Modes are entered
 * through the start methods, which go through setMode so the callback hears the old and new mode
 * and a mode-specific listener gets its start notice; the stop methods drop sub-controllers and
 * return to the normal mode. During ruler and anchor sessions it is the callback target of a
 * measure controller and an anchor controller, and it relays their events to a RulerListener,
 * DistanceListener or AnchorListener, adding camera changes and analytics on the way. It is
 * Parcelable, so the numeric state and both sub-controllers survive recreation, but the context
 * and listeners must be supplied again through init and the start methods.
 */
package com.melvenix.fishingpoints.map.utils;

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
import com.melvenix.fishingpoints.utils.map.FP_MeasureController;

import unnamed.EventLogger;
import analytics.EventTracker;
import distance.DistanceListener;
import settings.AppSettings;
import usage.UsageEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Implements both sub-controllers' callback interfaces so a single instance sits between them and
 * the screen; modes, camera states and GPS states are plain ints.
 */
public class FP_Controller implements Parcelable, FP_MeasureController.MeasureCallback, FP_AnchorController.AnchorCallback
{
    /**
     * Mode values are stored in mode and passed to onStateChanged; isActiveMode, isIdleMode and
     * isRecordingMode group them, e.g. the ruler mode counts as idle but not active.
     */
    public static final int CONTROLLER_MODE_NORMAL = 0;
    public static final int CONTROLLER_MODE_NAVIGATING = 1;
    public static final int CONTROLLER_MODE_RECORDING_TROLLING = 2;
    public static final int CONTROLLER_MODE_RECORDING_TROTLINE = 3;
    public static final int CONTROLLER_MODE_ADDING_LOCATION = 4;
    public static final int CONTROLLER_MODE_DISTANCE_RULER = 5;
    public static final int CONTROLLER_MODE_ANCHOR = 6;

    /**
     * Camera states rise from 0 to 2 in follow strength; cycleCameraState relies on this numeric
     * order and on ROTATING being the highest.
     */
    public static final int CONTROLLER_CAMERA_STATE_FREE = 0;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED = 1;
    public static final int CONTROLLER_CAMERA_STATE_CENTERED_ROTATING = 2;

    /**
     * GPS states reported through onGpsStateChanged; they change only via setGpsState or a parcel
     * restore.
     */
    public static final int CONTROLLER_GPS_STATE_DISABLED = 0;
    public static final int CONTROLLER_GPS_STATE_ENABLED = 1;
    public static final int CONTROLLER_GPS_STATE_SEARCHING = 2;
    public static final int CONTROLLER_GPS_STATE_HAS_FIX = 3;

    /**
     * Usually changed through setMode so listeners are told; setModeRaw writes it with no
     * notification, and stopSession skips the mode-start dispatch.
     */
    private int mode = CONTROLLER_MODE_NORMAL;
    /**
     * The user's on/off choice, kept apart from gpsState, which also tells whether a fix is
     * present.
     */
    private boolean gpsEnabled = true;
    private boolean gpsReady = false;
    /**
     * Starts at ENABLED, a value none of the GPS setters produce, so the first setGpsEnabled,
     * resumeGps or markGpsFix call always notifies.
     */
    private int gpsState = CONTROLLER_GPS_STATE_ENABLED;
    private boolean keepScreenOn = false;
    /**
     * Taken from SystemClock.elapsedRealtime, so wall-clock changes do not affect the 4 second
     * freshness test; 0 means no fix recorded yet.
     */
    private long lastGpsFixTime = 0L;
    private RulerListener rulerListener;
    private ControllerCallback callback;
    private AnchorListener anchorListener;
    /**
     * Set while an anchor session exists and cleared by stopAnchor; several relay methods check it
     * before use.
     */
    private FP_AnchorController anchorController;
    /**
     * Created by startMeasure and cleared by stopMeasure; startMeasure does nothing while one
     * exists.
     */
    private FP_MeasureController measureController;
    /**
     * Last camera position handed in by the screen; null until set, and compared in
     * isCameraChanged.
     */
    private CameraPosition cameraPosition;
    /**
     * Starts centred, so the map follows the user until something sets the camera free.
     */
    private int cameraState = CONTROLLER_CAMERA_STATE_CENTERED;
    private boolean mapInteracting = false;
    private boolean markerDragging = false;
    private boolean autoCenter = true;
    private boolean cameraMoved = false;
    /**
     * Not parcelled; a restored instance has no context until init runs.
     */
    private Context context;
    private boolean rulerRequested = false;
    private boolean rulerActive = false;
    private boolean measureStopping = false;
    private boolean compassVisible = false;
    private boolean cameraRotationEnabled = true;
    private boolean catchRecording = false;
    private boolean anchorDisabled = false;
    private boolean trollingEnabled = false;
    private boolean anchorHistoryVisible = false;
    private boolean navigationAlerted = false;
    private boolean trotlineActive = false;
    /**
     * -1 means no value; resetLastIndices restores both, and both round-trip through the parcel.
     */
    private int lastPointCount = -1;
    private int lastSourceIndex = -1;
    /**
     * Wall-clock milliseconds from markUpdateTime, -1 until the first call; checkRecentActivity
     * never reports expiry while it is -1.
     */
    private long lastUpdateTime = -1;
    /**
     * Stored on every call, but forwarded to the anchor controller only while in anchor mode.
     */
    private Location lastLocation;
    private boolean anchorEnabled = true;

    /**
     * Used by CREATOR; it leaves context and callback null, so init must follow before state
     * changes can be reported.
     */
    protected FP_Controller(Parcel in)
    {
        readFromParcel(in);
    }

    public FP_Controller(Context context, ControllerCallback controllerCallback)
    {
        init(context, controllerCallback);
    }

    /**
     * Can be called again on a restored instance to attach a new context and callback; it also
     * clears the two gesture flags, which are not parcelled.
     */
    public void init(Context context, ControllerCallback controllerCallback)
    {
        this.context = context;
        this.callback = controllerCallback;
        mapInteracting = false;
        markerDragging = false;
    }

    public boolean isActive()
    {
        return isActiveMode(mode);
    }

    public void setKeepScreenOn(boolean enable)
    {
        keepScreenOn = enable;
    }

    /**
     * Clears the gesture flag before raising the ruler flags; these flags do not change the mode,
     * unlike startRulerMode and startMeasure.
     */
    public void beginRuler()
    {
        setMapInteracting(false);
        rulerRequested = true;
        setRulerActive(true);
    }

    public void endRuler()
    {
        setRulerActive(false);
        setMapInteracting(false);
        rulerRequested = false;
    }

    /**
     * Rotating follow is chosen only when camera rotation is allowed; the camera change is
     * animated because setCameraState always passes true.
     */
    public void startNavigation()
    {
        setMode(CONTROLLER_MODE_NAVIGATING);
        if (cameraRotationEnabled)
            setCameraState(CONTROLLER_CAMERA_STATE_CENTERED_ROTATING);
        else setCameraState(CONTROLLER_CAMERA_STATE_CENTERED);
    }

    /**
     * Expects measureController to exist already, since it is dereferenced without a check;
     * setMode runs before the callback is attached, so onRulerStarted fires before the measure
     * controller can report back.
     */
    public void startRulerMode(RulerListener callback, DistanceListener measureListener)
    {
        this.rulerListener = callback;
        this.measureListener = measureListener;
        setMode(CONTROLLER_MODE_DISTANCE_RULER);
        measureController.setCallback(this);
    }

    /**
     * Also expects an existing anchorController: prepare runs before the mode switch and attach
     * after it, so onAnchorModeEntered is dispatched before the controller is bound to this
     * instance.
     */
    public void startAnchorMode(AnchorListener callback)
    {
        this.anchorListener = callback;
        anchorController.prepare();
        setMode(CONTROLLER_MODE_ANCHOR);
        anchorController.attach(context, this);
    }

    /**
     * onAnchorPrepared is sent whenever GPS is disabled, even if the session then starts. A new
     * anchor controller is created only when none exists and the mode is normal or force is set;
     * e.g. during navigation with force false nothing starts.
     */
    public void startAnchorAt(AnchorListener callback, Location location, boolean force)
    {
        if (gpsState == CONTROLLER_GPS_STATE_DISABLED) {
            callback.onAnchorPrepared();
        }
        if ((mode == CONTROLLER_MODE_NORMAL || force) && anchorController == null) {
            this.anchorListener = callback;
            anchorController = new FP_AnchorController(context, this, location);
            setMode(CONTROLLER_MODE_ANCHOR);
            anchorController.start();
        }
    }

    /**
     * Leaves an existing rotating follow alone; any other state, free included, snaps to plain
     * centred without animation.
     */
    public void startRecordingTrolling()
    {
        setMode(CONTROLLER_MODE_RECORDING_TROLLING);
        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void startRecordingTrotline()
    {
        setMode(CONTROLLER_MODE_RECORDING_TROTLINE);
        if (cameraState != CONTROLLER_CAMERA_STATE_CENTERED_ROTATING)
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    /**
     * The measure view becomes the distance receiver, replacing one set by startRulerMode.
     */
    public void setMeasureView(FP_MeasureView measureView)
    {
        this.measureListener = measureView;
    }

    /**
     * Unlike stopMeasure and stopAnchor, this path only resets the mode; both sub-controllers and
     * all listeners are kept.
     */
    public void stopAll()
    {
        stopSession();
        if (callback != null) callback.onStopped();
    }

    /**
     * Notifies onStateChanged even when the mode was already normal, but sends no mode-start
     * dispatch.
     */
    public void stopSession()
    {
        int old = mode;
        mode = CONTROLLER_MODE_NORMAL;
        if (callback != null) callback.onStateChanged(old, mode);
    }

    /**
     * Releases the measure controller before telling the ruler listener it closed, then drops all
     * three references so a later startMeasure can build a fresh controller; the mode change comes
     * last, so onStateChanged sees the cleared fields.
     */
    public void stopMeasure(boolean keepCatches)
    {
        if (measureController != null) measureController.release();
        if (rulerListener != null) rulerListener.onMeasureClosed(keepCatches);
        measureController = null;
        rulerListener = null;
        measureListener = null;
        setMode(CONTROLLER_MODE_NORMAL);
    }

    /**
     * Finish and cancel act only through the measure controller; its results come back through the
     * MeasureCallback methods below.
     */
    public void finishMeasure()
    {
        if (measureController != null) measureController.finish();
    }

    public void cancelMeasure()
    {
        if (measureController != null) measureController.cancel();
    }

    /**
     * Switches mode first, then notifies and drops the listener and controller, so the mode-change
     * callback still sees the anchor controller in place.
     */
    public void stopAnchor()
    {
        setMode(CONTROLLER_MODE_NORMAL);
        if (anchorListener != null) {
            anchorListener.onAnchorStopped();
            anchorListener.onAnchorActiveChanged(false);
        }
        anchorController = null;
        anchorListener = null;
    }

    /**
     * Central camera setter: it does nothing when the state is unchanged, so repeated centring
     * requests cause no extra callbacks.
     */
    private void applyCameraState(int newCameraState, boolean animated)
    {
        if (cameraState != newCameraState) {
            this.cameraState = newCameraState;
            if (callback != null) callback.onCameraStateChanged(this.cameraState, animated);
        }
    }

    public void centerCamera()
    {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
    }

    public void centerCameraAnimated()
    {
        applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, true);
    }

    public void resetCameraState()
    {
        setCameraState(CONTROLLER_CAMERA_STATE_FREE);
    }

    /**
     * Example: FREE (0) becomes 1, CENTERED; CENTERED becomes 2, ROTATING; ROTATING gives 3, past
     * the top, so it wraps to CENTERED rather than FREE. Free is reached only through other
     * methods such as resetCameraState.
     */
    public void cycleCameraState()
    {
        int newState = cameraState + 1;
        setCameraState(newState <= CONTROLLER_CAMERA_STATE_CENTERED_ROTATING ? newState : CONTROLLER_CAMERA_STATE_CENTERED);
    }

    /**
     * Every camera change made through here is animated.
     */
    private void setCameraState(int cameraState)
    {
        applyCameraState(cameraState, true);
    }

    /**
     * Same change-only rule as applyCameraState.
     */
    private void setGpsState(int newGpsState)
    {
        if (this.gpsState != newGpsState) {
            this.gpsState = newGpsState;
            if (callback != null) callback.onGpsStateChanged(this.gpsState);
        }
    }

    /**
     * Enabling goes straight to HAS_FIX when the last fix is under 4 seconds old, otherwise to
     * SEARCHING until markGpsFix reports one.
     */
    public void setGpsEnabled(boolean enabled)
    {
        gpsEnabled = enabled;
        if (enabled) {
            if (isGpsFixRecent()) setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
            else setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
        } else {
            setGpsState(CONTROLLER_GPS_STATE_DISABLED);
        }
    }

    /**
     * The flag is remembered with or without a controller, but applied straight away only when an
     * anchor controller exists.
     */
    public void setAnchorEnabled(boolean enabled)
    {
        anchorEnabled = enabled;
        if (anchorController != null) {
            anchorController.setEnabled(enabled);
        }
    }

    public boolean isGpsEnabled()
    {
        return gpsEnabled;
    }

    public int getGpsState()
    {
        return gpsState;
    }

    /**
     * Re-sends the current state even if unchanged, e.g. after a new callback has been attached.
     */
    public void refreshGpsState()
    {
        if (callback != null) callback.onGpsStateChanged(gpsState);
    }

    /**
     * Example: a fix at elapsed 100000 ms checked at 103500 gives 3500, which is recent; at 104000
     * the difference equals 4000 and fails the strict test. With lastGpsFixTime 0 it holds only in
     * the first 4 seconds after boot.
     */
    private boolean isGpsFixRecent()
    {
        return (SystemClock.elapsedRealtime() - lastGpsFixTime) < 4000; // 4 seconds
    }

    /**
     * Always notifies, even when newMode equals the old one, and then fires the mode's start
     * notice, so re-entering anchor mode repeats onAnchorModeEntered.
     */
    private void setMode(int newMode)
    {
        int old = mode;
        mode = newMode;
        if (callback != null) callback.onStateChanged(old, mode);
        dispatchModeStart();
    }

    /**
     * Static so a mode value from elsewhere can be classified; the normal, adding-location and
     * ruler modes are not active.
     */
    public static boolean isActiveMode(int mode)
    {
        return mode == CONTROLLER_MODE_NAVIGATING
                || mode == CONTROLLER_MODE_RECORDING_TROLLING
                || mode == CONTROLLER_MODE_RECORDING_TROTLINE
                || mode == CONTROLLER_MODE_ANCHOR;
    }

    /**
     * Only the ruler and anchor modes have start notices; other modes pass through the switch with
     * no call.
     */
    private void dispatchModeStart()
    {
        switch (mode)
        {
            case CONTROLLER_MODE_DISTANCE_RULER:
                if (rulerListener != null) rulerListener.onRulerStarted();
                break;

            case CONTROLLER_MODE_ANCHOR:
                if (anchorListener != null) anchorListener.onAnchorModeEntered();
                break;
        }
    }

    public boolean isNavigationAlerted()
    {
        return navigationAlerted;
    }

    public boolean isCatchRecording()
    {
        return catchRecording;
    }

    public boolean isAnchorDisabled()
    {
        return anchorDisabled;
    }

    public boolean isAnchorEnabled()
    {
        return anchorEnabled;
    }

    public boolean isAnchorHistoryVisible()
    {
        return anchorHistoryVisible;
    }

    public boolean isKeepScreenOn()
    {
        return keepScreenOn;
    }

    public boolean isTrollingEnabled()
    {
        return trollingEnabled;
    }

    /**
     * Only anchor mode forwards the fix; in other modes the location is just stored.
     */
    public void setLastLocation(Location location)
    {
        lastLocation = location;
        if (mode == CONTROLLER_MODE_ANCHOR && anchorController != null) {
            anchorController.updateLocation(location);
        }
    }

    /**
     * Example: last update at 10:00 and now 10:16 gives expired; if the mode is normal or ruler
     * and the camera is free, the map re-centres with animation. With no recorded update nothing
     * happens.
     */
    public void checkRecentActivity()
    {
        boolean expired = false;
        if (lastUpdateTime != -1)
        {
            DateTime last = new DateTime(new Date(lastUpdateTime));
            if (last.plusMinutes(15).isBeforeNow()) expired = true;
        }

        if (isIdleMode() && getCameraState() == CONTROLLER_CAMERA_STATE_FREE && expired)
        {
            centerCameraAnimated();
        }
    }

    /**
     * Records the time before changing state, so isGpsFixRecent already holds when listeners hear
     * HAS_FIX.
     */
    public void markGpsFix()
    {
        lastGpsFixTime = SystemClock.elapsedRealtime();
        setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
    }

    public void markCameraMoved()
    {
        cameraMoved = true;
    }

    public void markUpdateTime()
    {
        lastUpdateTime = System.currentTimeMillis();
    }

    public void setCameraPosition(CameraPosition cameraPosition)
    {
        this.cameraPosition = cameraPosition;
    }

    /**
     * Has the same effect as setCameraPosition.
     */
    public void restoreCameraPosition(CameraPosition cameraPosition)
    {
        this.cameraPosition = cameraPosition;
    }

    /**
     * True when nothing is saved yet; otherwise true only if the target moved while the zoom
     * stayed exactly equal, so a pure zoom, or a move combined with a zoom change, gives false.
     * The argument must be non-null, and the comparisons are exact.
     */
    public boolean isCameraChanged(CameraPosition cameraPosition)
    {
        if (this.cameraPosition == null) return true;

        CameraPosition savedState = this.cameraPosition;
        return (cameraPosition.target.latitude != savedState.target.latitude
                || cameraPosition.target.longitude != savedState.target.longitude)
                && cameraPosition.zoom == savedState.zoom;
    }

    public boolean isCameraMoved()
    {
        return cameraMoved;
    }

    public CameraPosition getCameraPosition()
    {
        return cameraPosition;
    }

    public int getCameraState()
    {
        return cameraState;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * The ruler counts as idle, so while it is open checkRecentActivity can still re-centre a free
     * camera.
     */
    public boolean isIdleMode()
    {
        return mode == CONTROLLER_MODE_NORMAL || mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    /**
     * Anchor mode is active but not recording.
     */
    public boolean isRecordingMode()
    {
        return mode == CONTROLLER_MODE_NAVIGATING || mode == CONTROLLER_MODE_RECORDING_TROLLING || mode == CONTROLLER_MODE_RECORDING_TROTLINE;
    }

    public boolean isAnchorMode()
    {
        return mode == CONTROLLER_MODE_ANCHOR;
    }

    public boolean isRulerMode()
    {
        return mode == CONTROLLER_MODE_DISTANCE_RULER;
    }

    /**
     * Skips the state callback and the mode-start notices entirely.
     */
    public void setModeRaw(int mode)
    {
        this.mode = mode;
    }

    public void setMapInteracting(boolean mapInteracting)
    {
        this.mapInteracting = mapInteracting;
    }

    public boolean isMapInteracting()
    {
        return mapInteracting;
    }

    public void setMarkerDragging(boolean markerDragging)
    {
        this.markerDragging = markerDragging;
    }

    public boolean isMarkerDragging()
    {
        return markerDragging;
    }

    public void setAutoCenter(boolean autoCenter)
    {
        this.autoCenter = autoCenter;
    }

    public void setRulerActive(boolean rulerActive)
    {
        this.rulerActive = rulerActive;
    }

    public boolean isRulerActive()
    {
        return rulerActive;
    }

    /**
     * Receives distance totals from both measure callbacks; set by startRulerMode or
     * setMeasureView and cleared by stopMeasure.
     */
    private DistanceListener measureListener;

    /**
     * Passes on only the point count, not the points; points must be non-null.
     */
    @Override
    public void onMeasureDistanceChanged(double totalDistance, List points)
    {
        if (measureListener != null) measureListener.onDistanceChanged(totalDistance, points.size());
    }

    public void setCompassVisible(boolean compassVisible)
    {
        this.compassVisible = compassVisible;
    }

    public boolean isCompassVisible()
    {
        return compassVisible;
    }

    public void setCameraRotationEnabled(boolean enabled)
    {
        this.cameraRotationEnabled = enabled;
    }

    /**
     * Without a measure controller a new empty list is returned on each call, so callers can
     * iterate without a null check.
     */
    public List getMeasurePoints()
    {
        return measureController != null ? measureController.getPoints() : new ArrayList<>();
    }

    public void updateMeasurePoint(LatLng point)
    {
        if (measureController != null) measureController.updatePoint(point);
    }

    public void addMeasurePoint(LatLng point)
    {
        if (measureController != null) measureController.addPoint(point);
    }

    public void resetLastIndices()
    {
        lastPointCount = -1;
        lastSourceIndex = -1;
    }

    /**
     * Catches added while no anchor controller exists are dropped.
     */
    public void addCatch(FP_NewCatchBuilder catchBuilder)
    {
        if (anchorController != null) anchorController.addCatch(catchBuilder);
    }

    /**
     * Cancelling and ending a drag have the same effect here: both only clear the dragging flag.
     */
    public void cancelMarkerDrag()
    {
        setMarkerDragging(false);
    }

    public void endMarkerDrag()
    {
        setMarkerDragging(false);
    }

    public void setCatchRecording(boolean rec)
    {
        this.catchRecording = rec;
    }

    public void setAnchorDisabled(boolean disabled)
    {
        this.anchorDisabled = disabled;
    }

    public void setTrollingEnabled(boolean enabled)
    {
        this.trollingEnabled = enabled;
    }

    public void setAnchorHistoryVisible(boolean visible)
    {
        this.anchorHistoryVisible = visible;
    }

    public void setNavigationAlerted(boolean navigationAlerted)
    {
        this.navigationAlerted = navigationAlerted;
    }

    public void refreshAnchor(boolean force)
    {
        if (anchorController != null) {
            anchorController.refresh();
        }
    }

    /**
     * Null when there is no anchor controller.
     */
    public Location getAnchorLocation()
    {
        return anchorController != null ? anchorController.getAnchorLocation() : null;
    }

    /**
     * Android's Parcelable factory; rebuilding goes through the protected constructor and
     * readFromParcel.
     */
    public static final Creator<FP_Controller> CREATOR = new Creator<FP_Controller>()
    {
        @Override
        public FP_Controller createFromParcel(Parcel in)
        {
            return new FP_Controller(in);
        }

        @Override
        public FP_Controller[] newArray(int size)
        {
            return new FP_Controller[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here must match the read order in readFromParcel; adding or moving a field
     * in one without the other shifts every later value. Booleans go as 1 or 0. Context,
     * listeners, lastLocation and the gesture, ruler, compass, keep-screen and GPS-enabled flags
     * are not written, so they come back at their field defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mode);
        dest.writeInt(gpsState);
        dest.writeInt(cameraState);
        dest.writeLong(lastGpsFixTime);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(autoCenter ? 1 : 0);
        dest.writeInt(cameraRotationEnabled ? 1 : 0);
        dest.writeParcelable(cameraPosition, flags);
        dest.writeInt(lastPointCount);
        dest.writeInt(lastSourceIndex);
        dest.writeInt(navigationAlerted ? 1 : 0);
        dest.writeInt(trotlineActive ? 1 : 0);
        // Sub-controllers are written as nested Parcelables and may be null.
        dest.writeParcelable(measureController, flags);
        dest.writeParcelable(anchorController, flags);
        dest.writeInt(anchorEnabled ? 1 : 0);
    }

    /**
     * Booleans come back as value == 1, matching the 1 or 0 written; each nested read uses the
     * class loader of its expected type.
     */
    private void readFromParcel(Parcel in)
    {
        mode = in.readInt();
        gpsState = in.readInt();
        cameraState = in.readInt();
        lastGpsFixTime = in.readLong();
        lastUpdateTime = in.readLong();
        autoCenter = in.readInt() == 1;
        cameraRotationEnabled = in.readInt() == 1;
        cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());

        lastPointCount = in.readInt();
        lastSourceIndex = in.readInt();

        navigationAlerted = in.readInt() == 1;
        trotlineActive = in.readInt() == 1;

        measureController = in.readParcelable(FP_MeasureController.class.getClassLoader());
        anchorController = in.readParcelable(FP_AnchorController.class.getClassLoader());
        anchorEnabled = in.readInt() == 1;

        // transient flags are not restored
        catchRecording = false;
        anchorDisabled = false;
        trollingEnabled = false;
    }

    /**
     * Unlike setGpsEnabled it only turns GPS on; the 4 second test is sampled first, then HAS_FIX
     * or SEARCHING is chosen.
     */
    public void resumeGps()
    {
        boolean hasRecentFix = isGpsFixRecent();
        if (!gpsEnabled) {
            gpsEnabled = true;
        }
        if (hasRecentFix) {
            setGpsState(CONTROLLER_GPS_STATE_HAS_FIX);
        } else {
            setGpsState(CONTROLLER_GPS_STATE_SEARCHING);
        }
    }

    /**
     * A second call while a controller exists is ignored and keeps the first listener; a new
     * session switches to ruler mode and then sets the camera free with animation.
     */
    public void startMeasure(RulerListener callback, boolean ignored, String source)
    {
        if (measureController == null) {
            this.rulerListener = callback;
            this.measureController = new FP_MeasureController(this, source);
            setMode(CONTROLLER_MODE_DISTANCE_RULER);
            setCameraState(CONTROLLER_CAMERA_STATE_FREE);
        }
    }

    /**
     * Relayed from the anchor controller; it expects init and an anchor listener to be in place,
     * as neither is checked. A free camera is re-centred without animation before the location and
     * radius go to the screen.
     */
    @Override
    public void onLocationTracked(Location location, double thresholdMeters)
    {
        anchorListener.onAnchorTracking();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
        callback.onLocationUpdated(lng, (float) thresholdMeters);
    }

    @Override
    public void onAnchorAlarm()
    {
        anchorListener.onAnchorAlarm();
    }

    /**
     * Also counts placements: both the settings counter and the analytics counter grow by one on
     * each call.
     */
    @Override
    public void onAnchorPlaced()
    {
        setMode(CONTROLLER_MODE_ANCHOR);
        anchorListener.onAnchorPlaced();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) {
            applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);
        }

        new AppSettings(context).incrementAnchorCount();
        EventTracker.Companion.increment("anchor count");
    }

    /**
     * Sends a full refresh to the anchor listener, including onAnchorPlaced each time; with a null
     * location only the threshold, catch list and alarm state are refreshed.
     */
    @Override
    public void onAnchorTracked(Location location, double thresholdMeters, List catches, boolean isThresholdActive, boolean wasExceeded)
    {
        anchorListener.onAnchorPlaced();
        if (cameraState == CONTROLLER_CAMERA_STATE_FREE) applyCameraState(CONTROLLER_CAMERA_STATE_CENTERED, false);

        if (location != null)
        {
            LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
            callback.onLocationUpdated(lng, (float) thresholdMeters);
            anchorListener.onAnchorLocationUpdated(location, wasExceeded);
        }

        anchorListener.onThresholdChanged(thresholdMeters);
        anchorListener.onCatchListChanged(catches);
        anchorListener.onAlarmToggled(isThresholdActive);
    }

    /**
     * Unlike the tracked path, this sets the camera free without animation; location must be
     * non-null.
     */
    @Override
    public void onAnchorLocationUpdated(Location location, double thresholdMeters, boolean wasExceeded)
    {
        applyCameraState(CONTROLLER_CAMERA_STATE_FREE, false);
        LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
        callback.onLocationUpdated(lng, (float) thresholdMeters);
        anchorListener.onAnchorLocationUpdated(location, wasExceeded);
    }

    /**
     * Catches reported by a sub-controller go to the ruler listener, if one is set.
     */
    @Override
    public void onCatchesAdded(List catches)
    {
        if (rulerListener != null) rulerListener.onCatchesAdded(catches);
    }

    /**
     * The distance goes to the distance listener with only the point count, and the list goes to
     * the ruler listener; either listener may be absent.
     */
    @Override
    public void onPointsRecorded(double distance, List locations)
    {
        if (measureListener != null) measureListener.onDistanceChanged(distance, locations.size());
        if (rulerListener != null) rulerListener.onPointsRecorded(locations);
    }

    @Override
    public void onRulerMoved(LatLng start, LatLng end)
    {
        if (rulerListener != null) rulerListener.onRulerMoved(start, end);
    }

    /**
     * Reports the session twice, to the analytics tracker and the event logger, with the same
     * fields; the logger gets every value as a string. Only the tracker records a flag when the
     * controller is already gone. Then, with a location and at least one catch, the listener takes
     * over; otherwise the session is stopped here. catches must be non-null.
     */
    @Override
    public void onAnchorFinished(Location location, List history, List catches)
    {
        EventTracker.Companion tracker = EventTracker.Companion;
        JSONObject properties = tracker.addProperty(tracker.createProperties("action", "finish"), "catch count", catches.size());
        if (anchorController != null) {
            // "%.1f" formats with the default locale, so the decimal separator can vary between
            // devices.
            properties = tracker.addProperty(properties, "duration", String.format("%.1f", anchorController.getDuration()));
            properties = tracker.addProperty(properties, "threshold", anchorController.getThreshold());
            properties = tracker.addProperty(properties, "exceeded count", anchorController.getExceededCount());
            properties = tracker.addProperty(properties, "threshold changed count", anchorController.getThresholdChangedCount());
            properties = tracker.addProperty(properties, "history visible", anchorController.isHistoryVisible());
            properties = tracker.addProperty(properties, "was tracking", anchorController.wasTracking());
            properties = tracker.addProperty(properties, "exceeded", anchorController.wasExceeded());
            properties = tracker.addProperty(properties, "background exceeded", anchorController.wasBackgroundExceeded());
        } else properties = tracker.addProperty(properties, "null", Boolean.TRUE);
        tracker.trackEvent("anchor session", properties);

        EventLogger.Companion logger = EventLogger.Companion;
        Bundle params = logger.addParam(logger.createBundle("action", "finish"), "catch count", String.valueOf(catches.size()));
        if (anchorController != null) {
            params = logger.addParam(params, "duration", String.format("%.1f", anchorController.getDuration()));
            params = logger.addParam(params, "threshold", String.valueOf(anchorController.getThreshold()));
            params = logger.addParam(params, "exceeded count", String.valueOf(anchorController.getExceededCount()));
            params = logger.addParam(params, "threshold changed count", String.valueOf(anchorController.getThresholdChangedCount()));
            params = logger.addParam(params, "history visible", String.valueOf(anchorController.isHistoryVisible()));
            params = logger.addParam(params, "was tracking", String.valueOf(anchorController.wasTracking()));
            params = logger.addParam(params, "exceeded", String.valueOf(anchorController.wasExceeded()));
            params = logger.addParam(params, "background exceeded", String.valueOf(anchorController.wasBackgroundExceeded()));
        }
        logger.logEvent(context, "anchor session", params);

        // For example, a null location with three catches, or a location with none, ends in
        // stopAnchor.
        if (location != null && catches.size() > 0) {
            anchorListener.onAnchorFinished(location, catches);
        } else {
            stopAnchor();
        }
    }

    /**
     * Turning the alarm on also starts tracking if the controller is not already tracking; turning
     * it off does not stop tracking.
     */
    @Override
    public void onAlarmToggled(boolean isOn, double thresholdMeters)
    {
        anchorListener.onAlarmToggled(isOn);

        if (isOn && anchorController != null && !anchorController.isTracking())
        {
            anchorController.start();
        }
    }

    @Override
    public void onThresholdChanged(double newThreshold, boolean isChanged)
    {
        anchorListener.onThresholdChanged(newThreshold);
    }

    @Override
    public void onCatchListChanged(List catches)
    {
        anchorListener.onCatchListChanged(catches);
    }

    @Override
    public void onListCleared(List points)
    {
        if (rulerListener != null) rulerListener.onListCleared();
    }

    @Override
    public void onPointsUpdated(List locations)
    {
        if (rulerListener != null) rulerListener.onPointsUpdated(locations);
    }

    /**
     * Example: 3 points now with a peak of 5 records points count 3, had points true and max
     * points count 5. Usage is registered only when a context is present, and its application
     * context is cast to AppClass.
     */
    @Override
    public void onMeasureFinished(int pointCount, int maxPointCount, String source)
    {
        EventTracker.Companion tracker = EventTracker.Companion;
        tracker.trackEvent("measure distance session", tracker.addProperty(tracker.addProperty(tracker.addProperty(
                tracker.createProperties("points count", pointCount), "had points", maxPointCount > 0),
                "max points count", maxPointCount), "source", source));
        if (context != null) {
            ((AppClass) context.getApplicationContext()).usageTracker.registerUsage(UsageEvent.OTHER_MEASURE_DISTANCE_SESSION);
        }
    }

    /**
     * Requires an existing anchor controller; links view and controller in both directions.
     */
    public void attachAnchorView(FP_AnchorView view)
    {
        this.anchorController.setAnchorView(view);
        view.setControllerCallback(anchorController);
    }

    /**
     * Receives measure-session events relayed from the measure controller, plus onRulerStarted
     * from the mode dispatch and onMeasureClosed from stopMeasure.
     */
    public interface RulerListener
    {
        void onRulerStarted();
        void onPointsRecorded(List coveredPoints);

        void onCatchesAdded(List addedCatches);

        void onListCleared();
        /**
         * Receives the keepCatches value given to stopMeasure.
         */
        void onMeasureClosed(boolean success);
        void onPointsUpdated(List nodesReused);
        void onRulerMoved(LatLng fromPoint, LatLng toPoint);
    }

    /**
     * Receives anchor-session events; the anchor callback relays call it without a null check, so
     * it must be set whenever an anchor controller can report.
     */
    public interface AnchorListener
    {
        void onAnchorPlaced();
        void onAnchorTracking();
        void onAnchorActiveChanged(boolean isAnchored);

        void onAnchorAlarm();

        /**
         * The boolean receives the controller's wasExceeded value.
         */
        void onAnchorLocationUpdated(Location location, boolean isNear);

        void onAnchorStopped();

        void onAnchorPrepared();

        void onAlarmToggled(boolean isOn);
        void onAnchorFinished(Location location, List catches);
        void onCatchListChanged(List catches);
        void onAnchorModeEntered();
        /**
         * Takes a boxed Double; the double thresholds are autoboxed at each call.
         */
        void onThresholdChanged(Double threshold);
    }

    /**
     * Implemented by the screen; mode, camera and GPS changes and location fixes with a radius
     * arrive here.
     */
    public interface ControllerCallback
    {
        void onStopped();
        void onStateChanged(int oldMode, int newMode);
        void onCameraStateChanged(int state, boolean animated);
        void onGpsStateChanged(int state);
        /**
         * Radius is the anchor threshold in metres, narrowed to float.
         */
        void onLocationUpdated(LatLng location, float radius);

    }
}

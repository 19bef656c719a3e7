/*
 * Coordinates the two route recorders behind one object. startTrolling() or startTrotline()
 * creates a fresh recorder of that kind, sets activeType and starts it, and the recorder's reset
 * callback then sets recording to true. Location fixes, catches, lengths and points are routed by
 * activeType. stop() discards the active recording, while resume() finishes it, which saves it
 * through the recorder's listener when it is long enough; both clear recording. Only the recording
 * flag, active type and both recorders are parcelled, so the context and listeners must be
 * supplied again after a restore.
 */
package com.melvenix.fishingpoints.map.utils;

import settings.AppSettings;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;

import analytics.Analytics;

import java.util.List;

public class FP_Recorder_Legacy implements Parcelable, FP_RecorderTrolling_Legacy.TrollingCallback, FP_RecorderTrotline_Legacy.TrotlineCallback
{
    /**
     * Values of activeType; -1 means nothing has been started.
     */
    public static final int RECORDER_TYPE_LOCATION = 0;
    public static final int RECORDER_TYPE_TROTLINE = 1;
    public static final int RECORDER_TYPE_TROLLING = 2;

    private boolean recording = false;
    /**
     * Kept after stop() or resume(); getActiveType() hides it once recording is false.
     */
    private int activeType = -1;
    private boolean paused = false;

    /**
     * Each start creates a new recorder, so only the latest recording of each kind is held here.
     */
    private FP_RecorderTrolling_Legacy trollingRecorder;
    private FP_RecorderTrotline_Legacy trotlineRecorder;
    private Context context;

    protected FP_Recorder_Legacy(Parcel in)
    {
        readFromParcel(in);
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Has no effect while no trotline recorder exists.
     */
    public void setTrotlineListener(FP_RecorderTrotline_Legacy.TrotlineListener trotlineListener)
    {
        if(trotlineRecorder != null)
            trotlineRecorder.setListener(trotlineListener);
    }

    public void setTrollingListener(FP_RecorderTrolling_Legacy.TrollingListener trollingListener)
    {
        if(trollingRecorder != null)
            trollingRecorder.setListener(trollingListener);
    }

    /**
     * Catches go to the trolling recorder only while trolling is the active type; with any other
     * type they are dropped.
     */
    public void addCatch(FP_Catch_Legacy fp)
    {
        if(activeType == RECORDER_TYPE_TROLLING)
        {
            if(trollingRecorder != null)
                trollingRecorder.addCatch(fp);
        }
    }

    /**
     * Requires a trolling recorder; before startTrolling() or a restore that brings one back, this
     * dereferences null.
     */
    public void updateTrollingMap()
    {
        trollingRecorder.updateMap();
    }

    /**
     * Both reset callbacks come from the recorders' start(), which is how recording becomes true.
     */
    @Override
    public void onTrollingRecordingReset()
    {
        recording = true;
    }

    @Override
    public void onRecordingReset()
    {
        recording = true;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void updateTrotlineMap()
    {
        trotlineRecorder.drawTrotlineLine();
    }

    /**
     * Abandons the active recording: the sub-recorder discards its points and logs a discard, and
     * nothing is saved.
     */
    public void stop()
    {
        paused = false;

        switch (activeType)
        {
            case RECORDER_TYPE_LOCATION:
                recording = false;
                break;
            case RECORDER_TYPE_TROTLINE:
                if(trotlineRecorder != null)
                    trotlineRecorder.discard();

                recording = false;
                break;
            case RECORDER_TYPE_TROLLING:
                if(trollingRecorder != null)
                    trollingRecorder.discard();

                recording = false;
                break;
        }
    }

    /**
     * Catch count of the trolling recording; 0 for any other type or when no trolling recorder
     * exists.
     */
    public int getCount()
    {
        if(activeType != RECORDER_TYPE_TROLLING)
            return 0;
        else
        {
            if(trollingRecorder != null)
                return trollingRecorder.getCatchCount();
            else
                return 0;
        }
    }

    public List<FP_Catch_Legacy> getCatches()
    {
        if(activeType != RECORDER_TYPE_TROLLING)
            return null;
        else
        {
            if(trollingRecorder != null)
                return trollingRecorder.getCatches();
            else
                return null;
        }
    }

    /**
     * Length in meters of the active recording, or -1 when there is none or the type is
     * RECORDER_TYPE_LOCATION. For trolling it includes the pending segment to the newest fix.
     */
    public float getLength()
    {
        switch (activeType)
        {
            case RECORDER_TYPE_LOCATION: return -1;
            case RECORDER_TYPE_TROTLINE: return getTrotlineLength();
            case RECORDER_TYPE_TROLLING: return getTrollingLoength(true);
        }

        return -1;
    }

    /**
     * -1 tells a missing trolling recorder apart from a recorder with no points.
     */
    public int getTrollingPointCount()
    {
        if(trollingRecorder != null)
            return trollingRecorder.getPointCount();
        else
            return -1;
    }

    public float getTrollingLoength(boolean bIncludeSegment)
    {
        if(trollingRecorder != null)
            return trollingRecorder.getDistance(bIncludeSegment);
        else
            return -1;
    }

    public float getTrotlineLength()
    {
        if(trotlineRecorder != null)
            return trotlineRecorder.getDistance();
        else
            return -1;
    }

    /**
     * For either route type the point is read from the trolling recorder, so the result is null
     * while none exists.
     */
    public LatLng getFirstPoint()
    {
        if(activeType != RECORDER_TYPE_TROTLINE && activeType != RECORDER_TYPE_TROLLING)
            return null;

        if(trollingRecorder != null)
            return trollingRecorder.getFirstPoint();
        else
            return null;
    }

    public LatLng getLastPoint() {

        if(activeType != RECORDER_TYPE_TROTLINE && activeType != RECORDER_TYPE_TROLLING)
            return null;
        if(trollingRecorder != null)
            return trollingRecorder.getLastPoint();
        else
            return null;
    }

    /**
     * Returns -1 whenever no recording is running, even if activeType still holds the last type.
     */
    public int getActiveType()
    {
        if(recording)
            return activeType;
        else return -1;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The order must match writeToParcel(). paused and context are not parcelled, so paused comes
     * back false and setContext() must be called before a new recording starts.
     */
    public void readFromParcel(Parcel in)
    {
        recording = (in.readInt() == 1) ?  true : false;
        activeType = in.readInt();
        trollingRecorder = in.readParcelable(FP_RecorderTrolling_Legacy.class.getClassLoader());
        trotlineRecorder = in.readParcelable(FP_RecorderTrotline_Legacy.class.getClassLoader());
    }

    /**
     * Only this flag changes; onLocationUpdate() keeps forwarding fixes to the active recorder.
     */
    public void pause()
    {
        paused = true;
    }

    /**
     * The new recorder gets this object as its callback, so its start() sets recording to true.
     * context must be set for AppSettings and analytics. Both the recorder and this method log a
     * start event, and the recording counter is incremented once.
     */
    public void startTrolling(FP_RecorderTrolling_Legacy.TrollingListener trollingListener)
    {
        activeType = RECORDER_TYPE_TROLLING;
        trollingRecorder = new FP_RecorderTrolling_Legacy(trollingListener, context, this);
        new AppSettings(context).registerRecordingStart();
        trollingRecorder.start();

        Bundle bParams = Analytics.putString(Analytics.newBundle("action", "start"), "type", "trolling");
        Analytics.logEventWithContext(context, "recording", bParams);
        Analytics.incrementCount("rec count");
    }

    public void startTrotline(FP_RecorderTrotline_Legacy.TrotlineListener trotlineListener)
    {
        activeType = RECORDER_TYPE_TROTLINE;
        trotlineRecorder = new FP_RecorderTrotline_Legacy(trotlineListener, context, this);
        new AppSettings(context).registerRecordingStart();
        trotlineRecorder.start();

        Bundle bParams = Analytics.putString(Analytics.newBundle("action", "start"), "type", "trotline");
        Analytics.logEventWithContext(context, "recording", bParams);
        Analytics.incrementCount("rec count");
    }

    /**
     * Ends the active recording by finishing it. The recorder closes the route and saves it
     * through its listener when it is long enough, or discards it. recording and paused are
     * cleared in every case.
     */
    public void resume()
    {
        paused = false;

        switch (activeType)
        {
            case RECORDER_TYPE_LOCATION:
                recording = false;
                break;
            case RECORDER_TYPE_TROTLINE:
                if(trotlineRecorder != null)
                    trotlineRecorder.finish();

                recording = false;
                break;
            case RECORDER_TYPE_TROLLING:
                if(trollingRecorder != null)
                    trollingRecorder.finish();

                recording = false;
                break;
        }
    }

    /**
     * Fixes go only to the recorder of the active type; with RECORDER_TYPE_LOCATION or no type
     * they are ignored.
     */
    public void onLocationUpdate(Location location)
    {
        switch (activeType)
        {
            case RECORDER_TYPE_LOCATION: break;
            case RECORDER_TYPE_TROTLINE:
                if(trotlineRecorder != null)
                    trotlineRecorder.onLocationUpdate(location);
                break;
            case RECORDER_TYPE_TROLLING:
                if(trollingRecorder != null)
                    trollingRecorder.onLocationUpdate(location);
                break;
        }
    }

    /**
     * A recorder that was never created is written as null and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(recording ?  1 : 0);
        dest.writeInt(activeType);
        dest.writeParcelable(trollingRecorder, flags);
        dest.writeParcelable(trotlineRecorder, flags);
    }

    /**
     * The context is needed later by startTrolling() and startTrotline() for AppSettings and
     * analytics.
     */
    public FP_Recorder_Legacy(Context context)
    {
        this.context = context;
    }

    public static final Parcelable.Creator<FP_Recorder_Legacy> CREATOR = new Parcelable.Creator<FP_Recorder_Legacy>()
    {
        public FP_Recorder_Legacy createFromParcel(Parcel in)
        {
            return new FP_Recorder_Legacy(in);
        }

        public FP_Recorder_Legacy[] newArray(int size)
        {
            return new FP_Recorder_Legacy[size];
        }
    };
}

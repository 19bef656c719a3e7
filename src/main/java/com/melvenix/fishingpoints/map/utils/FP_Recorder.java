/*
 * Coordinates one map recording session, either a trolling path or a trotline. It holds at most
 * one FP_RecorderTrolling and one FP_RecorderTrotline and forwards calls to the one selected by
 * recorderType. startTrolling or startTrotline picks the type, builds that sub-recorder and starts
 * it. The sub-recorder then calls back onTrollingStarted or onTrotlineStarted, and that callback
 * is what sets the recording flag. Location fixes, finish, discard and the getters are routed by
 * recorderType, and the getters return -1 or null when the matching sub-recorder is absent. The
 * object is Parcelable, but context and listeners are not written, so a restored instance needs
 * setContext and the set*Listener methods called again.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;

import helpers.SessionHelper;

import java.util.List;

import analytics.Analytics;
import unnamed.EventLogger;

public class FP_Recorder implements Parcelable, FP_RecorderTrolling.TrollingStartListener, FP_RecorderTrotline.TrotlineStartListener
{
    /**
     * Only the sub-recorder matching recorderType receives fixes and finish or discard calls; the
     * other field may still hold a recorder from an earlier session.
     */
    private FP_RecorderTrolling trollingRecorder;
    private FP_RecorderTrotline trotlineRecorder;

    /**
     * Becomes true through the start callbacks from a sub-recorder, not directly in startTrolling
     * or startTrotline, and goes false in finishRecording and discardRecording.
     */
    private boolean recording = false;
    /**
     * Stays -1 until a start method picks a type. It is not reset when a recording ends, which is
     * why getRecorderType also checks recording.
     */
    private int recorderType = -1;
    /**
     * Set by pause and cleared by finishRecording and discardRecording; isPaused reports it.
     */
    private boolean paused = false;
    /**
     * Used by the start methods to build sub-recorders and register the session. It is not
     * parceled, so a restored instance needs setContext before starting.
     */
    private Context context;

    public static final int RECORDER_TYPE_TROLLING = 2;
    public static final int RECORDER_TYPE_TROTLINE = 1;
    public static final int RECORDER_TYPE_LOCATION = 0;

    /**
     * Called from FP_RecorderTrolling.start, so recording turns true only after the trolling
     * recorder has reset its counters.
     */
    @Override
    public void onTrollingStarted()
    {
        recording = true;
    }


    /**
     * Used by CREATOR; context stays null because readFromParcel does not restore it.
     */
    protected FP_Recorder(Parcel in)
    {
        readFromParcel(in);
    }

    public static final Creator<FP_Recorder> CREATOR = new Creator<FP_Recorder>()
    {
        @Override
        public FP_Recorder createFromParcel(Parcel in)
        {
            return new FP_Recorder(in);
        }

        @Override
        public FP_Recorder[] newArray(int size)
        {
            return new FP_Recorder[size];
        }
    };

    /**
     * Catches attach only during a trolling recording, and other types ignore the builder. The
     * trolling recorder further requires at least one recorded point.
     */
    public void addCatch(FP_NewCatchBuilder fpcb)
    {
        if(recorderType == RECORDER_TYPE_TROLLING && trollingRecorder != null)
            trollingRecorder.attachToCatch(fpcb);
    }

    /**
     * Assumes a trolling recorder exists, either from startTrolling or from a restored parcel; the
     * path is delivered to the trolling listener.
     */
    public void sendTrollingPath()
    {
        trollingRecorder.sendPath();
    }

    @Override
    public void onTrotlineStarted()
    {
        recording = true;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    public FP_Recorder(Context c)
    {
        context = c;

    }

    /**
     * Assumes a trotline recorder exists; the line is redrawn from its stored start and end
     * points.
     */
    public void refreshTrotlineMarkers()
    {
        trotlineRecorder.updateMarkers();
    }


    /**
     * Clears the pause state and lets the active sub-recorder drop its data. While recorderType is
     * still -1 no case matches, so recording is left unchanged.
     */
    public void discardRecording()
    {
        paused = false;

        switch (recorderType)
        {
            case RECORDER_TYPE_LOCATION:
            {
                recording = false;
                break;
            }

            case RECORDER_TYPE_TROTLINE:
            {
                if (trotlineRecorder != null)
                    trotlineRecorder.discard();

                recording = false;
                break;
            }

            case RECORDER_TYPE_TROLLING:
            {
                if (trollingRecorder != null)
                    trollingRecorder.discard();

                recording = false;
                break;
            }
        }
    }

    public int getTrollingCatchCount()
    {
        if(recorderType != RECORDER_TYPE_TROLLING)
            return 0;

        if(trollingRecorder != null)
            return trollingRecorder.getCatchCount();
        else
            return 0;
    }

    /**
     * Returns null rather than an empty list when the type is not trolling or no trolling recorder
     * exists.
     */
    public List getCatches()
    {
        if(recorderType != RECORDER_TYPE_TROLLING)
            return null;

        if(trollingRecorder != null)
            return trollingRecorder.getCatches();
        else
            return null;
    }

    /**
     * -1 stands for no distance. Trolling reports the kept path plus the gap to the latest fix: 50
     * m kept with the current fix 12 m beyond the last kept point gives 62. Trotline reports the
     * straight start-to-end distance.
     */
    public float getDistance()
    {
        switch (recorderType)
        {
            case RECORDER_TYPE_LOCATION:
            {
                return -1;
            }
            case RECORDER_TYPE_TROLLING:
            {
                return getTrollingDistance(true);
            }
            case RECORDER_TYPE_TROTLINE:
            {
                return getTrotlineDistance();
            }
        }

        return -1;
    }

    /**
     * Unlike the start and end point getters, this does not check recorderType, so it also answers
     * for a trolling recorder left from an earlier session.
     */
    public int getTrollingPointCount()
    {
        if(this.trollingRecorder != null)
            return trollingRecorder.getPointCount();
        else
            return -1;
    }
    public float getTrollingDistance(boolean withGap)
    {
        if (trollingRecorder != null)
            return trollingRecorder.getDistance(withGap);
        else
            return -1;
    }

    public float getTrotlineDistance()
    {
        if (trotlineRecorder != null)
            return trotlineRecorder.getDistance();
        else
            return -1;
    }

    public LatLng getTrollingStartPoint()
    {
        if(recorderType != RECORDER_TYPE_TROLLING)
            return null;

        if(trollingRecorder != null)
            return trollingRecorder.getFirstPoint();
        else
            return null;

    }

    public LatLng getTrollingEndPoint()
    {
        if(recorderType != RECORDER_TYPE_TROLLING)
            return null;

        if(trollingRecorder != null)
            return trollingRecorder.getLastPoint();
        else
            return null;

    }




    /**
     * Hides the type once recording stops. After a trolling session finishes, recorderType stays 2
     * but this returns -1.
     */
    public int getRecorderType()
    {
        if(recording)
            return recorderType;
        else
            return -1;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public boolean isRecording()
    {
        return recording;
    }

    /**
     * Reads in the exact order writeToParcel writes: the recording flag as 1 or 0, the type, then
     * the trolling and trotline recorders. Either recorder comes back null if it was null when
     * written.
     */
    public void readFromParcel(Parcel in)
    {
        recording = (in.readInt() == 1);
        recorderType = in.readInt();

        trollingRecorder = in.readParcelable(FP_RecorderTrolling.class.getClassLoader());
        trotlineRecorder = in.readParcelable(FP_RecorderTrotline.class.getClassLoader());
    }

    public void pause()
    {
        paused = true;
    }

    /**
     * The order matters. The type is set first so routing is ready, and start triggers
     * onTrollingStarted, which sets recording. Any previous trolling recorder is replaced, while
     * the trotline recorder is left as it is.
     */
    public void startTrolling(FP_RecorderTrolling.TrollingListener trollingListener)
    {
        recorderType = RECORDER_TYPE_TROLLING;

        trollingRecorder = new FP_RecorderTrolling(trollingListener,context, this);
        SessionHelper sh = new SessionHelper(context);
        sh.registerRecording();

        trollingRecorder.start();
        EventLogger.Tracker eventTracker = EventLogger.tracker;
        Bundle bundle = eventTracker.putParam(eventTracker.createBundle("action", "start"), "type", "trolling");
        eventTracker.logEvent(context, "recording", bundle);
        Analytics.tracker.increment("rec count");
    }

    /**
     * Same sequence as startTrolling, for a trotline recording.
     */
    public void startTrotline(FP_RecorderTrotline.TrotlineListener trotlineListener)
    {
        recorderType = RECORDER_TYPE_TROTLINE;

        trotlineRecorder = new FP_RecorderTrotline(trotlineListener, context, this);
        SessionHelper sh = new SessionHelper(context);
        sh.registerRecording();

        trotlineRecorder.start();
        EventLogger.Tracker eventTracker = EventLogger.tracker;
        Bundle bundle = eventTracker.putParam(eventTracker.createBundle("action", "start"), "type", "trotline");
        eventTracker.logEvent(context, "recording", bundle);
        Analytics.tracker.increment("rec count");
    }

    /**
     * The active sub-recorder saves or discards its data through its own listener, then recording
     * is marked over. With no type chosen, only the pause state is cleared.
     */
    public void finishRecording()
    {
        paused = false;

        switch (recorderType)
        {
            case RECORDER_TYPE_LOCATION:
            {
                recording = false;
                break;
            }

            case RECORDER_TYPE_TROTLINE:
            {
                if (trotlineRecorder != null)
                    trotlineRecorder.finish();

                recording = false;

                break;
            }

            case RECORDER_TYPE_TROLLING:
            {
                if (trollingRecorder != null)
                    trollingRecorder.finish();

                recording = false;
                break;
            }
        }
    }

    public void setContext(Context c)
    {
        context = c;
    }

    /**
     * The field order here must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(recorderType);

        dest.writeParcelable(trollingRecorder, flags);
        dest.writeParcelable(trotlineRecorder, flags);
    }


    /**
     * Each fix goes only to the sub-recorder of the current type; the location type and an unset
     * type ignore fixes.
     */
    public void onLocationChanged(Location location)
    {
        switch (recorderType)
        {
            case RECORDER_TYPE_LOCATION:
            {
                break;
            }
            case RECORDER_TYPE_TROTLINE:
            {
                if(trotlineRecorder != null)
                    trotlineRecorder.onLocationChanged(location);
                break;
            }
            case RECORDER_TYPE_TROLLING:
            {
                if(trollingRecorder != null)
                    trollingRecorder.onLocationChanged(location);
                break;
            }
        }
    }

    /**
     * Reattaches a listener, for example after restoring from a parcel. Does nothing when no
     * trolling recorder exists.
     */
    public void setTrollingListener(FP_RecorderTrolling.TrollingListener listener)
    {
        if(trollingRecorder != null)
            trollingRecorder.setListener(listener);
    }

    public void setTrotlineListener(FP_RecorderTrotline.TrotlineListener trotlineListener)
    {
        if(trotlineRecorder != null)
            trotlineRecorder.setListener(trotlineListener);
    }

}

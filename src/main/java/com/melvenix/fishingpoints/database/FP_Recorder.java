/*
 * Wraps one of two route recorders and sends location fixes, catches, stop requests and discard
 * requests to whichever type was last started. The trolling recorder builds a multi-point track
 * and the trotline recorder builds a straight line between two fixes. startTrolling or
 * startTrotline creates a fresh inner recorder and passes this object as its start listener, so
 * the inner start() calls back into onTrollingStarted or onTrotlineStarted to set the recording
 * flag. finish and discard clear recording and paused, while the type and the inner recorder stay
 * held until the next start. The recording flag, the type and both inner recorders are written to
 * a Parcel; context and paused are not.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import analytics.Analytics;
import settings.AppSettings;

public class FP_Recorder implements Parcelable, FP_RecorderTrolling.TrollingStartListener, FP_RecorderTrotline.TrotlineStartListener {

    /**
     * The values stored in recorderType. Its initial value, -1, means no recorder has been
     * started, and getRecordingType also returns -1 while not recording.
     */
    static public final int RECORDER_TYPE_LOCATION = 0;
    static public final int RECORDER_TYPE_TROTLINE = 1;
    static public final int RECORDER_TYPE_TROLLING = 2;

    private FP_RecorderTrolling trolling;
    private FP_RecorderTrotline trotline;
    /**
     * Set true only through the start-listener callbacks fired from an inner recorder's start(),
     * and set false by finish or discard.
     */
    private boolean recording = false;
    private int recorderType = -1;
    private boolean paused = false;

    /**
     * Not parceled, so an instance rebuilt from a Parcel has a null context until setContext is
     * called; startTrolling and startTrotline pass it to the new recorder and to AppSettings.
     */
    private Context context;


    public FP_Recorder(Context context) {
        this.context = context;
    }

    protected FP_Recorder(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Does nothing before a trolling recorder exists. The inner recorders do not parcel their
     * listeners, so this is how a restored one gets a listener back.
     */
    public void setTrollingListener(FP_RecorderTrolling.TrollingListener listener) {
        if (trolling != null)
            trolling.setListener(listener);
    }

    public void setTrotlineListener(FP_RecorderTrotline.TrotlineListener listener) {
        if (trotline != null)
            trotline.setListener(listener);
    }

    /**
     * Catches are forwarded only while the type is trolling; in any other state they are dropped.
     */
    public void addCatch(FP_Catch newCatch) {
        if (recorderType == RECORDER_TYPE_TROLLING)
        {
            if (trolling != null)
            {
                trolling.addCatch(newCatch);
            }
        }

    }

    /**
     * Asks the trolling recorder to resend its whole route, including the latest unstored fix, to
     * its listener.
     */
    public void pushTrollingRoute() {
        trolling.pushRoute();
    }

    public void pushTrotlineLine() {
        trotline.sendLine();
    }

    /**
     * Unlike finish, asks the inner recorder to throw its data away instead of producing a result.
     * With no type started (-1) no case matches, and only paused is reset.
     */
    public void discard() {

        paused = false;
        switch (recorderType) {
            case RECORDER_TYPE_LOCATION:
                recording = false;
                break;
            case RECORDER_TYPE_TROLLING:
                if (trolling != null)
                    trolling.discard();
                recording = false;
                break;
            case RECORDER_TYPE_TROTLINE:
                if (trotline != null)
                    trotline.discard();
                recording = false;
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the trolling recorder holds catches, so any other type gives 0, even while a trolling
     * recorder from an earlier session is still held.
     */
    public int getCatchCount() {
        if (recorderType == RECORDER_TYPE_TROLLING) {
            if (trolling != null)
                return trolling.getCatchCount();
            else
                return 0;
        }
        return 0;
    }

    public List<FP_Catch> getCatches() {
        if (recorderType == RECORDER_TYPE_TROLLING) {
            if (trolling != null)
                return trolling.getCatches();
            else
                return null;
        }
        return null;
    }

    /**
     * Gives -1 when no length applies, which covers the location type and the case where nothing
     * was started. The trolling length includes the pending hop from the last stored point to the
     * latest fix.
     */
    public float getLength() {
        switch (recorderType) {
            case RECORDER_TYPE_LOCATION:
                return -1.0f;
            case RECORDER_TYPE_TROLLING:
                return getTrollingLength(true);
            case RECORDER_TYPE_TROTLINE:
                return getTrotlineLength();

            default:
                return -1.0f;
        }
    }

    @Override
    public void onTrollingStarted() {
        recording = true;
    }

    /**
     * Returns -1 when no trolling recorder exists, which sets that case apart from an empty
     * recorder, which reports 0.
     */
    public int getPointCount() {
        if (trolling != null)
            return trolling.getPointCount();
        else
            return -1;
    }

    public float getTrollingLength(boolean indlcudeCurrentSegment) {
        if (trolling != null)
            return trolling.getDistance(indlcudeCurrentSegment);
        else
            return -1.0f;
    }

    public float getTrotlineLength() {
        if (trotline != null)
            return trotline.getDistance();
        else
            return -1.0f;
    }

    public LatLng getStartPoint() {
        if (recorderType == RECORDER_TYPE_TROTLINE || recorderType == RECORDER_TYPE_TROLLING) {
            if (trolling != null)
                return trolling.getFirstPoint();
            else
                return null;
        }
        return null;
    }

    public LatLng getEndPoint() {
        if (recorderType == RECORDER_TYPE_TROTLINE || recorderType == RECORDER_TYPE_TROLLING) {
            if (trolling != null)
                return trolling.getLastPoint();
            else
                return null;
        }
        return null;
    }

    @Override
    public void onTrotlineStarted() {
        recording = true;
    }

    /**
     * Example: after finish, recorderType still holds 2 for trolling, but this returns -1 because
     * recording is false.
     */
    public int getRecordingType() {
        if (recording)
            return recorderType;
        else
            return -1;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
     * matched in the other.
     */
    public void readFromParcel(Parcel in) {
        recording = in.readInt() == 1;
        recorderType = in.readInt();
        trolling = (FP_RecorderTrolling) in.readParcelable(FP_RecorderTrolling.class.getClassLoader());
        trotline = (FP_RecorderTrotline) in.readParcelable(FP_RecorderTrotline.class.getClassLoader());
    }

    /**
     * Only sets the flag reported by isPaused; finish and discard clear it again.
     */
    public void pause() {
        paused = true;
    }

    /**
     * The type is set and the new recorder is stored before start() runs, because start() calls
     * onTrollingStarted on this object to mark recording. Any earlier trolling recorder is
     * replaced.
     */
    public void startTrolling(FP_RecorderTrolling.TrollingListener listener) {
        recorderType = RECORDER_TYPE_TROLLING;
        trolling = new FP_RecorderTrolling(listener, context, this);
        new AppSettings(context).markRecordingStarted();
        trolling.start();

        Bundle bParams = Analytics.createBundle("action", "start");
        bParams = Analytics.addToBundle(bParams, "type", "trolling");
        Analytics.logEvent(context, "recording", bParams);

        Analytics.incrementCounter("rec count");
    }

    /**
     * Same order as startTrolling: the recorder must be assigned before start() fires
     * onTrotlineStarted back on this object.
     */
    public void startTrotline(FP_RecorderTrotline.TrotlineListener listener) {
        recorderType = RECORDER_TYPE_TROTLINE;
        trotline = new FP_RecorderTrotline(listener, context, this);
        new AppSettings(context).markRecordingStarted();
        trotline.start();

        Bundle bParams = Analytics.createBundle("action", "start");
        bParams = Analytics.addToBundle(bParams, "type", "trotline");
        Analytics.logEvent(context, "recording", bParams);

        Analytics.incrementCounter("rec count");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes recording as 0 or 1, then the type, then the two recorders, either of which may
        // be null.
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(recorderType);
        dest.writeParcelable(trolling, flags);
        dest.writeParcelable(trotline, flags);
    }

    public void finish() {

        paused = false;
        switch (recorderType) {
            case RECORDER_TYPE_LOCATION:
                recording = false;
                break;
            case RECORDER_TYPE_TROLLING:
                if (trolling != null)
                    trolling.stop();
                recording = false;
                break;
            case RECORDER_TYPE_TROTLINE:
                if (trotline != null)
                    trotline.stop();
                recording = false;
                break;
        }
    }

    public static final Creator<FP_Recorder> CREATOR = new Creator<FP_Recorder>() {
        @Override
        public FP_Recorder createFromParcel(Parcel in) {
            return new FP_Recorder(in);
        }

        @Override
        public FP_Recorder[] newArray(int size) {
            return new FP_Recorder[size];
        }
    };

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fixes go only to the recorder of the current type; the location type and the unstarted state
     * ignore them.
     */
    public void updateLocation(Location location) {
        switch (recorderType) {
            case RECORDER_TYPE_LOCATION:
                break;
            case RECORDER_TYPE_TROLLING:
                if (trolling != null)
                    trolling.updateLocation(location);
                break;
            case RECORDER_TYPE_TROTLINE:
                if (trotline != null)
                    trotline.updateLocation(location);
                break;
        }
    }

}

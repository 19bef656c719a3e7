/*
 * Records a trotline as a straight line between two fixes. The first fix after start becomes the
 * start point, and each later fix moves the end point, with distance recomputed as the direct
 * distance between the two. start resets state and notifies both listeners. finish then either
 * discards the line, when a point is unset or the line is shorter than MIN_TROTLINE_LENGTH, or
 * passes a two-point FP_NewTrotlineBuilder to onRecordingSaved. A coordinate of exactly 0 is read
 * as not set, matching the 0,0 of the placeholder Locations. State is Parcelable, but listeners
 * are not written.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import analytics.Analytics;

public class FP_RecorderTrotline implements Parcelable
{
    /**
     * Placeholders at 0,0 until fixes arrive; the zero checks in finish, updateMarkers and
     * createTrotlineBuilder treat them as unset.
     */
    private Location startLocation;
    private Location endLocation;
    /**
     * Straight-line distance in metres from start to end, not a sum along a path.
     */
    private float distance = 0;
    private TrotlineListener listener;
    private TrotlineStartListener startListener;
    private Context context;
    private long startTime = 0;
    /**
     * True until the start point has been taken from a fix.
     */
    private boolean firstFix = true;
    private boolean recording = false;
    private boolean paused = false;

    public static final int MIN_TROTLINE_LENGTH = 2; //minimum length to save trotline recording in meters

    public FP_RecorderTrotline(TrotlineListener rtrl, Context c, TrotlineStartListener recTrotlineStartListener)
    {
        setListener(rtrl);
        startListener = recTrotlineStartListener;

        context = c;
        distance = 0;

        startLocation = new Location("RTTL_SL");
        endLocation = new Location("RTTL_CL");

    }


    protected FP_RecorderTrotline(Parcel in)
    {
        readFromParcel(in);
    }

    public static final Creator<FP_RecorderTrotline> CREATOR = new Creator<FP_RecorderTrotline>()
    {
        @Override
        public FP_RecorderTrotline createFromParcel(Parcel in)
        {
            return new FP_RecorderTrotline(in);
        }

        @Override
        public FP_RecorderTrotline[] newArray(int size)
        {
            return new FP_RecorderTrotline[size];
        }
    };


    /**
     * Draws the line to the end point when both of its coordinates are non-zero. Otherwise it
     * draws a zero-length line at the start point, so the start marker still shows.
     */
    public void updateMarkers()
    {

        if(listener != null)
        {
            if (endLocation != null && endLocation.getLatitude() != 0 && endLocation.getLongitude() != 0)
                listener.onLineUpdated(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(endLocation.getLatitude(), endLocation.getLongitude()));
            else
                listener.onLineUpdated(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    /**
     * Resets only the start point, which is the point createTrotlineBuilder checks after finish.
     * The end point and distance stay, so the logged length is the last measured distance.
     */
    public void discard()
    {
        recording = false;
        startLocation = new Location("RTTL_SL");

        long duration_ms = System.currentTimeMillis() - startTime;
        float duration_minutes = duration_ms / 1000.0f / 60.0f;
        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.putProperty(tracker.putProperty(
                tracker.createProperties("action", "discard"), "type", "trotline"),
                "duration", String.format("%.1f", duration_minutes)), "length", DistanceFormatter.format(distance)));
    }

    public float getDistance()
    {
        return distance;
    }

    /**
     * Length is recomputed here from the two points rather than taken from the stored distance.
     */
    public FP_NewTrotlineBuilder createTrotlineBuilder()
    {
        if(recording)
        {
            finish();
            // finish discards a line that is too short, which resets the start location.
            if (startLocation.getLatitude() == 0 || startLocation.getLongitude() == 0)
                return null;
        }

        // Returns null when there is no end location, for example when none was restored from
        // a parcel, or when finishing discarded the recording.
        if (endLocation == null)
            return null;

        FP_NewTrotlineBuilder tb = new FP_NewTrotlineBuilder();

        Date d = new Date();
        tb.setCreatedDate(d.getTime());

        // Start and end get indices 0 and 1, in that order.
        FP_Coordinate start = FP_Coordinate.Companion.create(startLocation.getLatitude(), startLocation.getLongitude(), (double) startLocation.getAccuracy(), (double) startLocation.getSpeed(), 0);
        FP_Coordinate end = FP_Coordinate.Companion.create(endLocation.getLatitude(), endLocation.getLongitude(), (double) endLocation.getAccuracy(), (double) endLocation.getSpeed(), 1);


        List<FP_Coordinate> coordinates = new ArrayList<>();
        coordinates.add(start);
        coordinates.add(end);

        tb.setCoordinates(coordinates);

        float distance = startLocation.distanceTo(endLocation);
        tb.setLength(distance);

        return tb;
    }

    /**
     * Order must match writeToParcel. Either Location can come back null, which onLocationChanged
     * handles.
     */
    public void readFromParcel(Parcel in)
    {
        recording = (in.readInt() == 1);
        paused = (in.readInt() == 1);
        firstFix = (in.readInt() == 1);

        startLocation = in.readParcelable(Location.class.getClassLoader());
        endLocation = in.readParcelable(Location.class.getClassLoader());

        distance = in.readFloat();

        startTime = in.readLong();
    }


    /**
     * startListener is notified first so FP_Recorder marks itself recording; firstFix makes the
     * next fix the start point.
     */
    public void start()
    {
        recording = true;
        firstFix = true;
        distance = 0;

        if(startListener != null)
            startListener.onTrotlineStarted();

        if (listener != null)
        {
            listener.onTrotlineRecordingStarted();
            listener.onDistanceChanged(0);
        }

        startTime = System.currentTimeMillis();

        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.createProperties("action", "start"),
                "type", "trotline"));
    }



    public void finish()
    {
        recording = false;
        long duration_ms = System.currentTimeMillis() - startTime;

        // For example, start and end 1.5 m apart fail the 2 m minimum and are discarded, as is any
        // line whose end never moved from 0,0.
        if(startLocation.getLatitude() == 0 || startLocation.getLongitude() == 0 || endLocation.getLatitude() == 0 || endLocation.getLongitude() == 0 || getDistance() < MIN_TROTLINE_LENGTH)
        {
            discard();
            if (listener != null)
                listener.onTrotlineRecordingStopped(true);
            return;
        }

        // recording is already false, so createTrotlineBuilder builds directly without calling
        // finish again.
        if (listener != null)
        {
            FP_NewTrotlineBuilder tb = createTrotlineBuilder();
            listener.onRecordingSaved(tb);
        }

        float duration_minutes = duration_ms / 1000.0f / 60.0f;
        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.putProperty(
                tracker.putProperty(tracker.createProperties("action", "finish"), "type", "trotline"),
                "duration", String.format("%.1f", duration_minutes)), "length", DistanceFormatter.format(distance)));



    }


    public void onLocationChanged(Location location)
    {
        if (location == null)
            return;

        // These null checks cover Locations restored as null from a parcel.
        if (endLocation == null)
            endLocation = new Location("RTTL_CL");
        if (startLocation == null)
            startLocation = new Location("RTTL_SL");

        // Fixes are ignored once recording is false, so the line stays fixed after finish or
        // discard.
        if (paused || recording == false)
            return;

        if (firstFix)
        {
            firstFix = false;
            startLocation = location;
            if(listener != null)
                listener.onStartPointSet(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));
        }
        else
        {
            // Each fix replaces the end point outright, and distance is reassigned from the start
            // point rather than accumulated.
            endLocation = location;
            distance = startLocation.distanceTo(endLocation);

            if(listener != null)
            {
                listener.onEndPointMoved(new LatLng(location.getLatitude(), location.getLongitude()));
                listener.onDistanceChanged(distance);
            }
        }

    }

    public void setListener(TrotlineListener rtr)
    {
        listener = rtr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(firstFix ? 1 : 0);

        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);

        dest.writeFloat(distance);
        dest.writeLong(startTime);
    }

    /**
     * Callbacks to the map UI; both the discard path in finish and the minimum-length check report
     * through onTrotlineRecordingStopped with true.
     */
    public interface TrotlineListener
    {
        void onStartPointSet(LatLng latLng);
        void onEndPointMoved(LatLng latLng);
        void onLineUpdated(LatLng latLng1, LatLng latLng2);
        void onTrotlineRecordingStarted();
        void onDistanceChanged(float distance);
        void onTrotlineRecordingStopped(boolean save);
        void onRecordingSaved(FP_NewTrotlineBuilder f);
    }

    /**
     * Implemented by FP_Recorder so it learns when recording has begun.
     */
    public interface TrotlineStartListener
    {
        void onTrotlineStarted();
    }


}

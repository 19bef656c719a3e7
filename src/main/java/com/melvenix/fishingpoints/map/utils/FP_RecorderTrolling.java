/*
 * Records a trolling path from a stream of location fixes. A point is kept only when the boat has
 * moved far enough from the last kept point, and those steps are summed into distance. start
 * resets the counters and notifies both listeners. onLocationChanged then grows the coordinate
 * list, sending either path updates or marker moves to the TrollingListener. finish adds a closing
 * point, then either discards a path shorter than MIN_TROLLING_LENGTH or hands a
 * FP_NewTrollingBuilder, including attached catches, to onRecordingSaved. State survives through
 * Parcelable, but listeners and previousLocation are not written, which is why several methods
 * recreate previousLocation.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import analytics.Analytics;

import catches.CatchSource;

public class FP_RecorderTrolling implements Parcelable
{
    /**
     * Kept points in recording order; each point's index is the list size at the moment it was
     * added.
     */
    private List<FP_Coordinate> coordinates = new ArrayList<>();
    /**
     * Sum in metres of the steps between kept points.
     */
    private float distance = 0;
    /**
     * Distance from the last kept point to the latest fix, updated on every fix whether or not
     * that fix is kept.
     */
    private float lastDistance = 0;
    private TrollingListener listener;
    private TrollingStartListener startListener;
    /**
     * Catch builders attached during the session, passed to the trolling builder only when
     * non-empty.
     */
    private ArrayList catches;
    private long startTime = 0;
    /**
     * Holds the latest fix, while previousLocation is a scratch Location set to the last kept
     * point before each measurement and is not parceled.
     */
    private Location currentLocation;
    private Location previousLocation;
    /**
     * True until the first fix of a path is stored, and set true again whenever the point list is
     * empty.
     */
    private boolean firstFix = true;

    private boolean recording = false;
    private boolean paused = false;

    /**
     * These thresholds are static and mutable, so they are shared by all instances. This one is
     * also written to and read from the parcel, so restoring any recorder overwrites it.
     */
    public static float SETTINGS_RECORDING_TROLLING_ACCURACY = 20;
    public static float SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW = 5;
    public static float RECORDING_TROLLING_SLOW_SPEED_THRESHOLD = 2; //m/s
    /**
     * Used as a minimum point count in createTrollingBuilder and as a minimum distance in metres
     * in finish.
     */
    public static final int MIN_TROLLING_LENGTH = 2; //minimum trolling length needed to save a recording

    /**
     * Starts with empty lists and placeholder Locations at 0,0, so finish can compare against
     * currentLocation before any fix arrives.
     */
    public FP_RecorderTrolling(TrollingListener trollingListener, Context c, TrollingStartListener recTrollingStartListener)
    {
        setListener(trollingListener);
        startListener = recTrollingStartListener;
        coordinates = new ArrayList<>();
        catches = new ArrayList<>();
        currentLocation = new Location("RTRL_CL");
        previousLocation = new Location("RTRL_PL");
    }


    /**
     * readFromParcel appends into coordinates, so this relies on the field initializer having
     * already created that list.
     */
    protected FP_RecorderTrolling(Parcel in)
    {
        readFromParcel(in);
    }

    public static final Creator<FP_RecorderTrolling> CREATOR = new Creator<FP_RecorderTrolling>()
    {
        @Override
        public FP_RecorderTrolling createFromParcel(Parcel in)
        {
            return new FP_RecorderTrolling(in);
        }

        @Override
        public FP_RecorderTrolling[] newArray(int size)
        {
            return new FP_RecorderTrolling[size];
        }
    };

    /**
     * Converts the kept points to map LatLngs for the listener, building a new list on each call.
     */
    private List getLatLngs()
    {
        List<com.google.android.gms.maps.model.LatLng> geoCoordinates = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        for (FP_Coordinate coordinate : coordinates) {

            geoCoordinates.add(coordinate.getLatLng());
        }


        return geoCoordinates;
    }

    /**
     * A catch is attached only once the path has at least one point, and it is tagged as a
     * trolling catch.
     */
    public void attachToCatch(FP_NewCatchBuilder fpcb)
    {
        if(coordinates.size() > 0 )
        {
            fpcb.setCatchSource(CatchSource.Kind.TROLLING);
            catches.add(fpcb);
        }
    }

    public void sendPath()
    {
        if(listener != null)
            listener.onPathLoaded(getLatLngs());
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    public List getCatches()
    {
        return catches;
    }


    /**
     * Averages the speeds of points that report one and skips the rest. For example, speeds 1.0
     * and 2.0 plus one point without speed give 1.5. Returns 0 when no point has a speed or the
     * sum is 0.
     */
    public float getAverageSpeed()
    {
        int count = 0;
        float avg = 0;
        for(FP_Coordinate coordinate : coordinates)
        {
            if(coordinate.hasSpeed())
            {
                count++;
                avg = (float) (avg + coordinate.getSpeed());
            }
        }

        if (count > 0 && avg > 0)
            avg = avg/count;


        return avg;
    }

    public int getCatchCount()
    {
        return catches.size();
    }

    /**
     * withGap adds lastDistance, the distance from the last kept point to the latest fix. For
     * example, distance 50 and lastDistance 12 give 62, against 50 without the gap.
     */
    public float getDistance(boolean withGap)
    {
        if(withGap)
            return distance + lastDistance;
        else
            return distance;
    }

    public int getPointCount()
    {
        return coordinates.size();
    }

    public LatLng getFirstPoint()
    {
        if(coordinates.size() > 0)
            return coordinates.get(0).getLatLng();
        else
            return null;
    }

    public LatLng getLastPoint()
    {
        if(coordinates.size() > 0)
            return coordinates.get(coordinates.size() - 1).getLatLng();
        else
            return null;
    }

    /**
     * Clears the path and logs the session before zeroing distance, so the logged length is the
     * distance covered so far. The empty list makes the next fix count as a fresh first fix.
     */
    public void discard()
    {
        recording = false;
        coordinates.clear();

        long duration_ms = System.currentTimeMillis() - startTime;
        float duration_minutes = duration_ms / 1000.0f / 60.0f;

        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.putProperty(tracker.putProperty(
                tracker.createProperties("action", "discard"), "type", "trolling"),
                "duration", String.format("%.1f", duration_minutes)), "length", DistanceFormatter.format(distance)));
        distance = 0;
    }

    /**
     * When still recording, finish runs first. finish sets recording to false before it calls back
     * here, so the nested call goes straight to building. Fewer than MIN_TROLLING_LENGTH points
     * yields null.
     */
    public FP_NewTrollingBuilder createTrollingBuilder()
    {
        if(recording)
            finish();

        if (coordinates.size() < MIN_TROLLING_LENGTH)
            return null;

        FP_NewTrollingBuilder tb = new FP_NewTrollingBuilder();
        Date d = new Date();
        tb.setCreatedDate(d.getTime());
        tb.setCoordinates(coordinates);


        tb.setLength(distance);
        tb.setAvgSpeed(getAverageSpeed());

        // Catches are set only when at least one was attached.
        if(catches.size() >0)
            tb.setCatches(catches);

        return tb;
    }

    /**
     * Must read in the order writeToParcel writes. The static accuracy threshold is overwritten
     * from the parcel, and previousLocation and the listeners are not restored.
     */
    public void readFromParcel(Parcel in)
    {
        recording = (in.readInt() == 1);
        paused = (in.readInt() == 1);
        firstFix = (in.readInt() == 1);

        SETTINGS_RECORDING_TROLLING_ACCURACY = in.readFloat();
        currentLocation = in.readParcelable(Location.class.getClassLoader());

        in.readList(coordinates, FP_Coordinate.class.getClassLoader());

        distance = in.readFloat();
        lastDistance = in.readFloat();
        catches = new ArrayList();
        in.readList(catches, FP_NewCatchBuilder.class.getClassLoader());

        startTime = in.readLong();
    }


    /**
     * Does not clear coordinates; firstFix makes the next fix replace the list. startListener is
     * told first, so the owning FP_Recorder marks itself recording before the UI listener reacts.
     */
    public void start()
    {
        recording = true;
        firstFix = true;
        distance = 0;
        lastDistance = 0;
        catches = new ArrayList<>();

        if(startListener != null)
            startListener.onTrollingStarted();

        if (listener != null)
        {
            listener.onTrollingRecordingStarted();
            listener.setDistance(0);
        }

        startTime = System.currentTimeMillis();
        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.createProperties("action", "start"),
                "type", "trolling"));
    }

    public void finish()
    {
        recording = false;
        // Measured here, before any closing point is added.
        long duration_ms = System.currentTimeMillis() - startTime;

        // Appends the latest fix as the closing point unless it is already the last kept point,
        // because it may never have passed the distance thresholds.
        if(coordinates != null && coordinates.size() >= 1)
        {
            //add missing point
            if (previousLocation == null)
                previousLocation = new Location("RTRL_PL");
            previousLocation.setLatitude(coordinates.get(coordinates.size()-1).getLatitude());
            previousLocation.setLongitude(coordinates.get(coordinates.size()-1).getLongitude());

            // Adds the latest fix only if its coordinates differ from the last kept point, so
            // finishing right after a kept fix does not duplicate it.
            if (previousLocation.getLatitude() != currentLocation.getLatitude()
                    || previousLocation.getLongitude() != currentLocation.getLongitude())
            {
                int iPos = coordinates.size();
                coordinates.add(FP_Coordinate.Companion.create(currentLocation.getLatitude(), currentLocation.getLongitude(),
                        Double.valueOf(currentLocation.getAccuracy()), Double.valueOf(currentLocation.getSpeed()), iPos));
            }

            //finish up distance
            float fLastDistance = previousLocation.distanceTo(currentLocation);
            // The gap from the last kept point to the latest fix is counted now; it is 0 when they
            // are the same position.
            distance += fLastDistance;

            // For example, one point and a last fix 1.5 m away give a distance of 1.5, below the 2
            // m minimum, so the path is dropped and the stop is reported.
            if(distance < MIN_TROLLING_LENGTH)
            {
                discard();
                if (listener != null)
                    listener.onTrollingRecordingStopped(true);
                return;
            }


            // recording is already false at this point, so createTrollingBuilder does not call
            // finish again.
            if(listener != null)
            {
                // At least two points exist here (a positive distance needs two distinct points), so
                // the builder is not null.
                FP_NewTrollingBuilder tb = createTrollingBuilder();
                listener.onRecordingSaved(tb);
            }

        }
        else
        {
            // With no points at all there is nothing to save.
            discard();
            if (listener != null)
                listener.onTrollingRecordingStopped(true);
            return;
        }




        // Only a saved path reaches this log; both discard paths log through discard instead.
        float duration_minutes = duration_ms / 1000.0f / 60.0f;
        Analytics.Tracker tracker = Analytics.tracker;
        tracker.track("recording", tracker.putProperty(tracker.putProperty(
                tracker.putProperty(tracker.createProperties("action", "finish"), "type", "trolling"),
                "duration", String.format("%.1f", duration_minutes))
                , "length", DistanceFormatter.format(distance)));
    }

    /**
     * Each fix either starts a path, extends it, or only moves the live marker.
     */
    public void onLocationChanged(Location location)
    {
        if(location == null)
            return;

        // Both can be null after restoring from a parcel, because previousLocation is not written
        // and currentLocation is read back exactly as written.
        if (currentLocation == null)
            currentLocation = new Location("RTRL_CL");
        if (previousLocation == null)
            previousLocation = new Location("RTRL_PL");

        //start again from a fresh fix when no points have been recorded
        if ((firstFix == false) && (coordinates.size() == 0))
            firstFix = true;

        // The empty-list check runs before the pause check, so a paused recorder still rearms
        // firstFix.
        if (paused)
            return;

        // A first fix replaces the coordinate list with a one-point list at index 0 and moves the
        // view to it.
        if(firstFix)
        {
            firstFix = false;
            currentLocation = location;

            coordinates = new ArrayList<>();
            coordinates.add(FP_Coordinate.Companion.create(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    Double.valueOf(location.getAccuracy()), Double.valueOf(location.getSpeed()), 0));

            if(listener != null)
                listener.onFirstLocation(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }
        else
        {
            // Measuring from the last kept point, not the last raw fix, lets several short moves
            // add up until they cross a threshold.
            previousLocation.setLatitude(coordinates.get(coordinates.size()-1).getLatitude());
            previousLocation.setLongitude(coordinates.get(coordinates.size()-1).getLongitude());

            currentLocation = location;

            lastDistance = previousLocation.distanceTo(currentLocation);

            float fSpeed = location.getSpeed();

            // A point is kept when it is more than 20 m away, or more than 5 m away while the
            // reported speed is above 0 and below 2 m/s. For example, 8 m at 1.5 m/s is kept, but
            // 8 m at 3 m/s or at speed 0 is not.
            if (((fSpeed > 0) && (fSpeed < RECORDING_TROLLING_SLOW_SPEED_THRESHOLD) && (lastDistance > SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW))
                    || lastDistance > SETTINGS_RECORDING_TROLLING_ACCURACY)
            {

                int iPos = coordinates.size();
                coordinates.add(FP_Coordinate.Companion.create(currentLocation.getLatitude(), currentLocation.getLongitude(),
                        Double.valueOf(location.getAccuracy()), Double.valueOf(location.getSpeed()), iPos));
                // Only kept steps add to distance.
                distance += lastDistance;

                if(listener != null)
                {
                    listener.onPathUpdated(getLatLngs());
                    listener.setDistance(getDistance(false));
                }
            }
            else
            {
                // When a fix is not kept, the marker follows it and the shown distance includes
                // the gap.
                if(listener != null)
                {
                    listener.onMarkerMoved(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                    listener.setDistance(getDistance(true));
                }
            }
        }

    }

    public void setListener(TrollingListener rtrl)
    {
        listener = rtrl;
    }

    /**
     * Uses the same order as readFromParcel, and the static threshold is written alongside the
     * instance state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(firstFix ? 1 : 0);

        dest.writeFloat(SETTINGS_RECORDING_TROLLING_ACCURACY);
        dest.writeParcelable(currentLocation, flags);

        dest.writeList(coordinates);

        dest.writeFloat(distance);
        dest.writeFloat(lastDistance);

        dest.writeList(catches);

        dest.writeLong(startTime);
    }



    /**
     * Callbacks to the map UI; both discard paths in finish call onTrollingRecordingStopped with
     * true.
     */
    public interface TrollingListener
    {
        void onPathUpdated(List<com.google.android.gms.maps.model.LatLng> list);
        void setDistance(float distance);
        void onPathLoaded(List<com.google.android.gms.maps.model.LatLng> list);
        void onTrollingRecordingStopped(boolean save);
        void onFirstLocation(LatLng latLng);
        void onMarkerMoved(LatLng latLng);
        void onTrollingRecordingStarted();
        void onRecordingSaved(FP_NewTrollingBuilder f);
    }

    /**
     * Implemented by FP_Recorder so it learns when recording has begun.
     */
    public interface TrollingStartListener
    {
        void onTrollingStarted();
    }

}

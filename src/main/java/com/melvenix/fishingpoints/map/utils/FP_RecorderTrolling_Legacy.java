/*
 * Records a trolling route from a stream of location fixes, keeping a fix as a new route point
 * only once it lies far enough from the last kept point, with a shorter step allowed at slow
 * speed. start() resets the totals. Each onLocationUpdate() then either appends a point and adds
 * its step to the running distance, or only moves the live marker. finish() closes the route with
 * the latest fix and hands the result to the listener through createTrolling(), or discards it
 * when it is shorter than the minimum. Points live in parallel float latitude and longitude lists
 * that must stay the same length, and the state can be written to and restored from a Parcel, but
 * the listener and callback are not part of it.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.Locations_Legacy;

import analytics.Analytics;

import unnamed.NumericUtils;

import java.util.ArrayList;
import java.util.List;

public class FP_RecorderTrolling_Legacy implements Parcelable
{
    /**
     * Used both as a minimum point count in createTrolling() and as a minimum length in meters in
     * finish().
     */
    public static final int MIN_TROLLING_LENGTH = 2;

    /**
     * These thresholds are static and writable, so a change applies to every recorder in the
     * process. Speeds below this value, in the meters per second of Location.getSpeed(), switch
     * onLocationUpdate() to the shorter slow step.
     */
    public static float RECORDING_TROLLING_SLOW_SPEED_THRESHOLD = 2;
    /**
     * Step in meters that a fix must exceed from the last kept point to become a new point at
     * normal speed. It is also carried through the Parcel, so restoring a recorder overwrites it
     * for all instances.
     */
    public static float SETTINGS_RECORDING_TROLLING_ACCURACY = 20;
    /**
     * Shorter step in meters, used when the speed is above zero and below the slow threshold.
     */
    public static float SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW = 5;

    /**
     * Parallel lists: index i of latitudes and longitudes form one kept point, so every add must
     * go to both.
     */
    private List<Float> latitudes = new ArrayList<>();
    private List<Float> longitudes = new ArrayList<>();
    /**
     * Only positive speeds of kept fixes are stored, so getAverageSpeed() averages over fixes that
     * reported a speed.
     */
    private List<Float> speeds = new ArrayList<>();
    private float distance = 0;
    /**
     * Distance in meters from the last kept point to the newest fix that was not kept yet; it lets
     * the display show a live length before the next point is recorded.
     */
    private float segmentDistance = 0;
    private Location previousLocation;
    private Location currentLocation;
    private List<FP_Catch_Legacy> catches;
    private long startTime = 0;
    private boolean firstPoint = true;

    /**
     * Set by start() and cleared by finish() and discard(); while it is set, createTrolling()
     * finishes the route first.
     */
    private boolean stopPending = false;
    private boolean paused = false;
    private TrollingCallback callback;
    private TrollingListener listener;

    protected FP_RecorderTrolling_Legacy(Parcel in)
    {
        readFromParcel(in);
    }


    /**
     * Builds the drawable path from every kept point followed by the latest fix, so the drawn line
     * reaches the live position even when that fix was not kept. The latest fix is left out while
     * it has a zero coordinate, as the blank Location set up by the constructor does.
     */
    private List<LatLng> toLatLngs()
    {
        List<LatLng> latLngList = new ArrayList<>();
        if(latitudes == null)
            return latLngList;

        for(int i = 0; i < latitudes.size(); i++)
            latLngList.add(new LatLng(latitudes.get(i), longitudes.get(i)));

        if(currentLocation != null)
        {
            if(currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0)
                latLngList.add(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }

        return latLngList;
    }

    /**
     * Catches are accepted only once the first point exists; earlier calls are dropped without
     * notice. The catch is tagged as a trolling location before it is stored. The catches list
     * must already exist, which start(), the public constructor and readFromParcel() all provide.
     */
    public void addCatch(FP_Catch_Legacy fp)
    {
        if(latitudes.size() > 0)
        {
            fp.setLocationType(Locations_Legacy.LocationsType.TROLLING);
            catches.add(fp);
        }
    }

    public void updateMap()
    {
        if(listener != null)
        {
            List<LatLng> path = toLatLngs();
            listener.showPath(path);
        }
    }

    /**
     * Drops the recorded points and speeds and logs a discard event with the elapsed time and
     * length. distance is zeroed only after logging, so the event reports the length that was
     * thrown away.
     */
    public void discard()
    {
        stopPending = false;
        latitudes.clear();
        longitudes.clear();
        speeds.clear();

        long currentTime = System.currentTimeMillis();
        long durationMillis = currentTime - startTime;
        // Milliseconds to minutes: 90000 ms gives 1.5, which is formatted below with one decimal
        // as "1.5".
        float minutes = durationMillis / 1000.0F / 60.0F;

        Bundle bParams = Analytics.addParam(Analytics.createParams("action", "discard"), "type", "trolling");
        String sDuration = String.format("%.1f", minutes);
        bParams = Analytics.addParam(bParams, "duration", sDuration);
        bParams = Analytics.addParam(bParams, "length", DistanceFormatter.format(distance));
        Analytics.logEvent("recording", bParams);
        distance = 0;

    }


    public int getCatchCount()
    {
        return catches.size();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public List<FP_Catch_Legacy> getCatches() {
        return catches;
    }

    /**
     * Arithmetic mean of the stored speeds, or 0 when none were stored. For speeds 1.0, 2.0 and
     * 3.0 the sum 6.0 is divided by 3 to give 2.0.
     */
    public float getAverageSpeed()
    {
        float fBack = 0;
        if(speeds == null) speeds = new ArrayList<>();
        int iSize = speeds.size();
        if (iSize > 0)
        {
            float sum = 0;
            for (float speed : speeds)
            {
                sum += speed;
            }
            fBack = sum;
            if (sum > 0)
                fBack = fBack / iSize;
        }
        return fBack;
    }

    /**
     * With the segment included, the result runs up to the newest fix; without it, only up to the
     * last kept point. For 120 m of kept steps and a pending 8 m step, true gives 128 and false
     * gives 120.
     */
    public float getDistance(boolean bIncludeSegment)
    {
        if(bIncludeSegment)
            return distance + segmentDistance;
        else
            return distance;
    }

    public int getPointCount() {
        return latitudes == null ? 0 : latitudes.size();
    }

    public LatLng getFirstPoint()
    {
        if(latitudes.size() > 0)
            return new LatLng(latitudes.get(0), longitudes.get(0));

        return null;
    }

    public LatLng getLastPoint() {
        if(latitudes.size() > 0)
            return new LatLng(latitudes.get(latitudes.size()-1), longitudes.get(longitudes.size()-1));

        return null;
    }

    /**
     * Builds the trolling to save, or returns null when fewer than MIN_TROLLING_LENGTH points
     * exist. An open recording is finished first. finish() clears stopPending before it calls back
     * here through the listener, so that nested call does not finish again. The name is empty and
     * the timestamp is the current time.
     */
    public FP_Trolling_Legacy createTrolling()
    {
        if(stopPending)
            finish();

        if(latitudes.size() >= MIN_TROLLING_LENGTH && longitudes.size() >= MIN_TROLLING_LENGTH)
        {
            FP_Trolling_Legacy trolling = new FP_Trolling_Legacy("", NumericUtils.defaultIconId(), (new java.util.Date()).getTime(), latitudes, longitudes);
            trolling.setDistance(distance);
            trolling.setAverageSpeed(getAverageSpeed());
            if(catches.size() > 0)
                trolling.setCatches(catches);
            return trolling;
        }
        else
            return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel() writes them, so both methods must change
     * together. The lists are filled into the empty lists created by the field initializers, which
     * run before the Parcel constructor body. previousLocation, listener and callback are not
     * restored, so setListener() must be called again for the map to update.
     */
    public void readFromParcel(Parcel in)
    {
        stopPending = (in.readInt() == 1) ?  true : false;
        paused = (in.readInt() == 1) ?  true : false;
        firstPoint = (in.readInt() == 1) ?  true : false;

        SETTINGS_RECORDING_TROLLING_ACCURACY = in.readFloat();

        currentLocation = in.readParcelable(android.location.Location.class.getClassLoader());
        in.readList(latitudes, null);
        in.readList(longitudes, null);
        in.readList(speeds, null);
        distance = in.readFloat();
        segmentDistance = in.readFloat();
        catches = new ArrayList<FP_Catch_Legacy>();
        in.readList(catches, FP_Catch_Legacy.class.getClassLoader());
        startTime = in.readLong();
    }

    /**
     * Resets totals, speeds and catches for a new route and marks it open. Old points stay until
     * the next fix, when firstPoint makes onLocationUpdate() replace them with a fresh list. The
     * callback lets the owner mark itself as recording.
     */
    public void start()
    {
        stopPending = true;
        firstPoint = true;
        distance = 0;
        segmentDistance = 0;
        speeds = new ArrayList<>();
        catches = new ArrayList<>();

        if(callback != null)
            callback.onTrollingRecordingReset();

        if(listener != null)
        {
            listener.reset();
            listener.setDistance(0);
        }
        startTime = System.currentTimeMillis();

        Bundle bParams = Analytics.addParam(Analytics.createParams("action", "start"), "type", "trolling");
        Analytics.logEvent("recording", bParams);
    }

    /**
     * Closes the route: the newest fix is appended as the last point and its step is added to the
     * distance. The route is then either saved through the listener or discarded as too short.
     * currentLocation must be non-null here, which the constructor, readFromParcel() and
     * onLocationUpdate() keep.
     */
    public void finish()
    {
        stopPending = false;

        long currentTime = System.currentTimeMillis();
        long durationMillis = currentTime - startTime;
        float minutes = durationMillis / 1000.0F / 60.0F;

        // With no kept point there is nothing to close, so the route is discarded in the else
        // branch.
        if(latitudes != null && longitudes != null && latitudes.size() >= 1 && longitudes.size() >= 1)
        {
            // Set to the last kept point so that the closing step is measured from it.
            if(previousLocation == null) previousLocation = new Location("RTRL_PL");
            previousLocation.setLatitude(latitudes.get(latitudes.size() - 1));
            previousLocation.setLongitude(longitudes.get(longitudes.size() - 1));

            // The latest fix closes the route unless it is already the last kept point.
            boolean closing = latitudes.get(latitudes.size() - 1) != (float) currentLocation.getLatitude()
                    || longitudes.get(longitudes.size() - 1) != (float) currentLocation.getLongitude();
            if (closing)
            {
                latitudes.add((float) currentLocation.getLatitude());
                longitudes.add((float) currentLocation.getLongitude());
            }

            // When the fix was not appended, this step is measured to a point equal to the last
            // kept one up to float rounding, so almost nothing is added.
            float distanceDelta = previousLocation.distanceTo(currentLocation);
            distance += distanceDelta;

            // Compared in meters: a route with one kept point and a final fix 1.5 m away gives
            // 1.5, which is below 2, so the route is discarded.
            if(distance < MIN_TROLLING_LENGTH)
            {
                discard();
                if(listener != null)
                    listener.showTooShort(true);
            }
            else
            {
                // The speed is stored only for a newly appended point, matching how
                // onLocationUpdate() stores speeds.
                if (closing && currentLocation.getSpeed() > 0)
                    speeds.add(currentLocation.getSpeed());

                if (listener != null)
                {
                    FP_Trolling_Legacy trolling = createTrolling();
                    listener.saveTrolling(trolling);
                }

                Bundle bParams = Analytics.addParam(Analytics.createParams("action", "finish"), "type", "trolling");
                String sDuration = String.format("%.1f", minutes);
                bParams = Analytics.addParam(bParams, "duration", sDuration);
                bParams = Analytics.addParam(bParams, "length", DistanceFormatter.format(distance));
                Analytics.logEvent("recording", bParams);
            }
        }
        else
        {
            discard();
            if(listener != null)
                listener.showTooShort(true);
        }
    }

    public void setListener(TrollingListener listener) {
        this.listener = listener;
    }

    public FP_RecorderTrolling_Legacy(TrollingListener listener, Context context, TrollingCallback callback)
    {
        setListener(listener);
        this.callback = callback;

        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        speeds = new ArrayList<>();
        catches = new ArrayList<>();

        currentLocation = new Location("RTRL_CL");
        previousLocation = new Location("RTRL_PL");
    }

    /**
     * Feeds one fix into the route. The first fix after start(), or after the points were cleared,
     * starts a new point list and shows the start marker. Every later fix is measured against the
     * last kept point. It is either appended, adding its step to the distance, or it only moves
     * the live marker while the displayed length includes the pending step. Null fixes are
     * ignored, and so are all fixes while paused.
     */
    public void onLocationUpdate(Location location)
    {
        if(location == null) return;

        if(currentLocation == null) currentLocation = new Location("RTRL_CL");
        if(previousLocation == null) previousLocation = new Location("RTRL_PL");

        // After discard() has cleared the points, the next fix must start a new route even though
        // firstPoint was already consumed.
        if(!firstPoint && latitudes.size() == 0) firstPoint = true;

        if(!paused)
        {
            if(firstPoint)
            {
                firstPoint = false;
                currentLocation = location;
                // Replaces any points left over from an earlier route.
                latitudes = new ArrayList<>();
                longitudes = new ArrayList<>();
                latitudes.add((float) currentLocation.getLatitude());
                longitudes.add((float) currentLocation.getLongitude());

                if(listener != null)
                    listener.showStartMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
            else
            {
                // Measuring from the last kept point rather than the previous fix lets slow drift
                // add up until it crosses a threshold, instead of being lost in many small steps.
                previousLocation.setLatitude(latitudes.get(latitudes.size()-1));
                previousLocation.setLongitude(longitudes.get(longitudes.size()-1));

                currentLocation = location;
                segmentDistance = previousLocation.distanceTo(currentLocation);

                // At slow speed a shorter step is enough to record a new point
                Float currentSpeed = currentLocation.getSpeed();
                // With the default thresholds, a 7 m step at 1.5 m/s passes the slow rule (7 > 5),
                // while at 3 m/s the same step needs more than 20 m and is not kept. A speed of 0,
                // which a fix reports when it has no speed, always uses the 20 m rule.
                boolean shouldAddPoint = false;
                if( (currentSpeed > 0) && (currentSpeed < RECORDING_TROLLING_SLOW_SPEED_THRESHOLD) && (segmentDistance > SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW))
                    shouldAddPoint = true;
                else if(segmentDistance > SETTINGS_RECORDING_TROLLING_ACCURACY)
                    shouldAddPoint = true;

                if(shouldAddPoint)
                {
                    latitudes.add((float) currentLocation.getLatitude());
                    longitudes.add((float) currentLocation.getLongitude());

                    if(currentLocation.getSpeed() > 0)
                        speeds.add(currentLocation.getSpeed());
                    // Only kept steps add to distance; a pending step stays in segmentDistance
                    // until then.
                    distance += segmentDistance;

                    if(listener != null)
                    {
                        listener.extendPath(toLatLngs());
                        listener.setDistance(getDistance(false));
                    }
                }
                else
                {
                    if(listener != null)
                    {
                        listener.moveMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                        listener.setDistance(getDistance(true));
                    }
                }

            }
        }
    }

    /**
     * The field order here defines the Parcel layout that readFromParcel() reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(stopPending ?  1 : 0);
        dest.writeInt(paused ?  1 : 0);
        dest.writeInt(firstPoint ?  1 : 0);

        dest.writeFloat(SETTINGS_RECORDING_TROLLING_ACCURACY);

        dest.writeParcelable(currentLocation, flags);
        dest.writeList(latitudes);
        dest.writeList(longitudes);
        dest.writeList(speeds);
        dest.writeFloat(distance);
        dest.writeFloat(segmentDistance);
        dest.writeList(catches);
        dest.writeLong(startTime);
    }

    public static final Parcelable.Creator<FP_RecorderTrolling_Legacy> CREATOR = new Parcelable.Creator<FP_RecorderTrolling_Legacy>()
    {
        public FP_RecorderTrolling_Legacy createFromParcel(Parcel in)
        {
            return new FP_RecorderTrolling_Legacy(in);
        }

        public FP_RecorderTrolling_Legacy[] newArray(int size)
        {
            return new FP_RecorderTrolling_Legacy[size];
        }
    };

    /**
     * Map and storage hooks called by the recorder. showPath() and extendPath() always receive the
     * full path, not just the new points, and setDistance() receives meters.
     */
    public interface TrollingListener {
        public void showPath(List<LatLng> path);
        public void showStartMarker(LatLng latLng);
        public void moveMarker(LatLng latLng);
        public void saveTrolling(FP_Trolling_Legacy trolling);
        public void extendPath(List<LatLng> path);
        public void showTooShort(boolean bTooShort);
        public void reset();
        public void setDistance(float fDistance);
    }

    /**
     * Notified from start() so an owning object can mark a recording as running.
     */
    public interface TrollingCallback
    {
        void onTrollingRecordingReset();
    }
}

/*
 * Records a trolling route from a stream of location fixes. A fix is stored as a new point only
 * after it has moved far enough from the last stored point, and those hops are summed into the
 * route distance. The first fix after start, or after the point lists are emptied, opens the
 * route. Each later fix either adds a point or only updates the current position and the pending
 * segment length. stop closes the route with the latest fix, then either cancels it or hands an
 * FP_Trolling built by createTrolling to the listener. All state except previousLocation and the
 * listeners is parceled.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import analytics.Analytics;
import identifiers.IdGenerator;
import unnamed.DistanceFormatter;

public class FP_RecorderTrolling implements Parcelable {

    /**
     * Static and shared by every instance. Besides being read in updateLocation, it is written to
     * and read back from the Parcel, so restoring any recorder overwrites it for all of them.
     */
    static public float SETTINGS_RECORDING_TROLLING_ACCURACY = 20;
    /**
     * Thresholds in metres, compared against distanceTo results. The slow threshold applies only
     * when the fix reports a speed above 0 and below RECORDING_TROLLING_SLOW_SPEED_THRESHOLD,
     * which is in metres per second as Location.getSpeed reports it.
     */
    static public float SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW = 5;
    static public float RECORDING_TROLLING_SLOW_SPEED_THRESHOLD = 2;
    /**
     * Used both as a minimum point count in createTrolling and as a minimum distance in metres in
     * stop.
     */
    static public final int MIN_TROLLING_LENGTH = 2;

    private boolean recording = false;
    private boolean paused = false;
    /**
     * True until the first fix of a route is taken; updateLocation sets it again when it finds the
     * point lists empty.
     */
    private boolean awaitingFirstFix = true;

    /**
     * Scratch location moved to the last stored point before each distance measurement. It is not
     * parceled, so it is recreated when found null.
     */
    private Location previousLocation;
    private Location currentLocation;

    /**
     * Parallel lists: index i of latitudes and longitudes together form one stored point, kept as
     * float. The field initializers matter because the Parcel constructor reads into these lists
     * without creating them.
     */
    private List<Float> latitudes = new ArrayList<>();
    private List<Float> longitudes = new ArrayList<>();
    private List<Float> speeds = new ArrayList<>();
    /**
     * distance sums the hops between stored points. segmentDistance is the hop from the last
     * stored point to the latest unstored fix, added on top when the current segment is wanted.
     */
    private float distance = 0;
    private float segmentDistance = 0;

    private TrollingListener listener;
    private TrollingStartListener startListener;

    private List<FP_Catch> catches;
    private long startTime = 0;

    public FP_RecorderTrolling(FP_RecorderTrolling.TrollingListener listener, Context c, FP_RecorderTrolling.TrollingStartListener startListener) {
        setListener(listener);
        this.startListener = startListener;
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        speeds = new ArrayList<>();
        catches = new ArrayList<>();
        currentLocation = new Location("RTRL_CL");
        previousLocation = new Location("RTRL_PL");
    }

    protected FP_RecorderTrolling(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The current fix is appended only when neither coordinate is 0, which is what the placeholder
     * created in the constructor holds. Before any fix the route therefore has only stored points,
     * and the appended fix can repeat the last stored point.
     */
    private List<LatLng> getRoutePoints()
    {
        List<LatLng> routePoints = new ArrayList<>();
        if (latitudes == null)
            return routePoints;

        for (int q = 0; q < latitudes.size(); q++) {
            routePoints.add(new LatLng(latitudes.get(q), longitudes.get(q)));
        }

        if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0)
            routePoints.add(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

        return routePoints;
    }

    /**
     * A catch that arrives before the first stored point is dropped silently; accepted catches are
     * tagged as trolling before they are kept.
     */
    public void addCatch(FP_Catch newCatch) {
        if (latitudes.size() > 0) {
            newCatch.setLocationsType(Locations.LocationsType.TROLLING);
            catches.add(newCatch);
        }
    }

    public void pushRoute()
    {
        if (listener != null)
            listener.onRouteUpdated(getRoutePoints());
    }

    public void discard() {
        recording = false;

        latitudes.clear();
        longitudes.clear();
        speeds.clear();

        // Duration reaches analytics in minutes with one decimal; for example, 90000 ms gives
        // 90000 / 1000 / 60 = "1.5".
        long endTime = System.currentTimeMillis();
        float duration = endTime - startTime;
        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.addParam(Analytics.addParam(Analytics.createParams("action", "discard"), "type", "trolling"),
                        "duration", String.format("%.1f", duration / 1000.0f / 60.0f)),
                        "length", DistanceFormatter.format(distance)));
        distance = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCatchCount() {
        return catches.size();
    }

    public List<FP_Catch> getCatches() {
        return catches;
    }

    /**
     * Speeds are only ever added when above 0, so the mean covers moving fixes; for example, 2.0
     * and 4.0 m/s give 3.0. An empty list gives 0.
     */
    public float getAverageSpeed() {

        if (speeds == null)
            speeds = new ArrayList<>();

        if (speeds.size() > 0)
        {
            float sum = 0;
            for (double s : speeds) {
                sum += s;
            }

            if (sum > 0)
                return sum / speeds.size();
            else
                return sum;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Passing true adds the pending hop to the latest fix, which is what the display uses between
     * stored points; false gives only the stored hops.
     */
    public float getDistance(boolean indlcudeCurrentSegment)
    {
        if (indlcudeCurrentSegment)
            return distance + segmentDistance;
        else
            return distance;
    }

    public int getPointCount() {
        if (latitudes == null)
            return 0;

        return latitudes.size();
    }

    public LatLng getFirstPoint() {
        if (latitudes.size() > 0)
            return new LatLng(latitudes.get(0), longitudes.get(0));
        else
            return null;
    }

    public LatLng getLastPoint() {
        if (latitudes.size() > 0)
            return new LatLng(latitudes.get(latitudes.size() - 1), longitudes.get(longitudes.size() - 1));
        else
            return null;
    }

    /**
     * Calls stop first when still recording. stop clears recording before it reaches
     * createTrolling through onTrollingFinished, so the two never loop. Returns null with fewer
     * than 2 stored points, and the result's distance excludes the pending segment.
     */
    public FP_Trolling createTrolling() {

        if (recording)
            stop();

        if (latitudes.size() >= MIN_TROLLING_LENGTH && longitudes.size() >= MIN_TROLLING_LENGTH) {
            FP_Trolling trolling = new FP_Trolling("", IdGenerator.newId(), new Date().getTime(), latitudes, longitudes);
            trolling.storeDistance(distance);
            trolling.storeSpeed(getAverageSpeed());
            if (catches.size() > 0)
                trolling.setCatches(catches);
            return trolling;
        } else {
            return null;
        }
    }

    /**
     * Reads in the same order as writeToParcel. previousLocation and both listeners are not
     * restored, so setListener must be called again before any UI callbacks can arrive.
     */
    public void readFromParcel(Parcel in) {
        recording = in.readInt() == 1;
        paused = in.readInt() == 1;
        awaitingFirstFix = in.readInt() == 1;
        SETTINGS_RECORDING_TROLLING_ACCURACY = in.readFloat();
        currentLocation = in.readParcelable(Location.class.getClassLoader());
        in.readList(latitudes, null);
        in.readList(longitudes, null);
        in.readList(speeds, null);
        distance = in.readFloat();
        segmentDistance = in.readFloat();
        catches = new ArrayList<>();
        in.readList(catches, FP_Catch.class.getClassLoader());
        startTime = in.readLong();
    }

    /**
     * Resets speeds, distances and catches but not the point lists. Setting awaitingFirstFix makes
     * the next fix the opening point, and that branch replaces the lists.
     */
    public void start() {
        recording = true;
        awaitingFirstFix = true;
        speeds.clear();
        distance = 0;
        segmentDistance = 0;
        catches = new ArrayList<>();

        if (startListener != null)
            startListener.onTrollingStarted();

        if (listener != null) {
            listener.onStarted();
            listener.onDistanceUpdated(0);
        }

        startTime = System.currentTimeMillis();

        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.createParams("action", "start"), "type", "trolling"));
    }

    public void stop() {
        recording = false;
        long endTime = System.currentTimeMillis();
        float duration = endTime - startTime;

        // With no stored point there is nothing to close, so the recording is cancelled through
        // discard.
        if (latitudes == null || longitudes == null || latitudes.size() < 1 || longitudes.size() < 1) {
            discard();
            if (listener != null)
                listener.onRecordingCancelled(true);
            return;
        }

        // The last stored point becomes the origin of the closing hop.
        if (previousLocation == null)
            previousLocation = new Location("RTRL_PL");
        previousLocation.setLatitude(latitudes.get(latitudes.size() - 1));
        previousLocation.setLongitude(longitudes.get(longitudes.size() - 1));

        // The latest fix closes the route unless it is already the last stored point.
        boolean closing = latitudes.get(latitudes.size() - 1) != (float) currentLocation.getLatitude()
                || longitudes.get(longitudes.size() - 1) != (float) currentLocation.getLongitude();
        if (closing) {
            latitudes.add((float) currentLocation.getLatitude());
            longitudes.add((float) currentLocation.getLongitude());
        }

        // Zero when the latest fix was already stored. Example: stored hops totalling 1.2 m plus a
        // 0.5 m closing hop give 1.7, which is below the 2 m minimum, so the recording is
        // cancelled.
        float m = previousLocation.distanceTo(currentLocation);
        distance = distance + m;

        if (distance < MIN_TROLLING_LENGTH) {
            discard();
            if (listener != null)
                listener.onRecordingCancelled(true);

            return;
        }

        // Only an appended closing fix adds a speed here; a fix that was already stored had its
        // speed recorded when it was stored.
        if (closing && currentLocation.getSpeed() > 0)
            speeds.add(currentLocation.getSpeed());

        if (listener != null)
            listener.onTrollingFinished(createTrolling());

        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.addParam(Analytics.addParam(Analytics.createParams("action", "finish"), "type", "trolling"),
                        "duration", String.format("%.1f", duration / 1000.0f / 60.0f)),
                        "length", DistanceFormatter.format(distance)));
    }

    public void updateLocation(Location location)
    {
        if (location == null)
            return;

        if (currentLocation == null)
            currentLocation = new Location("RTRL_CL");
        if (previousLocation == null)
            previousLocation = new Location("RTRL_PL");

        // After discard empties the lists, this re-arms first-fix handling so the next fix opens a
        // new route instead of indexing an empty list.
        if (!awaitingFirstFix && latitudes.size() == 0)
        {
            awaitingFirstFix = true;
        }

        if (paused) {
            return;
        }

        // The opening fix adds no distance and no speed; it only seeds the lists and is reported
        // through onFirstPoint.
        if (awaitingFirstFix)
        {
            awaitingFirstFix = false;

            currentLocation = location;

            latitudes = new ArrayList<>();
            longitudes = new ArrayList<>();
            latitudes.add((float) currentLocation.getLatitude());
            longitudes.add((float) currentLocation.getLongitude());
            if (listener != null)
                listener.onFirstPoint(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }
        else
        {
            // Each hop is measured from the last stored point, not from the previous fix, so small
            // moves build up until they cross a threshold.
            previousLocation.setLatitude(latitudes.get(latitudes.size() - 1));
            previousLocation.setLongitude(longitudes.get(longitudes.size() - 1));

            currentLocation = location;
            segmentDistance = previousLocation.distanceTo(location);

            // Because && binds tighter than ||, a point is stored when the fix is slow (speed
            // above 0 and under 2 m/s) and more than 5 m away, or when it is more than 20 m away
            // at any speed. At 1.5 m/s a 7 m hop is stored; at 3 m/s it is not.
            Float s = location.getSpeed();

            // slow movement uses a finer distance threshold before a point is stored
            if (s > 0 && s < RECORDING_TROLLING_SLOW_SPEED_THRESHOLD && segmentDistance > SETTINGS_RECORDING_TROLLING_ACCURACY_SLOW || segmentDistance > SETTINGS_RECORDING_TROLLING_ACCURACY)
            {
                latitudes.add((float) currentLocation.getLatitude());
                longitudes.add((float) currentLocation.getLongitude());

                if (currentLocation.getSpeed() > 0)
                    speeds.add(currentLocation.getSpeed());

                distance = distance + segmentDistance;

                if (listener != null) {
                    listener.onPointsUpdated(getRoutePoints());
                    listener.onDistanceUpdated(getDistance(false));
                }
            }
            else
            {
                // The fix is shown but not stored, and the reported total includes the pending
                // hop.
                if (listener != null) {
                    listener.onCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                    listener.onDistanceUpdated(getDistance(true));
                }
            }
        }
    }

    public void setListener(TrollingListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel; the static accuracy value travels with each
        // instance.
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(awaitingFirstFix ? 1 : 0);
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

    public static final Creator<FP_RecorderTrolling> CREATOR = new Creator<FP_RecorderTrolling>() {
        @Override
        public FP_RecorderTrolling createFromParcel(Parcel in) {
            return new FP_RecorderTrolling(in);
        }

        @Override
        public FP_RecorderTrolling[] newArray(int size) {
            return new FP_RecorderTrolling[size];
        }
    };

    /**
     * Callbacks fire synchronously from start, updateLocation, stop and pushRoute; this class
     * always passes true to onRecordingCancelled.
     */
    public interface TrollingListener
    {
        void onFirstPoint(LatLng firstPoint);
        void onStarted();
        void onPointsUpdated(List<LatLng> points);
        void onDistanceUpdated(float distance);
        void onTrollingFinished(FP_Trolling trolling);
        void onCurrentLocation(LatLng location);
        void onRecordingCancelled(boolean removeTrolling);
        void onRouteUpdated(List<LatLng> points);
    }

    public interface TrollingStartListener
    {
        void onTrollingStarted();
    }
}

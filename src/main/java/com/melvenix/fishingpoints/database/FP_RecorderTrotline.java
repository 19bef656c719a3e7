/*
 * Records a trotline as a straight line. The first fix after start becomes the start point; each
 * later fix replaces the end point and sets the length to the straight-line distance from the
 * start. Fixes are ignored unless recording is on and paused is off. stop either cancels or passes
 * an FP_Trotline built by createTrotline to the listener, and the start listener learns when
 * recording begins. Flags, both locations, distance and start time are parceled; listeners and
 * context are not.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import analytics.Analytics;
import identifiers.IdGenerator;
import unnamed.DistanceFormatter;

public class FP_RecorderTrotline implements Parcelable {

    /**
     * Minimum length in metres; stop cancels anything shorter.
     */
    static public final int MIN_TROTLINE_LENGTH = 2;

    private boolean recording = false;
    private boolean paused = false;
    private boolean awaitingFirstFix = true;

    private TrotlineListener listener;
    private TrotlineStartListener startListener;
    private Context context;

    /**
     * Both begin as placeholder locations at 0,0, and sendLine and stop treat a coordinate of 0 as
     * no fix.
     */
    private Location startLocation;
    private Location currentLocation;
    /**
     * Not a path sum: updateLocation sets it to the straight distance from startLocation to the
     * latest fix.
     */
    private float distance = 0;
    private long startTime = 0;

    public FP_RecorderTrotline(FP_RecorderTrotline.TrotlineListener listener, Context c, FP_RecorderTrotline.TrotlineStartListener startListener) {
        setListener(listener);
        this.startListener = startListener;
        this.context = c;
        distance = 0;

        startLocation = new Location("RTTL_SL");
        currentLocation = new Location("RTTL_CL");
    }


    /**
     * Before any end fix, the line collapses to the start point, so the listener still receives a
     * segment.
     */
    public void sendLine()
    {
        if (listener != null) {

            if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0)
                listener.onLineUpdated(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            else
                listener.onLineUpdated(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));
        }
    }

    public void discard() {
        recording = false;

        // The start point goes back to a 0,0 placeholder, which stop's zero-coordinate check
        // treats as unset. Duration is reported in minutes with one decimal.
        startLocation = new Location("RTTL_SL");
        long endTime = System.currentTimeMillis();
        float duration = endTime - startTime;
        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.addParam(Analytics.addParam(Analytics.createParams("action", "discard"), "type", "trotline"),
                        "duration", String.format("%.1f", duration / 1000.0f / 60.0f)),
                        "length", DistanceFormatter.format(distance)));
    }

    public float getDistance() {
        return distance;
    }

    /**
     * stop clears recording before it calls this through onTrotlineFinished, so there is no loop.
     * The stored length is recomputed with distanceTo between the two ends.
     */
    public FP_Trotline createTrotline() {

        if (recording)
            stop();

        if (currentLocation == null) {
            return null;
        } else {
            FP_Trotline trotline = new FP_Trotline("", IdGenerator.newId(), new Date().getTime(), (float) startLocation.getLatitude(), (float) startLocation.getLongitude(), (float) currentLocation.getLatitude(), (float) currentLocation.getLongitude());
            trotline.setLength(startLocation.distanceTo(currentLocation));
            return trotline;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as writeToParcel; the listeners and context must be set again after restoring.
     */
    public void readFromParcel(Parcel in) {
        recording = in.readInt() == 1;
        paused = in.readInt() == 1;
        awaitingFirstFix = in.readInt() == 1;
        startLocation = in.readParcelable(Location.class.getClassLoader());
        currentLocation = in.readParcelable(Location.class.getClassLoader());
        distance = in.readFloat();
        startTime = in.readLong();
    }

    public void start() {
        recording = true;
        awaitingFirstFix = true;
        distance = 0;

        if (startListener != null)
            startListener.onTrotlineStarted();

        if (listener != null) {
            listener.onStarted();
            listener.onDistanceUpdated(0);
        }
        startTime = System.currentTimeMillis();

        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.createParams("action", "start"), "type", "trotline"));
    }

    public void stop() {
        recording = false;
        long endTime = System.currentTimeMillis();
        float duration = endTime - startTime;

        // Example: a start fix and an end fix 1.5 m apart give a distance of 1.5, which is under
        // 2, so the recording is cancelled and nothing is built. Any latitude or longitude of
        // exactly 0 also cancels.
        if (startLocation.getLatitude() == 0 || startLocation.getLongitude() == 0 || currentLocation.getLatitude() == 0 || currentLocation.getLongitude() == 0 || getDistance() < MIN_TROTLINE_LENGTH) {
            discard();

            if (listener != null)
                listener.onRecordingCancelled(true);
            return;
        } else {
            if (listener != null)
                listener.onTrotlineFinished(createTrotline());
        }

        Analytics.trackEvent("recording",
                Analytics.addParam(Analytics.addParam(Analytics.addParam(Analytics.createParams("action", "finish"), "type", "trotline"),
                        "duration", String.format("%.1f", duration / 1000.0f / 60.0f)),
                        "length", DistanceFormatter.format(distance)));
    }

    public void updateLocation(Location location) {
        if (location == null)
            return;

        if (currentLocation == null)
            currentLocation = new Location("RTTL_CL");
        if (startLocation == null)
            startLocation = new Location("RTTL_SL");

        // Unlike the trolling recorder, this one ignores fixes that arrive before start or after
        // stop.
        if (paused || !recording) {
            return;
        }

        if (awaitingFirstFix) {
            awaitingFirstFix = false;

            startLocation = location;

            if (listener != null)
                listener.onFirstPoint(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));

        } else {

            // There is no distance threshold: every fix after the first moves the end point.
            currentLocation = location;
            distance = startLocation.distanceTo(location);

            if (listener != null) {
                listener.onPointAdded(new LatLng(location.getLatitude(), location.getLongitude()));
                listener.onDistanceUpdated(distance);
            }
        }
    }

    public void setListener(TrotlineListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(awaitingFirstFix ? 1 : 0);
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(currentLocation, flags);
        dest.writeFloat(distance);
        dest.writeLong(startTime);
    }

    protected FP_RecorderTrotline(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FP_RecorderTrotline> CREATOR = new Creator<FP_RecorderTrotline>() {
        @Override
        public FP_RecorderTrotline createFromParcel(Parcel in) {
            return new FP_RecorderTrotline(in);
        }

        @Override
        public FP_RecorderTrotline[] newArray(int size) {
            return new FP_RecorderTrotline[size];
        }
    };

    /**
     * onPointAdded reports each end-point fix, while onLineUpdated is sent only from sendLine.
     */
    public interface TrotlineListener {
        void onFirstPoint(LatLng firstPoint);

        void onStarted();

        void onPointAdded(LatLng point);

        void onDistanceUpdated(float distance);

        void onTrotlineFinished(FP_Trotline trolling);

        void onRecordingCancelled(boolean removeTrolling);

        void onLineUpdated(LatLng start, LatLng end);
    }

    public interface TrotlineStartListener {
        void onTrotlineStarted();
    }
}

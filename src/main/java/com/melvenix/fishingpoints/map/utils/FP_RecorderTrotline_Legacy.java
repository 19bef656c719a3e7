/*
 * Records a trotline as a straight line between two fixes. The first fix after start() becomes the
 * start point, and each later fix replaces the end point and recomputes the straight distance
 * between them. finish() saves the line through the listener when both points are set and at least
 * MIN_TROTLINE_LENGTH meters apart; otherwise it discards the line and reports the stop. A zero
 * latitude or longitude marks a point as unset, which is how the blank Locations from the
 * constructor and discard() are recognized. Recording flags, both points, distance and start time
 * survive a Parcel round trip; listener, callback and context do not.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;

import analytics.Analytics;

import unnamed.NumericUtils;

public class FP_RecorderTrotline_Legacy implements Parcelable
{
    /**
     * Minimum length in meters, compared with the start-to-end distance in finish().
     */
    public static final int MIN_TROTLINE_LENGTH = 2;
    /**
     * Straight-line distance in meters from the start point to the latest end point, not a path
     * length.
     */
    private float distance = 0;

    private Location startLocation;
    private Location endLocation;
    private Context context;
    private long startTime = 0;
    private boolean firstPoint = true;

    private boolean recording= false;
    private boolean paused = false;
    private TrotlineCallback callback;
    private TrotlineListener listener;

    protected FP_RecorderTrotline_Legacy(Parcel in)
    {
        readFromParcel(in);
    }


    /**
     * Draws a zero-length line at the start point while the end point is missing or unset, and the
     * full line once it is set.
     */
    public void drawTrotlineLine()
    {
        if(listener != null)
        {
            if(endLocation == null || endLocation.getLatitude() == 0 || endLocation.getLongitude() == 0)
                listener.drawLine(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));
            else
                listener.drawLine(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()), new LatLng(endLocation.getLatitude(), endLocation.getLongitude()));
        }
    }

    /**
     * Replacing startLocation with a blank Location makes a later finish() fail its zero check, so
     * a discarded line cannot be saved. Analytics receives the elapsed minutes and the last
     * measured length.
     */
    public void discard()
    {
        recording = false;
        startLocation = new Location("RTTL_SL");

        long currentTime = System.currentTimeMillis();
        long durationMillis = currentTime - startTime;
        float minutes = durationMillis / 1000.0F / 60.0F;

        Bundle bParams = Analytics.addParam(Analytics.createParams("action", "discard"), "type", "trotline");
        String sDuration = String.format("%.1f", minutes);
        bParams = Analytics.addParam(bParams, "duration", sDuration);
        bParams = Analytics.addParam(bParams, "length", DistanceFormatter.format(distance));
        Analytics.logEvent("recording", bParams);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public float getDistance()
    {
        return distance;
    }

    /**
     * Finishes an open recording first. finish() clears recording before it calls back here, so
     * the nested call does not finish again. The saved distance is measured again from the two
     * points rather than taken from the field.
     */
    public FP_Trotline_Legacy createTrotline()
    {
        if(recording)
            finish();

        if(endLocation == null)
            return null;

        FP_Trotline_Legacy trotline = new FP_Trotline_Legacy("", NumericUtils.defaultIconId(), (new java.util.Date()).getTime(), (float)startLocation.getLatitude(), (float)startLocation.getLongitude(), (float)endLocation.getLatitude(), (float)endLocation.getLongitude());
        trotline.setDistance(startLocation.distanceTo(endLocation));
        return trotline;
    }

    public void readFromParcel(Parcel in)
    {
        recording = (in.readInt() == 1) ?  true : false;
        paused = (in.readInt() == 1) ?  true : false;
        firstPoint = (in.readInt() == 1) ?  true : false;

        startLocation = in.readParcelable(android.location.Location.class.getClassLoader());
        endLocation = in.readParcelable(android.location.Location.class.getClassLoader());

        distance = in.readFloat();
        startTime = in.readLong();
    }

    public void start()
    {
        recording = true;
        firstPoint = true;
        distance = 0;

        if(callback != null)
            callback.onRecordingReset();

        if(listener != null)
        {
            listener.reset();
            listener.setDistance(0);
        }
        startTime = System.currentTimeMillis();

        Bundle bParams = Analytics.addParam(Analytics.createParams("action", "start"), "type", "trotline");
        Analytics.logEvent("recording", bParams);
    }

    public void finish()
    {
        recording = false;

        long currentTime = System.currentTimeMillis();
        long durationMillis = currentTime - startTime;
        float minutes = durationMillis / 1000.0F / 60.0F;

        // Both points must have non-zero coordinates and be at least 2 m apart. A line measured at
        // 1.2 m, for example, is discarded, and showStopped(true) is sent instead of a save.
        if(startLocation.getLatitude() != 0 && startLocation.getLongitude() != 0 && endLocation.getLatitude() != 0 && endLocation.getLongitude() != 0 && !(getDistance() < MIN_TROTLINE_LENGTH))
        {
            if(listener != null)
            {
                FP_Trotline_Legacy trotline = createTrotline();
                listener.saveTrotline(trotline);
            }

            Bundle bParams = Analytics.addParam(Analytics.createParams("action", "finish"), "type", "trotline");
            String sDuration = String.format("%.1f", minutes);
            bParams = Analytics.addParam(bParams, "duration", sDuration);
            bParams = Analytics.addParam(bParams, "length", DistanceFormatter.format(distance));
            Analytics.logEvent("recording", bParams);
        }
        else
        {
            discard();
            if(listener != null)
                listener.showStopped(true);
        }
    }

    /**
     * Fixes are used only while recording and not paused. The first one sets the start point and
     * marker, and every later one moves the end point, so the line always ends at the newest fix.
     * The passed Location object itself is stored, not a copy.
     */
    public void onLocationUpdate(Location location)
    {
        if(location == null) return;

        // Blank Locations are put in place because finish() and drawTrotlineLine() read both
        // points directly.
        if(endLocation == null) endLocation = new Location("RTTL_CL");
        if(startLocation == null) startLocation = new Location("RTTL_SL");

        if(!paused && recording)
        {
            if (firstPoint)
            {
                firstPoint = false;
                startLocation = location;

                if (listener != null)
                    listener.showStartMarker(new LatLng(startLocation.getLatitude(), startLocation.getLongitude()));
            }
            else
            {
                endLocation = location;
                distance = startLocation.distanceTo(location);

                if (listener != null)
                {
                    listener.moveEndMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                    listener.setDistance(distance);
                }
            }
        }
    }

    public void setListener(TrotlineListener listener)
    {
        this.listener = listener;;
    }

    /**
     * Both points start as blank Locations at zero coordinates, which finish() treats as unset.
     */
    public FP_RecorderTrotline_Legacy(TrotlineListener listener, Context context, TrotlineCallback callback)
    {
        setListener(listener);
        this.callback = callback;
        this.context = context;

        distance = 0;
        startLocation = new Location("RTTL_SL");
        endLocation = new Location("RTTL_CL");
    }

    /**
     * The layout must match readFromParcel() field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(recording ?  1 : 0);
        dest.writeInt(paused ?  1 : 0);
        dest.writeInt(firstPoint ?  1 : 0);

        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeFloat(distance);
        dest.writeLong(startTime);
    }

    public static final Parcelable.Creator<FP_RecorderTrotline_Legacy> CREATOR = new Parcelable.Creator<FP_RecorderTrotline_Legacy>()
    {
        public FP_RecorderTrotline_Legacy createFromParcel(Parcel in)
        {
            return new FP_RecorderTrotline_Legacy(in);
        }

        public FP_RecorderTrotline_Legacy[] newArray(int size)
        {
            return new FP_RecorderTrotline_Legacy[size];
        }
    };

    /**
     * UI and storage hooks; setDistance() receives meters.
     */
    public interface TrotlineListener
    {
        public void drawLine(LatLng startPoint, LatLng endPoint);
        public void showStartMarker(LatLng latLng);
        public void moveEndMarker(LatLng latLng);
        public void saveTrotline(FP_Trotline_Legacy trotline);
        public void showStopped(boolean bStopped);
        public void setDistance(float fDistance);
        public void reset();
    }

    /**
     * Notified from start() so an owner can mark a recording as running.
     */
    public interface TrotlineCallback
    {
        void onRecordingReset();
    }
}

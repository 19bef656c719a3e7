/*
 * Measures the straight-line distance in meters between two map points by copying each LatLng into
 * a reused Location and calling distanceTo. Both points can be set in one call, which returns the
 * distance directly and never notifies anyone. They can also be set one at a time, and a
 * non-silent set reports the new distance to the listener once both points exist. The two
 * locations and points are parceled but the listener is not, so a restored instance stays quiet
 * until setListener is called again.
 */
package com.melvenix.fishingpoints.database;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FP_DistanceRuler implements Parcelable {

    /**
     * Reused for every distance computation; only latitude and longitude are ever written to them.
     */
    private Location locationA;
    private Location locationB;
    private LatLng pointA;
    private LatLng pointB;
    OnDistanceChangedListener listener;

    private ArrayList<LatLng> points;

    public FP_DistanceRuler(OnDistanceChangedListener list) {
        locationA = new Location("LOCATION A");
        locationB = new Location("LOCATION B");

        setListener(list);
    }

    /**
     * Both arguments must be non-null because their coordinates are read directly; the result is
     * in meters and the listener is not called.
     */
    public float setPointsAndGetDistance(LatLng _pointA, LatLng _pointB) {
        pointA = _pointA;
        locationA.setLatitude(pointA.latitude);
        locationA.setLongitude(pointA.longitude);

        pointB = _pointB;
        locationB.setLatitude(pointB.latitude);
        locationB.setLongitude(pointB.longitude);

        return locationA.distanceTo(locationB);
    }

    public LatLng getPointA() {
        return pointA;
    }

    /**
     * With bSilent false the listener fires only if pointB is already set, so the first of two
     * single-point calls reports nothing.
     */
    public void setPointA(LatLng _pointA, boolean bSilent) {
        pointA = _pointA;
        locationA.setLatitude(pointA.latitude);
        locationA.setLongitude(pointA.longitude);

        if (!bSilent)
            notifyDistanceChanged();

    }

    public void setListener(OnDistanceChangedListener lis) {
        listener = lis;
    }

    public LatLng getPointB() {
        return pointB;
    }

    public void setPointB(LatLng _pointB, boolean bSilent) {
        pointB = _pointB;
        locationB.setLatitude(pointB.latitude);
        locationB.setLongitude(pointB.longitude);

        if (!bSilent)
            notifyDistanceChanged();
    }

    public void notifyDistanceChanged() {
        if (listener != null) {
            boolean bEverything = (pointA != null & pointB != null & locationA != null & locationB != null);
            if (bEverything)
                listener.onDistanceChanged(locationA.distanceTo(locationB));
        }
    }

    /**
     * Builds a new two-element list on each call, A then B, holding null for any point not yet
     * set.
     */
    public List<LatLng> getPoints() {
        points = new ArrayList<>();
        points.add(pointA);
        points.add(pointB);
        return points;
    }

    protected FP_DistanceRuler(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FP_DistanceRuler> CREATOR = new Creator<FP_DistanceRuler>() {
        @Override
        public FP_DistanceRuler createFromParcel(Parcel in) {
            return new FP_DistanceRuler(in);
        }

        @Override
        public FP_DistanceRuler[] newArray(int size) {
            return new FP_DistanceRuler[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel exactly, since values are read back by position.
        dest.writeParcelable(locationA, flags);
        dest.writeParcelable(locationB, flags);
        dest.writeParcelable(pointA, flags);
        dest.writeParcelable(pointB, flags);

    }

    public void readFromParcel(Parcel in) {
        locationA = in.readParcelable(Location.class.getClassLoader());
        locationB = in.readParcelable(Location.class.getClassLoader());
        pointA = in.readParcelable(LatLng.class.getClassLoader());
        pointB = in.readParcelable(LatLng.class.getClassLoader());
    }



    public interface OnDistanceChangedListener {
        void onDistanceChanged(float fDistance);
    }

}

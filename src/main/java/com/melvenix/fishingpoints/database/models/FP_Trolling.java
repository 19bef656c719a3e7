/*
 * Holds a recorded trolling track as a location of the trolling type, with its point list, its
 * length and its average speed. Instances are built from plain values, from a new-trolling
 * builder, or from a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order after the base class's fields. The start and end accessors index the point list directly,
 * so callers check isValid before using them.
 */
package com.melvenix.fishingpoints.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved trolling path: the recorded track, its length in metres and the average speed.
 */
public class FP_Trolling extends FP_BaseLocation {

    private List<FP_Coordinate> coordinates;
    private double length;
    private double averageSpeed;

    /**
     * A null coordinate list is replaced by an empty one, so a new instance starts with a count of
     * zero and isValid returns false. The base constructor fixes the location type to trolling.
     */
    public FP_Trolling(String trollingId, List<FP_Coordinate> coordinates, double length, double averageSpeed, long createdDate) {
        super(trollingId, FP_BaseLocation.Companion.getTypeTrolling(), createdDate);
        this.coordinates = coordinates != null ? coordinates : new ArrayList<>();
        this.length = length;
        this.averageSpeed = averageSpeed;
    }

    /**
     * The builder's default name becomes the id. applyBuilder runs only after every field is set,
     * and includeCatches is passed straight through to it.
     */
    public FP_Trolling(FP_NewTrollingBuilder builder, boolean includeCatches) {
        this(builder.getDefaultName(), builder.getCoordinates(), builder.getLength(), builder.getAvgSpeed(), builder.getCreatedDate());
        applyBuilder(builder, includeCatches);
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields, then the typed coordinate
     * list, then length, then average speed. Reordering either side shifts every later value.
     */
    protected FP_Trolling(Parcel in) {
        super(in);
        coordinates = new ArrayList<>();
        in.readTypedList(coordinates, FP_Coordinate.CREATOR);
        length = in.readDouble();
        averageSpeed = in.readDouble();
    }

    public String getTrollingId() { return getLocationId(); }

    public List<FP_Coordinate> getCoordinates() { return coordinates; }

    /** A line needs at least two points to be drawn or exported. */
    public boolean isValid() { return coordinates != null && coordinates.size() >= 2; }

    public void setCoordinates(List<FP_Coordinate> coordinates) { this.coordinates = coordinates; }

    public int getCoordinateCount() { return coordinates.size(); }

    public double getLength() { return length; }

    public void setLength(double length) { this.length = length; }

    public double getAverageSpeed() { return averageSpeed; }

    /** The trolling depth in meters; this model keeps none (0 means not set). */
    public float getDepth() { return 0f; }

    /** Navigation counts the boat as too fast above the speed this trolling was recorded at. */
    public float getSpeedLimit() { return (float) averageSpeed; }

    /**
     * An empty list throws IndexOutOfBoundsException here. With a single point, start and end are
     * the same element.
     */
    public FP_Coordinate getStart() { return coordinates.get(0); }

    public FP_Coordinate getEnd() { return coordinates.get(coordinates.size() - 1); }

    public LatLng getStartLatLng() { return getStart().toLatLng(); }

    public LatLng getEndLatLng() { return getEnd().toLatLng(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(coordinates);
        dest.writeDouble(length);
        dest.writeDouble(averageSpeed);
    }

    public static final Parcelable.Creator<FP_Trolling> CREATOR = new Parcelable.Creator<FP_Trolling>() {
        @Override
        public FP_Trolling createFromParcel(Parcel in) { return new FP_Trolling(in); }

        @Override
        public FP_Trolling[] newArray(int size) { return new FP_Trolling[size]; }
    };
}

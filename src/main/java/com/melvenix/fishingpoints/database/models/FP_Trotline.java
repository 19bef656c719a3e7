/*
 * Holds a trotline as a location of the trotline type: an ordered point list whose first and last
 * entries are the line's ends, plus its length. It is built from plain values, from a new-trotline
 * builder, or from a Parcel. It follows the trolling model but has no average speed.
 */
package com.melvenix.fishingpoints.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved trotline: a line between a start and an end point, with its length in metres.
 */
public class FP_Trotline extends FP_BaseLocation {

    private List<FP_Coordinate> coordinates;
    private double length;

    /**
     * A null list becomes an empty one. setCoordinates has no such guard, so the field can still
     * become null through it, and isValid tests for that.
     */
    public FP_Trotline(String trotlineId, List<FP_Coordinate> coordinates, double length, long createdDate) {
        super(trotlineId, FP_BaseLocation.Companion.getTypeTrotline(), createdDate);
        this.coordinates = coordinates != null ? coordinates : new ArrayList<>();
        this.length = length;
    }

    /**
     * The builder's default name serves as the id. applyBuilder runs after the base fields and
     * length are set.
     */
    public FP_Trotline(FP_NewTrotlineBuilder builder, boolean includeCatches) {
        this(builder.getDefaultName(), builder.getCoordinates(), builder.getLength(), builder.getCreatedDate());
        applyBuilder(builder, includeCatches);
    }

    /**
     * Field order must match writeToParcel: base fields first, then the coordinate list, then
     * length.
     */
    protected FP_Trotline(Parcel in) {
        super(in);
        coordinates = new ArrayList<>();
        in.readTypedList(coordinates, FP_Coordinate.CREATOR);
        length = in.readDouble();
    }

    public List<FP_Coordinate> getCoordinates() { return coordinates; }

    /** A line needs at least two points to be drawn or exported. */
    public boolean isValid() { return coordinates != null && coordinates.size() >= 2; }

    public void setCoordinates(List<FP_Coordinate> coordinates) { this.coordinates = coordinates; }

    public double getLength() { return length; }

    public void setLength(double length) { this.length = length; }

    /**
     * Indexes the list directly, so an empty list throws IndexOutOfBoundsException; check isValid
     * first.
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
    }

    public static final Parcelable.Creator<FP_Trotline> CREATOR = new Parcelable.Creator<FP_Trotline>() {
        @Override
        public FP_Trotline createFromParcel(Parcel in) { return new FP_Trotline(in); }

        @Override
        public FP_Trotline[] newArray(int size) { return new FP_Trotline[size]; }
    };
}

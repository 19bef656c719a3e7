package com.melvenix.fishingpoints.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder;

import unnamed.ParcelHelper;

/**
 * A saved single-point place (type location): the base fields and its one coordinate.
 */
public class FP_Location extends FP_BaseLocation {

    private FP_Coordinate coordinate;

    public FP_Location(String locationId, FP_Coordinate coordinate, long createdDate) {
        super(locationId, FP_BaseLocation.Companion.getTypeLocation(), createdDate);
        this.coordinate = coordinate;
    }

    /**
     * The builder's default name becomes the id. includeCatches copies the builder's catches into
     * the place (a migration keeps them together); a new place saves its catches on its own.
     */
    public FP_Location(FP_NewLocationBuilder builder, boolean includeCatches) {
        this(builder.getDefaultName(), builder.getCoordinate(), builder.getCreatedDate());
        applyBuilder(builder, includeCatches);
    }

    protected FP_Location(Parcel in) {
        super(in);
        coordinate = (FP_Coordinate) ParcelHelper.readNullableParcelable(in, FP_Coordinate.class.getClassLoader());
    }

    public FP_Coordinate getCoordinate() { return coordinate; }

    public void setCoordinate(FP_Coordinate coordinate) { this.coordinate = coordinate; }

    public boolean hasCoordinate() { return coordinate != null; }

    public LatLng getLatLng() { return coordinate.toLatLng(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeNullableParcelable(dest, coordinate, flags);
    }

    public static final Parcelable.Creator<FP_Location> CREATOR = new Parcelable.Creator<FP_Location>() {
        @Override
        public FP_Location createFromParcel(Parcel in) { return new FP_Location(in); }

        @Override
        public FP_Location[] newArray(int size) { return new FP_Location[size]; }
    };
}

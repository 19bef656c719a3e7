/*
 * Holds one water station for the map and station screens. Gson fills it from the server's keys
 * through the annotated fields, or callers fill it through the setters, and it travels between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * that writeToParcel writes them, and CREATOR sends unparcelling to that constructor. Coordinates
 * stay nullable Doubles the whole way, so a missing one still reaches getLatLng as null.
 */
package com.melvenix.fishingpoints.water.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One water station as the map and the station screens show it: its id, name, place, water type,
 * state (status) and trend of its level, and whether the user keeps it as a favourite.
 */
public class JSON_WaterStationMapElementData implements Parcelable {
    @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("lat") private Double latitude;
    @SerializedName("lon") private Double longitude;
    @SerializedName("type") private String type;
    @SerializedName("status") private String status;
    @SerializedName("trend") private String trend;
    /**
     * This is a primitive, so a response without is_favourite leaves it false rather than null.
     * The three favourite getters below all read this one field.
     */
    @SerializedName("is_favourite") private boolean favourite;

    /**
     * Gson calls this no-argument constructor when it is present, and then fills the annotated
     * fields.
     */
    public JSON_WaterStationMapElementData() {
    }

    public String getStationId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Double getLatitude() { return latitude; }

    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public Double getLongitude() { return longitude; }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    /** Null while either coordinate is missing. */
    public LatLng getLatLng() { return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    /** The state of the water level (WaterMeasurement.WaterState's key). */
    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    /** The trend of the water level (WaterMeasurement.WaterTrend's key). */
    public String getTrend() { return trend; }

    public void setTrend(String trend) { this.trend = trend; }

    /**
     * This returns the same value as isFavorite and getFavourite; only the spellings differ.
     */
    public boolean isFavourite() { return favourite; }

    public boolean isFavorite() { return favourite; }

    public boolean getFavourite() { return favourite; }

    public void setFavourite(boolean favourite) { this.favourite = favourite; }

    /**
     * This must read with the same Parcel calls and in the same order as writeToParcel. readValue
     * pairs with writeValue, and readString pairs with writeString. Moving one line shifts every
     * field read after it.
     */
    protected JSON_WaterStationMapElementData(Parcel in) {
        id = in.readString();
        name = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        type = in.readString();
        status = in.readString();
        trend = in.readString();
        // This reads one byte, where any nonzero value means true, matching the byte written for
        // favourite.
        favourite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout that the Parcel constructor expects. A new field must
        // go at the same position in both methods.
        dest.writeString(id);
        dest.writeString(name);
        // writeValue tags the value's type, so a null latitude or longitude comes back as null
        // instead of failing or becoming zero.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(trend);
        dest.writeByte((byte) (favourite ? 1 : 0));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<JSON_WaterStationMapElementData> CREATOR = new Creator<JSON_WaterStationMapElementData>() {
        @Override
        public JSON_WaterStationMapElementData createFromParcel(Parcel in) { return new JSON_WaterStationMapElementData(in); }

        @Override
        public JSON_WaterStationMapElementData[] newArray(int size) { return new JSON_WaterStationMapElementData[size]; }
    };
}

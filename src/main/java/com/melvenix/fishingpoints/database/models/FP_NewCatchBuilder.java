/*
 * Collects the fields of a catch being entered and carries them across Parcels. The public
 * constructor gives it a fresh random id as its default name and stamps createdDate with the
 * current time. The Parcel constructor restores both from what writeToParcel wrote, so a restored
 * builder keeps its id. Every field except createdDate, nameGenerated and images may be null, and
 * setCoordinates sets latitude and longitude together. images is not parcelled, so a restored
 * builder's list starts empty.
 */
package com.melvenix.fishingpoints.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.builders.BaseBuilder;

import unnamed.ParcelHelper;

/**
 * A catch being added: its id (the default name), the place it belongs to, its time, size and
 * position. FP_Catch(builder) turns it into the catch that is saved.
 */
public class FP_NewCatchBuilder extends BaseBuilder implements Parcelable {

    private String defaultName;
    private String name;
    private boolean nameGenerated;
    private String notes;
    /**
     * Null until set; the time the builder was made is kept apart in createdDate.
     */
    private Long catchDate;
    private Integer length;
    private Integer weight;
    private Double latitude;
    private Double longitude;
    private String timezoneId;
    private String locationId;
    private String locationName;
    private long createdDate;
    /** Photos the catch has already (a restored catch's); FP_Catch(builder) takes them. */
    private final java.util.List<FP_CatchImage> images = new java.util.ArrayList<>();
    /** Where the catch was recorded (set while a trolling is being recorded); not parcelled. */
    private catches.CatchSource.Kind catchSource;

    public FP_NewCatchBuilder() {
        // The default name is a new random id from BaseBuilder, so each builder made here gets a
        // different one.
        defaultName = buildDefaultName();
        createdDate = System.currentTimeMillis();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both, or every later value is read from the wrong bytes.
     */
    protected FP_NewCatchBuilder(Parcel in) {
        defaultName = ParcelHelper.readNullableString(in);
        name = ParcelHelper.readNullableString(in);
        nameGenerated = ParcelHelper.readBoolean(in);
        notes = ParcelHelper.readNullableString(in);
        catchDate = ParcelHelper.readNullableLong(in);
        length = ParcelHelper.readNullableInt(in);
        weight = ParcelHelper.readNullableInt(in);
        latitude = ParcelHelper.readNullableDouble(in);
        longitude = ParcelHelper.readNullableDouble(in);
        timezoneId = ParcelHelper.readNullableString(in);
        locationId = ParcelHelper.readNullableString(in);
        locationName = ParcelHelper.readNullableString(in);
        createdDate = in.readLong();
    }

    public String getDefaultName() { return defaultName; }
    public void setDefaultName(String defaultName) { this.defaultName = defaultName; }

    public String getName() { return name; }
    /**
     * A name set this way is never marked as generated; only the two-argument form can set
     * nameGenerated to true.
     */
    public void setName(String name) { setName(name, false); }
    public void setName(String name, boolean generatedBecauseEmpty) {
        this.name = name;
        this.nameGenerated = generatedBecauseEmpty;
    }
    public boolean isNameGenerated() { return nameGenerated; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public Long getCatchDate() { return catchDate; }
    public void setCatchDate(Long catchDate) { this.catchDate = catchDate; }

    public Integer getLength() { return length; }
    public void setLength(Integer length) { this.length = length; }

    public Integer getWeight() { return weight; }
    public void setWeight(Integer weight) { this.weight = weight; }

    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    /**
     * Both parts must be present. A builder with only one of them counts as having no position,
     * and getLatLng then returns null.
     */
    public boolean hasCoordinates() { return latitude != null && longitude != null; }
    public LatLng getLatLng() { return hasCoordinates() ? new LatLng(latitude, longitude) : null; }
    public void setCoordinates(LatLng latLng) {
        // A null LatLng clears both parts, so hasCoordinates turns false.
        latitude = latLng != null ? latLng.latitude : null;
        longitude = latLng != null ? latLng.longitude : null;
    }

    public String getTimezoneId() { return timezoneId; }
    public void setTimezoneId(String timezoneId) { this.timezoneId = timezoneId; }

    /** The id of the place (location, trotline or trolling) the catch was made at. */
    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }

    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }

    public long getCreatedDate() { return createdDate; }
    public void setCreatedDate(long createdDate) { this.createdDate = createdDate; }

    /**
     * Returns the builder's own list, so callers add photos to it directly.
     */
    public java.util.List<FP_CatchImage> getImages() { return images; }

    public void setCatchSource(catches.CatchSource.Kind catchSource) { this.catchSource = catchSource; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable values go through ParcelHelper so that a null survives the round trip; the
        // primitive createdDate is written plainly, last.
        ParcelHelper.writeNullableString(dest, defaultName);
        ParcelHelper.writeNullableString(dest, name);
        ParcelHelper.writeBoolean(dest, nameGenerated);
        ParcelHelper.writeNullableString(dest, notes);
        ParcelHelper.writeNullableLong(dest, catchDate);
        ParcelHelper.writeNullableInt(dest, length);
        ParcelHelper.writeNullableInt(dest, weight);
        ParcelHelper.writeNullableDouble(dest, latitude);
        ParcelHelper.writeNullableDouble(dest, longitude);
        ParcelHelper.writeNullableString(dest, timezoneId);
        ParcelHelper.writeNullableString(dest, locationId);
        ParcelHelper.writeNullableString(dest, locationName);
        dest.writeLong(createdDate);
    }

    public static final Parcelable.Creator<FP_NewCatchBuilder> CREATOR = new Parcelable.Creator<FP_NewCatchBuilder>() {
        @Override
        public FP_NewCatchBuilder createFromParcel(Parcel in) { return new FP_NewCatchBuilder(in); }

        @Override
        public FP_NewCatchBuilder[] newArray(int size) { return new FP_NewCatchBuilder[size]; }
    };
}

package com.melvenix.fishingpoints.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import unnamed.ParcelHelper;

/**
 * A saved catch (db_catches row): its id, the place it belongs to, time, size, position and notes,
 * with the change and sync state every stored record carries.
 */
public class FP_Catch implements Parcelable {

    private final String catchId;
    private final long createdDate;
    private String locationId;
    private String name;
    private Long catchDate;
    private int length;
    private int weight;
    private Double latitude;
    private Double longitude;
    private String timezoneId;
    private String notes;
    private Long updatedAt;
    private boolean dirty;
    private boolean deleted;
    private Long localSyncTimestamp;
    private Long serverSyncTimestamp;
    private final List<FP_CatchImage> images = new ArrayList<>();
    // The forecast at the catch's time and place, kept while its details are shown (not stored).
    private com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay weatherDay;
    private com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide dailyTide;
    private com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay marineDay;

    public FP_Catch(String catchId, long createdDate) {
        this.catchId = catchId;
        this.createdDate = createdDate;
        this.updatedAt = createdDate;
    }

    public FP_Catch(FP_NewCatchBuilder builder) {
        this(builder.getDefaultName(), builder.getCreatedDate());
        locationId = builder.getLocationId();
        name = builder.getName();
        catchDate = builder.getCatchDate();
        length = builder.getLength() != null ? builder.getLength() : 0;
        weight = builder.getWeight() != null ? builder.getWeight() : 0;
        latitude = builder.getLatitude();
        longitude = builder.getLongitude();
        timezoneId = builder.getTimezoneId();
        notes = builder.getNotes();
        images.addAll(builder.getImages());
    }

    protected FP_Catch(Parcel in) {
        catchId = in.readString();
        createdDate = in.readLong();
        locationId = ParcelHelper.readNullableString(in);
        name = ParcelHelper.readNullableString(in);
        catchDate = ParcelHelper.readNullableLong(in);
        length = in.readInt();
        weight = in.readInt();
        latitude = ParcelHelper.readNullableDouble(in);
        longitude = ParcelHelper.readNullableDouble(in);
        timezoneId = ParcelHelper.readNullableString(in);
        notes = ParcelHelper.readNullableString(in);
        updatedAt = ParcelHelper.readNullableLong(in);
        dirty = ParcelHelper.readBoolean(in);
    }

    public String getCatchId() { return catchId; }
    public long getCreatedDate() { return createdDate; }

    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Long getCatchDate() { return catchDate; }
    public void setCatchDate(Long catchDate) { this.catchDate = catchDate; }

    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }

    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }

    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public boolean hasCoordinates() { return latitude != null && longitude != null; }
    public LatLng getLatLng() { return hasCoordinates() ? new LatLng(latitude, longitude) : null; }
    public void setCoordinates(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTimezoneId() { return timezoneId; }
    public void setTimezoneId(String timezoneId) { this.timezoneId = timezoneId; }

    public com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay getWeatherDay() { return weatherDay; }
    public void setWeatherDay(com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay weatherDay) { this.weatherDay = weatherDay; }
    public com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide getDailyTide() { return dailyTide; }
    public void setDailyTide(com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide dailyTide) { this.dailyTide = dailyTide; }
    public com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay getMarineDay() { return marineDay; }
    public void setMarineDay(com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay marineDay) { this.marineDay = marineDay; }

    /** The catch's photos (db_catch_images rows), in the order they were added. */
    public List<FP_CatchImage> getImages() { return images; }
    public boolean hasImages() { return !images.isEmpty(); }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public Long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Long updatedAt) { this.updatedAt = updatedAt; }

    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** A catch the sync reports deleted (kept as a tombstone). */
    public boolean isDeleted() { return deleted; }

    /** A catch whose place is deleted is stored as deleted too. */
    public void setParentDeleted(boolean parentDeleted) { if (parentDeleted) deleted = true; }

    public Long getLocalSyncTimestamp() { return localSyncTimestamp; }

    public Long getServerSyncTimestamp() { return serverSyncTimestamp; }

    /** The last sync's times on the device and on the server; the changed flag stays as it is. */
    public void setSyncTimestamps(Long localSyncTimestamp, Long serverSyncTimestamp) {
        this.localSyncTimestamp = localSyncTimestamp;
        this.serverSyncTimestamp = serverSyncTimestamp;
    }

    /** As setSyncTimestamps, and the catch counts as synced (not changed since). */
    public void applySyncTimestamps(Long localSyncTimestamp, Long serverSyncTimestamp) {
        setSyncTimestamps(localSyncTimestamp, serverSyncTimestamp);
        dirty = false;
    }

    /** The photo with this id, or null. */
    public FP_CatchImage getCatchImage(String imageId) {
        for (FP_CatchImage image : images) {
            if (image.getId().equalsIgnoreCase(imageId)) return image;
        }
        return null;
    }

    public void setCoordinates(LatLng latLng) { setCoordinates(latLng.latitude, latLng.longitude); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catchId);
        dest.writeLong(createdDate);
        ParcelHelper.writeNullableString(dest, locationId);
        ParcelHelper.writeNullableString(dest, name);
        ParcelHelper.writeNullableLong(dest, catchDate);
        dest.writeInt(length);
        dest.writeInt(weight);
        ParcelHelper.writeNullableDouble(dest, latitude);
        ParcelHelper.writeNullableDouble(dest, longitude);
        ParcelHelper.writeNullableString(dest, timezoneId);
        ParcelHelper.writeNullableString(dest, notes);
        ParcelHelper.writeNullableLong(dest, updatedAt);
        ParcelHelper.writeBoolean(dest, dirty);
    }

    public static final Parcelable.Creator<FP_Catch> CREATOR = new Parcelable.Creator<FP_Catch>() {
        @Override
        public FP_Catch createFromParcel(Parcel in) { return new FP_Catch(in); }

        @Override
        public FP_Catch[] newArray(int size) { return new FP_Catch[size]; }
    };
}

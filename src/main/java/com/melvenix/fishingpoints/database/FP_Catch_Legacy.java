/*
 * Models one logged catch: its position, a separate waypoint used as the weather position, catch
 * and creation times, size, notes, location link, attached tide, weather and marine data, and its
 * photos. Many setters and getters are aliases that forward to one underlying field, so both
 * naming sets read and write the same state. The time zone for date values comes from an explicit
 * id, then the attached weather day, then the device default. Gson maps the annotated fields by
 * short names, and the Parcel form writes and reads the fields in one fixed order.
 */
package com.melvenix.fishingpoints.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;
import com.melvenix.fishingpoints.tide.FP_DailyTide;
import com.melvenix.fishingpoints.weather.FP_WeatherDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import helpers.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import com.google.gson.annotations.SerializedName;

import utils.ParcelUtils;

import coordinates.CoordinatePair;

public class FP_Catch_Legacy implements Cloneable, Parcelable
{
    /**
     * Stays -1 until a database id is set; getId and getCatchId return this same value.
     */
    @SerializedName("fpc_did")
    private int databaseId = -1;

    @SerializedName("fpc_lid")
    private int locationId = -1;

    /**
     * While this is UNKNOWN or LOCATION, setCoordinates moves the waypoint along with the catch
     * position.
     */
    @SerializedName("fpc_ty")
    private Locations_Legacy.LocationsType locationsType = Locations_Legacy.LocationsType.UNKNOWN;

    @SerializedName("fpc_lt")
    private float latitude = 0;

    @SerializedName("fpc_ln")
    private float longitude = 0;

    /**
     * getWeatherPosition returns the waypoint. setWeatherCoordinates and setWaypoint write it
     * without touching latitude and longitude.
     */
    @SerializedName("fpc_ltw")
    private float waypointLatitude = 0;

    @SerializedName("fpc_lnw")
    private float waypointLongitude = 0;

    @SerializedName("fpc_crd")
    private long createdTime = 0;

    /**
     * Epoch milliseconds. setLocationInfo builds a title and subtitle only while this is above
     * zero, and getCatchDay reads its day from it.
     */
    @SerializedName("fpc_cd")
    private long catchDate = 0;

    @SerializedName("fpc_n")
    private String name = "";

    @SerializedName("fpc_l")
    private int length = 0;

    @SerializedName("fpc_w")
    private int weight = 0;

    @SerializedName("fpc_nt")
    private String notes = "";

    @SerializedName("fpc_locn")
    private String locationName = "";

    @SerializedName("fpc_tp")
    private String title = "";

    @SerializedName("fpc_wp")
    private String subtitle = "";

    /**
     * Null means no explicit zone, which sends zone lookups to the weather day or the device
     * default.
     */
    private String timeZoneId = null;

    private FP_DailyTide dailyTide;
    private FP_WeatherDay weatherDay;
    private FP_MarineWeatherDay marineWeather;

    @SerializedName("fpc_eid")
    private int externalId = -1;

    @SerializedName("fpc_o1")
    private String info = "";

    @SerializedName("fpc_o2")
    private float otherValue = 0f;

    @SerializedName("fpc_ci")
    private List<FP_CatchImage_Legacy> images = new ArrayList<>();

    /**
     * Both times start at the same current instant, so a new catch is dated at object creation
     * until setCatchDate changes it.
     */
    public FP_Catch_Legacy()
    {
        this.catchDate = this.createdTime = System.currentTimeMillis();
    }

    /**
     * Matches by database id rather than object identity. With several unsaved images (all -1),
     * the first one is found whichever of them is passed.
     */
    private int indexOfImage(FP_CatchImage_Legacy image) {
        if (images == null) return -1;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getDatabaseId() == image.getDatabaseId()) return i;
        }
        return -1;
    }

    public void setLatLng(LatLng ll) {
        setCoordinates((float) ll.latitude, (float) ll.longitude);
    }

    /**
     * Floats keep about seven significant digits, so a value like 52.5123456 may come back
     * slightly off. For other location types the waypoint keeps its own value.
     */
    public void setCoordinates(float lat, float lng) {
        latitude = lat;
        longitude = lng;
        if (locationsType == Locations_Legacy.LocationsType.UNKNOWN || locationsType == Locations_Legacy.LocationsType.LOCATION) {
            waypointLatitude = lat;
            waypointLongitude = lng;
        }
    }

    public void setPosition(CoordinatePair position) { setCoordinates(position.getLatitude(), position.getLongitude()); }

    public void setExternalId(int val) {
        externalId = val;
    }

    public void setExtraId(int extraId) { setExternalId(extraId); }

    public void setWaypoint(LatLng ll) {
        waypointLatitude = (float) ll.latitude;
        waypointLongitude = (float) ll.longitude;
    }

    public void setWaypointCoordinates(float lat, float lng) {
        waypointLatitude = lat;
        waypointLongitude = lng;
    }

    public void setWeatherCoordinates(float lat, float lng) { setWaypointCoordinates(lat, lng); }

    public float getLatitude() { return latitude; }

    public float getLongitude() { return longitude; }

    public CoordinatePair getLocation() { return new CoordinatePair(latitude, longitude); }

    public LatLng getLatLng() { return new LatLng(latitude, longitude); }

    public CoordinatePair getWaypoint() { return new CoordinatePair(waypointLatitude, waypointLongitude); }

    public CoordinatePair getWeatherPosition() { return getWaypoint(); }

    public float getWaypointLatitude() { return waypointLatitude; }

    public float getWaypointLongitude() { return waypointLongitude; }

    public int getExternalId() { return externalId; }

    /**
     * Title and subtitle come from DateHelper using the location id and, for the subtitle, the
     * catch's day. With catchDate at zero or below, both keep their previous values.
     */
    public void setLocationInfo(int iID, String s) {
        locationId = iID;
        setLocationName(s);
        if (catchDate > 0) {
            setTitle(DateHelper.locationTitle(iID));
            setSubtitle(DateHelper.locationSubtitle(iID, this.getCatchDay()));
        }
    }

    public void setLocation(int locationId, String locationName) { setLocationInfo(locationId, locationName); }

    /**
     * True only when getPreviewImage finds an image and that image has a Uri. An image known only
     * by its path, with no Uri, counts as none.
     */
    public boolean hasPreviewImage() {
        FP_CatchImage_Legacy img = getPreviewImage();
        if (img == null) return false;
        return img.getUri() != null;
    }

    /**
     * Returns the first image marked as preview, else the first image in the list, or null when
     * the list is null or empty.
     */
    public FP_CatchImage_Legacy getPreviewImage() {
        if (!this.hasImages()) return null;
        for (FP_CatchImage_Legacy img : images) if (img.isPreview()) return img;
        return images.get(0);
    }

    public boolean hasImages() {
        if (images == null) return false;
        return images.size() > 0;
    }

    public boolean hasLength() { return length > 0; }
    public boolean hasTimeZone() { return timeZoneId != null; }
    /**
     * Expects notes to be non-null; the field defaults to an empty string.
     */
    public boolean hasNotes() { return notes.length() > 0; }
    public boolean hasDailyTide() { return dailyTide != null; }
    public boolean hasWeatherDay() { return weatherDay != null; }
    public boolean hasWeight() { return this.weight > 0; }

    public String getInfo() { return info; }

    public void setInfo(String s) { info = s; }

    public void setOptional1(String optional1) { setInfo(optional1); }

    public void setSubtitle(String s) { subtitle = s; }

    public void setWeatherPath(String weatherPath) { setSubtitle(weatherPath); }

    public float getOtherValue() { return otherValue; }

    public void setOtherValue(float f) { otherValue = f; }

    public void setOptional2(float optional2) { setOtherValue(optional2); }

    public void setTitle(String s) { title = s; }

    public void setTidePath(String tidePath) { setTitle(tidePath); }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }

    public void setTimeZoneId(String s) { timeZoneId = s; }

    public String getTimeZoneId() { return timeZoneId; }

    public DateTime getDateTime()
    {
        return getCatchDateTime();
    }

    public long getCatchDate() { return catchDate; }

    public void setCatchDate(long time) { catchDate = time; }

    public void setCreatedTime(long time) { createdTime = time; }

    public void setCreateDate(long createDate) { setCreatedTime(createDate); }

    public long getCreatedTime() { return createdTime; }

    /**
     * Converts catchDate to a Date and hands it to DateHelper.dayOfYear, so the result follows
     * whatever zone and day numbering that helper uses.
     */
    public int getCatchDay() { return DateHelper.dayOfYear(new Date(catchDate)); }

    public int getDatabaseId() { return databaseId; }

    public int getId() { return databaseId; }

    public void setDatabaseId(int id) { databaseId = id; }

    public void setId(int id) { setDatabaseId(id); }

    // ---- the names CatchService reads ----

    public int getCatchId() { return databaseId; }

    public long getCatchTime() { return catchDate; }

    public int getDay() { return getCatchDay(); }

    /**
     * Both zone getters use the fallback lookup, so an unknown stored id never makes them throw.
     */
    public DateTimeZone getTimeZone() { return getEffectiveTimeZoneOrDefault(); }

    public String getZoneId() { return getEffectiveTimeZoneOrDefault().getID(); }

    /** The place its forecasts are kept under: the position to two decimals (about a kilometre). */
    public String getForecastKey() { return String.format(java.util.Locale.ROOT, "%.2f_%.2f", latitude, longitude); }

    public List<FP_CatchImage_Legacy> getImages() { return images; }

    /**
     * Counts a null list as zero images.
     */
    public int getImageCount() {
        if (images == null) return 0;
        return images.size();
    }

    /**
     * A null argument empties the current list in place. Otherwise the given list itself is kept,
     * so later changes the caller makes to it show up here.
     */
    public void setImages(List<FP_CatchImage_Legacy> imgs) {
        if (imgs == null) images.clear();
        else images = imgs;
    }

    public void setName(String s) { name = s; }

    public void setCatchName(String catchName) { setName(catchName); }

    public String getName() { return name; }

    /**
     * Creates the list when it is null, so adding never fails on a missing list.
     */
    public void addImage(FP_CatchImage_Legacy image)
    {
        if (images == null) images = new ArrayList<>();
        images.add(image);
    }

    /**
     * Removes by matching database id (see indexOfImage), so the removed entry may be a different
     * object with the same id. No match leaves the list unchanged.
     */
    public void removeImage(FP_CatchImage_Legacy image)
    {
        int idx = indexOfImage(image);
        if (idx != -1) images.remove(idx);
    }

    public void setNotes(String s) { notes = s; }

    public void setNote(String note) { setNotes(note); }

    public String getNotes() { return notes; }

    public void setLength(int i) { length = i; }

    public void setCatchLength(int catchLength) { setLength(catchLength); }

    public int getLength() { return length; }

    public int getLocationId() { return locationId; }

    public void setLocationName(String s) { locationName = s; }

    /**
     * Returns "/" in place of a null or empty name, so callers always get text to show.
     */
    public String getLocationName()
    {
        if (locationName == null || locationName.isEmpty()) return "/";
        else return locationName;
    }

    public void setMarineWeather(FP_MarineWeatherDay wd) { marineWeather = wd; }
    public FP_MarineWeatherDay getMarineWeather() { return marineWeather; }

    public void setDailyTide(FP_DailyTide tide) { dailyTide = tide; }

    public FP_DailyTide getDailyTide() { return dailyTide; }

    public void setWeatherDay(FP_WeatherDay weatherDay) { this.weatherDay = weatherDay; }

    public FP_WeatherDay getWeatherDay() { return weatherDay; }

    /**
     * Picks the zone in this order: the stored id, the weather day's zone, the device default.
     * DateTimeZone.forID throws IllegalArgumentException for an id Joda does not know, and this
     * method passes it on.
     */
    public DateTimeZone getEffectiveTimeZone()
    {
        if (hasTimeZone()) return DateTimeZone.forID(timeZoneId);
        if (hasWeatherDay()) return weatherDay.getTimeZone();
        return DateTimeZone.getDefault();
    }

    /**
     * getCatchDateTime, getTimeZone and getZoneId all go through this method, so an invalid stored
     * id never escapes from them as an exception.
     */
    public DateTimeZone getEffectiveTimeZoneOrDefault()
    {
        if (hasTimeZone()) {
            try {
                return getEffectiveTimeZone();
            } catch (IllegalArgumentException e) {
                // An id Joda does not know falls through to the weather or device zone.
            }
        }
        if (hasWeatherDay()) return weatherDay.getTimeZone();
        return DateTimeZone.getDefault();
    }

    /**
     * The instant stays catchDate; the zone only changes how its fields, such as day and hour,
     * read. For example, catchDate 0 reads as 00:00 in UTC but 01:00 in a zone one hour ahead.
     */
    public DateTime getCatchDateTime()
    {
        return new DateTime(getCatchDate(), getEffectiveTimeZoneOrDefault());
    }

    public void setWeight(int i) { weight = i; }

    public void setCatchWeight(int catchWeight) { setWeight(catchWeight); }

    public int getWeight() { return weight; }

    public Locations_Legacy.LocationsType getLocationsType() { return locationsType; }

    public void setLocationsType(Locations_Legacy.LocationsType locationsType) {
        this.locationsType = locationsType;
    }

    public void setLocationType(Locations_Legacy.LocationsType locationType) { setLocationsType(locationType); }

    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel must read these in the same order and with the matching call for each.
     * subtitle and title use plain Parcel strings on both sides, while the other strings go
     * through ParcelUtils.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.databaseId);
        dest.writeInt(this.locationId);
        // The enum travels as a Serializable and is cast back on read.
        dest.writeSerializable(this.locationsType);

        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);

        dest.writeFloat(this.waypointLatitude);
        dest.writeFloat(this.waypointLongitude);

        dest.writeLong(this.createdTime);
        dest.writeLong(this.catchDate);
        ParcelUtils.writeString(dest, this.name);
        ParcelUtils.writeString(dest, this.locationName);

        dest.writeInt(this.length);
        dest.writeInt(this.weight);
        ParcelUtils.writeString(dest, this.notes);
        ParcelUtils.writeString(dest, info);
        dest.writeFloat(otherValue);
        // Each image is written through its own writeToParcel and rebuilt with
        // FP_CatchImage_Legacy.CREATOR.
        dest.writeTypedList(this.images);
        dest.writeString(this.subtitle);
        dest.writeString(this.title);
        ParcelUtils.writeString(dest, this.timeZoneId);
        ParcelUtils.writeParcelable(dest, this.dailyTide, flags);
        ParcelUtils.writeParcelable(dest, this.weatherDay, flags);
        ParcelUtils.writeParcelable(dest, this.marineWeather, flags);
    }

    protected FP_Catch_Legacy(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites every parcelled field of this object; fields not in the parcel keep their current
     * values.
     */
    public void readFromParcel(Parcel in) {
        databaseId = in.readInt();
        locationId = in.readInt();
        locationsType = (Locations_Legacy.LocationsType) in.readSerializable();

        latitude = in.readFloat();
        longitude = in.readFloat();

        waypointLatitude = in.readFloat();
        waypointLongitude = in.readFloat();

        createdTime = in.readLong();
        catchDate = in.readLong();
        name = ParcelUtils.readString(in);
        locationName = ParcelUtils.readString(in);
        length = in.readInt();
        weight = in.readInt();
        notes = ParcelUtils.readString(in);
        info = ParcelUtils.readString(in);
        otherValue = in.readFloat();
        // readTypedList fills the list it is given, so a fresh list is created first to drop any
        // images the object already held.
        images = new ArrayList<FP_CatchImage_Legacy>();
        in.readTypedList(images, FP_CatchImage_Legacy.CREATOR);
        subtitle = in.readString();
        title = in.readString();
        timeZoneId = ParcelUtils.readString(in);

        dailyTide = (FP_DailyTide) ParcelUtils.readParcelable(in, FP_DailyTide.class.getClassLoader());

        weatherDay = (FP_WeatherDay) ParcelUtils.readParcelable(in, FP_WeatherDay.class.getClassLoader());

        marineWeather = (FP_MarineWeatherDay) ParcelUtils.readParcelable(in, FP_MarineWeatherDay.class.getClassLoader());
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the images list and the tide and
     * weather objects with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static Parcelable.Creator<FP_Catch_Legacy> CREATOR = new Parcelable.Creator<FP_Catch_Legacy>() {
        public FP_Catch_Legacy createFromParcel(Parcel source) {
            return new FP_Catch_Legacy(source);
        }

        public FP_Catch_Legacy[] newArray(int size) {
            return new FP_Catch_Legacy[size];
        }
    };
}

/*
 * Holds the fields shared by plain locations, trotlines and trolling routes, with an int type code
 * that tells the kinds apart. The record is saved through Gson with short SerializedName keys. It
 * is passed between Android components as a Parcelable, so writeToParcel and readFromParcel must
 * list the fields in exactly the same order. Each record carries a list of catches: setName pushes
 * the new name into every catch, and catches are looked up by database id. Many getters and
 * setters are aliases that read or write the same field.
 */
package com.melvenix.fishingpoints.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Locations_Legacy implements Parcelable, Cloneable
{
    //type constatnts
    public final static int LOCATION_TYPE_LOCATION = 0;
    public final static int LOCATION_TYPE_TROTLINE = 1;
    public final static int LOCATION_TYPE_TROLLING = 2;

    public enum LocationsType {
        UNKNOWN, LOCATION, TROTLINE, TROLLING;
    }

    //properties
    @SerializedName("l_n")
    private String name = "";
    @SerializedName("l_d")
    private String description = "";
    @SerializedName("l_ic")
    private int icon = 0;
    @SerializedName("l_hi")
    private boolean iconSet = false;
    /**
     * This is a stored count, separate from the catches list. getCatchCount returns the list size
     * instead, while getNavigationCount and setNavigationCount use this same field.
     */
    @SerializedName("l_nc")
    private int catchTotal = 0;
    @SerializedName("l_ed")
    private long endDate = 0;
    @SerializedName("l_id")
    private long startDate = 0;
    @SerializedName("l_cd")
    private long createdDate = 0;
    @SerializedName("l_r")
    private float rating = 0.0f;
    @SerializedName("l_dl")
    private boolean downloaded = false;
    @SerializedName("l_dd")
    private long downloadDate = 0;
    @SerializedName("l_t")
    private int type = 0;
    @SerializedName("l_im")
    private String image = "";
    @SerializedName("l_fv")
    private boolean favorite = false;
    @SerializedName("l_c")
    private List<FP_Catch_Legacy> catches = new ArrayList<>();
    /**
     * Point count, speed and distance are also reached through getOptional1..3 and
     * setOptional1..3.
     */
    @SerializedName("l_o1")
    private int pointCount = 0;
    @SerializedName("l_o2")
    private float speed = 0f;
    @SerializedName("l_o3")
    private float distance = 0f;
    /**
     * The value is -1 until it is set; getId and setId read and write this same field.
     */
    @SerializedName("l_did")
    private int deviceId = -1;
    @SerializedName("l_dtu")
    private float duration = 0;

    private String remoteId = null;
    private String secondaryId = null;

    /**
     * savedType is neither written to nor read from a Parcel, so after a parcel round trip it is
     * null.
     */
    public String savedType = null;


    /**
     * Leaves every field at the default declared above.
     */
    public Locations_Legacy() {}

    public Locations_Legacy(String n, int icon, long cd, int type)
    {
        this.name = n;

        // An icon of -1 means no icon: icon stays 0 and iconSet stays false.
        if (icon != -1)
        {
            this.icon = icon;
            iconSet = true;
        }

        this.type = type;
        createdDate = cd;
    }

    public static final Parcelable.Creator<Locations_Legacy> CREATOR = new Parcelable.Creator<Locations_Legacy>()
    {
        public Locations_Legacy createFromParcel(Parcel in)
        {
            return new Locations_Legacy(in);
        }

        public Locations_Legacy[] newArray(int size)
        {
            return new Locations_Legacy[size];
        }
    };

    public boolean isIconSet()
    {
        return iconSet;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public boolean isDeleted() { return downloaded; }

    public boolean isFavorite()
    {
        return favorite;
    }

    /**
     * UNKNOWN matches no case, falls out of the switch and gives -1.
     */
    public static int toTypeCode(LocationsType type)
    {
        switch(type)
        {
            case LOCATION :
                return LOCATION_TYPE_LOCATION;

            case TROLLING:
                return LOCATION_TYPE_TROLLING;

            case TROTLINE:
                return LOCATION_TYPE_TROTLINE;
        }

        return -1;
    }

    /**
     * Example: code 2 reads values()[3], which is TROLLING, and -1 gives UNKNOWN, so toTypeCode
     * and fromTypeCode round-trip. A code below -1 or above 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LocationsType fromTypeCode(int code)
    {
        // type codes start at 0, while the enum starts with UNKNOWN
        return LocationsType.values()[code+1];
    }

    public int getType()
    {
        return type;
    }

    /**
     * Returns false both when the list is null and when it is empty.
     */
    public boolean hasCatches()
    {
        if (catches == null)
            return false;

        if (catches.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * A created date of 0 or below counts as not created; 0 is the default.
     */
    public boolean isCreated()
    {
        return (createdDate > 0);
    }

    public boolean hasDescription()
    {
        return description.length() > 0;
    }

    public boolean isPlainLocation()
    {
        // The kind comes from the type code through fromTypeCode, so a code outside the accepted
        // range throws here as well.
        if (getLocationsType() == LocationsType.LOCATION)
            return true;
        else
            return false;
    }

    protected Locations_Legacy(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; each boolean travels as an
     * int, where 1 means true.
     */
    public void readFromParcel(Parcel in)
    {
        name = in.readString();
        description = in.readString();
        icon = in.readInt();
        iconSet = (in.readInt() == 1);
        catchTotal = in.readInt();
        endDate = in.readLong();
        startDate = in.readLong();
        createdDate = in.readLong();
        rating = in.readFloat();
        downloaded = (in.readInt() == 1);
        downloadDate = in.readLong();
        type = in.readInt();
        image = in.readString();
        favorite = (in.readInt() == 1);
        pointCount = in.readInt();
        speed = in.readFloat();
        distance = in.readFloat();
        deviceId = in.readInt();
        duration = in.readFloat();

        // A fresh list is needed because readTypedList fills the list it is given.
        catches = new ArrayList<>();
        in.readTypedList(catches, FP_Catch_Legacy.CREATOR);

        remoteId = in.readString();
        secondaryId = in.readString();
    }

    /**
     * Matches on equal getDatabaseId() values, not on object identity, and returns the index of
     * the first match or -1.
     */
    private int indexOfCatch(FP_Catch_Legacy _catch)
    {
        if (catches == null)
            return -1;

        for (int i = 0; i < catches.size(); i++)
            if (catches.get(i).getDatabaseId() == _catch.getDatabaseId())
                return i;

        return -1;
    }

    /**
     * Only the first catch with the same database id is removed.
     */
    public void removeCatch(FP_Catch_Legacy _catch)
    {
        if (catches == null)
            return;

        int i = indexOfCatch(_catch);
        if (i != -1)
            catches.remove(i);
    }

    public void setCatches(List<FP_Catch_Legacy> catches)
    {
        this.catches = catches;
    }

    public void setCreatedDate(long createdDate)
    {
        this.createdDate = createdDate;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Setting the flag to false keeps the old downloadDate; only true records downloadedDate.
     * isDeleted, setDeleted and getDeleteDate use these same fields.
     */
    public void setDownloaded(boolean downloaded, long downloadedDate)
    {
        this.downloaded = downloaded;
        if (downloaded)
            this.downloadDate = downloadedDate;
    }

    public void setDeleted(boolean deleted, long deleteDate) { setDownloaded(deleted, deleteDate); }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDuration(float duration)
    {
        this.duration = duration;
    }

    /**
     * endDate is also read and written as the export date, and startDate as the import date.
     */
    public void setEndDate(long endDate)
    {
        this.endDate = endDate;
    }

    public void setExportDate(long exportDate) { setEndDate(exportDate); }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    /**
     * Any icon passed here, -1 included, sets iconSet to true, while the constructor treats -1 as
     * no icon.
     */
    public void setIcon(int icon)
    {
        iconSet = true;
        this.icon = icon;
    }

    public void setSecondaryId(String id) {secondaryId = id;}

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setStartDate(long startDate)
    {
        this.startDate = startDate;
    }

    public void setImportDate(long importDate) { setStartDate(importDate); }

    /**
     * The list is created on demand, because setCatches may have stored null.
     */
    public void addCatch(FP_Catch_Legacy _catch)
    {
        if (catches == null)
            catches = new ArrayList<>();

        catches.add(_catch);
    }

    public void setName(String name)
    {
        this.name = name;
        // Renaming also rewrites the location name on every attached catch, so the catches show
        // the new name.
        propagateName();
    }

    private void propagateName()
    {
        if (hasCatches())
            for (int i = 0; i < catches.size(); i++)
                catches.get(i).setLocationName(name);
    }

    public List<FP_Catch_Legacy> getCatches()
    {
        return catches;
    }

    public void setCatchTotal(int nc)
    {
        this.catchTotal = nc;
    }

    public void setNavigationCount(int navigationCount) { setCatchTotal(navigationCount); }

    /**
     * Counts the attached list, which can differ from the stored catchTotal.
     */
    public int getCatchCount()
    {
        if (catches == null)
            return 0;

        return catches.size();
    }

    public void setPointCount(int pointCount)
    {
        this.pointCount = pointCount;
    }

    public void setOptional1(int optional1) { setPointCount(optional1); }

    public long getCreatedDate()
    {
        return createdDate;
    }

    public long getCreateDate() { return createdDate; }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public void setOptional2(float optional2) { setSpeed(optional2); }

    public int getDeviceId()
    {
        return deviceId;
    }

    public int getId() { return deviceId; }

    public void setId(int id) { setDeviceId(id); }

    public long getDownloadDate() {
        return downloadDate;
    }

    public long getDeleteDate() { return downloadDate; }

    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    public void setOptional3(float optional3) { setDistance(optional3); }

    public void setRating(float r)
    {
        rating = r;
    }

    public void setRate(float rate) { setRating(rate); }

    public String getDescription()
    {
        return description;
    }

    public float getDuration()
    {
        return duration;
    }

    public void setRemoteId(String id)
    {
        this.remoteId = id;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public long getExportDate() { return endDate; }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getSecondaryId()
    {
        return secondaryId;
    }

    public String getImage()
    {
        return image;
    }

    public long getStartDate()
    {
        return startDate;
    }

    public long getImportDate() { return startDate; }

    public String getName()
    {
        return name;
    }

    public int getCatchTotal()
    {
        return catchTotal;
    }

    public int getNavigationCount() { return catchTotal; }

    public int getPointCount()
    {
        return pointCount;
    }

    public int getOptional1() { return pointCount; }

    public float getSpeed()
    {
        return speed;
    }

    public float getOptional2() { return speed; }

    public float getDistance()
    {
        return distance;
    }

    public float getOptional3() { return distance; }

    public float getRating()
    {
        return rating;
    }

    public float getRate() { return rating; }

    public String getRemoteId()
    {
        return remoteId;
    }


    /**
     * Object.clone gives a shallow copy, so the clone shares the catches list and its catch
     * objects with this record.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The stored int is converted on each call; fromTypeCode decides which values are accepted.
     */
    public LocationsType getLocationsType()
    {
        return fromTypeCode(type);
    }

    /**
     * Subclasses call this first and append their fields. Order must match readFromParcel, and
     * catches are read back with FP_Catch_Legacy.CREATOR.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(name);
        out.writeString(description);
        out.writeInt(icon);
        out.writeInt(iconSet ? 1 : 0);
        out.writeInt(catchTotal);
        out.writeLong(endDate);
        out.writeLong(startDate);
        out.writeLong(createdDate);
        out.writeFloat(rating);
        out.writeInt((downloaded ? 1 : 0));
        out.writeLong(downloadDate);
        out.writeInt(type);
        out.writeString(image);
        out.writeInt(favorite ? 1 : 0);
        out.writeInt(pointCount);
        out.writeFloat(speed);
        out.writeFloat(distance);
        out.writeInt(deviceId);
        out.writeFloat(duration);

        // Each catch is flattened through its own writeToParcel, between the duration and the
        // remote id.
        out.writeTypedList(catches);

        out.writeString(remoteId);
        out.writeString(secondaryId);
    }

    /** The place's date is the one it was created on; none when it was never set. */
    public boolean hasDate() { return createdDate > 0; }

    /**
     * Returns the same value as getCreatedDate and getCreateDate.
     */
    public long getDate() { return createdDate; }
}

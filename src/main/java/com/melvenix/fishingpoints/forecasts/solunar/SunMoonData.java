/*
 * Holds a date-time, its time zone and a LatLng location, and can be passed through a Parcel or
 * shallow-copied with clone. The parcel form stores the zone ID, the instant in milliseconds and
 * the location. readFromParcel rebuilds the DateTime in the stored zone, so a DateTime built in
 * another zone comes back in this one.
 */
package com.melvenix.fishingpoints.forecasts.solunar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SunMoonData implements Parcelable, Cloneable
{

    public static final int MOON_MIN = 5;
    private DateTime dateTime;
    private DateTimeZone zone;
    private LatLng location;

    public SunMoonData(DateTime dateTime, DateTimeZone dateTimeZone, LatLng location)
    {
        this.dateTime = dateTime;
        this.zone = dateTimeZone;
        this.location = location;
    }

    protected SunMoonData(Parcel in) {
        readFromParcel(in);
    }

    public LatLng getLocation() { return location; }
    public DateTime getDateTime() { return dateTime; }
    public DateTimeZone getZone() { return zone; }
    public double getLatitude() { return location.latitude; }
    public double getLongitude() { return location.longitude; }

    public static final Parcelable.Creator<SunMoonData> CREATOR = new Parcelable.Creator<SunMoonData>() {
        public SunMoonData createFromParcel(Parcel in) {
            return new SunMoonData(in);
        }

        public SunMoonData[] newArray(int size) {
            return new SunMoonData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {

        // The zone must be read first because the DateTime below is rebuilt in it.
        zone = DateTimeZone.forID((String) in.readValue(String.class.getClassLoader()));
        dateTime = new DateTime((Long) in.readValue(Long.class.getClassLoader()), zone);
        location = (LatLng) in.readValue(LatLng.class.getClassLoader());
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A shallow copy that shares field references. Joda DateTime is immutable, so moveToNoon
        // on a clone assigns a new value and leaves the original unchanged.
        return super.clone();
    }

    public void moveToNoon()
    {
        // Changes only the hour and keeps minutes, seconds and millis, so 08:45 becomes 12:45, not
        // 12:00.
        dateTime = dateTime.withHourOfDay(12);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order readFromParcel reads: zone ID, millis, then location.
        dest.writeValue(zone.getID());
        dest.writeValue(Long.valueOf(dateTime.getMillis()));
        dest.writeValue(location);
    }
}

/*
 * Bundles the data for one position: its position and location, time zone and current time,
 * Constituents and CorrectedConstituents, Datums, extremes, a start and end time, a GMT offset,
 * and enabled and flagged flags. The full constructor copies the caller's extremes list and clones
 * the constituent and datum containers. The position-only constructor sets just time, zone and
 * position and leaves the rest null. Parcelling writes each field with writeValue or writeList in
 * one fixed order, and readFromParcel reads them back in exactly that order, so the two methods
 * must be changed together.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TideData implements Parcelable, Cloneable {

    private DateTimeZone zone;
    private DateTime time;
    private LatLng location;
    private LatLng position;
    private Long startTime;         // start time
    private Long endTime;           // end time
    private Float offset;
    /**
     * These defaults also apply before the parcel constructor runs, but readFromParcel then
     * overwrites them.
     */
    private Boolean enabled = true;
    private Boolean flagged = false;
    private String datumName = "msl"; // datum name

    Constituents constituents;
    CorrectedConstituents correctedConstituents;
    Datums datums;
    List extremes;

    protected TideData(Parcel in) {
        readFromParcel(in);
    }


    public static final Creator<TideData> CREATOR = new Creator<TideData>() {
        @Override
        public TideData createFromParcel(Parcel in) {
            return new TideData(in);
        }

        @Override
        public TideData[] newArray(int size) {
            return new TideData[size];
        }
    };

    public LatLng getLocation() {
        return location;
    }

    public Constituents getConstituents() {
        return constituents;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public CorrectedConstituents getCorrectedConstituents() {
        return correctedConstituents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDatumName() {
        return datumName;
    }

    public Float getOffset() {

        // A null offset is reported as 0, so callers never receive null here.
        if (offset != null)
            return offset;
        return 0f;
    }

    public Datums getDatums() {
        return datums;
    }



    public DateTime getTime() {
        return time;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public List getExtremes() {
        return this.extremes;
    }

    public DateTimeZone getZone() {
        return this.zone;
    }

    public boolean hasCorrectedConstituents() {
        // Returns false when the container is missing or holds no terms.
        if (correctedConstituents != null)
            return correctedConstituents.hasConstituents();
        return false;
    }

    public Boolean getFlagged() {
        return this.flagged;
    }

    public boolean hasDatums()
    {
        if (datums != null)
            return datums.hasDatums();
        else
            return false;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void readFromParcel(Parcel source)
    {
        // The zone travels as its ID string and is rebuilt with DateTimeZone.forID, and the time
        // is rebuilt from epoch milliseconds in that zone.
        zone = DateTimeZone.forID((String) source.readValue(String.class.getClassLoader()));
        time = new DateTime((Long) source.readValue(Long.class.getClassLoader()), zone);
        position = (LatLng)source.readValue(LatLng.class.getClassLoader());

        // readValue rebuilds the container through its CREATOR and returns null if null was
        // written.
        constituents = (Constituents)source.readValue(Constituents.class.getClassLoader());

        extremes = new ArrayList();
        // extremes is replaced by a fresh list before reading, so any earlier items are dropped.
        source.readList(extremes, ExtremeRecords.class.getClassLoader());

        correctedConstituents = (CorrectedConstituents)source.readValue(CorrectedConstituents.class.getClassLoader());
        location = (LatLng)source.readValue(LatLng.class.getClassLoader());
        enabled = (Boolean)source.readValue(Boolean.class.getClassLoader());

        offset = (Float)source.readValue(Float.class.getClassLoader());
        startTime = (Long)source.readValue(Long.class.getClassLoader());
        endTime = (Long)source.readValue(Long.class.getClassLoader());

        flagged = (Boolean)source.readValue(Boolean.class.getClassLoader());

        datums = (Datums)source.readValue(Datums.class.getClassLoader());
        datumName = (String)source.readValue(String.class.getClassLoader());


    }

    public void setOffset(Float f) {
        this.offset = f;
    }

    public void setTime(DateTime dt)
    {
        this.time = dt;
    }

    public void setEnabled(Boolean e)
    {
        this.enabled = e;
    }

    public void setZone(DateTimeZone z)
    {
        this.zone = z;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // zone and time must be non-null here because their ID and milliseconds are read directly;
        // the other fields may be null, since writeValue records null.
        dest.writeValue(zone.getID());
        dest.writeValue(time.getMillis());
        dest.writeValue(position);
        dest.writeValue(constituents);

        dest.writeList(extremes);
        dest.writeValue(correctedConstituents);
        dest.writeValue(location);
        dest.writeValue(enabled);
        dest.writeValue(offset);
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeValue(flagged);
        dest.writeValue(datums);
        dest.writeValue(datumName);
    }


    public TideData(LatLng pos, Constituents cons, List exts, CorrectedConstituents ccons, Datums d, LatLng loc, Long startTime, Long endTime, Float offsetToGMT, Boolean enabled, String datumName) {
        // Uses the current time and the default time zone.
        this(DateTime.now(), DateTimeZone.getDefault(), pos, cons, exts, ccons, d, loc, startTime, endTime, offsetToGMT, enabled, datumName);
    }

    public TideData(DateTime t, DateTimeZone z, LatLng pos, Constituents cons, List exts, CorrectedConstituents ccons, Datums d, LatLng loc, Long sTime, Long eTime, Float offsetToGMT, Boolean enabled, String datumName) {

        time = t;
        zone = z;
        position = pos;
        location = loc;
        startTime = sTime;
        endTime = eTime;
        // A missing offset becomes 0, so objects built here always carry a Float offset.
        if (offsetToGMT == null)
            offsetToGMT = 0f;
        offset = offsetToGMT;
        this.enabled = enabled;
        this.datumName = datumName;
        // Objects built with this constructor start flagged, unlike those from the position-only
        // constructor.
        flagged = true;


        // exts must be non-null. The new ArrayList copies its element references, so later changes
        // to the caller's list do not reach this object, though the elements themselves are
        // shared.
        extremes = new ArrayList(exts);
        try {
            // cons, ccons and d must be non-null. Each clone is shallow, so the cloned containers
            // share their item lists with the caller's objects.
            constituents = (Constituents) cons.clone();
            correctedConstituents = (CorrectedConstituents) ccons.clone();
            datums = (Datums) d.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }



    }


    public TideData(LatLng pos) {
        // Uses the current time and the default time zone; constituents, datums, extremes and the
        // time window stay null.
        this(DateTime.now(), DateTimeZone.getDefault(), pos);
    }

    public TideData(DateTime t, DateTimeZone z, LatLng pos) {
        time = t;
        zone = z;
        position = pos;
        enabled = true;
        flagged = false;
    }

}

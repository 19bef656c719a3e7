/*
 * Holds one parsed marine forecast: location meta, a list of hourly records and a timestamp, plus
 * a timezone, an inland flag and a format number that code sets after parsing. The timestamp may
 * arrive under either of two JSON keys and is normalised to seconds on both read and write.
 */
package com.melvenix.fishingpoints.forecasts.marine.json;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineData
{
    @Expose
    private JSON_MarineMeta meta;
    @Expose
    private List<JSON_MarineHour> hours;
    /**
     * Either timeDt or dt may arrive in the JSON; getTimeDt prefers timeDt and copies dt into it
     * only when timeDt is null.
     */
    @Expose
    private Long timeDt = null;
    @Expose
    private Long dt = null;
    private String timezoneID = null;
    private boolean locationInland = false;

    private int ver = 1;

    public JSON_MarineData()
    {
        timezoneID = null;
        timeDt = null;
        dt = null;
        locationInland = false;
        ver = 1;
    }

    public List<JSON_MarineHour> getHours()
    {
        return hours;
    }

    public JSON_MarineMeta getMeta()
    {
        return meta;
    }

    /**
     * Normalises the stored field in place, so later calls return the same seconds value; e.g.
     * timeDt null and dt 1500000000000 gives 1500000000.
     */
    public Long getTimeDt()
    {
        if (timeDt == null && dt != null)
        {
            timeDt = dt;
        }
        // values this large are in milliseconds; store them as seconds
        if (timeDt != null && timeDt > 1262304000000L)
        {
            timeDt = timeDt / 1000;
        }
        return timeDt;
    }

    public String getTimezoneID()
    {
        return timezoneID;
    }

    public int getVer()
    {
        return ver;
    }

    public boolean hasHours()
    {
        return hours != null && hours.size() > 0;
    }

    public boolean hasTimeZone()
    {
        return timezoneID != null && !timezoneID.isEmpty();
    }

    public boolean isLocationInland()
    {
        return locationInland;
    }

    public void setLocationInland(boolean locationInland)
    {
        this.locationInland = locationInland;
    }

    public void setMeta(JSON_MarineMeta meta)
    {
        this.meta = meta;
    }

    /**
     * Applies the same cutoff as getTimeDt, so 1500000000 is kept as is and 1500000000000 is
     * stored as 1500000000.
     */
    public void setTimeDt(long timeDt)
    {
        this.timeDt = timeDt;
        if (timeDt > 1262304000000L)
        {
            this.timeDt = timeDt / 1000;
        }
    }

    public void setTimezoneID(String timezoneID) { this.timezoneID = timezoneID; }
}

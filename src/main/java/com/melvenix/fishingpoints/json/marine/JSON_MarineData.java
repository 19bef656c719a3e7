/*
 * Holds a marine forecast read through Gson: hourly entries, location metadata and a timestamp,
 * plus a locally set timezone ID and version. Both getTimeDt and setTimeDt bring the timestamp to
 * one scale.
 */
package com.melvenix.fishingpoints.json.marine;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineData
{
    private String timezoneID = null;
    @Expose private List<JSON_MarineHour> hours;
    @Expose private Long timeDt = null;
    @Expose private Long dt = null;
    @Expose private JSON_MarineMeta meta;
    private int ver = 1;


    public List<JSON_MarineHour> getHours()
    {
        return hours;
    }

    public JSON_MarineMeta getMeta()
    {
        return meta;
    }

    public Long getTimeDt()
    {

        // Falls back to dt and stores it. A value above 1262304000000 is then divided by 1000 and
        // kept, e.g. 1700000000000 becomes 1700000000. That result is below the threshold, so
        // repeat calls return the same number.
        if (timeDt == null && dt != null)
            timeDt = dt;


        if (timeDt != null && timeDt > 1262304000000L)
            timeDt = timeDt / 1000;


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

    public boolean hasHours() {
        return hours != null && hours.size() > 0;
    }

    public boolean hasTimeZone() {
        return timezoneID != null && !timezoneID.isEmpty();
    }

    public void setTimeDt(long timeDtt)
    {

        if (timeDtt > 1262304000000L)
            timeDt = timeDtt / 1000;
        else
            timeDt = timeDtt;
    }

    public void setTimezoneID(String timezoneID)
    {
        this.timezoneID = timezoneID;
    }

}

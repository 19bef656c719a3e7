/*
 * Root Gson model of a marine weather response. It wraps Data, and each accessor guards against a
 * missing data object by returning null or false. dt and timezone have no @Expose and are set
 * through their setters.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

import java.util.List;

public class JSON_MarineWeather {

    @Expose
    private Data data;

    /**
     * Stays 0 until setDt is called.
     */
    private long dt = 0;
    private String timezone;


    public List<Weather> getDailyWeathers() {
        // Null if data or its weather list is absent. hasDailyWeathers also rejects an empty list.
        return (data != null) ? data.getWeather() : null;
    }

    public long getDt() {
        return dt;
    }

    public NearestArea getStationData() {
        return (data != null) ? data.getStationData() : null;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean hasDailyWeathers() {
        return (data != null) && data.hasWeather();
    }

    public boolean hasStationData() {
        return (data != null) && data.hasStationData();
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}

/*
 * Forms the root of a weather response as Gson maps it: location names, coordinates, timezone data
 * and a timestamp sit beside nested objects for current conditions, daily and hourly forecasts,
 * flags and a list of alerts. Each field carries Gson's @Expose, so it is read and written even
 * when a Gson instance is set to skip fields without that annotation. Reference fields left out of
 * the JSON stay null, so callers check each section before use.
 */
package com.melvenix.fishingpoints.json.weather;

import com.melvenix.fishingpoints.json.weather.current.Currently;
import com.melvenix.fishingpoints.json.weather.daily.Daily;
import com.melvenix.fishingpoints.json.weather.hourly.Hourly;
import com.melvenix.fishingpoints.json.weather.other.Alert;
import com.melvenix.fishingpoints.json.weather.other.Flags;

import com.google.gson.annotations.Expose;

import java.util.List;

public class JSON_Weather
{
    /**
     * Null, not an empty list, when the response has no alerts key; the setter stores the given
     * list reference itself.
     */
    @Expose
    private List<Alert> alerts;

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }



    @Expose
    private String city;
    @Expose
    private String country;
    @Expose
    private String county;

    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getCounty() { return county; }
    public void setCity(String city) { this.city = city; }
    public void setCountry(String country) { this.country = country; }
    public void setCounty(String county) { this.county = county; }

    @Expose
    private Currently currently;

    public Currently getCurrently() { return currently; }
    public void setCurrently(Currently currently) { this.currently = currently; }

    @Expose
    private Daily daily;

    public Daily getDaily() { return daily; }
    public void setDaily(Daily daily) { this.daily = daily; }

    @Expose
    private Flags flags;

    public Flags getFlags() { return flags; }
    public void setFlags(Flags flags) { this.flags = flags; }

    @Expose
    private Hourly hourly;

    public Hourly getHourly() { return hourly; }
    public void setHourly(Hourly hourly) { this.hourly = hourly; }

    @Expose
    private Double latitude;

    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }

    @Expose
    private Double longitude;

    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }

    /**
     * A boxed Float kept apart from timezone; both are stored exactly as received, with no
     * conversion between them.
     */
    @Expose
    private Float offset;

    public Float getOffset() { return offset; }
    public void setOffset(Float offset) { this.offset = offset; }

    @Expose
    private String timezone;

    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }

    @Expose
    private Long dt;

    public Long getDt() { return dt; }
    public void setDt(Long dt) { this.dt = dt; }

    /**
     * A primitive int with initializer 1, so it stays 1 unless the JSON or a caller supplies
     * another value; unlike the other fields it can never be null.
     */
    @Expose
    private int ver = 1;

    public int getVer() { return ver; }
    public void setVer(int ver) { this.ver = ver; }
}

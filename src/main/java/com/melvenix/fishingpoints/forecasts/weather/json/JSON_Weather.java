/*
 * Top-level weather forecast document for Gson: place names, coordinates, a time, timezone data,
 * nested current, hourly and daily blocks, and two alert sources. It is a plain holder with
 * getters and setters. The only logic is in getDt, which turns a millisecond time into seconds.
 */
package com.melvenix.fishingpoints.forecasts.weather.json;

import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.api.service.response.forecasts.weather.alerts.WeatherAlertsResponse;
import com.melvenix.fishingpoints.forecasts.weather.json.current.Currently;
import com.melvenix.fishingpoints.forecasts.weather.json.daily.Daily;
import com.melvenix.fishingpoints.forecasts.weather.json.hourly.Hourly;
import com.melvenix.fishingpoints.forecasts.weather.json.other.Alert;
import com.melvenix.fishingpoints.forecasts.weather.json.other.Flags;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JSON_Weather
{
    @Expose
    private String city;

    @Expose
    private String country;

    @Expose
    private String county;

    @Expose
    private Double latitude;

    @Expose
    private Double longitude;

    /**
     * Raw value as read or set, in seconds or milliseconds, so read it through getDt.
     */
    @Expose
    private Long dt;

    @Expose
    private String timezone;

    @Expose
    private Float offset;

    @Expose
    private Flags flags;

    @Expose
    private Currently currently;

    @Expose
    private Hourly hourly;

    @Expose
    private Daily daily;

    /**
     * Starts at 1; Gson goes through the no-argument constructor, so input without a "ver" key
     * keeps this value.
     */
    @Expose
    private int ver  = 1;

    /**
     * Filled from the JSON key "ignore", not "alerts".
     */
    @SerializedName("ignore")
    private List<Alert> alerts;

    /**
     * Filled from the JSON key "weatherAlerts".
     */
    @SerializedName("weatherAlerts")
    private WeatherAlertsResponse weatherAlertsResponse;

    public JSON_Weather()
    {
    }

    public Currently getCurrently()
    {
        return currently;
    }

    public Daily getDaily()
    {
        return daily;
    }

    public void setCurrently(Currently currently)
    {
        this.currently = currently;
    }

    public void setDaily(Daily daily)
    {
        this.daily = daily;
    }

    public Hourly getHourly()
    {
        return hourly;
    }

    public void setHourly(Hourly hourly)
    {
        this.hourly = hourly;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCounty()
    {
        return county;
    }

    public void setCounty(String county)
    {
        this.county = county;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Values above 1262304000000 are taken as milliseconds and divided by 1000, dropping the
     * remainder, so 1700000000999 gives 1700000000. A value of 1700000000 is below the threshold
     * and comes back unchanged, and null stays null.
     */
    public Long getDt()
    {
        if (dt != null)
        {
            if (dt > 1262304000000L)
                return (dt / 1000L);
            else
                return dt;
        } else return null;

    }

    /**
     * Stores the raw value; conversion happens only when getDt reads it, so the field may hold
     * milliseconds.
     */
    public void setDt(Long dt)
    {
        this.dt = dt;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getTimezone()
    {
        return this.timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public Float getOffset()
    {
        return this.offset;
    }

    public void setOffset(Float offset)
    {
        this.offset = offset;
    }

    public int getVer()
    {
        return this.ver;
    }

    public void setVer(int ver)
    {
        this.ver = ver;
    }

    public List<Alert> getAlerts()
    {
        return this.alerts;
    }

    public void setAlerts(List<Alert> alerts)
    {
        this.alerts = alerts;
    }

    public WeatherAlertsResponse getWeatherAlertsResponse()
    {
        return this.weatherAlertsResponse;
    }

    /**
     * Despite the get prefix, this stores the given response, which getWeatherAlertsResponse then
     * returns.
     */
    public void getWeahterAlertsResponse(WeatherAlertsResponse weatherAlertsResponse)
    {
        this.weatherAlertsResponse = weatherAlertsResponse;
    }

    public Flags getFlags()
    {
        return flags;
    }

    public void setFlags(Flags flags)
    {
        this.flags = flags;
    }
}

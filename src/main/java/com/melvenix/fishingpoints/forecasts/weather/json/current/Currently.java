/*
 * Current conditions block of a weather document, filled by Gson and then read through getters.
 * Every field is a boxed type, so a key missing from the input stays null and can be told apart
 * from zero or false. Only getTime does more than return its field: it converts a millisecond time
 * to seconds, the same way JSON_Weather.getDt does.
 */
package com.melvenix.fishingpoints.forecasts.weather.json.current;

import com.google.gson.annotations.Expose;

public class Currently
{
    /**
     * Raw value, in seconds or milliseconds depending on the input; read it through getTime.
     */
    @Expose
    private Long time;

    @Expose
    private String summary;

    @Expose
    private String icon;

    @Expose
    private Float ozone;

    @Expose
    private Float dewPoint;

    @Expose
    private Float apparentTemperature;

    @Expose
    private Float cloudCover;

    @Expose
    private Float precipProbability;

    @Expose
    private Float uvIndex;

    @Expose
    private Float visibility;

    @Expose
    private Float precipIntensity;

    @Expose
    private Float windGust;

    @Expose
    private Float humidity;

    @Expose
    private Float pressure;

    @Expose
    private Float temperature;

    @Expose
    private Float windSpeed;

    @Expose
    private Integer windBearing;

    @Expose
    private String precipType;

    @Expose
    private String pressureTrend;

    @Expose
    private Boolean daylight;

    /**
     * Used by Gson, so every field starts null until its key is read.
     */
    public Currently()
    {
    }

    /**
     * Anything above 1262304000000 counts as milliseconds, so 1700000000500 becomes 1700000000
     * because long division drops the remainder. A seconds value such as 1700000000 passes through
     * unchanged, and null stays null.
     */
    public Long getTime()
    {
        if(time != null)
        {
            if(time > 1262304000000L) return (time / 1000L);
            else return time;
        }
        return null;
    }

    /**
     * Stores the value as given; a millisecond time set here still reads back in seconds.
     */
    public void setTime(Long time)
    {
        this.time = time;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public Float getOzone()
    {
        return ozone;
    }

    public void setOzone(Float ozone)
    {
        this.ozone = ozone;
    }

    /**
     * The accessors are named UVIndex, but Gson maps the field name, so the input key is uvIndex.
     */
    public Float getUVIndex()
    {
        return uvIndex;
    }

    public void setUVIndex(Float uvIndex)
    {
        this.uvIndex = uvIndex;
    }

    public Float getVisibility()
    {
        return visibility;
    }

    public void setVisibility(Float visibility)
    {
        this.visibility = visibility;
    }

    public Float getPrecipIntensity()
    {
        return precipIntensity;
    }

    public void setPrecipIntensity(Float precipIntensity)
    {
        this.precipIntensity = precipIntensity;
    }

    public Float getWindGust()
    {
        return windGust;
    }

    public void setWindGust(Float windGust)
    {
        this.windGust = windGust;
    }

    public Float getPrecipProbability()
    {
        return precipProbability;
    }

    public void setPrecipProbability(Float precipProbability)
    {
        this.precipProbability = precipProbability;
    }

    public Float getHumidity()
    {
        return humidity;
    }

    public void setHumidity(Float humidity)
    {
        this.humidity = humidity;
    }

    public Float getApparentTemperature()
    {
        return apparentTemperature;
    }

    public void setApparentTemperature(Float apparentTemperature)
    {
        this.apparentTemperature = apparentTemperature;
    }

    public Float getCloudCover()
    {
        return cloudCover;
    }

    public void setCloudCover(Float cloudCover)
    {
        this.cloudCover = cloudCover;
    }

    public Float getPressure()
    {
        return pressure;
    }

    public void setPressure(Float pressure)
    {
        this.pressure = pressure;
    }

    public Float getDewPoint()
    {
        return dewPoint;
    }

    public void setDewPoint(Float dewPoint)
    {
        this.dewPoint = dewPoint;
    }

    public Float getTemperature()
    {
        return temperature;
    }

    public void setTemperature(Float temperature)
    {
        this.temperature = temperature;
    }

    public Float getWindSpeed()
    {
        return windSpeed;
    }

    public void setWindSpeed(Float windSpeed)
    {
        this.windSpeed = windSpeed;
    }

    /**
     * Null when the input has no bearing; unboxing it into an int would then throw
     * NullPointerException.
     */
    public Integer getWindBearing()
    {
        return windBearing;
    }

    public void setWindBearing(Integer windBearing)
    {
        this.windBearing = windBearing;
    }

    public String getPrecipType()
    {
        return precipType;
    }

    public void setPrecipType(String precipType)
    {
        this.precipType = precipType;
    }

    /**
     * Returned exactly as received; nothing here checks or parses its value.
     */
    public String getPressureTrend()
    {
        return pressureTrend;
    }

    public void setPressureTrend(String pressureTrend)
    {
        this.pressureTrend = pressureTrend;
    }

    /**
     * Three states: true, false, or null when the input gave none; a null used directly in a
     * boolean test throws NullPointerException.
     */
    public Boolean getDaylight()
    {
        return daylight;
    }

    public void setDaylight(Boolean daylight)
    {
        this.daylight = daylight;
    }
}

/*
 * Holds a snapshot of current weather conditions as read from JSON. Every value is a boxed
 * wrapper, so a condition the source omits stays null and its getter returns null; readers must
 * check before unboxing. Numbers are kept exactly as received, with no unit conversion or range
 * checks, and each getter simply returns its field.
 */
package com.melvenix.fishingpoints.json.weather.current;

import com.google.gson.annotations.Expose;

public class Currently
{

    /**
     * Apparent and plain temperature are separate fields; neither is derived from the other here.
     */
    @Expose
    private Float apparentTemperature;

    public Float getApparentTemperature() { return apparentTemperature; }
    public void setApparentTemperature(Float apparentTemperature) { this.apparentTemperature = apparentTemperature; }

    @Expose
    private Float cloudCover;

    public Float getCloudCover() { return cloudCover; }
    public void setCloudCover(Float cloudCover) { this.cloudCover = cloudCover; }

    @Expose
    private Float dewPoint;

    public Float getDewPoint() { return dewPoint; }
    public void setDewPoint(Float dewPoint) { this.dewPoint = dewPoint; }

    @Expose
    private Float humidity;

    public Float getHumidity() { return humidity; }
    public void setHumidity(Float humidity) { this.humidity = humidity; }

    @Expose
    private String icon;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    @Expose
    private Float ozone;

    public Float getOzone() { return ozone; }
    public void setOzone(Float ozone) { this.ozone = ozone; }

    /**
     * Intensity, probability and precipType are stored independently; setting one never changes
     * the others.
     */
    @Expose
    private Float precipIntensity;

    public Float getPrecipIntensity() { return precipIntensity; }
    public void setPrecipIntensity(Float precipIntensity) { this.precipIntensity = precipIntensity; }

    @Expose
    private Float precipProbability;

    public Float getPrecipProbability() { return precipProbability; }
    public void setPrecipProbability(Float precipProbability) { this.precipProbability = precipProbability; }

    @Expose
    private String precipType;

    public String getPrecipType() { return precipType; }
    public void setPrecipType(String precipType) { this.precipType = precipType; }

    @Expose
    private Float pressure;

    public Float getPressure() { return pressure; }
    public void setPressure(Float pressure) { this.pressure = pressure; }

    @Expose
    private String summary;

    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }

    @Expose
    private Float temperature;

    public Float getTemperature() { return temperature; }
    public void setTemperature(Float temperature) { this.temperature = temperature; }

    /**
     * Stored as a Long, so large whole numbers keep precision that a Float would lose; no
     * conversion to a date happens here.
     */
    @Expose
    private Long time;

    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }

    /**
     * The getter and setter are spelled UVIndex, but Gson matches JSON keys by the field name
     * uvIndex, so renaming these accessors does not change the mapping.
     */
    @Expose
    private Float uvIndex;

    public Float getUVIndex() { return uvIndex; }
    public void setUVIndex(Float uvIndex) { this.uvIndex = uvIndex; }

    @Expose
    private Float visibility;

    public Float getVisibility() { return visibility; }
    public void setVisibility(Float visibility) { this.visibility = visibility; }

    /**
     * Held as a whole-number Integer while gust and speed are Floats; no range is enforced on the
     * bearing.
     */
    @Expose
    private Integer windBearing;

    public Integer getWindBearing() { return windBearing; }
    public void setWindBearing(Integer windBearing) { this.windBearing = windBearing; }

    @Expose
    private Float windGust;

    public Float getWindGust() { return windGust; }
    public void setWindGust(Float windGust) { this.windGust = windGust; }

    @Expose
    private Float windSpeed;

    public Float getWindSpeed() { return windSpeed; }
    public void setWindSpeed(Float windSpeed) { this.windSpeed = windSpeed; }
}

/*
 * Holds one weather data point whose fields are marked @Expose for Gson, with a getter and setter
 * for each. All fields are boxed types, so any value never supplied stays null rather than zero,
 * and callers must null-check. Most getters return their field unchanged. The apparent-temperature
 * getters instead merge two alternative key sets, preferring High and Low over Max and Min. The
 * time field may hold seconds or milliseconds, so getTime normalises it to seconds and
 * getTimeInMillis derives from that result.
 */
package com.melvenix.fishingpoints.forecasts.weather.json.other;

import com.google.gson.annotations.Expose;

public class Data {

    /**
     * Each apparent-temperature extreme can be set under either High/Low or Max/Min names with a
     * matching time; both pairs are stored, and the OrHigh and OrLow getters choose between them.
     */
    @Expose
    private Float apparentTemperature;
    @Expose
    private Float apparentTemperatureHigh;
    @Expose
    private Long apparentTemperatureHighTime;
    @Expose
    private Float apparentTemperatureLow;
    @Expose
    private Long apparentTemperatureLowTime;
    @Expose
    private Float apparentTemperatureMax;
    @Expose
    private Long apparentTemperatureMaxTime;
    @Expose
    private Float apparentTemperatureMin;
    @Expose
    private Long apparentTemperatureMinTime;
    @Expose
    private Float cloudCover;
    @Expose
    private Boolean daylight;
    @Expose
    private Float dewPoint;
    @Expose
    private Float humidity;
    @Expose
    private String icon;
    @Expose
    private Float moonPhase;
    @Expose
    private Float ozone;
    @Expose
    private String precipType;
    @Expose
    private Float precipitationAmount;
    @Expose
    private Float snowfallAmount;
    @Expose
    private Float snowfallIntensity;
    @Expose
    private Float precipIntensity;
    @Expose
    private Float precipIntensityMax;
    @Expose
    private Long precipIntensityMaxTime;
    @Expose
    private Float precipProbability;
    @Expose
    private Float pressure;
    @Expose
    private String pressureTrend;
    @Expose
    private String summary;
    @Expose
    private Long sunriseTime;
    @Expose
    private Long sunsetTime;
    @Expose
    private Float temperature;
    @Expose
    private Float temperatureHigh;
    @Expose
    private Long temperatureHighTime;
    @Expose
    private Float temperatureLow;
    @Expose
    private Long temperatureLowTime;
    @Expose
    private Float temperatureMax;
    @Expose
    private Long temperatureMaxTime;
    @Expose
    private Float temperatureMin;
    @Expose
    private Long temperatureMinTime;
    /**
     * Raw epoch value in seconds or milliseconds; read it through getTime or getTimeInMillis to
     * get a known unit.
     */
    @Expose
    private Long time;
    @Expose
    private Float visibility;
    @Expose
    private Float uvIndex;
    @Expose
    private Integer windBearing;
    @Expose
    private Float windGust;
    @Expose
    private Float windSpeed;

    public Float getApparentTemperature() {
        return apparentTemperature;
    }

    /**
     * Returns apparentTemperatureHigh when set, otherwise apparentTemperatureMax, and null when
     * both are null; for example High=null and Max=28.5 gives 28.5.
     */
    public Float getApparentTemperatureMaxOrHigh() {
        if (apparentTemperatureHigh != null) return apparentTemperatureHigh;
        else return apparentTemperatureMax;
    }

    /**
     * Picks its source by its own null check, independent of getApparentTemperatureMaxOrHigh. With
     * High null but HighTime set, the time comes from HighTime while the value comes from Max.
     */
    public Long getApparentTemperatureMaxOrHighTime() {
        if (apparentTemperatureHighTime != null) return apparentTemperatureHighTime;
        else return apparentTemperatureMaxTime;
    }

    /**
     * Low wins whenever it is non-null, even if Min is also set; Min is only a fallback.
     */
    public Float getApparentTemperatureMinOrLow() {
        if (apparentTemperatureLow != null) return apparentTemperatureLow;
        else return apparentTemperatureMin;
    }

    /**
     * Picks LowTime over MinTime by its own null check, without regard to which temperature
     * getApparentTemperatureMinOrLow returned.
     */
    public Long getApparentTemperatureMinOrLowTime() {
        if (apparentTemperatureLowTime != null) return apparentTemperatureLowTime;
        else return apparentTemperatureMinTime;
    }

    public Float getCloudCover() {
        return cloudCover;
    }

    public Boolean getDaylight() {
        return daylight;
    }

    public Float getDewPoint() {
        return dewPoint;
    }

    public Float getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public Float getMoonPhase() {
        return moonPhase;
    }

    public Float getOzone() {
        return ozone;
    }

    public Float getPrecipIntensity() {
        return precipIntensity;
    }

    public Float getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public Long getPrecipIntensityMaxTime() {
        return precipIntensityMaxTime;
    }

    public Float getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public Float getPrecipitationAmount() { return precipitationAmount; }

    public Float getPressure() {
        return pressure;
    }

    public String getPressureTrend() {
        return pressureTrend;
    }

    public Float getSnowfallAmount() { return snowfallAmount; }

    public Float getSnowfallIntensity() { return snowfallIntensity; }

    public String getSummary() {
        return summary;
    }

    public Long getSunriseTime() {
        return sunriseTime;
    }

    public Long getSunsetTime() {
        return sunsetTime;
    }

    public Float getTemperature() {
        return temperature;
    }

    /**
     * Unlike the apparent-temperature getters, the plain High, Low, Max and Min temperatures and
     * their times have no fallback, so callers must check both pairs themselves.
     */
    public Float getTemperatureHigh() {
        return temperatureHigh;
    }

    public Long getTemperatureHighTime() {
        return temperatureHighTime;
    }

    public Float getTemperatureLow() {
        return temperatureLow;
    }

    public Long getTemperatureLowTime() {
        return temperatureLowTime;
    }

    public Float getTemperatureMax() {
        return temperatureMax;
    }

    public Long getTemperatureMaxTime() {
        return temperatureMaxTime;
    }

    public Float getTemperatureMin() {
        return temperatureMin;
    }

    public Long getTemperatureMinTime() {
        return temperatureMinTime;
    }

    /**
     * Any value above the threshold is taken as milliseconds and divided by 1000 with truncation,
     * so 1262304000999 becomes 1262304000. A seconds value such as 1500000000 lies below the
     * threshold and is returned unchanged.
     */
    public Long getTime() {
        // A missing time stays null here; without this check the comparison below would unbox null
        // and throw.
        if (time == null) return null;
        // Values past 2010-01-01 in milliseconds are converted to seconds
        if (time > 1262304000000L) return time / 1000;
        else return time;
    }

    /**
     * Builds on getTime rather than the raw field, so a milliseconds input loses its sub-second
     * part: 1262304000123 gives 1262304000 and then 1262304000000. A seconds input such as
     * 1500000000 gives 1500000000000.
     */
    public Long getTimeInMillis() {
        // getTime returns null for a missing time, and multiplying that null would throw.
        if (time == null) return null;
        else return getTime() * 1000L;
    }

    public Float getVisibility() {
        return visibility;
    }

    public Float getUVIndex() {
        return uvIndex;
    }

    public Integer getWindBearing() {
        return windBearing;
    }

    public Float getWindGust() {
        return windGust;
    }

    public Float getWindSpeed() {
        return windSpeed;
    }

    public void setApparentTemperature(Float apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    /**
     * Setting High hides any Max value from getApparentTemperatureMaxOrHigh until High is set back
     * to null.
     */
    public void setApparentTemperatureHigh(Float value) {
        this.apparentTemperatureHigh = value;
    }

    public void setApparentTemperatureHighTime(Long value) {
        this.apparentTemperatureHighTime = value;
    }

    public void setApparentTemperatureLow(Float value) {
        this.apparentTemperatureLow = value;
    }

    public void setApparentTemperatureLowTime(Long value) {
        this.apparentTemperatureLowTime = value;
    }

    /**
     * Max is visible through getApparentTemperatureMaxOrHigh only while apparentTemperatureHigh is
     * null.
     */
    public void setApparentTemperatureMax(Float value) {
        this.apparentTemperatureMax = value;
    }

    public void setApparentTemperatureMaxTime(Long value) {
        this.apparentTemperatureMaxTime = value;
    }

    /**
     * Min is read by getApparentTemperatureMinOrLow only while apparentTemperatureLow is null.
     */
    public void setApparentTemperatureMin(Float value) {
        this.apparentTemperatureMin = value;
    }

    public void setApparentTemperatureMinTime(Long value) {
        this.apparentTemperatureMinTime = value;
    }

    public void setCloudCover(Float value) {
        this.cloudCover = value;
    }

    public void setDaylight(Boolean daylight) { this.daylight = daylight;    }

    public void setDewPoint(Float value) {
        this.dewPoint = value;
    }

    public void setHumidity(Float value) {
        this.humidity = value;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setMoonPhase(Float moonPhase) { this.moonPhase = moonPhase; }

    public void setOzone(Float ozone) { this.ozone = ozone; }

    public void setPrecipIntensity(Float precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipIntensityMax(Float precipIntensityMax) {
        this.precipIntensityMax = precipIntensityMax;
    }

    public void setPrecipIntensityMaxTime(Long precipIntensityMaxTime) {
        this.precipIntensityMaxTime = precipIntensityMaxTime;
    }

    public void setPrecipProbability(Float value) {
        this.precipProbability = value;
    }

    public void setPrecipType(String value) {
        this.precipType = value;
    }

    public void setPrecipitationAmount(Float precipitationAmount) { this.precipitationAmount = precipitationAmount; }

    public void setPressure(Float value) {
        this.pressure = value;
    }

    public void setPressureTrend(String value) {
        this.pressureTrend = value;
    }

    public void setSnowfallAmount(Float snowfallAmount) { this.snowfallAmount = snowfallAmount; }

    public void setSnowfallIntensity(Float snowfallIntensity) { this.snowfallIntensity = snowfallIntensity; }

    public void setSummary(String value) {
        this.summary = value;
    }

    public void setSunriseTime(Long sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(Long sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public void setTemperature(Float value) {
        this.temperature = value;
    }

    public void setTemperatureHigh(Float value) {
        this.temperatureHigh = value;
    }

    public void setTemperatureHighTime(Long temperatureHighTime) { this.temperatureHighTime = temperatureHighTime; }

    public void setTemperatureLow(Float value) {
        this.temperatureLow = value;
    }

    public void setTemperatureLowTime(Long temperatureLowTime) { this.temperatureLowTime = temperatureLowTime; }

    public void setTemperatureMax(Float value) {
        this.temperatureMax = value;
    }

    public void setTemperatureMaxTime(Long value) {
        this.temperatureMaxTime = value;
    }

    public void setTemperatureMin(Float value) {
        this.temperatureMin = value;
    }

    public void setTemperatureMinTime(Long value) {
        this.temperatureMinTime = value;
    }

    /**
     * Stores the value as given, in whichever unit; conversion to seconds happens only when it is
     * read through getTime.
     */
    public void setTime(Long value) {
        this.time = value;
    }

    public void setVisibility(Float visibility) {
        this.visibility = visibility;
    }

    public void setUVIndex(Float uvIndex) { this.uvIndex = uvIndex; }

    public void setWindBearing(Integer value) {
        this.windBearing = value;
    }

    public void setWindGust(Float value) {
        this.windGust = value;
    }

    public void setWindSpeed(Float value) {
        this.windSpeed = value;
    }

}

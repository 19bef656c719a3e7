/*
 * Holds one day of forecast data as nullable boxed fields and carries it between Android
 * components as a Parcelable. Setters convert on entry: every *Time value goes from seconds to
 * milliseconds, and humidity, visibility and cloud cover go from fractions to whole numbers scaled
 * by 100. Precipitation probability and the other floats are stored as given. The has* methods
 * tell callers which optional values were supplied, and formatValue turns a raw temperature into
 * display text through TemperatureSettings. writeToParcel and readFromParcel share one field order
 * that differs from declaration order, and CREATOR builds instances through the Parcel
 * constructor, which calls readFromParcel.
 */
package com.melvenix.fishingpoints.weather;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_DailyWeather implements Parcelable {

    private Long time;
    private String summary;
    private String icon;
    private Float dewPoint;
    private Float pressure;
    private Float windSpeed;

    /**
     * Whole-number scale, filled by setCloudCover from a fraction: 0.3 becomes 30.
     */
    private Integer cloudCover;
    /**
     * -2 stands for no reading; hasUvIndex relies on it.
     */
    private Integer uvIndex = -2;
    private Integer visibility;

    /**
     * Each *Time field holds milliseconds once set through its setter, which multiplies the
     * seconds value by 1000.
     */
    private Long temperatureMinTime;
    private Float temperatureMin;
    private Long temperatureHighTime;
    private Float temperatureHigh;

    private Long apparentTemperatureMinTime;
    private Float apparentTemperatureMin;
    private Long apparentTemperatureMaxTime;
    private Float apparentTemperatureMax;

    private Long sunriseTime;
    private Long sunsetTime;
    private Float moonPhase;

    private Float precipIntensity;
    /**
     * Unlike humidity and cloud cover, kept as the raw Float passed to the setter.
     */
    private Float precipProbability;
    private Float precipAccumulation;
    private Float precipAmount;
    private String precipType;

    private Float windGust;
    private Float windSpeedMax;
    private Integer windBearing;
    private Integer humidity;
    private Float ozone;

    private Float pressureMax;
    /**
     * Set only through readFromParcel.
     */
    private Float cloudCoverMax;


    /**
     * Used by CREATOR. All fields, uvIndex included, take the parcel's values in place of their
     * defaults.
     */
    protected FP_DailyWeather(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<FP_DailyWeather> CREATOR = new Parcelable.Creator<FP_DailyWeather>() {
        @Override
        public FP_DailyWeather createFromParcel(Parcel in) {
            return new FP_DailyWeather(in);
        }

        @Override
        public FP_DailyWeather[] newArray(int size) {
            return new FP_DailyWeather[size];
        }
    };

    public FP_DailyWeather() {
    }

    public void setWindSpeed(Float windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Stores milliseconds: a time of 1500000000 seconds becomes 1500000000000, computed as a long.
     * Null stays null.
     */
    public void setTime(Long time) {
        //seconds -> millis
        this.time = (time != null ? time * 1000 : null);
    }

    public void setTemperatureMin(Float temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public void setTemperatureMinTime(Long temperatureMinTime) {
        // Seconds to milliseconds as in setTime: 3600 becomes 3600000, and null stays null.
        this.temperatureMinTime = (temperatureMinTime != null ? temperatureMinTime * 1000 : null);
    }

    public void setCloudCover(Float cloudCover) {
        // 0.85 becomes Math.round(85.0) = 85. A null input leaves the field null rather than 0.
        this.cloudCover = (cloudCover != null ? Math.round(cloudCover * 100) : null);
    }

    public void setMoonPhase(Float moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setVisibility(Float visibility) {
        // Scaled by 100 and rounded, so getVisibility returns 50 after setVisibility(0.5f).
        this.visibility = (visibility != null ? Math.round(visibility * 100) : null);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOzone(Float ozone) {
        this.ozone = ozone;
    }

    public void setPrecipAccumulation(Float precipAccumulation) {
        this.precipAccumulation = precipAccumulation;
    }

    public void setWindGust(Float windGust) {
        this.windGust = windGust;
    }

    public void setSunriseTime(Long sunriseTime) {
        // Milliseconds, matching the other time fields, so all of the day's timestamps share one
        // unit.
        this.sunriseTime = (sunriseTime != null ? sunriseTime * 1000 : null);
    }

    public void setHumidity(Float humidity) {
        // Scaled like cloud cover. hasHumidity reports false only when null was passed.
        this.humidity = (humidity != null ? Math.round(humidity * 100) : null);
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setWindSpeedMax(Float windSpeedMax) {
        this.windSpeedMax = windSpeedMax;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public void setUvIndex(Integer uvIndex) {
        // Passing null, or any value of -2 or less, makes hasUvIndex return false.
        this.uvIndex = uvIndex;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTemperatureHigh(Float temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public void setTemperatureHighTime(Long temperatureHighTime) {
        this.temperatureHighTime = (temperatureHighTime != null ? temperatureHighTime * 1000 : null);
    }

    public void setApparentTemperatureMin(Float temp) { this.apparentTemperatureMin = temp; }

    public void setApparentTemperatureMinTime(Long time) { this.apparentTemperatureMinTime = (time != null ? time * 1000 : null); }

    public void setApparentTemperatureMax(Float temp) { this.apparentTemperatureMax = temp; }

    public void setApparentTemperatureMaxTime(Long time) { this.apparentTemperatureMaxTime = (time != null ? time * 1000 : null); }

    public void setPrecipProbability(Float precipProbability) {
        // No scaling here: 0.4 is stored and later returned by getPrecipProbability as 0.4.
        this.precipProbability = precipProbability;
    }

    public void setSunsetTime(Long sunsetTime) {
        this.sunsetTime = (sunsetTime != null ? sunsetTime * 1000 : null);
    }

    public void setPrecipAmount(Float precipAmount) { this.precipAmount = precipAmount; }

    public void setDewPoint(Float dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setWindBearing(Integer windBearing) {
        this.windBearing = windBearing;
    }

    public void setPressureMax(Float pressure) { this.pressureMax = pressure; }

    public void setPrecipIntensity(Float precipIntensity) { this.precipIntensity = precipIntensity; }

    public String getIcon() { return this.icon; }

    public Float getPrecipAccumulation() { return this.precipAccumulation; }

    public Integer getHumidity() { return this.humidity; }

    public Float getWindSpeedMax() { return this.windSpeedMax; }

    public Float getPressure() { return this.pressure; }

    public Integer getVisibility() {return this.visibility; }

    public Integer getUvIndex() {return this.uvIndex; }

    public Float getApparentTemperatureMax() { return this.apparentTemperatureMax; }

    /**
     * unit is a code resolved through TemperatureUnit.fromCode. val is passed straight to
     * TemperatureSettings.format with true as the third argument. Reads no instance state.
     */
    public String formatValue(int unit, float val)
    {
        return unnamed.TemperatureSettings.Companion.format(val, unnamed.TemperatureSettings.TemperatureUnit.Companion.fromCode(unit), true);
    }

    public Float getPrecipProbability() { return this.precipProbability; }

    public Float getPrecipAmount() { return this.precipAmount; }

    public Integer getCloudCover() { return this.cloudCover; }

    public Integer getWindBearing() { return this.windBearing; }

    public Float getPressureMax() { return this.pressureMax; }

    public Float getPrecipIntensity() { return this.precipIntensity; }

    public boolean hasPressureMax() { return (this.pressureMax != null ? true : false); }

    public boolean hasVisibility() { return (this.visibility != null ? true : false); }

    public boolean hasIcon() { return (this.icon != null ? true : false); }

    public boolean hasPrecipIntensity() { return (this.precipIntensity != null ? true : false); }

    public boolean hasPrecipAccumulation() { return (this.precipAccumulation != null ? true : false); }

    public boolean hasHumidity() { return (this.humidity != null ? true : false); }

    public boolean hasWindSpeedMax() { return (this.windSpeedMax != null ? true : false); }

    public boolean hasPressure() { return (this.pressure != null ? true : false); }

    /**
     * Absent when null or still at -2. Present for any larger value, including 0.
     */
    public boolean hasUvIndex() {
        if (uvIndex == null)
            return false;
        return uvIndex > -2;
    }

    public boolean hasApparentTemperatureMax() { return (this.apparentTemperatureMax != null ? true : false); }

    public boolean hasPrecipProbability() { return (this.precipProbability != null ? true : false); }

    public boolean hasPrecipAmount() { return (this.precipAmount != null ? true : false); }

    public boolean hasWindBearing() { return (this.windBearing != null ? true : false); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order, which is not the declaration order. readFromParcel must read the same types
        // in exactly this sequence, because a Parcel is read positionally and one slip shifts
        // every later field.
        ParcelUtils.writeString(dest, this.summary);
        ParcelUtils.writeString(dest, this.icon);
        ParcelUtils.writeFloat(dest, this.dewPoint);
        ParcelUtils.writeFloat(dest, this.pressure);
        ParcelUtils.writeInteger(dest, this.uvIndex);
        ParcelUtils.writeInteger(dest, this.visibility);
        ParcelUtils.writeFloat(dest, this.windSpeed);
        ParcelUtils.writeLong(dest, this.time);
        ParcelUtils.writeFloat(dest, this.temperatureMin);
        ParcelUtils.writeLong(dest, this.temperatureMinTime);
        ParcelUtils.writeFloat(dest, this.temperatureHigh);
        ParcelUtils.writeLong(dest, this.temperatureHighTime);
        ParcelUtils.writeFloat(dest, this.apparentTemperatureMin);
        ParcelUtils.writeLong(dest, this.apparentTemperatureMinTime);
        ParcelUtils.writeFloat(dest, this.apparentTemperatureMax);
        ParcelUtils.writeLong(dest, this.apparentTemperatureMaxTime);
        ParcelUtils.writeFloat(dest, this.precipProbability);
        ParcelUtils.writeLong(dest, this.sunsetTime);
        ParcelUtils.writeInteger(dest, this.cloudCover);
        ParcelUtils.writeFloat(dest, this.moonPhase);
        ParcelUtils.writeFloat(dest, this.ozone);
        ParcelUtils.writeFloat(dest, this.precipAmount);
        ParcelUtils.writeString(dest, this.precipType);
        ParcelUtils.writeFloat(dest, this.precipAccumulation);
        ParcelUtils.writeFloat(dest, this.windGust);
        ParcelUtils.writeLong(dest, this.sunriseTime);
        ParcelUtils.writeInteger(dest, this.humidity);
        ParcelUtils.writeInteger(dest, this.windBearing);
        ParcelUtils.writeFloat(dest, this.precipIntensity);
        ParcelUtils.writeFloat(dest, this.pressureMax);
        ParcelUtils.writeFloat(dest, this.windSpeedMax);
        ParcelUtils.writeFloat(dest, this.cloudCoverMax);
    }

    /**
     * Mirror of writeToParcel, ending with cloudCoverMax. Values arrive already converted, so the
     * setters' scaling is not applied again.
     */
    public void readFromParcel(Parcel in) {
        this.summary = ParcelUtils.readString(in);
        this.icon = ParcelUtils.readString(in);
        this.dewPoint = ParcelUtils.readFloat(in);
        this.pressure = ParcelUtils.readFloat(in);
        this.uvIndex = ParcelUtils.readInteger(in);
        this.visibility = ParcelUtils.readInteger(in);
        this.windSpeed = ParcelUtils.readFloat(in);
        this.time = ParcelUtils.readLong(in);
        this.temperatureMin = ParcelUtils.readFloat(in);
        this.temperatureMinTime = ParcelUtils.readLong(in);
        this.temperatureHigh = ParcelUtils.readFloat(in);
        this.temperatureHighTime = ParcelUtils.readLong(in);

        this.apparentTemperatureMin = ParcelUtils.readFloat(in);
        this.apparentTemperatureMinTime = ParcelUtils.readLong(in);
        this.apparentTemperatureMax = ParcelUtils.readFloat(in);
        this.apparentTemperatureMaxTime = ParcelUtils.readLong(in);

        this.precipProbability = ParcelUtils.readFloat(in);
        this.sunsetTime = ParcelUtils.readLong(in);
        this.cloudCover = ParcelUtils.readInteger(in);
        this.moonPhase = ParcelUtils.readFloat(in);
        this.ozone = ParcelUtils.readFloat(in);
        this.precipAmount = ParcelUtils.readFloat(in);
        this.precipType = ParcelUtils.readString(in);
        this.precipAccumulation = ParcelUtils.readFloat(in);
        this.windGust = ParcelUtils.readFloat(in);
        this.sunriseTime = ParcelUtils.readLong(in);
        this.humidity = ParcelUtils.readInteger(in);
        this.windBearing = ParcelUtils.readInteger(in);
        this.precipIntensity = ParcelUtils.readFloat(in);
        this.pressureMax = ParcelUtils.readFloat(in);
        this.windSpeedMax = ParcelUtils.readFloat(in);
        this.cloudCoverMax = ParcelUtils.readFloat(in);
    }
}

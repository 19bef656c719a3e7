/*
 * Holds one hour of forecast data as nullable boxed fields and carries it between Android
 * components as a Parcelable. Setters scale some fractions to whole numbers (precipitation
 * probability, visibility and wind gust), but time is stored exactly as given. Several getters
 * return defaults instead of null: wind bearing, cloud cover and precipitation amount come back as
 * 0 when absent. That leaves the has* methods as the only way to tell a missing value from a zero.
 * writeToParcel and readFromParcel share one field order, and CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.melvenix.fishingpoints.weather;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_HourlyWeather implements Parcelable {

    private Float time;
    private String summary;
    private String icon;
    private Float pressure;

    /**
     * Starts at -2 rather than null. readFromParcel replaces it with the parceled value.
     */
    private Integer nearestStormBearing = -2;
    /**
     * Integer, holding the gust multiplied by 100 and rounded by setWindGust.
     */
    private Integer windGust;
    private Float temperature;
    private Float apparentTemperature;
    private Integer visibility;
    private Float windSpeed;
    private Float ozone;
    private Integer uvIndex;
    private Float dewPoint;
    private String precipType;
    private Float precipIntensity;
    private Integer precipProbability;
    private Float nearestStormDistance;
    private Integer windBearing;
    private Float precipAmount;
    private Float cloudCover;

    protected FP_HourlyWeather(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FP_HourlyWeather> CREATOR = new Creator<FP_HourlyWeather>() {
        @Override
        public FP_HourlyWeather createFromParcel(Parcel in) {
            return new FP_HourlyWeather(in);
        }

        @Override
        public FP_HourlyWeather[] newArray(int size) { return new FP_HourlyWeather[size];}

    };

    public FP_HourlyWeather()
    {
    }

    public void setPrecipProbability(Float precipProbability) {
        // 0.25 becomes 25. Null stays null so that hasPrecipProbability can report the value as
        // missing.
        this.precipProbability = (precipProbability != null ? Math.round(precipProbability * 100) : null);
    }

    public void setNearestStormDistance(Float storm) {
        this.nearestStormDistance = storm;
    }

    /**
     * No seconds-to-milliseconds conversion happens here; the value is kept as passed.
     */
    public void setTime(Float time) {
        this.time = time;
    }

    public void setNearestStormBearing(Integer storm) {
        this.nearestStormBearing = storm;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTemperature(Float temp) {
        this.temperature = temp;
    }

    public void setDewPoint(Float dewPount) {
        this.dewPoint = dewPount;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public void setWindBearing(Integer windBearing) {
        this.windBearing = windBearing;
    }

    public void setCloudCover(Float cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setPrecipAmount(Float precipAmount) {
        this.precipAmount = precipAmount;
    }

    public Integer getVisibility() {return this.visibility; }

    /**
     * Rounds to the nearest whole number: 21.6 gives 22, and -3.5 gives -3 because Math.round
     * rounds halves upward. The field is unboxed for rounding, so it must be non-null; check
     * hasTemperature first.
     */
    public Integer getTemperature() { return Math.round(this.temperature); }

    public Integer getUvIndex() {return this.uvIndex;
    }

    public String getIcon() { return this.icon; }

    public Float getPrecipIntensity() { return this.precipIntensity; }

    public Integer getPrecipProbability() { return this.precipProbability; }

    /**
     * Raw time as set. getAdjustedTime below derives from it by subtracting 60*15 = 900, so 3600
     * gives 2700, and it keeps null as null.
     */
    public Float getTime() { return this.time; }

    // time moved 15 minutes earlier
    public Float getAdjustedTime() { return (time != null ? time - 60*15f : null); }

    /**
     * Returns 0 when no bearing was set, so 0 is both a real bearing and the fallback.
     * hasWindBearing tells the two apart.
     */
    public Integer getWindBearing()
    {
        if(hasWindBearing() == false)
            return 0;
        else
            return windBearing;
    }

    public Float getCloudCover()
    {
        // Same fallback as wind bearing: 0.0f when absent. getPrecipAmount below follows the same
        // pattern.
        if(hasCloudCover() == false)
            return 0.0f;
        else
            return cloudCover;
    }

    public Float getPrecipAmount()
    {
        if(hasPrecipAmount() == false)
            return 0.0f;
        else
            return precipAmount;
    }

    public boolean hasTemperature() { return (this.temperature != null ? true : false); }

    public boolean hasPrecipIntensity() { return (this.precipIntensity != null ? true : false); }

    public boolean hasPrecipProbability() { return (this.precipProbability != null ? true : false); }

    public boolean hasTime() { return (this.time != null ? true : false); }

    public boolean hasWindBearing() { return (this.windBearing != null ? true : false); }

    public boolean hasCloudCover() { return (this.cloudCover != null ? true : false); }

    public boolean hasPrecipAmount() { return (this.precipAmount != null ? true : false); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order starts with uvIndex. readFromParcel must read the same types in exactly this
        // order.
        ParcelUtils.writeInteger(dest, this.uvIndex);
        ParcelUtils.writeString(dest, this.summary);
        ParcelUtils.writeString(dest, this.icon);
        ParcelUtils.writeFloat(dest, this.pressure);
        ParcelUtils.writeFloat(dest, this.time);
        ParcelUtils.writeInteger(dest, this.nearestStormBearing);
        ParcelUtils.writeInteger(dest, this.windGust);
        ParcelUtils.writeFloat(dest, this.temperature);
        ParcelUtils.writeFloat(dest, this.apparentTemperature);
        ParcelUtils.writeInteger(dest, this.visibility);
        ParcelUtils.writeFloat(dest, this.windSpeed);
        ParcelUtils.writeFloat(dest, this.ozone);
        ParcelUtils.writeFloat(dest, this.dewPoint);
        ParcelUtils.writeString(dest, this.precipType);
        ParcelUtils.writeFloat(dest, this.precipIntensity);
        ParcelUtils.writeInteger(dest, this.precipProbability);
        ParcelUtils.writeInteger(dest, this.windBearing);
        ParcelUtils.writeFloat(dest, this.precipAmount);
        ParcelUtils.writeFloat(dest, this.cloudCover);
        ParcelUtils.writeFloat(dest, this.nearestStormDistance);
    }

    /**
     * Mirror of writeToParcel. Scaled values such as windGust and visibility come back already
     * scaled.
     */
    public void readFromParcel(Parcel in)
    {
        this.uvIndex = ParcelUtils.readInteger(in);
        this.summary = ParcelUtils.readString(in);
        this.icon = ParcelUtils.readString(in);
        this.pressure = ParcelUtils.readFloat(in);
        this.time = ParcelUtils.readFloat(in);
        this.nearestStormBearing = ParcelUtils.readInteger(in);
        this.windGust = ParcelUtils.readInteger(in);
        this.temperature = ParcelUtils.readFloat(in);
        this.apparentTemperature = ParcelUtils.readFloat(in);
        this.visibility = ParcelUtils.readInteger(in);
        this.windSpeed = ParcelUtils.readFloat(in);
        this.ozone = ParcelUtils.readFloat(in);
        this.dewPoint = ParcelUtils.readFloat(in);
        this.precipType = ParcelUtils.readString(in);
        this.precipIntensity = ParcelUtils.readFloat(in);
        this.precipProbability = ParcelUtils.readInteger(in);
        this.windBearing = ParcelUtils.readInteger(in);
        this.precipAmount = ParcelUtils.readFloat(in);
        this.cloudCover = ParcelUtils.readFloat(in);
        this.nearestStormDistance = ParcelUtils.readFloat(in);
    }

    public void setApparentTemperature(Float temp) {
        this.apparentTemperature = temp;
    }

    public void setVisibility(Float visibility) {
        // Fraction to whole number: 0.9 becomes 90, and null stays null.
        this.visibility = (visibility != null ? Math.round(visibility * 100) : null);
    }

    public void setWindSpeed(Float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setUvIndex(Integer uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setWindGust(Float windGust) {
        // 5.5 becomes Math.round(550.0) = 550. Only the scaled integer is stored and parceled.
        this.windGust = (windGust != null ? Math.round(windGust * 100) : null);
    }

    public void setIcon(String icon) { this.icon = icon; }

    public void setPrecipIntensity(Float precipIntensity) { this.precipIntensity = precipIntensity; }
}

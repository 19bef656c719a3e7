/*
 * Setters take raw forecast values and convert some of them on the way in: time goes from seconds
 * to milliseconds, and humidity, cloud cover and precipitation probability go from fractions to
 * rounded percents. Getters and the has* checks then read the stored values. writeToParcel writes
 * every field through ParcelUtils in a fixed order, and CREATOR rebuilds an instance through the
 * protected constructor, which calls readFromParcel to read them back in that order.
 * readFromParcel assigns fields directly, so parcelled values are not converted a second time.
 */
package com.melvenix.fishingpoints.forecasts.weather.models;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current conditions of a weather day. A missing reading stays null so the has* methods can tell
 * it apart from a real zero; pressureTrend uses -2 for none. Humidity and precipitation
 * probability arrive as fractions and are kept as whole percents.
 */
public class FP_CurrentWeather implements Parcelable {

    private Long time;
    private String summary;
    private String icon;
    private Float temperature;
    private Float apparentTemperature;
    private Float dewPoint;
    private Integer humidity;
    private Float pressure;
    /**
     * Starts at the -2 marker, so a new object reports no trend until setPressureTrend is called.
     */
    private Integer pressureTrend = -2;
    private Float windSpeed;
    private Float windGust;
    private Integer windBearing;
    private Float visibility;
    private Integer cloudCover;
    private Float ozone;
    private Float uvIndex;
    private Float precipIntensity;
    private Integer precipProbability;
    private String precipType;

    public FP_CurrentWeather() {
    }

    /**
     * Used by CREATOR; every field comes back from the parcel in writeToParcel's order.
     */
    protected FP_CurrentWeather(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android calls createFromParcel to rebuild an instance from parcel data, and newArray for
     * typed arrays of this class.
     */
    public static final Parcelable.Creator<FP_CurrentWeather> CREATOR
            = new Parcelable.Creator<FP_CurrentWeather>() {
        @Override
        public FP_CurrentWeather createFromParcel(Parcel in) {
            return new FP_CurrentWeather(in);
        }

        @Override
        public FP_CurrentWeather[] newArray(int size) {
            return new FP_CurrentWeather[size];
        }
    };

    /**
     * Seconds, as the forecast gives them; kept in milliseconds.
     */
    public void setTime(Long time) { this.time = (time != null ? time * 1000 : null); }
    public void setSummary(String summary) { this.summary = summary; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setTemperature(Float temperature) { this.temperature = temperature; }
    public void setApparentTemperature(Float apparentTemperature) { this.apparentTemperature = apparentTemperature; }
    public void setDewPoint(Float dewPoint) { this.dewPoint = dewPoint; }
    /**
     * Fraction to whole percent: 0.874 becomes Math.round(87.4) = 87; null stays null, so
     * hasHumidity stays false.
     */
    public void setHumidity(Float humidity) { this.humidity = (humidity != null ? Math.round(humidity * 100) : null); }
    public void setPressure(Float pressure) { this.pressure = pressure; }
    public void setPressureTrend(Integer pressureTrend) { this.pressureTrend = pressureTrend; }
    public void setWindSpeed(Float windSpeed) { this.windSpeed = windSpeed; }
    public void setWindGust(Float windGust) { this.windGust = windGust; }
    public void setWindBearing(Integer windBearing) { this.windBearing = windBearing; }
    public void setVisibility(Float visibility) { this.visibility = visibility; }
    /**
     * Also stored as a percent: 0.625 becomes Math.round(62.5) = 63, since Math.round rounds
     * halves up.
     */
    public void setCloudCover(Float cloudCover) { this.cloudCover = (cloudCover != null ? Math.round(cloudCover * 100) : null); }
    public void setOzone(Float ozone) { this.ozone = ozone; }
    public void setUvIndex(Float uvIndex) { this.uvIndex = uvIndex; }
    public void setPrecipIntensity(Float precipIntensity) { this.precipIntensity = precipIntensity; }
    /**
     * Same conversion; a probability of 0 stays 0, not null, so hasPrecipProbability is true for a
     * forecast of no chance.
     */
    public void setPrecipProbability(Float precipProbability) { this.precipProbability = (precipProbability != null ? Math.round(precipProbability * 100) : null); }
    public void setPrecipType(String precipType) { this.precipType = precipType; }

    /**
     * Milliseconds since the epoch, already multiplied in setTime.
     */
    public Long getTime() { return time; }
    public String getIcon() { return icon; }
    public Float getTemperature() { return temperature; }
    public Integer getHumidity() { return humidity; }
    public Float getPressure() { return pressure; }
    public Integer getPressureTrend() { return pressureTrend; }
    public Float getWindSpeed() { return windSpeed; }
    public Float getWindGust() { return windGust; }
    public Integer getWindBearing() { return windBearing; }
    public Integer getCloudCover() { return cloudCover; }
    public Float getUvIndex() { return uvIndex; }
    public Float getPrecipIntensity() { return precipIntensity; }
    public Integer getPrecipProbability() { return precipProbability; }

    public boolean hasIcon() { return icon != null; }
    public boolean hasTemperature() { return temperature != null; }
    public boolean hasHumidity() { return humidity != null; }
    public boolean hasPressure() { return pressure != null; }
    /**
     * Both null and -2 count as missing; any other value, 0 included, is a trend.
     */
    public boolean hasPressureTrend() { return pressureTrend != null && pressureTrend != -2; }
    public boolean hasWindSpeed() { return windSpeed != null; }
    public boolean hasWindGust() { return windGust != null; }
    public boolean hasWindBearing() { return windBearing != null; }
    public boolean hasUvIndex() { return uvIndex != null; }
    public boolean hasPrecipIntensity() { return precipIntensity != null; }
    public boolean hasPrecipProbability() { return precipProbability != null; }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The parcel format: readFromParcel reads the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: a field added, moved or retyped here must change at the
        // same position in readFromParcel, or every later value lands in the wrong field.
        ParcelUtils.writeLong(dest, time);
        ParcelUtils.writeString(dest, summary);
        ParcelUtils.writeString(dest, icon);
        ParcelUtils.writeFloat(dest, temperature);
        ParcelUtils.writeFloat(dest, apparentTemperature);
        ParcelUtils.writeFloat(dest, dewPoint);
        ParcelUtils.writeInteger(dest, humidity);
        ParcelUtils.writeFloat(dest, pressure);
        ParcelUtils.writeInteger(dest, pressureTrend);
        ParcelUtils.writeFloat(dest, windSpeed);
        ParcelUtils.writeFloat(dest, windGust);
        ParcelUtils.writeInteger(dest, windBearing);
        ParcelUtils.writeFloat(dest, visibility);
        ParcelUtils.writeInteger(dest, cloudCover);
        ParcelUtils.writeFloat(dest, ozone);
        ParcelUtils.writeFloat(dest, uvIndex);
        ParcelUtils.writeFloat(dest, precipIntensity);
        ParcelUtils.writeInteger(dest, precipProbability);
        ParcelUtils.writeString(dest, precipType);
    }

    /**
     * Public, so an existing instance can be refilled from a parcel; it bypasses the setters, so
     * time is already in milliseconds and the percents are taken as written.
     */
    public void readFromParcel(Parcel in) {
        time = ParcelUtils.readLong(in);
        summary = ParcelUtils.readString(in);
        icon = ParcelUtils.readString(in);
        temperature = ParcelUtils.readFloat(in);
        apparentTemperature = ParcelUtils.readFloat(in);
        dewPoint = ParcelUtils.readFloat(in);
        humidity = ParcelUtils.readInteger(in);
        pressure = ParcelUtils.readFloat(in);
        // Restores whatever was written, the -2 marker included, so hasPressureTrend answers as it
        // did before parcelling.
        pressureTrend = ParcelUtils.readInteger(in);
        windSpeed = ParcelUtils.readFloat(in);
        windGust = ParcelUtils.readFloat(in);
        windBearing = ParcelUtils.readInteger(in);
        visibility = ParcelUtils.readFloat(in);
        cloudCover = ParcelUtils.readInteger(in);
        ozone = ParcelUtils.readFloat(in);
        uvIndex = ParcelUtils.readFloat(in);
        precipIntensity = ParcelUtils.readFloat(in);
        precipProbability = ParcelUtils.readInteger(in);
        precipType = ParcelUtils.readString(in);
    }
}

/*
 * Holds one current-conditions weather reading as nullable boxed fields, filled through setters
 * and passed between Android components as a Parcelable. Several setters normalise their input on
 * the way in. Times given in seconds become milliseconds, and fractional humidity, visibility and
 * precipitation probability become whole numbers scaled by 100. The has* methods report which
 * optional values were supplied, so callers check them before using the matching getter.
 * writeToParcel and readFromParcel walk the fields in one fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which delegates to readFromParcel.
 */
package com.melvenix.fishingpoints.weather;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_CurrentWeather implements Parcelable {

    private Long time;
    private String summary;
    private String icon;
    private Float pressure;
    private Float windSpeed;
    private Float temperature;
    private Integer humidity;
    private Float dewPoint;
    private Integer visibility;
    private Float apparentTemperature;
    /**
     * -2 marks the UV index as not set. hasUvIndex treats null, -2 or anything lower as absent, so
     * a real reading of 0 still counts as present.
     */
    private Integer uvIndex = -2;
    private Float ozone;

    private Float windGust;
    private Float precipIntensity;
    private Integer precipProbability;
    private String precipType;

    private Integer windBearing;
    private Float nearestStormDistance;
    private Float nearestStormBearing;

    private String alertTitle;

    private String sourceName;
    private String sourceUrl;


    /**
     * Used by CREATOR; every field, uvIndex included, is replaced by the value read from the
     * parcel, so the field defaults above do not survive.
     */
    protected FP_CurrentWeather(Parcel in) {
        readFromParcel(in);
    }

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

    public FP_CurrentWeather()
    {
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setWindSpeed(Float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setHumidity(Float humidity) {
        // Input is a fraction: 0.42 becomes Math.round(42.0) = 42. A null input stays null rather
        // than becoming 0, so a missing reading stays distinguishable from a zero one.
        this.humidity = (humidity != null ? Math.round(humidity * 100) : null);
    }

    public void setDewPoint(Float dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setVisibility(Float visibility) {
        // Same scaling as humidity: 0.5 becomes 50. getVisibility therefore returns the scaled
        // integer, not the value that was passed in.
        this.visibility = (visibility != null ? Math.round(visibility * 100) : null);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOzone(Float ozone) {
        this.ozone = ozone;
    }

    public void setPrecipIntensity(Float precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipProbability(Float precipProbability) {
        // Stored as a whole percentage: 0.07 becomes 7. Both getPrecipProbability and
        // hasPrecipProbability see this scaled value.
        this.precipProbability = (precipProbability != null ? Math.round(precipProbability * 100) : null);
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setApparentTemperature(Float apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    /**
     * Passing null, or any value of -2 or less, makes hasUvIndex return false.
     */
    public void setUvIndex(Integer uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    /**
     * Takes a time in seconds and stores milliseconds: 1500000000 becomes 1500000000000. The
     * product is computed in long arithmetic, and null passes through unchanged.
     */
    public void setTime(Long time) {
        //seconds -> millis
        this.time = (time != null ? time * 1000 : null);
    }

    public void setWindGust(Float windGust) {
        this.windGust = windGust;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public void setWindBearing(Integer windBearing) {
        this.windBearing = windBearing;
    }

    public void setAlertTitle(String title) {
        this.alertTitle = title;
    }

    public void setNearestStormBearing(Float nearestStormBearing) {
        this.nearestStormBearing = nearestStormBearing;
    }

    public void setNearestStormDistance(Float nearestStormDistance) {
        this.nearestStormDistance = nearestStormDistance;
    }

    public Integer getHumidity() { return this.humidity; }

    public Integer getVisibility() {return this.visibility; }

    public String getIcon() { return this.icon; }

    public Float getPrecipIntensity() { return this.precipIntensity; }

    public Integer getPrecipProbability() { return this.precipProbability; }

    public Float getApparentTemperature() { return this.apparentTemperature; }

    public Integer getUvIndex() {return this.uvIndex; }

    public Float getTemperature() { return this.temperature; }

    public Long getTime() { return this.time; }

    public Float getWindGust() {return this.windGust; }

    public Integer getWindBearing() { return this.windBearing; }

    public Float getNearestStormBearing() { return this.nearestStormBearing; }

    public Float getNearestStormDistance() { return this.nearestStormDistance; }

    public boolean hasVisibility() { return (this.visibility != null ? true : false); }

    public boolean hasIcon() { return (this.icon != null ? true : false); }

    public boolean hasPrecipIntensity() { return (this.precipIntensity != null ? true : false); }

    public boolean hasPrecipProbability() { return (this.precipProbability != null ? true : false); }

    public boolean hasApparentTemperature() { return (this.apparentTemperature != null ? true : false); }

    /**
     * Absent when null or still at the -2 default. Any value above -2, including 0, is a reading.
     */
    public boolean hasUvIndex() {
        if (uvIndex == null)
            return false;
        return uvIndex > -2;
    }

    public boolean hasTemperature() {return (this.temperature != null ? true : false); }

    public boolean hasWindGust() {return (this.windGust != null ? true : false); }

    public boolean hasWindBearing() {return (this.windBearing != null ? true : false); }

    public boolean hasNearestStormBearing() {return (this.nearestStormBearing != null ? true : false); }

    public boolean hasNearestStormDistance() {return (this.nearestStormDistance != null ? true : false); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. readFromParcel must read the same types in the same
        // order, or every later field is read into the wrong slot. A new field has to go in at the
        // same position in both methods.
        ParcelUtils.writeLong(dest, this.time);
        ParcelUtils.writeString(dest, this.summary);
        ParcelUtils.writeString(dest, this.icon);
        ParcelUtils.writeFloat(dest, this.pressure);
        ParcelUtils.writeFloat(dest, this.windSpeed);
        ParcelUtils.writeFloat(dest, this.temperature);
        ParcelUtils.writeInteger(dest, this.humidity);
        ParcelUtils.writeFloat(dest, this.dewPoint);
        ParcelUtils.writeInteger(dest, this.visibility);
        ParcelUtils.writeFloat(dest, this.apparentTemperature);
        ParcelUtils.writeInteger(dest, this.uvIndex);
        ParcelUtils.writeFloat(dest, this.ozone);

        ParcelUtils.writeFloat(dest, this.windGust);
        ParcelUtils.writeFloat(dest, this.precipIntensity);
        ParcelUtils.writeInteger(dest, this.precipProbability);
        ParcelUtils.writeString(dest, this.precipType);

        ParcelUtils.writeInteger(dest, this.windBearing);
        ParcelUtils.writeFloat(dest, this.nearestStormDistance);
        ParcelUtils.writeFloat(dest, this.nearestStormBearing);

        ParcelUtils.writeString(dest, this.alertTitle);

        ParcelUtils.writeString(dest, this.sourceName);
        ParcelUtils.writeString(dest, this.sourceUrl);
    }

    /**
     * Mirror of writeToParcel. It is public, so it can also overwrite an existing instance in
     * place. Values come back already scaled and in milliseconds, so the setters' conversions are
     * not applied a second time.
     */
    public void readFromParcel(Parcel in)
    {
        this.time = ParcelUtils.readLong(in);
        this.summary = ParcelUtils.readString(in);
        this.icon = ParcelUtils.readString(in);
        this.pressure = ParcelUtils.readFloat(in);
        this.windSpeed = ParcelUtils.readFloat(in);
        this.temperature = ParcelUtils.readFloat(in);
        this.humidity = ParcelUtils.readInteger(in);
        this.dewPoint = ParcelUtils.readFloat(in);
        this.visibility = ParcelUtils.readInteger(in);
        this.apparentTemperature = ParcelUtils.readFloat(in);
        this.uvIndex = ParcelUtils.readInteger(in);
        this.ozone = ParcelUtils.readFloat(in);

        this.windGust = ParcelUtils.readFloat(in);
        this.precipIntensity = ParcelUtils.readFloat(in);
        this.precipProbability = ParcelUtils.readInteger(in);
        this.precipType = ParcelUtils.readString(in);

        this.windBearing = ParcelUtils.readInteger(in);
        this.nearestStormDistance = ParcelUtils.readFloat(in);
        this.nearestStormBearing = ParcelUtils.readFloat(in);

        this.alertTitle = ParcelUtils.readString(in);

        this.sourceName = ParcelUtils.readString(in);
        this.sourceUrl = ParcelUtils.readString(in);
    }
}

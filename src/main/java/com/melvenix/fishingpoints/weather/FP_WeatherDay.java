/*
 * Holds one day of weather for a point: summary text, sunrise and sunset, precipitation,
 * coordinates, low/high pairs for temperature, apparent temperature, dew point, wind and UV index,
 * plus current, daily and hourly records and two alert lists. Callers fill it through setters. On
 * the way in, second timestamps become milliseconds and a zone id is resolved to a DateTimeZone.
 * Getters and has-checks read it back. As a Parcelable, writeToParcel and readFromParcel walk the
 * fields in one fixed sequence, so a field added to one must be added at the same position in the
 * other.
 */
package com.melvenix.fishingpoints.weather;

import time.TimeZoneUtils;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import app.jalderia.core.forecasts.weather.FP_WeatherAlert;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class FP_WeatherDay implements Parcelable
{
    /**
     * Resolved zone, kept in step with timeZoneId by setTimeZone; only the id is parcelled, so the
     * zone is rebuilt from it in readFromParcel.
     */
    private DateTimeZone timeZone;
    private String timeZoneId;
    private String summary;
    /**
     * Sunrise, sunset and time hold epoch milliseconds once set through their setters, which take
     * seconds.
     */
    private Long sunrise;
    private Long sunset;
    private Long time;
    /**
     * Kept as two boxed doubles so setLatLng(null) can clear both; getLatLng builds a LatLng from
     * them.
     */
    private Double latitude;
    private Double longitude;
    private Float precipitation;
    private String subtitle;
    private String region;
    private String icon;
    private String description;
    public FP_CurrentWeather fpCurrentWeather;
    public FP_DailyWeather fpDailyWeather;
    public List<FP_HourlyWeather> fpHourlyWeathers;
    /**
     * No setter or getter here, but the list is still written and read between the hourly list and
     * the current alerts, so its slot is part of the parcel layout.
     */
    public List<FP_WeatherAlert_Legacy> fpWeatherAlerts_Legacy;
    public List<FP_WeatherAlert> fpWeatherAlerts;
    private Float temperatureHigh;
    private Float temperatureLow;
    private Float apparentTemperatureHigh;
    private Float apparentTemperatureLow;
    private Float dewPointHigh;
    private Float dewPointLow;
    private Float windHigh;
    private Float windLow;
    private Float uvIndexLow;
    private Float uvIndexHigh;

    /**
     * Used by CREATOR; all state comes from readFromParcel, so the parcel must come from
     * writeToParcel.
     */
    protected FP_WeatherDay(Parcel in)
    {
        readFromParcel(in);
    }

    public FP_WeatherDay()
    {
    }

    public void setRegion(String s) {
        region = s;
    }

    public void setDescription(String s) {
        description = s;
    }

    public void setIcon(String s) {
        icon = s;
    }

    /**
     * Also overwrites timeZoneId with the zone's own id, so z must be non-null and the stored id
     * is whatever the resolved zone reports.
     */
    public void setTimeZone(DateTimeZone z) {
        timeZone = z;
        timeZoneId = z.getID();
    }

    public void setSummary(String s) {
        summary = s;
    }

    public void setCurrentWeather(FP_CurrentWeather weather) { fpCurrentWeather = weather; }

    public void setDailyWeather(FP_DailyWeather weather) { fpDailyWeather = weather; }

    public void setHourlyWeathers(List<FP_HourlyWeather> weathers) {
        fpHourlyWeathers = weathers;
    }

    public void setWeatherAlerts(List<FP_WeatherAlert> alerts) {
        fpWeatherAlerts = alerts;
    }

    /**
     * A null argument clears both coordinates; otherwise both are copied from the LatLng.
     */
    public void setLatLng(LatLng ll) {
        if (ll == null) {
            latitude = null;
            longitude = null;
            return;
        }
        latitude = ll.latitude;
        longitude = ll.longitude;
    }

    public void setPrecipitation(Float p) {
        precipitation = p;
    }

    public void setSubtitle(String s) {
        subtitle = s;
    }

    public void setSunrise(Long s) {
        // Seconds become milliseconds: 1500 is stored as 1500000, and null stays null.
        sunrise = s != null ? s * 1000L : null;
    }

    public void setSunset(Long s) {
        sunset = s != null ? s * 1000L : null;
    }

    /**
     * Same seconds-to-milliseconds conversion as setSunrise, so getTime returns milliseconds.
     */
    public void setTime(Long l) {
        time = (l == null) ? null : l * 1000L;
    }

    /**
     * Resolves the id through TimeZoneUtils and then calls setTimeZone, which replaces timeZoneId
     * with the resolved zone's id.
     */
    public void setTimeZoneId(String z) {
        timeZoneId = z;
        setTimeZone(TimeZoneUtils.getTimeZone(timeZoneId));
    }

    /**
     * Takes high before low, the reverse of setTemperature, setApparentTemperature and setWind;
     * setUvIndex also takes high first.
     */
    public void setDewPoint(Float high, Float low) {
        dewPointHigh = high;
        dewPointLow = low;
    }

    public void setApparentTemperature(Float low, Float high) {
        apparentTemperatureLow = low;
        apparentTemperatureHigh = high;
    }

    public void setTemperature(Float low, Float high) {
        temperatureLow = low;
        temperatureHigh = high;
    }

    public void setWind(Float low, Float high) {
        windLow = low;
        windHigh = high;
    }

    /**
     * High comes first here, as in setDewPoint.
     */
    public void setUvIndex(Float high, Float low) {
        uvIndexHigh = high;
        uvIndexLow = low;
    }

    /**
     * Falls back to Joda-Time's default zone when none has been set, so this never returns null.
     */
    public DateTimeZone getTimeZone() {
        DateTimeZone z = timeZone;
        if (z == null) z = DateTimeZone.getDefault();
        return z;
    }

    public FP_CurrentWeather getCurrentWeather() {
        return fpCurrentWeather;
    }

    public FP_DailyWeather getDailyWeather() {
        return fpDailyWeather;
    }

    public List<FP_HourlyWeather> getHourlyWeathers() {
        return fpHourlyWeathers;
    }

    public List<FP_WeatherAlert> getWeatherAlerts() {
        return fpWeatherAlerts;
    }

    /**
     * Both coordinates must be set, since they are unboxed into the LatLng constructor; a new
     * LatLng is built on each call.
     */
    public LatLng getLatLng() {
        LatLng ll = new LatLng(latitude, longitude);
        return ll;
    }

    public Long getTime() {
        return time;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public Float getDewPointLow() {
        return dewPointLow;
    }

    public Float getDewPointHigh() {
        return dewPointHigh;
    }

    public Float getApparentTemperatureHigh() {
        // Returns the stored value; the parcel carries the same value.
        return apparentTemperatureHigh;
    }

    public Float getApparentTemperatureLow() { return apparentTemperatureLow;
    }

    public Float getTemperatureHigh() {
        return temperatureHigh;
    }

    public Float getTemperatureLow() {
        return temperatureLow;
    }

    public Float getUvIndexLow() {
        return uvIndexLow;
    }

    public Float getUvIndexHigh() {
        return uvIndexHigh;
    }

    public Float getWindHigh() {return windHigh;}

    public Float getWindLow() {
        return windLow;
    }

    /**
     * Each paired has-check needs both ends, so a day with only a high value reports false.
     */
    public boolean hasTemperature() { return temperatureHigh != null && temperatureLow != null; }

    public boolean hasApparentTemperature() { return apparentTemperatureHigh != null && apparentTemperatureLow != null;}

    public boolean hasCurrentWeather() {
        return fpCurrentWeather != null;
    }

    public boolean hasDailyWeather() {
        return fpDailyWeather != null;
    }

    /**
     * Tests only for null, unlike hasWeatherAlerts; after unparceling the list is always a
     * non-null, possibly empty ArrayList, so this returns true.
     */
    public boolean hasHourlyWeathers() {
        return fpHourlyWeathers != null;
    }

    /**
     * Needs at least one alert, so an empty list counts as none.
     */
    public boolean hasWeatherAlerts(){
        return fpWeatherAlerts != null && fpWeatherAlerts.size() > 0;
    }

    public boolean hasDewPoint() {
        return dewPointLow != null && dewPointHigh != null;
    }

    public boolean hasUvIndex() { return uvIndexLow != null && uvIndexHigh != null;}

    public boolean hasWind() {
        return windHigh != null && windLow != null;
    }

    public static final Creator<FP_WeatherDay> CREATOR = new Creator<FP_WeatherDay>() {
        @Override
        public FP_WeatherDay createFromParcel(Parcel in) {
            return new FP_WeatherDay(in);
        }

        @Override
        public FP_WeatherDay[] newArray(int size) {
            return new FP_WeatherDay[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This field order is the wire format. readFromParcel reads in exactly this sequence,
     * including high before low for dew point and UV index, so reordering either method alone
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeLong(dest, time);
        ParcelUtils.writeString(dest, timeZoneId);
        ParcelUtils.writeString(dest, summary);
        ParcelUtils.writeLong(dest, sunrise);
        ParcelUtils.writeLong(dest, sunset);
        ParcelUtils.writeFloat(dest, precipitation);
        ParcelUtils.writeString(dest, subtitle);
        ParcelUtils.writeString(dest, region);
        ParcelUtils.writeString(dest, icon);
        ParcelUtils.writeString(dest, description);
        ParcelUtils.writeDouble(dest, latitude);
        ParcelUtils.writeDouble(dest, longitude);
        ParcelUtils.writeParcelable(dest, fpDailyWeather, flags);
        ParcelUtils.writeParcelable(dest, fpCurrentWeather, flags);
        dest.writeTypedList(fpHourlyWeathers);
        dest.writeTypedList(fpWeatherAlerts_Legacy);
        dest.writeTypedList(fpWeatherAlerts);
        ParcelUtils.writeFloat(dest, temperatureLow);
        ParcelUtils.writeFloat(dest, temperatureHigh);
        ParcelUtils.writeFloat(dest, dewPointHigh);
        ParcelUtils.writeFloat(dest, dewPointLow);
        ParcelUtils.writeFloat(dest, windLow);
        ParcelUtils.writeFloat(dest, windHigh);
        ParcelUtils.writeFloat(dest, uvIndexHigh);
        ParcelUtils.writeFloat(dest, uvIndexLow);
        ParcelUtils.writeFloat(dest, apparentTemperatureLow);
        ParcelUtils.writeFloat(dest, apparentTemperatureHigh);
    }

    /**
     * Rebuilds every field from the parcel; called from the parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        time = ParcelUtils.readLong(in);
        timeZoneId = ParcelUtils.readString(in);
        summary =ParcelUtils.readString(in);
        sunrise = ParcelUtils.readLong(in);
        sunset = ParcelUtils.readLong(in);
        precipitation = ParcelUtils.readFloat(in);
        subtitle = ParcelUtils.readString(in);
        region = ParcelUtils.readString(in);
        icon = ParcelUtils.readString(in);
        description = ParcelUtils.readString(in);
        latitude = ParcelUtils.readDouble(in);
        longitude = ParcelUtils.readDouble(in);
        fpDailyWeather = (FP_DailyWeather) ParcelUtils.readParcelable(in, FP_DailyWeather.class.getClassLoader());
        fpCurrentWeather = (FP_CurrentWeather) ParcelUtils.readParcelable(in, FP_CurrentWeather.class.getClassLoader());
        // Each list is replaced by a new ArrayList before filling, so earlier contents are
        // discarded, not appended to.
        fpHourlyWeathers = new ArrayList<FP_HourlyWeather>();
        in.readTypedList(this.fpHourlyWeathers, FP_HourlyWeather.CREATOR);
        fpWeatherAlerts_Legacy = new ArrayList<FP_WeatherAlert_Legacy>();
        in.readTypedList(this.fpWeatherAlerts_Legacy, FP_WeatherAlert_Legacy.CREATOR);
        fpWeatherAlerts = new ArrayList<FP_WeatherAlert>();
        in.readTypedList(this.fpWeatherAlerts, FP_WeatherAlert.CREATOR);
        // Resolves the zone from the id just read and resets timeZoneId to the resolved zone's id;
        // it reads no parcel data, so its place between the lists and the floats leaves the layout
        // unchanged.
        setTimeZone(TimeZoneUtils.getTimeZone(timeZoneId));
        temperatureLow = ParcelUtils.readFloat(in);
        temperatureHigh = ParcelUtils.readFloat(in);
        dewPointHigh = ParcelUtils.readFloat(in);
        dewPointLow = ParcelUtils.readFloat(in);
        windLow = ParcelUtils.readFloat(in);
        windHigh = ParcelUtils.readFloat(in);
        uvIndexHigh = ParcelUtils.readFloat(in);
        uvIndexLow = ParcelUtils.readFloat(in);
        apparentTemperatureLow = ParcelUtils.readFloat(in);
        apparentTemperatureHigh = ParcelUtils.readFloat(in);

    }
}

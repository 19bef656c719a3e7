/*
 * Holds one day's forecast values in nullable fields where null means absent. The time setters
 * take epoch seconds and store milliseconds: sunrise, sunset, moonrise, moonset, the day itself,
 * precipitation start and maximum-wind time. Cloud cover and precipitation-intensity percent
 * arrive as fractions and are stored as rounded whole percentages. Wind bearing is rounded to an
 * integer, while precipitation probability is kept as given. The has* checks report presence,
 * status defaults to -2 for "unset", and the object travels as a Parcelable whose write and read
 * order must match.
 */
package com.melvenix.fishingpoints.forecasts.weather.weather;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;
import units.UnitFormatter;

public class FP_DailyWeather implements Parcelable {

	private String summary;
	private String icon;
	private Float temperatureHigh;
	private Float temperatureLow;
	/**
	 * -2 means no status; hasStatus treats it, and null, as absent.
	 */
	private Integer status = -2;

	private Integer cloudCover;
	private Float pressure;
	private Long sunriseTime;
	private Float humidity;
	private Long sunsetTime;
	private Float uvIndex;
	private Long moonriseTime;
	private Float visibility;
	private Long moonsetTime;

	private Float precipIntensity;
	private Long dayTimeMillis;
	private Float windSpeed;
	private Long maxWindTime;
	private Integer windBearing;
	private Float windChillHigh;
	private Float windChillLow;
	private Float windGust;
	private String precipType;
	private Float precipProbability;
	private Float precipAccumulation;
	private Long precipStartTime;
	private Integer precipIntensityPercent;
	private Integer moonPhase;
	private Float feelsLikeLow;
	private Float feelsLikeHigh;
	private Float dewPoint;
	private Float ozone;

	/**
	 * Uses none of this object's fields. measurementSystem is mapped through UnitSystem.fromValue,
	 * and UnitFormatter's formatted string is returned unchanged.
	 */
	public String formatWithUnit(int measurementSystem, float value) {
		String number = UnitFormatter.format(value, UnitFormatter.UnitSystem.fromValue(measurementSystem), true);
		return number;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUvIndex(Float uvIndex) {
		this.uvIndex = uvIndex;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}


	// fraction (0..1) stored as a rounded percentage
	public void setCloudCover(Float cloudCover) {
		// 0.05 becomes 5; null stays null.
		this.cloudCover = (cloudCover != null) ? Math.round(cloudCover * 100) : null;
	}

	public Integer getCloudCover() {
		return cloudCover;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getStatus() {
		return status;
	}

	public void setTemperatureHigh(Float temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}

	public void setTemperatureLow(Float temperatureLow) {
		this.temperatureLow = temperatureLow;
	}

	public Float getTemperatureLow() {
		return temperatureLow;
	}

	public void setPressure(Float pressure) {
		this.pressure = pressure;
	}

	// times are given in seconds and stored in milliseconds
	public void setSunriseTime(Long sunriseTime) {
		this.sunriseTime = (sunriseTime != null) ? (sunriseTime * 1000) : null;
	}

	public void setHumidity(Float humidity) {
		this.humidity = humidity;
	}

	public void setSunsetTime(Long sunsetTime) {
		this.sunsetTime = (sunsetTime != null) ? (sunsetTime * 1000) : null;
	}

	public void setMoonriseTime(Long moonriseTime) {
		this.moonriseTime = (moonriseTime != null) ? (moonriseTime * 1000) : null;
	}

	public void setMoonsetTime(Long moonsetTime) {
		this.moonsetTime = (moonsetTime != null) ? (moonsetTime * 1000) : null;
	}

	public void setVisibility(Float visibility) {
		this.visibility = visibility;
	}

	public void setPrecipIntensity(Float precipIntensity) {
		this.precipIntensity = precipIntensity;
	}

	public Float getPrecipIntensity() {
		return precipIntensity;
	}

	public void setDayTime(Long dayTimeMillis) {
		// Despite the parameter name, the input is seconds: 86400 is stored as 86400000
		// milliseconds.
		this.dayTimeMillis = (dayTimeMillis != null) ? (dayTimeMillis * 1000) : null;
	}

	public void setPrecipStartTime(Long precipStartTime) {
		// Seconds to milliseconds like the other times here; null clears the stored value.
		this.precipStartTime = (precipStartTime != null) ? (precipStartTime * 1000) : null;
	}

	public void setWindSpeed(Float windSpeed) {
		this.windSpeed = windSpeed;
	}

	public void setMaxWindTime(Long maxWindTime) {
		// 3600 seconds is stored as 3600000; a value already in milliseconds would be scaled a
		// second time.
		this.maxWindTime = (maxWindTime != null) ? (maxWindTime * 1000) : null;
	}

	public void setWindBearing(Float windBearing) {
		// Stored as the input in degrees, rounded: 180.4 becomes 180.
		this.windBearing = (windBearing != null) ? Math.round(windBearing) : null;
	}

	public Integer getWindBearing() {
		return windBearing;
	}

	public void setWindChillHigh(Float windChillHigh) {
		this.windChillHigh = windChillHigh;
	}

	public void setWindChillLow(Float windChillLow) {
		this.windChillLow = windChillLow;
	}

	public void setWindGust(Float windGust) {
		this.windGust = windGust;
	}

	public void setPrecipProbability(Float precipProbability) {
		// Stored with no scaling, unlike FP_CurrentWeather's precipitation probability, so
		// getPrecipProbability returns exactly what was passed in.
		this.precipProbability = precipProbability;
	}

	public void setPrecipAccumulation(Float precipAccumulation) {
		this.precipAccumulation = precipAccumulation;
	}

	public void setPrecipIntensityPercent(Float precipIntensityPercent) {
		// 0.125 times 100 is 12.5, which Math.round lifts to 13.
		this.precipIntensityPercent = (precipIntensityPercent != null ? Math.round(precipIntensityPercent * 100) : null);
	}

	public void setPrecipType(String precipType) {
		this.precipType = precipType;
	}

	public void setMoonPhase(Integer moonPhase) {
		// Kept as the given integer; nothing here checks its range.
		this.moonPhase = moonPhase;
	}

	public void setFeelsLikeHigh(Float feelsLikeHigh) {
		this.feelsLikeHigh = feelsLikeHigh;
	}

	public void setFeelsLikeLow(Float feelsLikeLow) {
		this.feelsLikeLow = feelsLikeLow;
	}

	public Float getPrecipProbability() {
		return precipProbability;
	}

	public Float getWindSpeed() {
		return windSpeed;
	}

	public Float getWindGust() {
		return windGust;
	}

	/**
	 * Returns the rounded percent from setPrecipIntensityPercent, separate from the raw value
	 * getPrecipIntensity returns.
	 */
	public Integer getPrecipIntensityPercent() {
		return precipIntensityPercent;
	}

	public Float getDewPoint() {
		return dewPoint;
	}

	public void setDewPoint(Float dewPoint) {
		this.dewPoint = dewPoint;
	}

	public Integer getMoonPhase() {
		return moonPhase;
	}

	public Float getFeelsLikeHigh() {
		return feelsLikeHigh;
	}

	public Float getFeelsLikeLow() {
		return feelsLikeLow;
	}

	/**
	 * This check, like every has* below except hasStatus, is true only when its field is non-null.
	 */
	public boolean hasCloudCover() {
		if (cloudCover == null) return false;
		else return true;
	}

	public boolean hasIcon() {
		if (icon == null) return false;
		else return true;
	}

	public boolean hasWindSpeed() {
		if (windSpeed == null) return false;
		else return true;
	}


	public boolean hasWindGust() {
		if (windGust == null) return false;
		else return true;
	}

	public boolean hasPrecipProbability() {
		if (precipProbability == null) return false;
		else return true;
	}

	public boolean hasPrecipIntensityPercent() {
		if (precipIntensityPercent == null) return false;
		else return true;
	}

	public boolean hasDewPoint() {
		if (dewPoint == null) return false;
		else return true;
	}

	public boolean hasTemperatureLow() {
		if (temperatureLow == null) return false;
		else return true;
	}

	/**
	 * Null, -2 or anything lower counts as absent; -1 and above count as present.
	 */
	public boolean hasStatus() {
		if (status == null) return false;
		else return (status > -2);
	}

	public boolean hasPrecipIntensity() {
		if (precipIntensity == null) return false;
		else return true;
	}


	public boolean hasMoonPhase() {
		if (moonPhase == null) return false;
		else return true;
	}

	public boolean hasFeelsLikeHigh() {
		if (feelsLikeHigh == null) return false;
		else return true;
	}

	public boolean hasFeelsLikeLow() {
		if (feelsLikeLow == null) return false;
		else return true;
	}

	/**
	 * Leaves every field null except status, which starts at -2.
	 */
	public FP_DailyWeather() {

	}

	/**
	 * Used by CREATOR; fills the fields straight from the parcel.
	 */
	protected FP_DailyWeather(Parcel in) {

		readFromParcel(in);
	}

	public static final Creator<FP_DailyWeather> CREATOR = new Creator<FP_DailyWeather>() {
		@Override
		public FP_DailyWeather createFromParcel(Parcel in) {
			return new FP_DailyWeather(in);
		}

		@Override
		public FP_DailyWeather[] newArray(int size) {
			return new FP_DailyWeather[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all 32 fields in a fixed order that readFromParcel repeats exactly, with feelsLikeLow
	 * before feelsLikeHigh. Changing the order in only one method shifts every later value into
	 * the wrong field. Times go out as milliseconds and percentages as whole numbers.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

		ParcelHelper.writeString(out, summary);
		ParcelHelper.writeString(out, icon);
		ParcelHelper.writeFloat(out, temperatureHigh);
		ParcelHelper.writeFloat(out, temperatureLow);
		ParcelHelper.writeInteger(out, status);
		ParcelHelper.writeInteger(out, cloudCover);
		ParcelHelper.writeFloat(out, pressure);
		ParcelHelper.writeLong(out, sunriseTime);
		ParcelHelper.writeFloat(out, humidity);
		ParcelHelper.writeLong(out, sunsetTime);
		ParcelHelper.writeFloat(out, uvIndex);
		ParcelHelper.writeLong(out, moonriseTime);
		ParcelHelper.writeFloat(out, visibility);
		ParcelHelper.writeLong(out, moonsetTime);
		ParcelHelper.writeFloat(out, precipIntensity);
		ParcelHelper.writeLong(out, dayTimeMillis);
		ParcelHelper.writeFloat(out, windSpeed);
		ParcelHelper.writeLong(out, maxWindTime);
		ParcelHelper.writeInteger(out, windBearing);
		ParcelHelper.writeFloat(out, windChillHigh);
		ParcelHelper.writeFloat(out, windChillLow);
		ParcelHelper.writeFloat(out, windGust);
		ParcelHelper.writeString(out, precipType);
		ParcelHelper.writeFloat(out, precipProbability);
		ParcelHelper.writeFloat(out, precipAccumulation);
		ParcelHelper.writeLong(out, precipStartTime);
		ParcelHelper.writeInteger(out, precipIntensityPercent);
		ParcelHelper.writeInteger(out, moonPhase);
		ParcelHelper.writeFloat(out, feelsLikeLow);
		ParcelHelper.writeFloat(out, feelsLikeHigh);
		ParcelHelper.writeFloat(out, dewPoint);
		ParcelHelper.writeFloat(out, ozone);
	}


	/**
	 * Assigns fields directly instead of calling the setters, so stored milliseconds and
	 * percentages are not converted again.
	 */
	public void readFromParcel(Parcel in) {

		summary = ParcelHelper.readString(in);
		icon = ParcelHelper.readString(in);
		temperatureHigh = ParcelHelper.readFloat(in);
		temperatureLow = ParcelHelper.readFloat(in);
		status = ParcelHelper.readInteger(in);
		cloudCover = ParcelHelper.readInteger(in);
		pressure = ParcelHelper.readFloat(in);
		sunriseTime = ParcelHelper.readLong(in);
		humidity = ParcelHelper.readFloat(in);
		sunsetTime = ParcelHelper.readLong(in);
		uvIndex = ParcelHelper.readFloat(in);
		moonriseTime = ParcelHelper.readLong(in);
		visibility = ParcelHelper.readFloat(in);
		moonsetTime = ParcelHelper.readLong(in);
		precipIntensity = ParcelHelper.readFloat(in);
		dayTimeMillis = ParcelHelper.readLong(in);
		windSpeed = ParcelHelper.readFloat(in);
		maxWindTime = ParcelHelper.readLong(in);
		windBearing = ParcelHelper.readInteger(in);
		windChillHigh = ParcelHelper.readFloat(in);
		windChillLow = ParcelHelper.readFloat(in);
		windGust = ParcelHelper.readFloat(in);
		precipType = ParcelHelper.readString(in);
		precipProbability = ParcelHelper.readFloat(in);
		precipAccumulation = ParcelHelper.readFloat(in);
		precipStartTime = ParcelHelper.readLong(in);
		precipIntensityPercent = ParcelHelper.readInteger(in);
		moonPhase = ParcelHelper.readInteger(in);
		feelsLikeLow = ParcelHelper.readFloat(in);
		feelsLikeHigh = ParcelHelper.readFloat(in);
		dewPoint = ParcelHelper.readFloat(in);
		ozone = ParcelHelper.readFloat(in);
	}
}

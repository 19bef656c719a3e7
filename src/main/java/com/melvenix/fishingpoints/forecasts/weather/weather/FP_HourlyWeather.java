/*
 * Holds one hour of forecast data in nullable fields where null means absent. Setters for cloud
 * cover, precipitation-intensity percent and precipitation-chance percent turn fractions into
 * rounded whole percentages; the other setters store values as given. Some getters substitute 0
 * for a missing value, so callers that need to tell missing from zero must use the matching has*
 * check. The object travels as a Parcelable, and the write and read order must match.
 */
package com.melvenix.fishingpoints.forecasts.weather.weather;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;

public class FP_HourlyWeather implements Parcelable {


	private Integer hour;
	private String summary;
	private String icon;
	private Float windChill;
	private Float eventTime;
	/**
	 * Starts at -2; setStatus and the parcel methods are its only other uses here.
	 */
	private Integer status = -2;
	private Integer precipIntensityPercent;
	private Float temperature;
	private Float pressure;
	private Integer cloudCover;
	private Float windGust;
	private Float precipIntensity;
	private Float visibility;
	private String units;
	private Float windSpeed;
	private Integer precipChancePercent;
	private Integer precipChance;
	private Float precipIntensityValue;
	private Float apparentTemperature;
	/**
	 * Kept unrounded as a Float, unlike FP_DailyWeather, which rounds wind bearing to an Integer.
	 */
	private Float windBearing;

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setWindChill(Float windChill) {
		this.windChill = windChill;
	}

	public void setEventTime(Float eventTime) {
		this.eventTime = eventTime;
	}

    public void setWindBearing(Float windBearing) {
        this.windBearing = windBearing;
    }

	public void setStatus(Integer status) {
		this.status = status;
	}



	public void setPrecipIntensityPercent(Float precipIntensityPercent) {
		// 0.35 becomes 35; null stays null.
		this.precipIntensityPercent = (precipIntensityPercent != null ? Math.round(precipIntensityPercent * 100) : null);
	}

	public void setTemperature(Float temperature) {
		this.temperature = temperature;
	}

	public void setPressure(Float pressure) {
		this.pressure = pressure;
	}

	// fraction (0..1) stored as a rounded percentage
	public void setCloudCover(Float cloudCover) {
		this.cloudCover = (cloudCover != null ? Math.round(cloudCover * 100) : null);
	}

	public Integer getCloudCover() {
		return cloudCover;
	}

	public void setWindGust(Float windGust) {
		this.windGust = windGust;
	}

	public void setPrecipIntensity(Float precipIntensity) {
		// Writes precipIntensityValue, the field that hasPrecipIntensity and getPrecipIntensity
		// read; the precipIntensity field is filled only from a parcel.
		this.precipIntensityValue = precipIntensity;
	}

	public void setVisibility(Float visibility) {
		this.visibility = visibility;
	}

	public void setWindSpeed(Float windSpeed) {
		this.windSpeed = windSpeed;
	}

	public void setPrecipChancePercent(Float precipChancePercent) {
		// Fraction to whole percent, so 0.6 becomes 60; setPrecipChance below keeps its integer as
		// given.
		this.precipChancePercent = (precipChancePercent != null ? Math.round(precipChancePercent * 100) : null);
	}

	public void setPrecipChance(Integer precipChance) {
		this.precipChance = precipChance;
	}

	public void setApparentTemperature(Float apparentTemperature) {
		this.apparentTemperature = apparentTemperature;
	}

	/**
	 * Rounds to the nearest whole number with halves going up: 21.5 gives 22 and -3.5 gives -3.
	 * Unboxing a null temperature throws NullPointerException, so check hasTemperature first.
	 */
	public Integer getTemperature() {
		return Math.round(temperature);

	}

	public Integer getHour() {
		return hour;
	}

	public String getIcon() {
		return icon;
	}

	public Float getWindSpeed() {
		return windSpeed;
	}

	public Integer getPrecipChancePercent() {
		return precipChancePercent;
	}

	public Float getEventTime() {
		return eventTime;
	}

	// 15 minutes before the event
	public Float getReminderTime() {
		// Subtracts 900, the number of seconds in 15 minutes, so eventTime is treated as seconds:
		// 3600 gives 2700. A null eventTime gives null.
		if (eventTime != null) return (eventTime - (15 * 60));
		else return null;
	}

	public Integer getPrecipChance() {
		// Returns 0 when the value is missing, so a 0 result cannot tell absent from a real zero;
		// hasPrecipChance can.
		if (!hasPrecipChance())
			return 0;
		else
			return precipChance;
	}

	public Float getApparentTemperature() {
		// Same fallback: 0.0 when the value is missing, so check hasApparentTemperature before
		// trusting a zero.
		if (!hasApparentTemperature())
			return 0.0f;
		else
			return apparentTemperature;
	}

	public Float getPrecipIntensity() {
		// Reads precipIntensityValue and returns 0.0 when it is null.
		if (!hasPrecipIntensity())
			return 0.0f;
		else
			return precipIntensityValue;
	}


	/**
	 * This check, like every has* below, is true only when its field is non-null.
	 */
	public boolean hasPrecipIntensity() {
		if (precipIntensityValue == null) return false;
		else return true;
	}

	public boolean hasTemperature() {
		if (temperature == null) return false;
		else return true;
	}

	public boolean hasWindSpeed() {
		if (windSpeed == null) return false;
		else return true;
	}

	public boolean hasPrecipChancePercent() {
		if (precipChancePercent == null) return false;
		else return true;
	}

	public boolean hasEventTime() {
		if (eventTime == null) return false;
		else return true;
	}

	public boolean hasPrecipChance() {
		if (precipChance == null) return false;
		else return true;
	}

	public boolean hasApparentTemperature() {
		if (apparentTemperature == null) return false;
		else return true;
	}

	public FP_HourlyWeather() {

	}

	protected FP_HourlyWeather(Parcel in) {

		readFromParcel(in);
	}

	public static final Creator<FP_HourlyWeather> CREATOR = new Creator<FP_HourlyWeather>() {
		@Override
		public FP_HourlyWeather createFromParcel(Parcel in) {
			return new FP_HourlyWeather(in);
		}

		@Override
		public FP_HourlyWeather[] newArray(int size) {
			return new FP_HourlyWeather[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes all 20 fields in a fixed order that readFromParcel repeats exactly; windBearing
		// comes last, and any new field must go in the same position in both methods.
		ParcelHelper.writeInteger(out, hour);
		ParcelHelper.writeString(out, summary);
		ParcelHelper.writeString(out, icon);
		ParcelHelper.writeFloat(out, windChill);
		ParcelHelper.writeFloat(out, eventTime);
		ParcelHelper.writeInteger(out, status);
		ParcelHelper.writeInteger(out, precipIntensityPercent);
		ParcelHelper.writeFloat(out, temperature);
		ParcelHelper.writeFloat(out, pressure);
		ParcelHelper.writeInteger(out, cloudCover);
		ParcelHelper.writeFloat(out, windGust);
		ParcelHelper.writeFloat(out, precipIntensity);
		ParcelHelper.writeFloat(out, visibility);
		ParcelHelper.writeString(out, units);
		ParcelHelper.writeFloat(out, windSpeed);
		ParcelHelper.writeInteger(out, precipChancePercent);
		ParcelHelper.writeInteger(out, precipChance);
		ParcelHelper.writeFloat(out, precipIntensityValue);
		ParcelHelper.writeFloat(out, apparentTemperature);
        ParcelHelper.writeFloat(out,windBearing);

	}


	public void readFromParcel(Parcel in) {

		// Direct assignment bypasses the setters, so stored percentages are not multiplied by 100
		// again.
		hour = ParcelHelper.readInteger(in);
		summary = ParcelHelper.readString(in);
		icon = ParcelHelper.readString(in);
		windChill = ParcelHelper.readFloat(in);
		eventTime = ParcelHelper.readFloat(in);
		status = ParcelHelper.readInteger(in);
		precipIntensityPercent = ParcelHelper.readInteger(in);
		temperature = ParcelHelper.readFloat(in);
		pressure = ParcelHelper.readFloat(in);
		cloudCover = ParcelHelper.readInteger(in);
		windGust = ParcelHelper.readFloat(in);
		precipIntensity = ParcelHelper.readFloat(in);
		visibility = ParcelHelper.readFloat(in);
		units = ParcelHelper.readString(in);
		windSpeed = ParcelHelper.readFloat(in);
		precipChancePercent = ParcelHelper.readInteger(in);
		precipChance = ParcelHelper.readInteger(in);
		precipIntensityValue = ParcelHelper.readFloat(in);
		apparentTemperature = ParcelHelper.readFloat(in);
        windBearing = ParcelHelper.readFloat(in);
	}
}

/*
 * Holds one current-conditions weather reading, mostly in nullable boxed fields where null means
 * the value is absent. Some setters convert their input before storing it: fractions become
 * rounded whole percentages and seconds become milliseconds. Getters return the stored, converted
 * values. The has* checks let callers skip missing values, and status uses -2 as its "unset"
 * default. The object is passed between components as a Parcelable, and writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.melvenix.fishingpoints.forecasts.weather.weather;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;

public class FP_CurrentWeather implements Parcelable {

	private Long timeMillis;

	private String icon;
	private String summary;
	private Float temperature;
	private Float dewPoint;
	private Float windSpeed;
	private Integer cloudCover;
	private Float humidity;
	private Integer precipProbability;
	private Float pressure;
	/**
	 * -2 marks an unset status: hasStatus reports false for null, -2 or anything lower.
	 */
	private Integer status = -2;

	private Float apparentTemperature;
	private Float visibility;
	private Float uvIndex;
	private Integer humidityPercent;
	private String precipType;
	private Integer windDirection;
	private Float maxWindSpeed;
	private Float windGust;
	private String timezone;
	private String units;
	private String source;

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setSource(String source) {
		this.source = source;
	}


	public void setUnits(String units) {
		this.units = units;
	}

	public void setDewPoint(Float dewPoint) {
		this.dewPoint = dewPoint;
	}

	// fraction (0..1) stored as a rounded percentage
	public void setCloudCover(Float cloudCover) {
		// 0.456 becomes 45.6, which rounds to 46; null stays null.
		this.cloudCover = ((cloudCover != null) ? Math.round(cloudCover * 100) : null);
	}

	public Integer getCloudCover() {
		return cloudCover;
	}

	/**
	 * Stored exactly as given, unlike setHumidityPercent, which scales a fraction to a whole
	 * percent.
	 */
	public void setHumidity(Float humidity) {
		this.humidity = humidity;


	}

	public void setPrecipProbability(Float precipProbability) {
		// Takes a fraction: 0.3 becomes 30, and getPrecipProbability returns that whole percent.
		this.precipProbability = ((precipProbability != null) ? Math.round(precipProbability * 100) : null);
	}

	public Integer getPrecipProbability() {
		return precipProbability;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setApparentTemperature(Float apparentTemperature) {
		this.apparentTemperature = apparentTemperature;
	}

	public void setUvIndex(Float uvIndex) {
		this.uvIndex = uvIndex;
	}

	public Float getUvIndex() {
		return uvIndex;
	}

	public void setHumidityPercent(Float humidityPercent) {
		// 0.82 becomes 82; the getter returns this percent, not the fraction.
		this.humidityPercent = (humidityPercent != null) ? Math.round(humidityPercent * 100) : null;
	}

	public Integer getHumidityPercent() {
		return humidityPercent;
	}

	public void setPrecipType(String precipType) {
		this.precipType = precipType;
	}

	public void setPressure(Float pressure) {
		this.pressure = pressure;
	}

	public Float getPressure() {
		return pressure;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getStatus() {
		return status;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setWindSpeed(Float windSpeed) {
		this.windSpeed = windSpeed;
	}

	public Float getWindSpeed() {
		return windSpeed;
	}


	// seconds to milliseconds
	public void setTimeMillis(Long timeMillis) {
		// Takes seconds, so 1500 becomes 1500000; passing getTimeMillis back in would multiply by
		// 1000 a second time.
		this.timeMillis = (timeMillis != null) ? (timeMillis * 1000) : null;
	}

	public Long getTimeMillis() {
		return timeMillis;
	}


	public void setVisibility(Float visibility) {
		this.visibility = visibility;
	}

	public Float getVisibility() {
		return visibility;
	}

	public void setTemperature(Float temperature) {
		this.temperature = temperature;
	}

	public void setWindDirection(Integer windDirection) {
		this.windDirection = windDirection;
	}

	public void setWindGust(Float windGust) {
		this.windGust = windGust;
	}

	public void setMaxWindSpeed(Float maxWindSpeed) {
		this.maxWindSpeed = maxWindSpeed;
	}

	public Integer getWindDirection() {
		return windDirection;
	}

	public Float getWindGust() {
		return windGust;
	}

	public Float getMaxWindSpeed() {
		return maxWindSpeed;
	}

	/**
	 * This check, like every has* below except hasStatus, is true only when its field is non-null.
	 */
	public boolean hasPrecipProbability() {
		if (precipProbability == null) return false;
		else return true;
	}

	public boolean hasSummary() {
		if (summary == null) return false;
		else return true;
	}

	public boolean hasUvIndex() {
		if (uvIndex == null) return false;
		else return true;
	}

	public boolean hasHumidityPercent() {
		if (humidityPercent == null) return false;
		else return true;
	}


	public boolean hasPressure() {
		if (pressure == null) return false;
		else return true;
	}


	/**
	 * Also requires a value above the -2 default, so -2 counts as absent while -1 or 0 count as
	 * present.
	 */
	public boolean hasStatus() {
		if (status == null) return false;
		else return (status > -2);
	}

	public boolean hasWindSpeed() {
		if (windSpeed == null) return false;
		else return true;
	}

	public boolean hasVisibility() {
		if (visibility == null) return false;
		else return true;
	}


	public boolean hasWindDirection() {
		if (windDirection == null) return false;
		else return true;
	}

	public boolean hasWindGust() {
		if (windGust == null) return false;
		else return true;
	}

	public boolean hasMaxWindSpeed() {
		if (maxWindSpeed == null) return false;
		else return true;
	}

	/**
	 * Leaves every field null except status, which starts at -2.
	 */
	public FP_CurrentWeather() {

	}

	/**
	 * Used by CREATOR; fills the fields straight from the parcel.
	 */
	protected FP_CurrentWeather(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<FP_CurrentWeather> CREATOR = new Creator<FP_CurrentWeather>() {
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
	 * Returns 0 because the parcel carries no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Writes all 22 fields in a fixed order that readFromParcel repeats exactly. Adding, removing
	 * or moving a field in one method without the other makes every later value land in the wrong
	 * field. Values are written already converted, as percentages and milliseconds.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

		ParcelHelper.writeLong(out, timeMillis);
		ParcelHelper.writeString(out, icon);
		ParcelHelper.writeString(out, summary);
		ParcelHelper.writeFloat(out, temperature);
		ParcelHelper.writeFloat(out, dewPoint);
		ParcelHelper.writeFloat(out, windSpeed);
		ParcelHelper.writeInteger(out, cloudCover);
		ParcelHelper.writeFloat(out, humidity);
		ParcelHelper.writeInteger(out, precipProbability);
		ParcelHelper.writeFloat(out, pressure);
		ParcelHelper.writeInteger(out, status);
		ParcelHelper.writeFloat(out, apparentTemperature);
		ParcelHelper.writeFloat(out, visibility);
		ParcelHelper.writeFloat(out, uvIndex);
		ParcelHelper.writeInteger(out, humidityPercent);
		ParcelHelper.writeString(out, precipType);
		ParcelHelper.writeInteger(out, windDirection);
		ParcelHelper.writeFloat(out, maxWindSpeed);
		ParcelHelper.writeFloat(out, windGust);
		ParcelHelper.writeString(out, timezone);
		ParcelHelper.writeString(out,units);
		ParcelHelper.writeString(out,source);
	}


	/**
	 * Assigns fields directly rather than through the setters, so stored percentages and
	 * milliseconds are not scaled again. Because it is public, it can also refill an existing
	 * instance.
	 */
	public void readFromParcel(Parcel in) {

		timeMillis = ParcelHelper.readLong(in);
		icon = ParcelHelper.readString(in);
		summary = ParcelHelper.readString(in);

		temperature = ParcelHelper.readFloat(in);
		dewPoint = ParcelHelper.readFloat(in);
		windSpeed = ParcelHelper.readFloat(in);
		cloudCover = ParcelHelper.readInteger(in);
		humidity = ParcelHelper.readFloat(in);
		precipProbability = ParcelHelper.readInteger(in);
		pressure = ParcelHelper.readFloat(in);
		status = ParcelHelper.readInteger(in);

		apparentTemperature = ParcelHelper.readFloat(in);
		visibility = ParcelHelper.readFloat(in);
		uvIndex = ParcelHelper.readFloat(in);
		humidityPercent = ParcelHelper.readInteger(in);
		precipType = ParcelHelper.readString(in);
		windDirection = ParcelHelper.readInteger(in);
		maxWindSpeed = ParcelHelper.readFloat(in);
		windGust = ParcelHelper.readFloat(in);
		timezone = ParcelHelper.readString(in);
		units = ParcelHelper.readString(in);
		source = ParcelHelper.readString(in);
	}
}

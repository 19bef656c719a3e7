/*
 * Collects one day's forecast for a location as a Parcelable. It holds scalar daily values, such
 * as times, summary, temperature, wind, humidity, pressure and feels-like ranges, plus nested
 * daily, current, hourly and alert objects. Callers fill it through setters. The time setters take
 * seconds and store milliseconds, and each range setter sets both ends of a pair that the matching
 * has check needs. writeToParcel and readFromParcel must keep the same field order. The time zone
 * is held as an ID and as a DateTimeZone, and setTimeZone keeps them in step.
 */
package com.melvenix.fishingpoints.forecasts.weather.weather;

import android.os.Parcel;
import android.os.Parcelable;

import app.jalderia.core.forecasts.weather.FP_WeatherAlert;

import unnamed.ParcelHelper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

import us.TimeFormatter;

public class FP_WeatherDay implements Parcelable
{
	private Long time;
	private String timeZoneId;
	private String summary;
	private Long sunrise;
	private Long sunset;
	private Float precipProbability;
	private String icon;
	private String precipType;
	private String windDirection;
	private String moonPhase;
	private Double latitude;
	private Double longitude;
	private Float windGust;
	private Float windSpeed;
	private Float maxTemp;
	private Float minTemp;
	private Float humidityHigh;
	private Float humidityLow;
	private Float pressureHigh;
	private Float pressureLow;
	private Float feelsLikeHigh;
	private Float feelsLikeLow;

	public FP_DailyWeather fpDailyWeather;
	public FP_CurrentWeather fpCurrentWeather;
	public List<FP_HourlyWeather> fpHourlyWeathers;
	/**
	 * The legacy alert list is the one written to and read from the parcel. fpWeatherAlerts is
	 * filled by setWeatherAlerts and read by getWeatherAlerts and hasWeatherAlerts.
	 */
	public List<FP_WeatherAlert_Legacy> fpWeatherAlerts_Legacy;
	public List<FP_WeatherAlert> fpWeatherAlerts;

	/**
	 * Stays null until setTimeZone runs, in which case getTimeZone returns the JVM default zone.
	 */
	private DateTimeZone timeZone;

	public FP_WeatherDay()
	{

	}

	/**
	 * Needs both ends of the range. A day with only pressureHigh set reports no pressure.
	 */
	public boolean hasPressure()
	{
		return pressureLow != null && pressureHigh != null;
	}

	/**
	 * Each read must match the position of the matching write in writeToParcel. Reordering either
	 * method alone shifts every later field.
	 */
	public void readFromParcel(Parcel source)
	{
		time = ParcelHelper.readLong(source);
		timeZoneId = ParcelHelper.readString(source);
		summary = ParcelHelper.readString(source);
		sunrise = ParcelHelper.readLong(source);
		sunset = ParcelHelper.readLong(source);
		precipProbability = ParcelHelper.readFloat(source);
		icon = ParcelHelper.readString(source);
		precipType = ParcelHelper.readString(source);
		moonPhase = ParcelHelper.readString(source);
		windDirection = ParcelHelper.readString(source);
		latitude = ParcelHelper.readDouble(source);
		longitude = ParcelHelper.readDouble(source);
		// Each nested object is read with its own class's loader, so the Parcel can find that
		// class's CREATOR.
		fpDailyWeather = (FP_DailyWeather) ParcelHelper.readParcelable(source, FP_DailyWeather.class.getClassLoader());
		fpCurrentWeather = (FP_CurrentWeather) ParcelHelper.readParcelable(source, FP_CurrentWeather.class.getClassLoader());
		// Fresh lists are created and then filled by readTypedList, which uses each element type's
		// CREATOR.
		fpHourlyWeathers = new ArrayList();
		source.readTypedList(fpHourlyWeathers, FP_HourlyWeather.CREATOR);
		fpWeatherAlerts_Legacy = new ArrayList();
		source.readTypedList(fpWeatherAlerts_Legacy, FP_WeatherAlert_Legacy.CREATOR);

		// setTimeZone reads nothing from the parcel, so its place between reads does not shift the
		// stream.
		setTimeZone(TimeFormatter.getTimeZone(timeZoneId));

		windGust = ParcelHelper.readFloat(source);
		windSpeed = ParcelHelper.readFloat(source);
		maxTemp = ParcelHelper.readFloat(source);
		minTemp = ParcelHelper.readFloat(source);
		humidityHigh = ParcelHelper.readFloat(source);
		humidityLow = ParcelHelper.readFloat(source);
		pressureHigh = ParcelHelper.readFloat(source);
		pressureLow = ParcelHelper.readFloat(source);
		feelsLikeHigh = ParcelHelper.readFloat(source);
		feelsLikeLow = ParcelHelper.readFloat(source);
	}

	public void setPrecipType(String precipType)
	{
		this.precipType = precipType;
	}

	public void setWindDirection(String d)
	{
		this.windDirection = d;
	}

	public void setMoonPhase(String phase)
	{
		this.moonPhase = phase;
	}

	public void setTimeZone(DateTimeZone tz)
	{
		this.timeZone = tz;
		this.timeZoneId = this.timeZone.getID();
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public void setCurrentWeather(FP_CurrentWeather fpCurrentWeather)
	{
		this.fpCurrentWeather = fpCurrentWeather;
	}

	public void setDailyWeather(FP_DailyWeather fpDailyWeather)
	{
		this.fpDailyWeather = fpDailyWeather;
	}

	public void setHourlyWeathers(List fpHourlyWeathers)
	{
		this.fpHourlyWeathers = fpHourlyWeathers;
	}

	public void setWeatherAlerts(List fpWeatherAlerts)
	{
		this.fpWeatherAlerts = fpWeatherAlerts;
	}

	public void setLocation(LatLng latLng)
	{
		// A null LatLng clears both coordinates together, so they are never half set.
		if (latLng == null)
		{
			latitude = null;
			longitude = null;
		}
		else
		{
			latitude = latLng.latitude;
			longitude = latLng.longitude;
		}
	}

	public void setPrecipProbability(Float precipProbability)
	{
		this.precipProbability = precipProbability;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setSunrise(Long sunrise)
	{
		// Converts seconds to milliseconds, for example 1,600,000,000 becomes 1,600,000,000,000. A
		// null input stays null.
		this.sunrise = sunrise != null ? sunrise * 1000 : null;
	}

	public void setSunset(Long sunset)
	{
		this.sunset = sunset != null ? sunset * 1000 : null;
	}

	public void setTime(Long time)
	{
		this.time = time != null ? time * 1000 : null;
	}

	public void setTimeZoneId(String timeZoneId)
	{
		this.timeZoneId = timeZoneId;
		// timeZoneId is assigned first and then replaced by the ID of the zone TimeFormatter
		// resolves.
		setTimeZone(TimeFormatter.getTimeZone(timeZoneId));
	}

	public void setTemperatureRange(Float maxTemp, Float minTemp)
	{
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
	}

	public void setFeelsLikeRange(Float maxTemp, Float minTemp)
	{
		this.feelsLikeHigh = maxTemp;
		this.feelsLikeLow = minTemp;
	}

	/**
	 * The gust comes first in the parameter list, the reverse of the order in which the fields are
	 * assigned.
	 */
	public void setWindRange(Float windGust, Float windSpeed)
	{
		this.windSpeed = windSpeed;
		this.windGust = windGust;
	}

	public void setHumidityRange(Float high, Float low)
	{
		this.humidityHigh = high;
		this.humidityLow = low;
	}

	public void setPressureRange(Float high, Float low)
	{
		this.pressureHigh = high;
		this.pressureLow = low;
	}

	public DateTimeZone getTimeZone()
	{
		// Falls back to the default zone, so callers get a zone even before one is set.
		return timeZone != null ? timeZone : DateTimeZone.getDefault();
	}

	public FP_CurrentWeather getCurrentWeather()
	{
		return fpCurrentWeather;
	}

	public FP_DailyWeather getDailyWeather()
	{
		return fpDailyWeather;
	}

	public List getHourlyWeathers()
	{
		return fpHourlyWeathers;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public List getWeatherAlerts()
	{
		return fpWeatherAlerts;
	}

	public LatLng getLocation()
	{
		// Builds a new LatLng from the stored doubles on each call.
		return new LatLng(latitude, longitude);
	}

	public Long getTime()
	{
		return time;
	}

	public String getTimeZoneId()
	{
		return timeZoneId;
	}

	public Float getMinTemp()
	{
		return minTemp;
	}

	public Float getMaxTemp()
	{
		return maxTemp;
	}

	public Float getFeelsLikeLow()
	{
		// Returns the stored value, which the setter stores unchanged.
		return feelsLikeLow;
	}

	public Float getFeelsLikeHigh()
	{
		return feelsLikeHigh;
	}

	public Float getWindGust()
	{
		return windGust;
	}

	public Float getWindSpeed()
	{
		return windSpeed;
	}

	public Float getPressureLow()
	{
		return pressureLow;
	}

	public Float getPressureHigh()
	{
		return pressureHigh;
	}

	public Float getHumidityLow()
	{
		return humidityLow;
	}

	public Float getHumidityHigh()
	{
		return humidityHigh;
	}

	public boolean hasCurrentWeather()
	{
		return fpCurrentWeather != null;
	}

	public boolean hasDailyWeather()
	{
		return fpDailyWeather != null;
	}

	public boolean hasHourlyWeathers()
	{
		// An empty hourly list still counts as present, unlike hasWeatherAlerts, which needs at
		// least one element.
		return fpHourlyWeathers != null;
	}

	public boolean hasWeatherAlerts()
	{
		return !(fpWeatherAlerts == null || fpWeatherAlerts.size() <= 0);
	}

	public boolean hasTemperature()
	{
		// As with wind, humidity, feels-like and pressure, both ends of the range must be set.
		return minTemp != null && maxTemp != null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here defines the parcel layout that readFromParcel reads back field by field.
		ParcelHelper.writeLong(dest, time);
		ParcelHelper.writeString(dest, timeZoneId);
		ParcelHelper.writeString(dest, summary);
		ParcelHelper.writeLong(dest, sunrise);
		ParcelHelper.writeLong(dest, sunset);
		ParcelHelper.writeFloat(dest, precipProbability);
		ParcelHelper.writeString(dest, icon);
		ParcelHelper.writeString(dest, precipType);
		ParcelHelper.writeString(dest, this.moonPhase);
		ParcelHelper.writeString(dest, windDirection);
		ParcelHelper.writeDouble(dest, latitude);
		ParcelHelper.writeDouble(dest, longitude);
		ParcelHelper.writeParcelable(dest, fpDailyWeather, flags);
		ParcelHelper.writeParcelable(dest, fpCurrentWeather, flags);
		// writeTypedList writes the element count and then each element, which matches
		// readTypedList in readFromParcel.
		dest.writeTypedList(fpHourlyWeathers);
		dest.writeTypedList(fpWeatherAlerts_Legacy);
		ParcelHelper.writeFloat(dest, windGust);
		ParcelHelper.writeFloat(dest, windSpeed);
		ParcelHelper.writeFloat(dest, maxTemp);
		ParcelHelper.writeFloat(dest, minTemp);
		ParcelHelper.writeFloat(dest, humidityHigh);
		ParcelHelper.writeFloat(dest, humidityLow);
		ParcelHelper.writeFloat(dest, pressureHigh);
		ParcelHelper.writeFloat(dest, pressureLow);
		ParcelHelper.writeFloat(dest, feelsLikeHigh);
		ParcelHelper.writeFloat(dest, feelsLikeLow);
	}

	public boolean hasWind()
	{
		return windGust != null && windSpeed != null;
	}

	public boolean hasFeelsLike()
	{
		return feelsLikeLow != null && feelsLikeHigh != null;
	}

	public boolean hasHumidity()
	{
		return humidityLow != null && humidityHigh != null;
	}

	/**
	 * The CREATOR uses this constructor to rebuild an instance from a parcel.
	 */
	protected FP_WeatherDay(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Creator<FP_WeatherDay> CREATOR = new Creator<FP_WeatherDay>()
	{
		@Override
		public FP_WeatherDay createFromParcel(Parcel source)
		{
			return new FP_WeatherDay(source);
		}

		@Override
		public FP_WeatherDay[] newArray(int size)
		{
			return new FP_WeatherDay[size];
		}
	};
}

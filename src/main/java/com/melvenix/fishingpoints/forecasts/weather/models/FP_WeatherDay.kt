/*
 * Gathers one forecast day: its time, zone, place and sun and moon values, the nested daily and
 * current objects, the hourly list and min/max pairs for several readings. The zone is kept twice:
 * timezoneId is parceled, and the DateTimeZone is rebuilt from it after reading. Nested objects
 * are parceled through their own writeToParcel and CREATOR. The min/max pairs are filled through
 * paired setters and checked by has*Range flags that need both ends set.
 */
package com.melvenix.fishingpoints.forecasts.weather.models

import android.os.Parcel
import android.os.Parcelable
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.google.android.gms.maps.model.LatLng
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import unnamed.RelativeDateFormatter
import unnamed.readNullableDouble
import unnamed.readNullableFloat
import unnamed.readNullableLong
import unnamed.readNullableParcelable
import unnamed.readNullableString
import unnamed.writeNullableDouble
import unnamed.writeNullableFloat
import unnamed.writeNullableLong
import unnamed.writeNullableParcelable
import unnamed.writeNullableString

class FP_WeatherDay() : Parcelable {
    var time: Long? = null
    var timezoneId: String? = null
    var locationName: String? = null
    var sunriseTime: Long? = null
    var sunsetTime: Long? = null
    var moonPhaseValue: Float? = null
    var icon: String? = null
    var summary: String? = null
    var dayLabel: String? = null
    var windBearingText: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var dailyWeather: FP_DailyWeather? = null
    var currentWeather: FP_CurrentWeather? = null
    /**
     * hourly is the list that is parceled. hours is a separate list that only hasHours reads.
     */
    var hourly: List<FP_HourlyWeather>? = null
    var hours: List<FP_HourlyWeather>? = null
    /**
     * Not parceled. It is rebuilt from timezoneId on read and read through timeZone, which falls
     * back to Joda's default zone while unset.
     */
    private var zone: DateTimeZone? = null
    var temperatureMax: Float? = null
    var temperatureMin: Float? = null
    var apparentTemperatureMax: Float? = null
    var apparentTemperatureMin: Float? = null
    var dewPointMax: Float? = null
    var dewPointMin: Float? = null
    var windMax: Float? = null
    var windMin: Float? = null
    var visibilityMax: Float? = null
    var visibilityMin: Float? = null
    /**
     * Ranges over the whole forecast and the first day's alerts; not written to the parcel.
     */
    var precipIntensityMax: Float? = null
    var precipIntensityMin: Float? = null
    var windGustMax: Float? = null
    var windGustMin: Float? = null
    var pressureMax: Float? = null
    var pressureMin: Float? = null
    var alerts: List<FP_WeatherAlert>? = null

    val timeZone: DateTimeZone
        get() = zone ?: DateTimeZone.getDefault()

    /**
     * Throws when either coordinate is null. location is the guarded form.
     */
    val latLng: LatLng
        get() = LatLng(latitude!!, longitude!!)

    /** The day's place, or null when the forecast had no coordinates. */
    val location: LatLng?
        get() = if (latitude != null && longitude != null) latLng else null

    // Stored value minus a fixed 900 offset
    val adjustedVisibilityMax: Float?
        get() = visibilityMax?.minus(900f)

    // Stored value minus a fixed 900 offset
    val adjustedVisibilityMin: Float?
        get() = visibilityMin?.minus(900f)

    /**
     * Needs a non-empty list, whereas hasHourly is true for any non-null hourly, an empty one
     * included.
     */
    val hasHours: Boolean
        get() = !hours.isNullOrEmpty()

    /**
     * Each has*Range flag needs both ends set, so a pair with only one end reads as no range.
     */
    val hasTemperatureRange: Boolean
        get() = temperatureMax != null && temperatureMin != null

    val hasPrecipIntensityRange: Boolean
        get() = precipIntensityMax != null && precipIntensityMin != null

    val hasPressureRange: Boolean
        get() = pressureMax != null && pressureMin != null

    val hasVisibilityRange: Boolean
        get() = visibilityMax != null && visibilityMin != null

    val hasApparentTemperatureRange: Boolean
        get() = apparentTemperatureMax != null && apparentTemperatureMin != null

    val hasHourly: Boolean
        get() = hourly != null

    val hasDaily: Boolean
        get() = dailyWeather != null

    val hasCurrent: Boolean
        get() = currentWeather != null

    val hasAlerts: Boolean
        get() = !alerts.isNullOrEmpty()

    /** Whether the day is today in its own time zone; false without a time. */
    val isToday: Boolean
        get() = time?.let { LocalDate(it, timeZone) == LocalDate.now(timeZone) } ?: false

    protected constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Keeps zone and timezoneId in step. A null value throws at value!!, so callers must pass a
     * resolved zone.
     */
    fun applyTimeZone(value: DateTimeZone?) {
        zone = value
        timezoneId = value!!.id
    }

    /**
     * timezoneId is set here but then replaced inside applyTimeZone by the parsed zone's id. The
     * stored id is therefore whatever parseTimeZone produced.
     */
    fun setTimezone(value: String?) {
        timezoneId = value
        applyTimeZone(RelativeDateFormatter.parseTimeZone(value))
    }

    fun setLatLng(value: LatLng?) {
        if (value == null) {
            latitude = null
            longitude = null
        } else {
            latitude = value.latitude
            longitude = value.longitude
        }
    }

    /**
     * Epoch seconds to milliseconds, e.g. 3600 becomes 3600000. A null argument clears time.
     */
    fun setTimeSeconds(timeSeconds: Long?) {
        time = timeSeconds?.times(1000L)
    }

    /**
     * The range setters take min before max and store both as given, with no ordering check, so a
     * reversed pair is kept reversed.
     */
    fun setTemperatureRange(min: Float?, max: Float?) {
        temperatureMin = min
        temperatureMax = max
    }

    fun setApparentTemperatureRange(min: Float?, max: Float?) {
        apparentTemperatureMin = min
        apparentTemperatureMax = max
    }

    fun setDewPointRange(min: Float?, max: Float?) {
        dewPointMin = min
        dewPointMax = max
    }

    fun setWindRange(min: Float?, max: Float?) {
        windMin = min
        windMax = max
    }

    fun setVisibilityRange(min: Float?, max: Float?) {
        visibilityMin = min
        visibilityMax = max
    }

    fun setPrecipIntensityRange(min: Float?, max: Float?) {
        precipIntensityMin = min
        precipIntensityMax = max
    }

    fun setWindGustRange(min: Float?, max: Float?) {
        windGustMin = min
        windGustMax = max
    }

    fun setPressureRange(min: Float?, max: Float?) {
        pressureMin = min
        pressureMax = max
    }

    override fun describeContents(): Int = 0

    /**
     * Reads in exactly writeToParcel's order. The nested objects are read with their own class
     * loaders so their CREATORs can be found.
     */
    fun readFromParcel(input: Parcel) {
        time = input.readNullableLong()
        timezoneId = input.readNullableString()
        locationName = input.readNullableString()
        sunriseTime = input.readNullableLong()
        sunsetTime = input.readNullableLong()
        moonPhaseValue = input.readNullableFloat()
        icon = input.readNullableString()
        summary = input.readNullableString()
        dayLabel = input.readNullableString()
        windBearingText = input.readNullableString()
        latitude = input.readNullableDouble()
        longitude = input.readNullableDouble()
        dailyWeather = input.readNullableParcelable(FP_DailyWeather::class.java.classLoader)
        currentWeather = input.readNullableParcelable(FP_CurrentWeather::class.java.classLoader)
        // Always a list after reading, possibly empty, so hasHourly is true on every restored day.
        hourly = ArrayList<FP_HourlyWeather>().also { input.readTypedList(it, FP_HourlyWeather.CREATOR) }
        // zone is not in the stream, so it is rebuilt here from the id just read. This call
        // consumes nothing from the parcel, so its position does not shift the reads that follow.
        applyTimeZone(RelativeDateFormatter.parseTimeZone(timezoneId))
        temperatureMin = input.readNullableFloat()
        temperatureMax = input.readNullableFloat()
        apparentTemperatureMin = input.readNullableFloat()
        apparentTemperatureMax = input.readNullableFloat()
        dewPointMin = input.readNullableFloat()
        dewPointMax = input.readNullableFloat()
        windMin = input.readNullableFloat()
        windMax = input.readNullableFloat()
        visibilityMin = input.readNullableFloat()
        visibilityMax = input.readNullableFloat()
    }

    /**
     * flags is forwarded to the nested daily and current objects. The ranges go min before max,
     * matching the reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeNullableLong(time)
        dest.writeNullableString(timezoneId)
        dest.writeNullableString(locationName)
        dest.writeNullableLong(sunriseTime)
        dest.writeNullableLong(sunsetTime)
        dest.writeNullableFloat(moonPhaseValue)
        dest.writeNullableString(icon)
        dest.writeNullableString(summary)
        dest.writeNullableString(dayLabel)
        dest.writeNullableString(windBearingText)
        dest.writeNullableDouble(latitude)
        dest.writeNullableDouble(longitude)
        dest.writeNullableParcelable(dailyWeather, flags)
        dest.writeNullableParcelable(currentWeather, flags)
        // Each entry is written by FP_HourlyWeather's own writeToParcel, so that class's field
        // layout is nested inside this stream.
        dest.writeTypedList(hourly)
        dest.writeNullableFloat(temperatureMin)
        dest.writeNullableFloat(temperatureMax)
        dest.writeNullableFloat(apparentTemperatureMin)
        dest.writeNullableFloat(apparentTemperatureMax)
        dest.writeNullableFloat(dewPointMin)
        dest.writeNullableFloat(dewPointMax)
        dest.writeNullableFloat(windMin)
        dest.writeNullableFloat(windMax)
        dest.writeNullableFloat(visibilityMin)
        dest.writeNullableFloat(visibilityMax)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_WeatherDay> = object : Parcelable.Creator<FP_WeatherDay> {
            override fun createFromParcel(parcel: Parcel): FP_WeatherDay = FP_WeatherDay(parcel)

            override fun newArray(size: Int): Array<FP_WeatherDay?> = arrayOfNulls(size)
        }
    }
}

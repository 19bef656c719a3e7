/*
 * Holds one day's forecast values as nullable fields, where null means the value is absent and
 * each has* flag reports whether a field is set. Setter helpers convert raw inputs: epoch seconds
 * become milliseconds, and fractions become whole percents. The object moves between Android
 * components as a Parcelable. writeToParcel writes 32 fields in a fixed order. readFromParcel
 * reads them back in that same order, and the protected constructor used by CREATOR calls it.
 * pressureTrend, temperatureHigh and temperatureLow are outside that stream, so a restored copy
 * has their defaults.
 */
package com.melvenix.fishingpoints.forecasts.weather.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt
import unnamed.TemperatureSettings
import unnamed.readNullableFloat
import unnamed.readNullableInt
import unnamed.readNullableLong
import unnamed.readNullableString
import unnamed.writeNullableFloat
import unnamed.writeNullableInt
import unnamed.writeNullableLong
import unnamed.writeNullableString

/**
 * The empty primary constructor leaves every field at its default. validity and pressureTrend
 * start at -2 rather than null, so a fresh instance reports isValid false.
 */
class FP_DailyWeather() : Parcelable {

    var icon: String? = null
    var summary: String? = null
    var dewPoint: Float? = null
    var apparentTemperatureHigh: Float? = null
    /**
     * isValid treats -2, any lower value and null as invalid. Any higher value counts as valid,
     * e.g. 0, and also -1.
     */
    var validity: Int? = -2
    var humidity: Int? = null
    var apparentTemperatureLow: Float? = null
    var apparentTemperatureHighTime: Long? = null
    var pressure: Float? = null
    var apparentTemperatureLowTime: Long? = null
    var windSpeed: Float? = null
    var temperatureHighTime: Long? = null
    var windGust: Float? = null
    var temperatureLowTime: Long? = null
    var uvIndex: Float? = null
    var temperatureMaxTime: Long? = null
    var visibility: Float? = null
    var temperatureMinTime: Long? = null
    var cloudCover: Int? = null
    var ozone: Float? = null
    var temperatureMax: Float? = null
    var temperatureMin: Float? = null
    var precipType: String? = null
    var moonPhase: Float? = null
    var precipAmount: Float? = null
    var precipIntensityMaxTime: Long? = null
    var precipProbability: Int? = null
    var windBearing: Int? = null
    /**
     * Kept apart from humidity: setHumidityFromFraction fills only humidity and leaves this field
     * as it was.
     */
    var humidityFraction: Float? = null
    var precipIntensityMax: Float? = null
    var temperatureSpread: Float? = null
    var precipIntensity: Float? = null
    /**
     * TrendCalculator's value for the day (-2 when none) and the day's high and low; not written
     * to the parcel.
     */
    var pressureTrend: Int? = -2
    var temperatureHigh: Float? = null
    var temperatureLow: Float? = null

    val hasWindBearing: Boolean
        get() = windBearing != null

    val hasWindGust: Boolean
        get() = windGust != null

    val hasWindSpeed: Boolean
        get() = windSpeed != null

    val hasPressure: Boolean
        get() = pressure != null

    /** -2 (TrendCalculator.NONE) means no trend, as in FP_CurrentWeather. */
    val hasPressureTrend: Boolean
        get() = pressureTrend != null && pressureTrend != -2

    val hasPrecipIntensityMax: Boolean
        get() = precipIntensityMax != null

    val hasPrecipIntensity: Boolean
        get() = precipIntensity != null

    val hasPrecipAmount: Boolean
        get() = precipAmount != null

    val hasHumidityFraction: Boolean
        get() = humidityFraction != null

    val hasHumidity: Boolean
        get() = humidity != null

    val hasSummary: Boolean
        get() = summary != null

    val hasIcon: Boolean
        get() = icon != null

    val hasMoonPhase: Boolean
        get() = moonPhase != null

    val hasPrecipProbability: Boolean
        get() = precipProbability != null

    val hasTemperatureSpread: Boolean
        get() = temperatureSpread != null

    val hasApparentTemperatureHigh: Boolean
        get() = apparentTemperatureHigh != null

    val hasUvIndex: Boolean
        get() = uvIndex != null

    val hasVisibility: Boolean
        get() = visibility != null

    val hasTemperatureMin: Boolean
        get() = temperatureMin != null

    val hasTemperatureHigh: Boolean
        get() = temperatureHigh != null

    val hasTemperatureLow: Boolean
        get() = temperatureLow != null

    val isValid: Boolean
        get() {
            // A null validity yields false instead of throwing.
            val currentValidity = validity ?: return false
            return currentValidity > -2
        }

    /**
     * Used by CREATOR. It builds a default instance and then overwrites only the parceled fields,
     * so the fields the stream skips keep their initial values.
     */
    protected constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering or adding a field on only one side shifts every later value into the
     * wrong field.
     */
    fun readFromParcel(input: Parcel) {
        icon = input.readNullableString()
        summary = input.readNullableString()
        dewPoint = input.readNullableFloat()
        apparentTemperatureHigh = input.readNullableFloat()
        validity = input.readNullableInt()
        humidity = input.readNullableInt()
        apparentTemperatureLow = input.readNullableFloat()
        apparentTemperatureHighTime = input.readNullableLong()
        pressure = input.readNullableFloat()
        apparentTemperatureLowTime = input.readNullableLong()
        windSpeed = input.readNullableFloat()
        temperatureHighTime = input.readNullableLong()
        windGust = input.readNullableFloat()
        temperatureLowTime = input.readNullableLong()
        uvIndex = input.readNullableFloat()
        temperatureMaxTime = input.readNullableLong()
        visibility = input.readNullableFloat()
        temperatureMinTime = input.readNullableLong()
        cloudCover = input.readNullableInt()
        ozone = input.readNullableFloat()
        temperatureMax = input.readNullableFloat()
        temperatureMin = input.readNullableFloat()
        precipType = input.readNullableString()
        moonPhase = input.readNullableFloat()
        precipAmount = input.readNullableFloat()
        precipIntensityMaxTime = input.readNullableLong()
        precipProbability = input.readNullableInt()
        windBearing = input.readNullableInt()
        humidityFraction = input.readNullableFloat()
        precipIntensityMax = input.readNullableFloat()
        temperatureSpread = input.readNullableFloat()
        precipIntensity = input.readNullableFloat()
    }

    /**
     * Converts epoch seconds to the milliseconds stored in the *Time fields, e.g. 90 becomes
     * 90000, and a null argument clears the field. The other *TimeSeconds setters follow the same
     * rule.
     */
    fun setApparentTemperatureHighTimeSeconds(timeSeconds: Long?) {
        apparentTemperatureHighTime = timeSeconds?.times(1000L)
    }

    fun setApparentTemperatureLowTimeSeconds(timeSeconds: Long?) {
        apparentTemperatureLowTime = timeSeconds?.times(1000L)
    }

    /**
     * Scales a fraction to a whole percent, e.g. 0.456 gives 45.6 and then 46. roundToInt throws
     * on NaN, whereas Math.round, used by the humidity and probability setters, returns 0 for NaN.
     */
    fun setCloudCoverFraction(fraction: Float?) {
        cloudCover = fraction?.times(100f)?.roundToInt()
    }

    fun setHumidityFromFraction(fraction: Float?) {
        // Math.round rounds ties upward, so 0.125 becomes 12.5 and then 13.
        humidity = fraction?.let { Math.round(it * 100f) }
    }

    fun setTemperatureHighTimeSeconds(timeSeconds: Long?) {
        temperatureHighTime = timeSeconds?.times(1000L)
    }

    fun setTemperatureLowTimeSeconds(timeSeconds: Long?) {
        temperatureLowTime = timeSeconds?.times(1000L)
    }

    fun setTemperatureMaxTimeSeconds(timeSeconds: Long?) {
        temperatureMaxTime = timeSeconds?.times(1000L)
    }

    fun setTemperatureMinTimeSeconds(timeSeconds: Long?) {
        temperatureMinTime = timeSeconds?.times(1000L)
    }

    fun setPrecipIntensityMaxTimeSeconds(timeSeconds: Long?) {
        precipIntensityMaxTime = timeSeconds?.times(1000L)
    }

    fun setPrecipProbabilityFraction(fraction: Float?) {
        precipProbability = fraction?.let { Math.round(it * 100f) }
    }

    /**
     * Reads no field of this object: the result depends only on the arguments, with unitSystem
     * mapped through TemperatureUnit.fromCode.
     */
    fun formatTemperature(unitSystem: Int, temperature: Float): String {
        return TemperatureSettings.format(
            temperature,
            TemperatureSettings.TemperatureUnit.fromCode(unitSystem),
            true
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Only primitive and string values are written, so flags has nothing to pass on. Each line
     * here must match, in position and type, the read at the same step in readFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeNullableString(icon)
        dest.writeNullableString(summary)
        dest.writeNullableFloat(dewPoint)
        dest.writeNullableFloat(apparentTemperatureHigh)
        dest.writeNullableInt(validity)
        dest.writeNullableInt(humidity)
        dest.writeNullableFloat(apparentTemperatureLow)
        dest.writeNullableLong(apparentTemperatureHighTime)
        dest.writeNullableFloat(pressure)
        dest.writeNullableLong(apparentTemperatureLowTime)
        dest.writeNullableFloat(windSpeed)
        dest.writeNullableLong(temperatureHighTime)
        dest.writeNullableFloat(windGust)
        dest.writeNullableLong(temperatureLowTime)
        dest.writeNullableFloat(uvIndex)
        dest.writeNullableLong(temperatureMaxTime)
        dest.writeNullableFloat(visibility)
        dest.writeNullableLong(temperatureMinTime)
        dest.writeNullableInt(cloudCover)
        dest.writeNullableFloat(ozone)
        dest.writeNullableFloat(temperatureMax)
        dest.writeNullableFloat(temperatureMin)
        dest.writeNullableString(precipType)
        dest.writeNullableFloat(moonPhase)
        dest.writeNullableFloat(precipAmount)
        dest.writeNullableLong(precipIntensityMaxTime)
        dest.writeNullableInt(precipProbability)
        dest.writeNullableInt(windBearing)
        dest.writeNullableFloat(humidityFraction)
        dest.writeNullableFloat(precipIntensityMax)
        dest.writeNullableFloat(temperatureSpread)
        dest.writeNullableFloat(precipIntensity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_DailyWeather> = object : Parcelable.Creator<FP_DailyWeather> {
            override fun createFromParcel(parcel: Parcel): FP_DailyWeather = FP_DailyWeather(parcel)

            // The array starts filled with nulls for the platform to populate.
            override fun newArray(size: Int): Array<FP_DailyWeather?> = arrayOfNulls(size)
        }
    }
}

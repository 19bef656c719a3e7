/*
 * Holds one forecast hour as mostly nullable values, with a few has* flags and derived readings
 * for display. The fraction setters turn inputs into whole percents by rounding. The Parcelable
 * round trip writes 20 fields in a fixed order, and readFromParcel reads them back in that same
 * order through the protected constructor that CREATOR calls. pressureTrend and precipAmount are
 * outside the stream and come back at their defaults.
 */
package com.melvenix.fishingpoints.forecasts.weather.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt
import unnamed.readNullableFloat
import unnamed.readNullableInt
import unnamed.readNullableString
import unnamed.writeNullableFloat
import unnamed.writeNullableInt
import unnamed.writeNullableString

class FP_HourlyWeather() : Parcelable {

    /**
     * Unlike the other fields, this one is non-null. It is written with the nullable writer and
     * read back with !!, which holds because a non-null value was written.
     */
    var time: Int = 0
    var summary: String? = null
    var icon: String? = null
    var temperature: Float? = null
    var apparentTemperature: Float? = null
    var dewPoint: Float? = null
    var pressure: Float? = null
    var validity: Int? = -2
    var humidity: Int? = null
    var cloudCover: Int? = null
    var windSpeed: Float? = null
    var windGust: Float? = null
    var uvIndex: Float? = null
    var precipType: String? = null
    var visibility: Float? = null
    var precipProbability: Int? = null
    var windBearing: Int? = null
    var ozone: Float? = null
    var precipIntensity: Float? = null
    var moonPhase: Float? = null
    /**
     * TrendCalculator's value against the next hour (-2 when none) and the hour's precipitation
     * amount; not written to the parcel.
     */
    var pressureTrend: Int? = -2
    var precipAmount: Float? = null

    /**
     * Throws NullPointerException when apparentTemperature is null, so check
     * hasApparentTemperature first. Ties round upward, e.g. 21.5 gives 22 and -0.5 gives 0.
     */
    val roundedApparentTemperature: Int
        get() = apparentTemperature!!.roundToInt()

    // Stored pressure minus a fixed 900 offset
    val seaLevelPressure: Float?
        get() = pressure?.minus(900f)

    val hasApparentTemperature: Boolean
        get() = apparentTemperature != null

    val hasVisibility: Boolean
        get() = visibility != null

    val hasPrecipProbability: Boolean
        get() = precipProbability != null

    val hasPressure: Boolean
        get() = pressure != null

    val hasPrecipIntensity: Boolean
        get() = precipIntensity != null

    val hasOzone: Boolean
        get() = ozone != null

    /**
     * CREATOR's entry point: it starts from defaults and then fills the parceled fields.
     */
    protected constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * The read order mirrors writeToParcel field by field, including temperature and pressure
     * coming before validity. Any change must be made on both sides.
     */
    fun readFromParcel(input: Parcel) {
        time = input.readNullableInt()!!
        summary = input.readNullableString()
        icon = input.readNullableString()
        temperature = input.readNullableFloat()
        pressure = input.readNullableFloat()
        validity = input.readNullableInt()
        humidity = input.readNullableInt()
        apparentTemperature = input.readNullableFloat()
        dewPoint = input.readNullableFloat()
        cloudCover = input.readNullableInt()
        windSpeed = input.readNullableFloat()
        windGust = input.readNullableFloat()
        uvIndex = input.readNullableFloat()
        precipType = input.readNullableString()
        visibility = input.readNullableFloat()
        precipProbability = input.readNullableInt()
        windBearing = input.readNullableInt()
        ozone = input.readNullableFloat()
        precipIntensity = input.readNullableFloat()
        moonPhase = input.readNullableFloat()
    }

    /**
     * Fraction to whole percent, e.g. 0.456 gives 46. All three fraction setters here use
     * roundToInt, which throws IllegalArgumentException on NaN, and a null argument stores null.
     */
    fun setCloudCoverFraction(fraction: Float?) {
        cloudCover = fraction?.times(100f)?.roundToInt()
    }

    fun setHumidityFraction(fraction: Float?) {
        humidity = fraction?.times(100f)?.roundToInt()
    }

    fun setPrecipProbabilityFraction(fraction: Float?) {
        precipProbability = fraction?.times(100f)?.roundToInt()
    }

    override fun describeContents(): Int = 0

    /**
     * time goes first so that readFromParcel's !! applies to the first value in the stream.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeNullableInt(time)
        dest.writeNullableString(summary)
        dest.writeNullableString(icon)
        dest.writeNullableFloat(temperature)
        dest.writeNullableFloat(pressure)
        dest.writeNullableInt(validity)
        dest.writeNullableInt(humidity)
        dest.writeNullableFloat(apparentTemperature)
        dest.writeNullableFloat(dewPoint)
        dest.writeNullableInt(cloudCover)
        dest.writeNullableFloat(windSpeed)
        dest.writeNullableFloat(windGust)
        dest.writeNullableFloat(uvIndex)
        dest.writeNullableString(precipType)
        dest.writeNullableFloat(visibility)
        dest.writeNullableInt(precipProbability)
        dest.writeNullableInt(windBearing)
        dest.writeNullableFloat(ozone)
        dest.writeNullableFloat(precipIntensity)
        dest.writeNullableFloat(moonPhase)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_HourlyWeather> = object : Parcelable.Creator<FP_HourlyWeather> {
            override fun createFromParcel(parcel: Parcel): FP_HourlyWeather = FP_HourlyWeather(parcel)

            override fun newArray(size: Int): Array<FP_HourlyWeather?> = arrayOfNulls(size)
        }
    }
}

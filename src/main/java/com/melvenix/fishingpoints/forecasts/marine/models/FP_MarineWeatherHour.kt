/*
 * Holds one hour of marine values as nullable fields and moves them through an Android Parcel. The
 * secondary constructor reads the fields in exactly the order writeToParcel writes them, through
 * ParcelHelper's nullable readers and writers, so adding, removing or reordering a field must
 * change both lists alike or each later field reads the wrong data. The has… methods report which
 * values are present, so callers can skip absent ones. The companion named CREATOR is the factory
 * Android uses to rebuild hours, and arrays of hours, from a Parcel.
 */
package com.melvenix.fishingpoints.forecasts.marine.models

import android.os.Parcel
import android.os.Parcelable
import unnamed.ParcelHelper

/**
 * One hour of a marine forecast: water temperature, current, waves, swell and wind waves. Any
 * value the server did not give is null. MarineForecastMapper fills it; FP_MarineWeatherDay
 * averages and charts the hours of a day.
 */
class FP_MarineWeatherHour() : Parcelable {
    /**
     * Null when the hour has no time.
     */
    var timestamp: Long? = null
    /** Hour of the day, 0 to 23; the copy of the next day's first hour that ends a day is 24. */
    var hourOfDay: Int? = null
    /** Position of the hour in the whole forecast. */
    var hourIndex: Int? = null

    /**
     * Each of the twelve values from here on is null when absent; its has… method tests exactly
     * that.
     */
    var waterTemperature: Float? = null
    var currentSpeed: Float? = null
    var currentDirection: Float? = null
    var waveHeight: Float? = null
    var wavePeriod: Float? = null
    var waveDirection: Float? = null
    var swellHeight: Float? = null
    var swellPeriod: Float? = null
    var swellDirection: Float? = null
    var windWaveHeight: Float? = null
    var windWavePeriod: Float? = null
    var windWaveDirection: Float? = null

    /**
     * Reads one hour from the parcel's current position and leaves the parcel after its last
     * field, so the hours of a list can be read one after another.
     */
    constructor(parcel: Parcel) : this() {
        // Same order as writeToParcel.
        timestamp = ParcelHelper.readNullableLong(parcel)
        hourOfDay = ParcelHelper.readNullableInt(parcel)
        hourIndex = ParcelHelper.readNullableInt(parcel)
        waterTemperature = ParcelHelper.readNullableFloat(parcel)
        currentSpeed = ParcelHelper.readNullableFloat(parcel)
        currentDirection = ParcelHelper.readNullableFloat(parcel)
        waveHeight = ParcelHelper.readNullableFloat(parcel)
        wavePeriod = ParcelHelper.readNullableFloat(parcel)
        waveDirection = ParcelHelper.readNullableFloat(parcel)
        swellHeight = ParcelHelper.readNullableFloat(parcel)
        swellPeriod = ParcelHelper.readNullableFloat(parcel)
        swellDirection = ParcelHelper.readNullableFloat(parcel)
        windWaveHeight = ParcelHelper.readNullableFloat(parcel)
        windWavePeriod = ParcelHelper.readNullableFloat(parcel)
        windWaveDirection = ParcelHelper.readNullableFloat(parcel)
    }

    /**
     * Each test is a plain null check on the field of the same name.
     */
    fun hasWaterTemperature(): Boolean = waterTemperature != null
    fun hasCurrentSpeed(): Boolean = currentSpeed != null
    fun hasCurrentDirection(): Boolean = currentDirection != null
    fun hasWaveHeight(): Boolean = waveHeight != null
    fun hasWavePeriod(): Boolean = wavePeriod != null
    fun hasWaveDirection(): Boolean = waveDirection != null
    fun hasSwellHeight(): Boolean = swellHeight != null
    fun hasSwellPeriod(): Boolean = swellPeriod != null
    fun hasSwellDirection(): Boolean = swellDirection != null
    fun hasWindWaveHeight(): Boolean = windWaveHeight != null
    fun hasWindWavePeriod(): Boolean = windWavePeriod != null
    fun hasWindWaveDirection(): Boolean = windWaveDirection != null

    /**
     * flags is not used; every field is written, null or not, through the nullable writers, so the
     * count and order never vary.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelHelper.writeNullableLong(parcel, timestamp)
        ParcelHelper.writeNullableInt(parcel, hourOfDay)
        ParcelHelper.writeNullableInt(parcel, hourIndex)
        ParcelHelper.writeNullableFloat(parcel, waterTemperature)
        ParcelHelper.writeNullableFloat(parcel, currentSpeed)
        ParcelHelper.writeNullableFloat(parcel, currentDirection)
        ParcelHelper.writeNullableFloat(parcel, waveHeight)
        ParcelHelper.writeNullableFloat(parcel, wavePeriod)
        ParcelHelper.writeNullableFloat(parcel, waveDirection)
        ParcelHelper.writeNullableFloat(parcel, swellHeight)
        ParcelHelper.writeNullableFloat(parcel, swellPeriod)
        ParcelHelper.writeNullableFloat(parcel, swellDirection)
        ParcelHelper.writeNullableFloat(parcel, windWaveHeight)
        ParcelHelper.writeNullableFloat(parcel, windWavePeriod)
        ParcelHelper.writeNullableFloat(parcel, windWaveDirection)
    }

    /**
     * 0: an hour holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FP_MarineWeatherHour> {
        override fun createFromParcel(parcel: Parcel): FP_MarineWeatherHour = FP_MarineWeatherHour(parcel)
        /**
         * The array comes back filled with nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<FP_MarineWeatherHour?> = arrayOfNulls(size)
    }
}

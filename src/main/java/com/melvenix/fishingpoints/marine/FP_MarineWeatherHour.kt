/*
 * Holds one hour of marine and weather readings and moves them between Android components as a
 * Parcelable. Every field is nullable, so a reading that is missing stays null instead of becoming
 * zero. writeToParcel writes every field with Parcel.writeValue in one fixed order, and the Parcel
 * constructor reads them back in exactly that order, so the two lists must always change together.
 * The CREATOR companion gives the platform access to the Parcel constructor, and the has-methods
 * let callers test a public reading before unboxing it.
 */
package com.melvenix.fishingpoints.marine

import android.os.Parcel
import android.os.Parcelable

class FP_MarineWeatherHour() : Parcelable {

    /**
     * Only some fields are public. The private ones are set only by the Parcel constructor, so an
     * instance built with the no-argument constructor keeps them null.
     */
    var timestamp: Long? = null
    private var dateText: String? = null
    private var temperature: Float? = null
    private var pressure: Float? = null
    private var humidity: Float? = null
    private var dewPoint: Float? = null
    var windDirection: Int? = null
    private var windSpeed: Float? = null
    private var windGust: Float? = null
    var cloudCover: Int? = null

    private var waveHeight: Float? = null
    private var wavePeriod: Float? = null
    private var swellHeight: Float? = null
    private var swellPeriod: Float? = null
    var seaTemperature: Float? = null

    var airTemperature: Float? = null
    var windChill: Float? = null
    private var uvIndex: Float? = null
    var precipitation: Float? = null
    var rainAmount: Float? = null
    var snowAmount: Float? = null

    var waterLevel: Float? = null
    var tideHeight: Float? = null
    var currentSpeed: Float? = null
    var currentDirection: Float? = null
    var waveDirection: Float? = null
    var swellDirection: Float? = null

    private var visibility: Float? = null

    /**
     * Each has-method is just a null test on its field. A false result means the reading was
     * absent, not that it was zero.
     */
    fun hasCurrentDirection(): Boolean = currentDirection != null
    fun hasWaveDirection(): Boolean = waveDirection != null
    fun hasSwellDirection(): Boolean = swellDirection != null
    fun hasAirTemperature(): Boolean = airTemperature != null
    fun hasWindChill(): Boolean = windChill != null
    fun hasPrecipitation(): Boolean = precipitation != null
    fun hasRainAmount(): Boolean = rainAmount != null
    fun hasSnowAmount(): Boolean = snowAmount != null
    fun hasSeaTemperature(): Boolean = seaTemperature != null
    fun hasWaterLevel(): Boolean = waterLevel != null
    fun hasTideHeight(): Boolean = tideHeight != null
    fun hasCurrentSpeed(): Boolean = currentSpeed != null

    companion object {
        @JvmField
        val CREATOR = WeatherHourCreator()
    }

    /**
     * writeValue tags each value with its type before the data, so null fields come back as null.
     * The order starts with dateText, windDirection and cloudCover rather than following the
     * declaration order, and this order is the contract that the Parcel constructor mirrors.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(dateText)
        parcel.writeValue(windDirection)
        parcel.writeValue(cloudCover)

        parcel.writeValue(timestamp)
        parcel.writeValue(temperature)
        parcel.writeValue(pressure)
        parcel.writeValue(humidity)
        parcel.writeValue(dewPoint)
        parcel.writeValue(visibility)
        parcel.writeValue(windSpeed)
        parcel.writeValue(windGust)

        parcel.writeValue(waveHeight)
        parcel.writeValue(wavePeriod)
        parcel.writeValue(swellHeight)
        parcel.writeValue(swellPeriod)
        parcel.writeValue(seaTemperature)

        parcel.writeValue(airTemperature)
        parcel.writeValue(windChill)
        parcel.writeValue(uvIndex)
        parcel.writeValue(precipitation)
        parcel.writeValue(rainAmount)
        parcel.writeValue(snowAmount)

        parcel.writeValue(waterLevel)
        parcel.writeValue(tideHeight)
        parcel.writeValue(currentSpeed)
        parcel.writeValue(currentDirection)
        parcel.writeValue(waveDirection)
        parcel.writeValue(swellDirection)
    }

    /**
     * Reads in the same sequence writeToParcel wrote, one readValue per field. If a slot falls out
     * of step, the as? cast turns a value of the wrong type into null instead of throwing, so a
     * misordering shows up as silently missing readings.
     */
    constructor(parcel: Parcel) : this() {
        dateText = parcel.readValue(Int::class.java.classLoader) as? String
        windDirection = parcel.readValue(Int::class.java.classLoader) as? Int
        cloudCover = parcel.readValue(Int::class.java.classLoader) as? Int

        // timestamp is read fourth because it was written fourth, even though it is declared
        // first.
        timestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        temperature = parcel.readValue(Float::class.java.classLoader) as? Float
        pressure = parcel.readValue(Float::class.java.classLoader) as? Float
        humidity = parcel.readValue(Float::class.java.classLoader) as? Float
        dewPoint = parcel.readValue(Float::class.java.classLoader) as? Float
        visibility = parcel.readValue(Float::class.java.classLoader) as? Float
        windSpeed = parcel.readValue(Float::class.java.classLoader) as? Float
        windGust = parcel.readValue(Float::class.java.classLoader) as? Float

        waveHeight = parcel.readValue(Float::class.java.classLoader) as? Float
        wavePeriod = parcel.readValue(Float::class.java.classLoader) as? Float
        swellHeight = parcel.readValue(Float::class.java.classLoader) as? Float
        swellPeriod = parcel.readValue(Float::class.java.classLoader) as? Float
        seaTemperature = parcel.readValue(Float::class.java.classLoader) as? Float

        airTemperature = parcel.readValue(Float::class.java.classLoader) as? Float
        windChill = parcel.readValue(Float::class.java.classLoader) as? Float
        uvIndex = parcel.readValue(Float::class.java.classLoader) as? Float
        precipitation = parcel.readValue(Float::class.java.classLoader) as? Float
        rainAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        snowAmount = parcel.readValue(Float::class.java.classLoader) as? Float

        waterLevel = parcel.readValue(Float::class.java.classLoader) as? Float
        tideHeight = parcel.readValue(Float::class.java.classLoader) as? Float
        currentSpeed = parcel.readValue(Float::class.java.classLoader) as? Float
        currentDirection = parcel.readValue(Float::class.java.classLoader) as? Float
        waveDirection = parcel.readValue(Float::class.java.classLoader) as? Float
        swellDirection = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    class WeatherHourCreator : Parcelable.Creator<FP_MarineWeatherHour> {
        override fun createFromParcel(parcel: Parcel): FP_MarineWeatherHour = FP_MarineWeatherHour(parcel)
        /**
         * newArray only allocates an array of nulls of the requested size, for the platform to use
         * when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<FP_MarineWeatherHour?> = arrayOfNulls(size)
    }
}

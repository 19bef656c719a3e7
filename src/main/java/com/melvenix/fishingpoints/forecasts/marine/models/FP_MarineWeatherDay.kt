/*
 * Holds one day of a marine forecast: day-level summary values plus a list of hourly records, with
 * the day's time zone resolved from its id. Callers fill it through setters and then read either
 * the stored day values or figures computed from the hours. The computed figures are averages per
 * WaterType (circular means for directions), per-hour lookups, filtered hourly series for charts,
 * formatted hour labels and the index of the hour nearest a given time. It is passed around as a
 * Parcelable: the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, and the forecast-wide min and max fields are not included, so they must be set again after
 * unparcelling.
 */
package com.melvenix.fishingpoints.forecasts.marine.models

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.Assertions
import org.joda.time.format.DateTimeFormat
import unnamed.ParcelHelper
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class FP_MarineWeatherDay : Parcelable {
    private var timezoneId : String? = null
    /**
     * Resolved from timezoneId in setTimezoneId; it stays null until a non-null id is given.
     */
    private var timeZone : DateTimeZone? = null

    private var flagged = false
    /**
     * -1 is also what writeToParcel writes for a null timestamp.
     */
    private var timestamp: Long? = -1

    // day
    private var dayLabel : String? = null
    private var dayDescription: String? = null
    private var iconName : String? = null
    private var iconUrl : String? = null

    // CURRENT
    private var currentSpeed: Float? = null
    private var currentDirection: Float? = null

    // WAVES
    private var waveHeight: Float? = null
    private var wavePeriod: Float? = null
    private var waveDirection: Float? = null

    // SWELL
    private var swellHeight: Float? = null
    private var swellDirection: Float? = null
    private var swellPeriod: Float? = null

    // WIND WAVE
    private var windWaveHeight: Float? = null

    // TEMPERATURE
    private var waterTemperature : Float? = null

    // HOURS
    private var hours : List<FP_MarineWeatherHour> = ArrayList()

    // The whole forecast's lowest and highest values (the same on every day), not parcelled.
    var maxWaterTemperature: Float? = null
    var minWaterTemperature: Float? = null
    var maxCurrentSpeed: Float? = null
    var minCurrentSpeed: Float? = null
    var maxSwellHeight: Float? = null
    var minSwellHeight: Float? = null
    var maxWaveHeight: Float? = null
    var minWaveHeight: Float? = null
    var maxWindWaveHeight: Float? = null
    var minWindWaveHeight: Float? = null

    // ===== CTOR ===== //

    constructor()

    /**
     * The zone id is resolved right away through setTimezoneId, so timeZone is ready for
     * toDateTime, isToday and getHourLabels.
     */
    constructor(time: Long, timezoneID:  String?) {
        timestamp = time
        setTimezoneId(timezoneID)
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so adding or moving a field
     * means changing both methods together.
     */
    constructor(`in`: Parcel) {
        timestamp = `in`.readLong()

        dayLabel = `in`.readString()
        dayDescription = `in`.readString()
        iconName = `in`.readString()
        iconUrl = `in`.readString()
        setTimezoneId(`in`.readString())

        flagged = (`in`.readInt() != 0)

        waterTemperature = ParcelHelper.readNullableFloat(`in`)
        currentSpeed = ParcelHelper.readNullableFloat(`in`)
        currentDirection = ParcelHelper.readNullableFloat(`in`)

        waveHeight = ParcelHelper.readNullableFloat(`in`)
        wavePeriod = ParcelHelper.readNullableFloat(`in`)
        waveDirection = ParcelHelper.readNullableFloat(`in`)

        swellHeight = ParcelHelper.readNullableFloat(`in`)
        swellDirection = ParcelHelper.readNullableFloat(`in`)
        swellPeriod = ParcelHelper.readNullableFloat(`in`)

        windWaveHeight = ParcelHelper.readNullableFloat(`in`)

        // The hours are read into the list created by the field initializer.
        `in`.readTypedList(hours, FP_MarineWeatherHour.CREATOR)
    }

    // circular mean of angles in degrees, in the range [0, 360)
    private fun meanDirection(degrees: List<Float>): Float {
        val count = degrees.size
        var sumX = 0.0
        var sumY = 0.0

        for (degree in degrees) {
            sumX += cos(Math.toRadians(degree.toDouble()))
            sumY += sin(Math.toRadians(degree.toDouble()))
        }
        
        // Averaging unit vectors instead of the raw numbers handles the wrap at north: for 350 and
        // 10 the sine terms cancel and sumX is positive, so the mean comes out 0 rather than 180.
        sumX /= count
        sumY /= count
        var d = Math.toDegrees(atan2(sumY, sumX)).toFloat()

        // atan2 returns values in (-180, 180] and is negative exactly when sumY is negative, so
        // both branches move that half into [180, 360); for example, 270 and 300 give -75, which
        // becomes 285.
        if ((sumY < 0 && sumX < 0) || (sumY < 0 && sumX >= 0))
            d += 360

        // Adding 360 to a tiny negative angle can round to exactly 360 in float, so that value is
        // folded back to 0 to keep the result below 360.
        if (d == 360f)
            d = 0f

        return d
    }

    fun setWavePeriod(value: Float?) {
        wavePeriod = value
    }

    fun setTimezoneId(tzId: String?) {
        timezoneId = tzId
        // A null id leaves any previously resolved timeZone unchanged.
        if (timezoneId != null)
            timeZone = DateTimeZone.forID(timezoneId)
    }

    fun setWaterTemperature(value: Float?) {
        waterTemperature = value
    }

    fun toDateTime(): DateTime {
        return DateTime(timestamp, timeZone)
    }

    fun setCurrentSpeed(value: Float?) {
        currentSpeed = value
    }

    fun setCurrentDirection(value: Float?) {
        currentDirection = value
    }

    fun setWaveHeight(value: Float?) {
        waveHeight = value
    }

    fun setWaveDirection(value: Float?) {
        waveDirection = value
    }

    fun setSwellHeight(value: Float?) {
        swellHeight = value
    }

    fun setSwellDirection(value: Float?) {
        swellDirection = value
    }

    fun setSwellPeriod(value: Float?) {
        swellPeriod = value
    }

    fun setWindWaveHeight(value: Float?) {
        windWaveHeight = value
    }

    fun setHours(hours: List<FP_MarineWeatherHour>) {
        this.hours = hours
    }

    fun findCurrentHourIndex(): Int {
        val now = DateTime.now()
        return findClosestHourIndex(now)
    }

    fun findClosestHourIndex(time: DateTime): Int {
        var nearestIndex = 0

        // Converting to the day's zone keeps the same instant, so t is just the epoch milliseconds
        // of time.
        val dateTime = DateTime(time, DateTimeZone.forID(timezoneId))
        val t: Long = dateTime.toDate().time
        // Because the best distance starts at t, index 0 is returned when hours is empty or when
        // no hour lies closer than t milliseconds.
        var bestD = t

        for (i in hours.indices) {
            val hour = hours[i]

            // Every hour needs a non-null timestamp here, or the !! throws.
            val diff = abs(t - hour.timestamp!!)
            if (diff < bestD) {
                bestD = diff
                nearestIndex = i
            }
        }
        return nearestIndex
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Works only from the hours and ignores the day-level fields. Direction types collect angles
     * and return their circular mean, while every other type averages the hours that have a value;
     * for example, wave heights 1.0, missing and 2.0 give 1.5. The result is null when there are
     * no hours or no hour has the value.
     */
    fun getAverage(waterType: WaterType): Float? {
        var sum = 0f
        var count = 0

        val angles: MutableList<Float> = ArrayList()
        val averageDirection = (waterType == WaterType.CurrentDirection || waterType == WaterType.WaveDirection
                || waterType == WaterType.SwellDirection
                || waterType == WaterType.WindWaveDirection)

        if (hasHours()) {
            for (hour in hours) {
                when (waterType) {
                    WaterType.WaterTemperature -> if (hour.hasWaterTemperature())  {
                        count++
                        sum += hour.waterTemperature!!
                    }

                    WaterType.CurrentSpeed -> if (hour.hasCurrentSpeed()) {
                        count++
                        sum += hour.currentSpeed!!
                    }

                    WaterType.CurrentDirection -> if (hour.hasCurrentDirection()) angles.add(hour.currentDirection!!)

                    WaterType.WaveHeight -> if (hour.hasWaveHeight()) {
                        count++
                        sum += hour.waveHeight!!
                    }

                    WaterType.WaveDirection -> if (hour.hasWaveDirection()) angles.add(hour.waveDirection!!)

                    WaterType.WavePeriod -> if (hour.hasWavePeriod()) {
                        count++
                        sum += hour.wavePeriod!!
                    }

                    WaterType.SwellHeight -> if (hour.hasSwellHeight()) {
                        count++
                        sum += hour.swellHeight!!
                    }

                    WaterType.SwellDirection -> if (hour.hasSwellDirection()) angles.add(hour.swellDirection!!)

                    WaterType.SwellPeriod -> if (hour.hasSwellPeriod()) {
                        count++
                        sum += hour.swellPeriod!!
                    }

                    WaterType.WindWaveHeight -> if (hour.hasWindWaveHeight()) {
                        count++
                        sum += hour.windWaveHeight!!
                    }

                    WaterType.WindWaveDirection -> if (hour.hasWindWaveDirection()) angles.add(hour.windWaveDirection!!)

                    WaterType.WindWavePeriod -> if (hour.hasWindWavePeriod()) {
                        count++
                        sum += hour.windWavePeriod!!
                    }
                    else -> Assertions.unreachable()
                }
            }

            // Direction types never add to count, so they have to be handled before the count
            // check.
            if (averageDirection) {
                return if (angles.isNotEmpty()) meanDirection(angles) else null
            }
            else if (count > 0)
                return sum / count
        }

        return null
    }

    fun getHours(): List<FP_MarineWeatherHour> {
        return hours
    }

    fun getHourValue(index: Int, waterType: WaterType): Float? {
        // An index past the end gives null instead of throwing, and a value missing from that hour
        // also gives null.
        if (index >= hours.size)
            return null

        val hour = hours[index]
        when (waterType) {
            WaterType.WaterTemperature -> return hour.waterTemperature
            WaterType.CurrentSpeed -> return hour.currentSpeed
            WaterType.CurrentDirection -> return hour.currentDirection

            WaterType.WaveHeight -> return hour.waveHeight
            WaterType.WaveDirection -> return hour.waveDirection
            WaterType.WavePeriod -> return hour.wavePeriod

            WaterType.SwellHeight -> return hour.swellHeight
            WaterType.SwellDirection -> return hour.swellDirection
            WaterType.SwellPeriod -> return hour.swellPeriod

            WaterType.WindWaveHeight -> return hour.windWaveHeight
            WaterType.WindWaveDirection -> return hour.windWaveDirection
            WaterType.WindWavePeriod -> return hour.windWavePeriod

            else -> Assertions.unreachable()
        }

        return null
    }

    fun hasHours(): Boolean {
        return hours.isNotEmpty()
    }

    /**
     * Each hour's timestamp is formatted in the day's zone, or in the device default zone when
     * none is set, using 24-hour HH:mm or 12-hour h:mm a.
     */
    fun getHourLabels(isAMPM : Boolean): List<String> {
        val ret: MutableList<String> = ArrayList()

        var dtf = DateTimeFormat.forPattern("HH:mm")

        if (isAMPM) {
            dtf = DateTimeFormat.forPattern("h:mm a")
        }

        val defaultZone = DateTimeZone.getDefault()
        val zone = timeZone ?: defaultZone

        for (hour in hours) {
            // from hour 24 on, use the 1-24 clock
            if (hour.hourOfDay == 24 && !isAMPM) {
                // Once an hour with hourOfDay 24 is reached, kk:mm stays in effect for that hour
                // and every later one, so that hour prints as 24:00 instead of 00:00; AM/PM labels
                // are never switched.
                dtf = DateTimeFormat.forPattern("kk:mm")
            }

            val dt = DateTime(hour.timestamp, zone)

            ret.add(dt.toString(dtf))
        }

        return ret
    }

    /**
     * Maps the integer codes 0, 1 and 2 to Wave, Swell and WindWave; any other code gives an empty
     * list.
     */
    fun getSeaStateValues(waterType: Int, hourlyType: HourlyType): List<Float>? {
        return when (waterType) {
            0 -> getHourlyValues(MarineDataType.Wave, hourlyType)
            1 -> getHourlyValues(MarineDataType.Swell, hourlyType)
            2 -> getHourlyValues(MarineDataType.WindWave, hourlyType)
            else -> ArrayList()
        }
    }

    /**
     * Hours lacking the requested value are skipped, so the result can be shorter than hours, and
     * its positions need not line up with hour positions.
     */
    fun getHourlyValues(marineDataType: MarineDataType, hourlyType: HourlyType): List<Float>? {
        val valueList: MutableList<Float> = ArrayList()

        for (hour in hours) {
            when (marineDataType) {
                MarineDataType.Wave -> {
                    when (hourlyType) {
                        HourlyType.Height -> if (hour.hasWaveHeight()) valueList.add(hour.waveHeight!!)  // height
                        HourlyType.Direction -> if (hour.hasWaveDirection()) valueList.add(hour.waveDirection!!)  // direction
                        HourlyType.Period -> if (hour.hasWavePeriod()) valueList.add(hour.wavePeriod!!)  // period
                        else -> Assertions.unreachable()
                    }
                }

                MarineDataType.Swell -> {
                    when (hourlyType) {
                        HourlyType.Height -> if (hour.hasSwellHeight()) valueList.add(hour.swellHeight!!)  // height
                        HourlyType.Direction -> if (hour.hasSwellDirection()) valueList.add(hour.swellDirection!!)  // direction
                        HourlyType.Period -> if (hour.hasSwellPeriod()) valueList.add(hour.swellPeriod!!)  // period
                        else -> Assertions.unreachable()
                    }
                }

                MarineDataType.WindWave -> {
                    when (hourlyType) {
                        HourlyType.Height -> if (hour.hasWindWaveHeight()) valueList.add(hour.windWaveHeight!!)  // height
                        HourlyType.Direction -> if (hour.hasWindWaveDirection()) valueList.add(hour.windWaveDirection!!)  // direction
                        HourlyType.Period -> if (hour.hasWindWavePeriod()) valueList.add(hour.windWavePeriod!!)  // period
                        else -> Assertions.unreachable()
                    }
                }

                else -> {
                    // NA
                }
            }
        }

        return valueList
    }

    val lastHourNumber: Int
        get() {
            if (hasHours())
                // Taken from the last hour's hourIndex; 0 when there are no hours.
                return hours[hours.size - 1].hourIndex!!
            return 0
        }

    fun getWavePeriod(): Float? {
        return wavePeriod
    }

    fun getSwellHeight(): Float? {
        return swellHeight
    }

    fun getSwellPeriod(): Float? {
        return swellPeriod
    }

    fun getTimestamp(): Long? {
        return timestamp
    }

    val isToday: Boolean
        get() {
            // Compares the start of the day that holds timestamp with the start of today, both
            // taken in the day's zone or in the default zone when none is set, so "today" follows
            // that zone's calendar rather than a fixed 24-hour window.
            val defaultZone = DateTimeZone.getDefault()
            val zone = timeZone ?: defaultZone
            val todayStart = DateTime.now(zone).withTimeAtStartOfDay()
            val wasToday = toDateTime().withTimeAtStartOfDay().isEqual(todayStart)
            return wasToday
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null timestamp is written as -1 and reads back as -1, not null.
        dest.writeLong(if (timestamp != null) timestamp!! else -1)
        dest.writeString(dayLabel)
        dest.writeString(dayDescription)
        dest.writeString(iconName)
        dest.writeString(iconUrl)
        dest.writeString(timezoneId)
        // The flag travels as an int, and the reading constructor treats any non-zero value as
        // true.
        dest.writeInt(if (flagged) 1 else 0)

        ParcelHelper.writeNullableFloat(dest, waterTemperature)
        ParcelHelper.writeNullableFloat(dest, currentSpeed)
        ParcelHelper.writeNullableFloat(dest, currentDirection)
        ParcelHelper.writeNullableFloat(dest, waveHeight)
        ParcelHelper.writeNullableFloat(dest, wavePeriod)
        ParcelHelper.writeNullableFloat(dest, waveDirection)
        ParcelHelper.writeNullableFloat(dest, swellHeight)
        ParcelHelper.writeNullableFloat(dest, swellDirection)
        ParcelHelper.writeNullableFloat(dest, swellPeriod)
        ParcelHelper.writeNullableFloat(dest, windWaveHeight)

        // The hours are written last, matching the last read in the Parcel constructor.
        dest.writeTypedList(hours)
    }

    /**
     * Selects one scalar per hour for getAverage and getHourValue; each Direction constant is
     * averaged as an angle, not arithmetically.
     */
    enum class WaterType {
        WaterTemperature,
        CurrentSpeed, CurrentDirection,
        WaveHeight, WaveDirection, WavePeriod,
        SwellHeight, SwellDirection, SwellPeriod,
        WindWaveHeight, WindWaveDirection, WindWavePeriod
    }

    /**
     * In getHourlyValues only Wave, Swell and WindWave yield series, and WaterTemperature and
     * Current give empty lists.
     */
    enum class MarineDataType { WaterTemperature, Current, Swell, Wave, WindWave }
    enum class HourlyType { Height, Direction, Period }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_MarineWeatherDay?> = object : Parcelable.Creator<FP_MarineWeatherDay?> {
            // Rebuilds a day through the Parcel constructor, so the min and max fields come back
            // null.
            override fun createFromParcel(`in`: Parcel): FP_MarineWeatherDay {
                return FP_MarineWeatherDay(`in`)
            }

            override fun newArray(size: Int): Array<FP_MarineWeatherDay?> {
                return arrayOfNulls(size)
            }
        }
    }
}

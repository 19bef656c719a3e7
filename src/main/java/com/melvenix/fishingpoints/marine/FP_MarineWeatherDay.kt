/*
 * Holds one day of marine forecast data: a day start time, a time zone id, day-level water values
 * set through setters, and a list of hourly records. Each per-parameter query picks one field from
 * every hourly record through a fixed enum-to-field mapping. Those values feed averages
 * (arithmetic, or circular for the direction parameters), per-hour lookups, chart entries and time
 * labels. The zone id should be set, by the two-argument constructor or setTimezone, before
 * calling the zone-dependent members; until then they use the default zone. The whole object,
 * hours included, round-trips through a Parcel in one fixed field order.
 */
package com.melvenix.fishingpoints.marine

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import utils.ParcelUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Parcelable day record; the parcel constructor and writeToParcel must read and write the same
 * fields in the same order, or every later field is misread.
 */
class FP_MarineWeatherDay : Parcelable {

    /**
     * Epoch millis of the day; -1 is the default and also the value written to a parcel for null,
     * so a null time comes back as -1.
     */
    var timeMillis: Long? = -1L
        private set

    /**
     * A null timeZone gives a DateTime in the JVM default zone, since Joda treats a null zone as
     * the default.
     */
    val dateTime: DateTime?
        get() = DateTime(timeMillis, timeZone)

    /**
     * The four text fields and flag are only carried through the parcel by the code here.
     */
    private var textOne: String? = null

    private var textTwo: String? = null

    private var textThree: String? = null

    private var textFour: String? = null

    /**
     * Hourly records in the order they were supplied; index-based members (getValue,
     * currentHourIndex, labels, chart entries) all follow this order.
     */
    private var hours: MutableList<FP_MarineWeatherHour> = ArrayList()
    /**
     * Raw zone id as given; it is what gets parcelled, while timeZone below is the resolved Joda
     * zone.
     */
    private var timezone: String? = null
    /**
     * Set only by setTimezone, so after unparceling it stays null and zone-dependent members fall
     * back to the default zone.
     */
    private var timeZone: DateTimeZone? = null
    private var flag: Boolean = false

    val hasHours: Boolean
        get() = hours.isNotEmpty()

    private var waterTemperature: Float? = null
    private var currentSpeed: Float? = null
    private var currentDirection: Float? = null
    private var waveHeight: Float? = null
    private var waveDirection: Float? = null
    private var wavePeriod: Float? = null

    private var swellHeight: Float? = null

    private var swellDirection: Float? = null

    private var swellPeriod: Float? = null

    private var windWaveHeight: Float? = null

    /**
     * Index of the hour whose timestamp is closest to now; 0 when there are no hours.
     */
    val currentHourIndex: Int
        get() {

            val currentTime = DateTime.now()
            return findNearestHourIndex(currentTime)

        }

    /**
     * Compares the calendar date of the day start with today's date, both taken in the day's zone
     * or, if unset, the default zone; dateTime!! is never null here because the getter always
     * builds a DateTime.
     */
    val isToday: Boolean
        get() {
            val tz = timeZone ?: DateTimeZone.getDefault()
            val hourTime = dateTime!!
            return hourTime.toLocalDate().isEqual(DateTime.now(tz).toLocalDate())
        }

    /**
     * Chart categories; getValuesFor only handles Wave, Swell and WindWave, so the other two yield
     * an empty list there.
     */
    enum class WaterCategory {
        WaterTemperature,
        Current,
        Swell,
        Wave,
        WindWave
    }

    /**
     * Selects which of the three per-category hourly fields getValuesFor returns.
     */
    enum class HourlyMeasure {
        Height,
        Direction,
        Period
    }

    /**
     * Parameters for getAverage and getValue; the four *Direction members are averaged circularly.
     */
    enum class WaterParameter {
        WaterTemperature,
        CurrentSpeed,
        CurrentDirection,
        WaveHeight,
        WaveDirection,
        WavePeriod,
        SwellHeight,
        SwellDirection,
        SwellPeriod,
        WindWaveHeight,
        WindWaveDirection,
        WindWavePeriod
    }


    constructor()

    /**
     * Reads in exactly the order writeToParcel writes; the hours list is filled in place by
     * readTypedList after all scalar fields.
     */
    constructor(`in`: Parcel) : this() {

        val timeMillisValue = `in`.readLong()
        // -1 marks a missing time; skipping the assignment leaves the field at its -1 default.
        if (timeMillisValue != -1L) timeMillis = timeMillisValue

        textOne = `in`.readString()
        textTwo = `in`.readString()
        textThree = `in`.readString()
        textFour = `in`.readString()
        // Only the id string is restored; setTimezone is not called, so timeZone is not resolved
        // here.
        timezone = `in`.readString()
        flag = `in`.readInt() != 0

        waterTemperature = ParcelUtils.readFloat(`in`)
        currentSpeed = ParcelUtils.readFloat(`in`)
        currentDirection = ParcelUtils.readFloat(`in`)
        waveHeight = ParcelUtils.readFloat(`in`)
        waveDirection = ParcelUtils.readFloat(`in`)
        wavePeriod = ParcelUtils.readFloat(`in`)
        swellHeight = ParcelUtils.readFloat(`in`)
        swellDirection = ParcelUtils.readFloat(`in`)
        swellPeriod = ParcelUtils.readFloat(`in`)
        windWaveHeight = ParcelUtils.readFloat(`in`)

        `in`.readTypedList(hours, FP_MarineWeatherHour.CREATOR)
    }

    /**
     * Routes the id through setTimezone so that timeZone is resolved as well.
     */
    constructor(mt: Long, timezoneId: String?) : this() {
        timeMillis = mt
        setTimezone(timezoneId)
    }

    /**
     * Builds one chart point: x from hour.cloudCover (which must be non-null or !! throws), y from
     * the category's hour field, with a missing value drawn as 0.
     */
    private fun createEntry(hour: FP_MarineWeatherHour, category: WaterCategory): Entry {
        val iDay = hour.cloudCover!!.toFloat()
        val `val` = when (category) {
            FP_MarineWeatherDay.WaterCategory.WaterTemperature -> hour.seaTemperature ?: 0f
            FP_MarineWeatherDay.WaterCategory.Current -> hour.windChill ?: 0f
            FP_MarineWeatherDay.WaterCategory.Swell -> hour.rainAmount ?: 0f
            FP_MarineWeatherDay.WaterCategory.Wave -> hour.tideHeight ?: 0f
            FP_MarineWeatherDay.WaterCategory.WindWave -> hour.waveDirection ?: 0f
        }

        return Entry(iDay, `val`.toFloat())
    }

    /**
     * Averages angles in degrees by summing unit vectors, so 350 and 10 give 0 rather than 180; an
     * empty list would divide by zero, which getAverage prevents by calling this only with values.
     */
    private fun circularMean(values: List<Float>): Float {
        val n = values.size.toDouble()
        var sumCos = 0.0
        var sumSin = 0.0

        for (value in values) {
            sumCos += cos(Math.toRadians(value.toDouble()))
            sumSin += sin(Math.toRadians(value.toDouble()))
        }

        val meanCos = sumCos / n
        val meanSin = sumSin / n

        // atan2 returns a value in (-180, 180]; for example 270 and 300 give about -75 here, which
        // the next step turns into 285.
        var meanDirection = Math.toDegrees(atan2(meanSin, meanCos)).toFloat()

        // Normalize to [0, 360)
        if (meanSin < 0 && meanCos < 0 || meanSin < 0 && meanCos >= 0)
            // Both branches reduce to meanSin < 0, exactly the case where atan2 returned a
            // negative angle.
            meanDirection += 360
        // A result that lands exactly on 360 after the shift is reported as 0 to keep the range
        // [0, 360).
        return if (meanDirection == 360f) 0f else meanDirection
    }

    fun setWaterTemperature(waterTemperature: Float?) {
        this.waterTemperature = waterTemperature
    }

    fun setCurrentSpeed(currentSpeed: Float?) {
        this.currentSpeed = currentSpeed
    }

    fun setSwellHeight(swellHeight: Float?) {
        this.swellHeight = swellHeight
    }

    fun setSwellDirection(swellDirection: Float?) {
        this.swellDirection = swellDirection
    }

    fun setSwellPeriod(swellPeriod: Float?) {
        this.swellPeriod = swellPeriod
    }

    fun setWindWaveHeight(windWaveHeight: Float?) {
        this.windWaveHeight = windWaveHeight
    }

    /**
     * A null id clears the stored id but leaves any previously resolved timeZone in place; Joda's
     * forID throws for an unknown id.
     */
    fun setTimezone(timezoneId: String?) {
        this.timezone = timezoneId
        if (timezoneId != null) {
            timeZone = DateTimeZone.forID(timezoneId)
        }
    }

    /**
     * Returns the index of the hour with the smallest absolute distance to time; with no hours it
     * returns 0.
     */
    fun findNearestHourIndex(time: DateTime): Int {
        // forID(null) yields the default zone, and changing the zone does not change the instant,
        // so the comparison below is purely in epoch millis.
        val tz = DateTimeZone.forID(timezone)
        val utcTime = DateTime(time, tz)

        val time = utcTime.toDate()
        val currentTimeMillis = time.time

        // The start distance is the query's own epoch millis, so an hour is picked only if it is
        // closer than that bound.
        var nearestDistance = currentTimeMillis
        var nearestHour = 0
        for (i in hours.indices) {

            val hour = hours[i]

            // Every hour must carry a timestamp or this !! throws.
            val hourMillis = hour.timestamp!!

            val difference = abs(currentTimeMillis - hourMillis)

            // Strict less-than keeps the earlier index on ties; e.g. hours at 0, 3600000, 7200000
            // and time 4000000 give distances 4000000, 400000, 3200000 and return 1.
            if (difference < nearestDistance) {
                nearestHour = i
                nearestDistance = difference
            }
        }
        return nearestHour
    }

    /**
     * Returns null when there are no hours or no hour has the parameter; otherwise the mean over
     * only the hours that have it.
     */
    fun getAverage(waterType: WaterParameter): Float? {
        if (hasHours) {
            val values = ArrayList<Float>()
            var sum = 0f

            // Counts contributing hours, so hours lacking the field do not pull the mean down: 10,
            // 12 and one missing give 22 / 2 = 11.
            var hasData = 0
            val isDirection = waterType == WaterParameter.CurrentDirection ||
                    waterType == WaterParameter.WaveDirection ||
                    waterType == WaterParameter.SwellDirection ||
                    waterType == WaterParameter.WindWaveDirection

            // The skip test and the value lookup below must use the same hour field per parameter,
            // or the !! reads would throw on missing data.
            for (hour in hours) {
                val value: Float

                // Skip if hour does not have the requested parameter
                if ((waterType == WaterParameter.WaterTemperature && !hour.hasSeaTemperature()) ||
                    (waterType == WaterParameter.CurrentSpeed && !hour.hasWindChill()) ||
                    (waterType == WaterParameter.CurrentDirection && !hour.hasAirTemperature()) ||
                    (waterType == WaterParameter.WaveHeight && !hour.hasTideHeight()) ||
                    (waterType == WaterParameter.WaveDirection && !hour.hasWaterLevel()) ||
                    (waterType == WaterParameter.WavePeriod && !hour.hasCurrentSpeed()) ||
                    (waterType == WaterParameter.SwellHeight && !hour.hasRainAmount()) ||
                    (waterType == WaterParameter.SwellDirection && !hour.hasPrecipitation()) ||
                    (waterType == WaterParameter.SwellPeriod && !hour.hasSnowAmount()) ||
                    (waterType == WaterParameter.WindWaveHeight && !hour.hasWaveDirection()) ||
                    (waterType == WaterParameter.WindWaveDirection && !hour.hasCurrentDirection()) ||
                    (waterType == WaterParameter.WindWavePeriod && !hour.hasSwellDirection())
                ) {
                    continue
                }

                hasData++

                value = when (waterType) {
                    FP_MarineWeatherDay.WaterParameter.WaterTemperature -> hour.seaTemperature!!
                    FP_MarineWeatherDay.WaterParameter.CurrentSpeed -> hour.windChill!!
                    FP_MarineWeatherDay.WaterParameter.CurrentDirection -> {
                        // Direction parameters collect into values and jump to the next hour, so
                        // they never touch sum; hasData is still incremented but unused for them.
                        values.add(hour.airTemperature!!)
                        continue
                    }

                    FP_MarineWeatherDay.WaterParameter.WaveHeight -> hour.tideHeight!!
                    FP_MarineWeatherDay.WaterParameter.WaveDirection -> {
                        values.add(hour.waterLevel!!)
                        continue
                    }

                    FP_MarineWeatherDay.WaterParameter.WavePeriod -> hour.currentSpeed!!
                    FP_MarineWeatherDay.WaterParameter.SwellHeight -> hour.rainAmount!!
                    FP_MarineWeatherDay.WaterParameter.SwellDirection -> {
                        values.add(hour.precipitation!!)
                        continue
                    }

                    FP_MarineWeatherDay.WaterParameter.SwellPeriod -> hour.snowAmount!!
                    FP_MarineWeatherDay.WaterParameter.WindWaveHeight -> hour.waveDirection!!
                    FP_MarineWeatherDay.WaterParameter.WindWaveDirection -> {
                        values.add(hour.currentDirection!!)
                        continue
                    }

                    FP_MarineWeatherDay.WaterParameter.WindWavePeriod -> hour.swellDirection!!
                }

                sum += value
            }

            if (isDirection) {
                // Direction results come from circularMean and lie in [0, 360).
                return if (values.size > 0) circularMean(values) else null
            } else {
                return if (hasData > 0) sum / hasData else null
            }

        } else {
            return null
        }
    }

    /**
     * Returns the stored list itself, so changes made through setHours' caller or here show up in
     * every query.
     */
    fun getHours(): List<FP_MarineWeatherHour> {
        return hours
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    fun setHours(hours: MutableList<FP_MarineWeatherHour>) {
        this.hours = hours
    }


    /**
     * Indices at or past the end give null, as does a missing field; a negative index reaches
     * hours[i] and throws.
     */
    fun getValue(i: Int, waterType: WaterParameter): Float? {
        if (i < hours.size) {
            val hour = hours[i]

            return when (waterType) {
                WaterParameter.WaterTemperature -> hour.seaTemperature
                WaterParameter.CurrentSpeed -> hour.windChill
                WaterParameter.CurrentDirection -> hour.airTemperature
                WaterParameter.WaveHeight -> hour.tideHeight
                WaterParameter.WaveDirection -> hour.waterLevel
                WaterParameter.WavePeriod -> hour.currentSpeed
                WaterParameter.SwellHeight -> hour.rainAmount
                WaterParameter.SwellDirection -> hour.precipitation
                WaterParameter.SwellPeriod -> hour.snowAmount
                WaterParameter.WindWaveHeight -> hour.waveDirection
                WaterParameter.WindWaveDirection -> hour.currentDirection
                WaterParameter.WindWavePeriod -> hour.swellDirection
            }
        } else return null
    }

    /**
     * Builds one label per hour, in hour order, formatted in the day's zone or the default zone.
     */
    fun getHourLabels(context: Context): List<String> {
        val hlbl = ArrayList<String>()

        val sdf = SimpleDateFormat("D")
        var fmt: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
        // Follows the device's 12/24-hour setting; 12-hour labels look like 3:00 PM.
        var use12h = !DateFormat.is24HourFormat(context)
        if (use12h)
            fmt = DateTimeFormat.forPattern("h:mm a")

        val tz = timeZone ?: DateTimeZone.getDefault()

        for (hour in hours) {
            if (hour.cloudCover != null)
                // In 24-hour mode, once an hour has cloudCover 24 the pattern switches to kk (1 to
                // 24) and stays switched for every later hour, since fmt is never reset.
                if (hour.cloudCover == 24 && !use12h)
                    fmt = DateTimeFormat.forPattern("kk:mm")

            val hourTime = DateTime(hour.timestamp, tz)
            hlbl.add(hourTime.toString(fmt))
        }
        return hlbl
    }

    /**
     * Maps a row position to a category: 0 Wave, 1 Swell, 2 WindWave; any other position gives an
     * empty list.
     */
    fun getHourlyValues(i: Int, hourlyType: HourlyMeasure): List<Float> {
        return when (i) {
            0 -> getValuesFor(WaterCategory.Wave, hourlyType)
            1 -> getValuesFor(WaterCategory.Swell, hourlyType)
            2 -> getValuesFor(WaterCategory.WindWave, hourlyType)
            else -> ArrayList<Float>()
        }
    }

    /**
     * Hours without the chosen field are skipped, so the list can be shorter than hours and its
     * positions need not match hour indices.
     */
    fun getValuesFor(waterType: WaterCategory, hourlyType: HourlyMeasure): List<Float> {
        val values = ArrayList<Float>()
        for (hour in hours) {

            when (waterType) {
                FP_MarineWeatherDay.WaterCategory.Wave -> when (hourlyType) {
                    FP_MarineWeatherDay.HourlyMeasure.Height -> {
                        if (hour.hasTideHeight())
                            values.add(hour.tideHeight!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Direction -> {
                        if (hour.hasWaterLevel())
                            values.add(hour.waterLevel!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Period -> {
                        if (hour.hasCurrentSpeed())
                            values.add(hour.currentSpeed!!)
                    }
                }
                FP_MarineWeatherDay.WaterCategory.Swell -> when (hourlyType) {
                    FP_MarineWeatherDay.HourlyMeasure.Height -> {
                        if (hour.hasRainAmount())
                            values.add(hour.rainAmount!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Direction -> {
                        if (hour.hasPrecipitation())
                            values.add(hour.precipitation!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Period -> {
                        if (hour.hasSnowAmount())
                            values.add(hour.snowAmount!!)
                    }
                }
                FP_MarineWeatherDay.WaterCategory.WindWave -> when (hourlyType) {
                    FP_MarineWeatherDay.HourlyMeasure.Height -> {
                        if (hour.hasWaveDirection())
                            values.add(hour.waveDirection!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Direction -> {
                        if (hour.hasCurrentDirection())
                            values.add(hour.currentDirection!!)
                    }
                    FP_MarineWeatherDay.HourlyMeasure.Period -> {
                        if (hour.hasSwellDirection())
                            values.add(hour.swellDirection!!)
                    }
                }
                else -> {
                }
            }

        }
        return values
    }

    /**
     * With no hours the LineData has no data set; otherwise one line with one entry per hour, in
     * hour order.
     */
    fun createChartData(waterType: WaterCategory): LineData {
        val chartData = LineData()

        if (hasHours) {
            val entries = ArrayList<Entry>()

            for (hour in hours) {
                // Entries are appended in hour order.
                entries.add(createEntry(hour, waterType))
            }

            val newBarDataSet = LineDataSet(entries, waterType.toString())
            newBarDataSet.label = waterType.toString()
            // Line and circle share one colour; values, circles and highlight lines are all
            // switched off, so only the line is drawn.
            newBarDataSet.color = Color.rgb(21, 101, 192)
            newBarDataSet.setCircleColor(Color.rgb(21, 101, 192))
            newBarDataSet.lineWidth = 2f
            newBarDataSet.setDrawValues(false)
            newBarDataSet.setDrawCircles(false)
            newBarDataSet.setDrawCircleHole(false)
            newBarDataSet.setDrawHighlightIndicators(false)

            chartData.addDataSet(newBarDataSet)
        }

        return chartData
    }

    /**
     * Reads windDirection of the last hour, which must be non-null or !! throws; 0 when there are
     * no hours.
     */
    fun getLastHourOffset(): Int {
        var hourOffset = 0
        if (hasHours) {
            val lastHour = hours[hours.lastIndex]
            hourOffset = lastHour.windDirection!!
        }
        return hourOffset
    }

    fun getWaveDirection(): Float? {
        return waveDirection
    }

    fun getSwellHeight(): Float? {
        return swellHeight
    }

    fun getSwellPeriod(): Float? {
        return swellPeriod
    }

    fun setCurrentDirection(currentDirection: Float?) {
        this.currentDirection = currentDirection
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // Null is written as -1, the same marker the parcel constructor checks for.
        dest.writeLong(if (timeMillis == null) -1L else timeMillis!!)
        dest.writeString(textOne)
        dest.writeString(textTwo)
        dest.writeString(textThree)
        dest.writeString(textFour)
        dest.writeString(timezone)
        dest.writeInt(if (flag) 1 else 0)

        ParcelUtils.writeFloat(dest, waterTemperature)
        ParcelUtils.writeFloat(dest, currentSpeed)
        ParcelUtils.writeFloat(dest, currentDirection)
        ParcelUtils.writeFloat(dest, waveHeight)
        ParcelUtils.writeFloat(dest, waveDirection)
        ParcelUtils.writeFloat(dest, wavePeriod)
        ParcelUtils.writeFloat(dest, swellHeight)
        ParcelUtils.writeFloat(dest, swellDirection)
        ParcelUtils.writeFloat(dest, swellPeriod)
        ParcelUtils.writeFloat(dest, windWaveHeight)

        // Written last so the parcel constructor can read it after all scalar fields.
        dest.writeTypedList(hours)
    }

    fun setWaveHeight(waveHeight: Float?) {
        this.waveHeight = waveHeight
    }

    fun setWaveDirection(waveDirection: Float?) {
        this.waveDirection = waveDirection
    }

    fun setWavePeriod(wavePeriod: Float?) {
        this.wavePeriod = wavePeriod
    }

    /**
     * Named CREATOR as the Parcelable contract requires, so the framework can rebuild instances
     * through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<FP_MarineWeatherDay> {
        override fun createFromParcel(`in`: Parcel): FP_MarineWeatherDay {
            return FP_MarineWeatherDay(`in`)
        }

        override fun newArray(size: Int): Array<FP_MarineWeatherDay?> {
            return arrayOfNulls(size)
        }
    }
}

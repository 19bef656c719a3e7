/*
 * Builds a one-day fish activity forecast for a location. buildActivity computes sun and moon
 * events for the day and for the days on either side, then scores 72 half-hour slots from 6 h
 * before the day to 6 h after it, adding event peaks, a brightness curve and tide levels. The 49
 * slots inside the day also fill the arrays and the running total packed into FP_FishActivity.
 * activityLevel separately turns the change in moon phase over 24 hours into a 0–3 rating. The
 * lateinit fields and suppressed are set only by buildActivity, so moonrise, moonset and the
 * suppression in activityLevel depend on a prior build.
 */
package com.melvenix.fishingpoints.forecasts.fa.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import java.util.Date
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import unnamed.ActivityMath
import unnamed.AppSettingsStore
import unnamed.DateUtils2
import unnamed.MoonCalculator
import unnamed.MoonTimes
import unnamed.SunEventCalculator

/**
 * kotlinx.parcelize writes only the primary constructor properties, so the computed lateinit state
 * and suppressed are not carried through a Parcel.
 */
@Parcelize
data class FP_FishActivityBuilder(
    private val day: DateTime?,
    val timeZone: DateTimeZone?,
    val coordinates: LatLng?,
    val tideData: TideData?,
) : Parcelable {

    init {
        // Mutates the passed-in TideData so its time zone follows this builder's; buildActivity
        // later overwrites its day as well.
        tideData?.timeZone = timeZone
    }

    /**
     * Assigned from calculator.events() in buildActivity; reading moonrise or moonset before a
     * build throws UninitializedPropertyAccessException.
     */
    private lateinit var moonTimes: SunEventCalculator
    private lateinit var solarToday: MoonTimes
    private lateinit var solarNextDay: MoonTimes
    private lateinit var solarPrevDay: MoonTimes
    /**
     * Brightness curve of the built day, read per in-day slot at index i / 1800.
     */
    private lateinit var halfHourWeights: FloatArray
    /**
     * Set on every build from three settings checks and forces activityLevel to 0; it stays false
     * until a build has run.
     */
    private var suppressed = false

    /**
     * Throws NullPointerException when coordinates is null, as does longitude.
     */
    private val latitude get() = coordinates!!.latitude
    private val longitude get() = coordinates!!.longitude

    val noonDay: DateTime get() = day!!.withHourOfDay(12)
    /**
     * Falls back to 0 when there is no event; the rounding in buildActivity keeps 0 as 0.
     */
    private val moonrise: Long get() = if (moonTimes.hasSunrise()) moonTimes.sunriseTime else 0L
    private val moonset: Long get() = if (moonTimes.hasSunset()) moonTimes.sunsetTime else 0L

    /** Returns [first, second] sorted by time if both are present, else whichever is single */
    private fun collectEvents(first: Long, second: Long): List<Long> = when {
        // -1 marks a missing event. For example, (500, -1) gives [500] and (900, 300) gives [300,
        // 900].
        first == -1L && second == -1L -> emptyList()
        first != -1L && second != -1L ->
            if (first < second) listOf(first, second) else listOf(second, first)
        first == -1L -> listOf(second)
        second == -1L -> listOf(first)
        else -> emptyList()
    }

    /**
     * The default argument dereferences day, so calling with no argument throws when day is null;
     * an explicit null date returns 0.
     */
    fun activityLevel(date: Date? = day!!.withTimeAtStartOfDay().toDate()): Int {
        return date?.let { date ->
            val startIllumination = MoonTimes.MoonPhase(date).getPhaseFraction().toFloat()

            // Phase is sampled at the given date and again exactly 24 hours later.
            val endDate = Date(date.time + 86400000L)
            val endIllumination = MoonTimes.MoonPhase(endDate).getPhaseFraction().toFloat()

            val startFactor = ActivityMath.illuminationCurve(startIllumination)
            val endFactor = ActivityMath.illuminationCurve(endIllumination)
            // Per-step change across 48 half-hour steps, treating the factor as moving linearly
            // from start to end.
            val increment = ((endFactor - startFactor) / 48.0f).toDouble()

            // Antiderivative of startFactor + x * increment.
            fun integral(x: Float) =
                x.toDouble().pow(2) * increment / 2.0 + x * startFactor

            // Area from step 1 to step 48, averaged over 48 and scaled to a percentage. Example:
            // both factors 0.5 give increment 0 and area 47 * 0.5 = 23.5; then 23.5 / 48 * 100 ≈
            // 48.96, which rounds to 49 and maps to level 2.
            val area = (integral(48f) - integral(1f)).toFloat()
            var activityLevel = (area / 48f * 100f).roundToInt()

            if (activityLevel < 0 || suppressed) activityLevel = 0
            if (activityLevel > 100) activityLevel = 100

            // Percentages 0–14 map to 0, and the bands below map to 1, 2 and 3.
            when (activityLevel) {
                in 15..39 -> 1
                in 40..79 -> 2
                in 80..100 -> 3
                else -> 0
            }
        } ?: 0
    }

    fun activityLevelOf(dateTime: DateTime): Int {
        return activityLevel(dateTime.toDate())
    }

    fun buildToday(settingsHandler: AppSettingsStore, isAMPM: Boolean): FP_FishActivity {
        return buildActivity(day!!, settingsHandler, isAMPM)
    }

    fun buildFor(forDay: DateTime, settingsHandler: AppSettingsStore, isAMPM: Boolean): FP_FishActivity {
        return buildActivity(forDay, settingsHandler, isAMPM)
    }

    private fun buildActivity(
        forDay: DateTime,
        settingsHandler: AppSettingsStore,
        isAMPM: Boolean,
    ): FP_FishActivity {
        val activityAmountList = mutableListOf<FP_FishActivityAmount>()
        // Each calculator is fed noon of its day, here and for the neighbouring days below.
        val now = forDay.withHourOfDay(12).toDate()

        val calculator = MoonCalculator(now, timeZone!!.toTimeZone(), latitude, longitude)
        moonTimes = calculator.events()
        solarToday = calculator.times()

        val nowTomorrow = forDay.plusDays(1).withHourOfDay(12).toDate()
        solarNextDay = MoonTimes(nowTomorrow, timeZone!!.toTimeZone(), latitude, longitude)

        val nowYesterday = forDay.minusDays(1).withHourOfDay(12).toDate()
        solarPrevDay = MoonTimes(nowYesterday, timeZone!!.toTimeZone(), latitude, longitude)

        // Recomputed on each build; it only affects later activityLevel calls, not the slot values
        // computed here.
        suppressed = settingsHandler.isIncludeAll
                && settingsHandler.isBackupEnabled
                && settingsHandler.sessionCount > DateUtils2.sessionThreshold(6, 5)

        val startOfDay = forDay.withTimeAtStartOfDay().getMillis()
        val shortFmt = DateTimeFormat.forPattern("HH:mm")
        var fmt = if (isAMPM) DateTimeFormat.forPattern("h:mm a") else shortFmt

        val sunriseReference = ActivityMath.riseOf(solarToday)
        val sunsetReference = ActivityMath.setOf(solarToday)
        val rawSunset = solarToday.setMillis
        val rawSunrise = solarToday.riseMillis

        // Both lists treat -1 as a missing event and go into the result unrounded.
        val rawEvents = collectEvents(rawSunset, rawSunrise)
        val referenceEvents = collectEvents(sunriseReference, sunsetReference)

        // Integer division truncates to a multiple of 100000 ms, so 1234567 becomes 1200000 and a
        // -1 marker becomes 0.
        val sunrise = sunriseReference / 100000 * 100000
        val sunset = sunsetReference / 100000 * 100000
        val sunrise12H = rawSunset / 100000 * 100000
        val sunset12H = rawSunrise / 100000 * 100000
        // Shadows the moonrise getter with its rounded value, and the loop uses this local.
        val moonrise = moonrise / 100000 * 100000
        val moonset = moonset / 100000 * 100000
        val sunriseTomorrow = ActivityMath.riseOf(solarNextDay) / 100000 * 100000
        val sunsetTomorrow = ActivityMath.setOf(solarNextDay) / 100000 * 100000
        val rawSunsetTomorrow = solarNextDay.setMillis / 100000 * 100000
        val rawSunriseTomorrow = solarNextDay.riseMillis / 100000 * 100000
        val sunriseYesterday = ActivityMath.riseOf(solarPrevDay) / 100000 * 100000
        val sunsetYesterday = ActivityMath.setOf(solarPrevDay) / 100000 * 100000
        val rawSunsetYesterday = solarPrevDay.setMillis / 100000 * 100000
        val rawSunriseYesterday = solarPrevDay.riseMillis / 100000 * 100000

        // The curve is taken from local midnight of forDay and stored so the loop can read it by
        // slot index.
        val precomputed = solarToday.getBrightnessCurve(forDay.withTime(0, 0, 0, 0).toDate(), 30)
        halfHourWeights = precomputed

        // Points the shared TideData at the day being built before the tide series is computed.
        tideData?.day = forDay
        val orientation = settingsHandler.tideDatum
        // When true, every in-day slot value is forced to 0 below.
        val showFlat = settingsHandler.isCalculating && settingsHandler.isUseOld && settingsHandler.sessionCount > DateUtils2.sessionLimit()

        // With no tide data, or no data for this location, dailyTide is null and tideLevels stays
        // empty.
        val dailyTide =
            if (tideData != null && tideData.hasDataForLocation) {
                TideUtils.getDailyTideInternal(
                    tideData,
                    null,
                    1800,
                    true,
                    orientation,
                    isAMPM,
                    showFlat,
                    -1
                )
            } else {
                null
            }

        val tideLevels =
            if (dailyTide is FP_DailyTide.DailyTideData) dailyTide.levels() else floatArrayOf()

        // 49 slots, one per half hour from 00:00 to 24:00 inclusive.
        val allFungusValues = FloatArray(49)
        val allEntries = FloatArray(49)
        var totalValue = 0f
        // Starts at -1, but the 12 slots before the day reset it to 0, so it is 0 when i reaches 0
        // and 49 after i = 86400; the 11 slots after the day set it back to 0.
        var sparseIndex = -1
        var spaced = 1

        // Half-hour steps (in seconds) from 6 h before the day's start to 6 h after its end
        for (i in -21600 until 108000 step 1800) {
            // 72 iterations in all: 12 before the day, 49 within it (i = 0 to 86400 inclusive) and
            // 11 after it.
            val hourMillis = startOfDay + i * 1000L

            var weight = 0f
            // Each event adds its peak only when ActivityMath.isNear accepts the slot within the
            // window passed, so several events can stack on one slot.
            if (ActivityMath.isNear(sunrise, hourMillis, 5400000)) {
                weight += ActivityMath.peakWeight(sunrise, hourMillis)
            }
            if (ActivityMath.isNear(sunset, hourMillis, 5400000)) {
                weight += ActivityMath.peakWeight(sunset, hourMillis)
            }

            if (ActivityMath.isNear(sunrise12H, hourMillis, 9000000)) {
                weight += ActivityMath.longPeakWeight(sunrise12H, hourMillis)
            }
            if (ActivityMath.isNear(sunset12H, hourMillis, 9000000)) {
                weight += ActivityMath.longPeakWeight(sunset12H, hourMillis)
            }

            if (ActivityMath.isNear(moonrise, hourMillis, 3600000)) {
                weight += ActivityMath.moonPeakWeight(moonrise, hourMillis)
            }
            if (ActivityMath.isNear(moonset, hourMillis, 3600000)) {
                weight += ActivityMath.moonPeakWeight(moonset, hourMillis)
            }

            // Next-day events count only for slots at or after the day's start.
            if (ActivityMath.isNear(sunriseTomorrow, hourMillis, 5400000) && i >= 0) {
                weight += ActivityMath.peakWeight(sunriseTomorrow, hourMillis)
            }
            if (ActivityMath.isNear(sunsetTomorrow, hourMillis, 5400000) && i >= 0) {
                weight += ActivityMath.peakWeight(sunsetTomorrow, hourMillis)
            }

            if (ActivityMath.isNear(
                    rawSunsetTomorrow,
                    hourMillis,
                    9000000
                ) && i >= 0
            ) {
                weight += ActivityMath.longPeakWeight(rawSunsetTomorrow, hourMillis)
            }
            if (ActivityMath.isNear(
                    rawSunriseTomorrow,
                    hourMillis,
                    9000000
                ) && i >= 0
            ) {
                weight += ActivityMath.longPeakWeight(rawSunriseTomorrow, hourMillis)
            }

            // Previous-day events count only for slots up to the day's end.
            if (ActivityMath.isNear(
                    sunriseYesterday,
                    hourMillis,
                    5400000
                ) && i <= 86400
            ) {
                weight += ActivityMath.peakWeight(sunriseYesterday, hourMillis)
            }
            if (ActivityMath.isNear(
                    sunsetYesterday,
                    hourMillis,
                    5400000
                ) && i <= 86400
            ) {
                weight += ActivityMath.peakWeight(sunsetYesterday, hourMillis)
            }

            if (ActivityMath.isNear(
                    rawSunsetYesterday,
                    hourMillis,
                    9000000
                ) && i <= 86400
            ) {
                weight += ActivityMath.longPeakWeight(rawSunsetYesterday, hourMillis)
            }

            if (ActivityMath.isNear(
                    rawSunriseYesterday,
                    hourMillis,
                    9000000
                ) && i <= 86400
            ) {
                weight += ActivityMath.longPeakWeight(rawSunriseYesterday, hourMillis)
            }

            // Brightness adds at 0.6 weight inside the day; the size check skips it when the curve
            // is shorter than the slot index.
            if (i >= 0 && i <= 86400) {
                val idx = i / 1800
                if (idx < halfHourWeights.size) weight += halfHourWeights[idx] * 0.6f
            }

            val dt = DateTime(hourMillis, timeZone)
            val date = dt.toDate()
            var value = 0f

            if (i in 0..86400) {
                // The slot's tide level adds at 0.15 weight, and without tide levels a flat 0.075
                // is added instead. Example: weight 0.4 with tide 0.5 gives 0.475.
                value = weight + (if (tideLevels.isEmpty()) 0.075f else tideLevels[sparseIndex] * 0.15f)
                if (showFlat) value = 0f
                allFungusValues[sparseIndex] = value
                allEntries[sparseIndex] = sparseIndex.toFloat()
                totalValue += value
                // Incremented after storing, so FP_FishActivityAmount receives a 1-based slot
                // number; spaced ends at the highest count reached, 49 for a full day.
                sparseIndex++
                if (spaced < sparseIndex) spaced = sparseIndex
            } else {
                // Slots outside the day report slot number 0 and value 0.
                sparseIndex = 0
            }

            // In 24-hour output, kk renders the closing midnight as 24:00 instead of 00:00, and
            // every other slot uses HH:mm.
            if (!isAMPM) fmt = if (i == 86400) DateTimeFormat.forPattern("kk:mm") else shortFmt
            val dString = dt.toString(fmt)

            // The last flag is true only for slots inside the day.
            val activityAmount = FP_FishActivityAmount(
                date.time,
                value,
                dString,
                sparseIndex,
                i >= 0 && i <= 86400
            )
            activityAmountList.add(activityAmount)
        }

        val total = totalValue

        // The total is passed three times: unchanged, floored at 0 and capped at 33.5; spaced
        // comes last.
        return FP_FishActivity(
            forDay,
            timeZone,
            coordinates,
            total,
            activityAmountList,
            allFungusValues.toList(),
            allEntries.toList(),
            rawEvents,
            referenceEvents,
            if (total > 0f) total else 0f,
            if (total < 33.5f) total else 33.5f,
            spaced
        )
    }
}

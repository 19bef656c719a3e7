package com.melvenix.fishingpoints.forecasts.fa.models

import com.github.mikephil.charting.data.Entry
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The fish activity of one day at one place, as FP_FishActivityBuilder computes it: the activity
 * of each half hour, the major periods (the moon's transits) and minor periods (moonrise and
 * moonset) that fall in the day, and the day's total.
 */
class FP_FishActivity(
    val day: DateTime,
    val timeZone: DateTimeZone?,
    val coordinates: LatLng?,
    /** Sum of the day's 49 half-hour values. */
    val total: Float,
    /** Every step from 6 h before the day to 6 h after it. */
    val amounts: List<FP_FishActivityAmount>,
    /** The day's 49 half-hour values, 00:00 to 24:00. */
    val values: List<Float>,
    val entries: List<Float>,
    /** Centres of the major periods (moon transits), in time order. */
    val majorTimes: List<Long>,
    /** Centres of the minor periods (moonrise, moonset), in time order. */
    val minorTimes: List<Long>,
    /** The total, at least 0. */
    val positiveTotal: Float,
    /** The total, at most [MAX_VALUE]. */
    val cappedTotal: Float,
    val slotCount: Int,
) {
    /** The day's activity as a percentage: the capped total over [MAX_VALUE]. */
    val activityValue: Float
        get() = cappedTotal / MAX_VALUE * 100f

    fun activityScore(): Float = activityValue

    /**
     * 0 to 3 (low, moderate, good, excellent) by the day's percentage, in the bands of
     * FP_FishActivityBuilder.activityLevel: below 15, 15–39, 40–79, 80 and over.
     */
    fun activityLevel(): Int {
        val percent = activityScore().roundToInt()
        return when {
            percent >= 80 -> 3
            percent >= 40 -> 2
            percent >= 15 -> 1
            else -> 0
        }
    }

    /** The in-day steps. */
    fun markerItems(): List<FP_FishActivityAmount> = amounts.filter { it.isInDay }

    /** Chart points: x is the step (0..48), y its value. */
    fun chartEntries(): List<Entry> = values.mapIndexed { i, v -> Entry(i.toFloat(), v) }

    fun entryAt(index: Int): Entry = Entry(index.toFloat(), values[index.coerceIn(0, values.size - 1)])

    /** The in-day step closest to [date]. */
    fun getIndexForDate(date: Date): Int {
        val items = markerItems()
        if (items.isEmpty()) return 0
        var best = 0
        for (i in items.indices)
            if (abs(items[i].time - date.time) < abs(items[best].time - date.time)) best = i
        return best
    }

    companion object {
        /** Top of the activity scale. */
        const val MAX_VALUE = 33.5f

        /** Length of a major period, centred on a moon transit. */
        const val MAJOR_PERIOD_MINUTES = 150

        /** Length of a minor period, centred on moonrise or moonset. */
        const val MINOR_PERIOD_MINUTES = 90
    }
}

package com.melvenix.fishingpoints.forecasts.tides.utils

import com.github.mikephil.charting.data.Entry
import com.melvenix.fishingpoints.forecasts.tides.models.FP_DailyExtremes
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideExtreme
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeight
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeightsList
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/** A day of tides at a place: none where the place has no tide data, else the day's curve. */
sealed class FP_DailyTide {

    /** Normalized tide flow per sample step, the forecast's tide weight; empty without tides. */
    open fun levels(): FloatArray = FloatArray(0)

    object NoTideDataForLocation : FP_DailyTide()

    /**
     * The day's sampled heights, its high and low waters and the station's time zone (by id).
     * Heights to mean sea level swing about zero; to a chart datum (MLLW, LAT) they stay above it.
     */
    class DailyTideData(
        val heights: FP_TideHeightsList,
        val timeZoneId: String?,
        val timeZoneTimestamp: Long?,
        val timeZoneDate: String?,
        val extremes: FP_DailyExtremes,
        val isMeanSeaLevel: Boolean,
        val datumStringId: Int,
    ) : FP_DailyTide() {

        val timeZone: DateTimeZone? get() = timeZoneId?.let { DateTimeZone.forID(it) }

        private val zoneId: String get() = timeZoneId ?: DateTimeZone.getDefault().id

        val markerData: FP_TideHeightsList get() = heights

        val isConstituentBased: Boolean get() = isMeanSeaLevel

        val maxHeight: Float get() = heights.getMaxAbsHeight()

        val minHeight: Float get() = heights.getMinHeight()

        fun hasExtremes(): Boolean = extremes.hasHighTides() || extremes.hasLowTides()

        fun getDate(): Date = heights.dailyHeights.first().date

        fun getTideHeight(index: Int): FP_TideHeight = heights.dailyHeights[index]

        fun getCurrentIndex(): Int = heights.nearestIndexNow(zoneId)

        fun indexOfTime(time: DateTime): Int = heights.nearestIndex(time, zoneId)

        fun xValueFor(time: DateTime): Int = indexOfTime(time)

        fun entryAt(index: Int): Entry? = heights.toChartEntry(index)

        /** 1 rising, -1 falling at sample [index]. */
        fun getTideDirection(index: Int): Int = heights.getTrendDirection(index)

        /** The first high or low water after [afterMillis], or null. */
        fun getNextExtreme(afterMillis: Long): FP_TideExtreme? =
            (extremes.highTides + extremes.lowTides).filter { it.time > afterMillis }.minByOrNull { it.time }

        override fun levels(): FloatArray = heights.getNormalizedSlopes() ?: FloatArray(0)
    }
}

package com.melvenix.fishingpoints.forecasts.tides.models

import org.joda.time.DateTime

/** A day's high and low waters, each list in time order. */
class FP_DailyExtremes(val highTides: List<FP_TideExtreme>, val lowTides: List<FP_TideExtreme>) {

    fun hasHighTides(): Boolean = highTides.isNotEmpty()

    fun hasLowTides(): Boolean = lowTides.isNotEmpty()

    /** 1 (rising) when the next extreme after [time] is a high, -1 (falling) for a low, -2 if none. */
    fun getTideDirection(time: DateTime): Int {
        val next = (highTides + lowTides).filter { it.time > time.millis }.minByOrNull { it.time } ?: return -2
        return if (next.isHigh) 1 else -1
    }
}

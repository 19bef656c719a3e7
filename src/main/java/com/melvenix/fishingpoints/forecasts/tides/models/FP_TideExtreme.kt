package com.melvenix.fishingpoints.forecasts.tides.models

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/** A high or low water: its time (epoch millis) and height. */
class FP_TideExtreme(val time: Long, val height: Double?, val isHigh: Boolean) {

    fun isLow(): Boolean = !isHigh

    fun timeIn(zone: DateTimeZone?): DateTime = DateTime(time, zone)
}

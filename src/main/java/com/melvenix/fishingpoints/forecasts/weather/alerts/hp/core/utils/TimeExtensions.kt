/*
 * Long helpers: one formats epoch milliseconds as a clock time in the default zone, and the others
 * divide by 1000 or 60.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Instant
import org.joda.time.format.DateTimeFormat

fun Long.toReadableTime(is24HourFormat: Boolean): String {
  val zone = DateTimeZone.getDefault()
  val format = if (is24HourFormat)  DateTimeFormat.forPattern("HH:mm") else DateTimeFormat.forPattern("h:mm a")
  val dateTime = DateTime(Instant.ofEpochMilli(this).millis, zone)
  return dateTime.toString(format)
}

/**
 * Integer division truncates toward zero, so 1999 becomes 1 and -1999 becomes -1.
 */
fun Long.toSeconds(): Long {
  return this / 1000
}

fun Long.toMinutes(): Long {
  return this / 60
}

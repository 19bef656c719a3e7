/*
 * Turns Joda DateTime values into user-facing strings, using the Context's string resources and
 * the device's 24-hour setting. formatStringDateTime builds a day label (today, yesterday or a
 * formatted date) through the public getRelativeTimeSpanString. That method takes the current time
 * in the value's own zone and passes it to the private overload, and formatStringDateTime then
 * appends the clock time from getTimeString. getRelativeMinutesString separately puts an
 * hour-and-minute gap into a past or future template. The only shared state is the Context.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils

import android.content.Context
import android.text.format.DateFormat
import com.melvenix.fishingpoints.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Instant
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

class DateTimeFormatHelper(private val context: Context) {

  fun formatStringDateTime(
    dateTime: DateTime,
    showYear: Boolean = true
  ): String {
    val dateRelative = getRelativeTimeSpanString(dateTime, showYear)
    val timeString = getTimeString(dateTime)
    return "$dateRelative at $timeString"
  }

  /**
   * Days are compared in each value's own zone, which is why the public overload builds now in
   * dateTime's zone. Any day other than today or yesterday, including future days, falls through
   * to a formatted date.
   */
  private fun getRelativeTimeSpanString(
    then: DateTime,
    now: DateTime,
    showYear: Boolean
  ): String {
    return when {
      then.toLocalDate() == now.toLocalDate() -> {
        context.resources.getString(R.string.string_date_today)
      }
      then.toLocalDate() == now.toLocalDate().minusDays(1) -> {
        context.resources.getString(R.string.string_date_yesterday)
      }
      else -> {
        if (showYear) {
          // Dashes in the pattern are replaced with spaces, giving the day, the full month name
          // and optionally the year, separated by spaces.
          then.toString(DateTimeFormat.forPattern("dd-MMMM-yyyy")).replace("-", " ")
        } else {
          then.toString(DateTimeFormat.forPattern("dd-MMMM")).replace("-", " ")
        }
      }
    }
  }

  fun getDate(date: DateTime, includeYear: Boolean): String {
    return if (includeYear) date.toString(DateTimeFormat.forPattern("dd MMMM yyyy"))
    else date.toString(DateTimeFormat.forPattern("dd MMMM"))
  }

  /**
   * Partial minutes are dropped, and the result is negative when end comes before start.
   */
  fun getMinutesBetween(startInSeconds: Long, endInSeconds: Long): Long {
    val startDate = DateTime(Instant.ofEpochMilli(startInSeconds).millis, DateTimeZone.getDefault())
    val endDate = DateTime(Instant.ofEpochMilli(endInSeconds).millis, DateTimeZone.getDefault())
    return Minutes.minutesBetween(startDate, endDate).minutes.toLong()
  }

  fun getRelativeMinutesString(now: DateTime, dateTime: DateTime, shouldDisplayNow: Boolean): String {
    // The gap is made unsigned here, and the direction is recovered below from now.isAfter, with
    // an exact tie taking the future template.
    var minutes = Math.abs(Minutes.minutesBetween(now, dateTime).minutes)

    if (shouldDisplayNow && minutes == 0) {
      return context.getString(R.string.string_common_now)
    } else {
      var hour: Int
      val minute: Int
      val minStr: String
      val hrStr: String

      if (minutes / 60 != 0) {
        hour = minutes / 60
        minute = minutes % 60
      } else {
        hour = 0
        minute = minutes
      }

      // Plural labels apply only above one, so a count of 1 or 0 gets the singular resource.
      hrStr = if (hour > 1) {
        context.getString(R.string.string_common_hours)
      } else {
        context.getString(R.string.string_common_hour)
      }
      minStr = if (minute > 1) {
        context.getString(R.string.string_common_minutes)
      } else {
        context.getString(R.string.string_common_minute)
      }

      val replacementString = if (now.isAfter(dateTime)) {
        context.getString(R.string.string_common_relative_time_past)
      } else {
        context.getString(R.string.string_common_relative_time_future)
      }

      // Example: 125 minutes splits into hour 2 and minute 5. Adjacent {hour}{minute} tokens are
      // first separated by a space, then both are filled. At 120 minutes the minute token is
      // blanked, and under an hour the hour token is blanked.
      return when {
        hour > 0 -> {
          if (minute > 0) {
            replacementString.replace("{hour}{minute}", "{hour} {minute}")
              .replace("{hour}", "$hour $hrStr")
              .replace("{minute}", "$minute $minStr")
          } else {
            replacementString.replace("{hour}{minute}", "{hour} {minute}")
              .replace("{hour}", "$hour $hrStr")
              .replace("{minute}", "")
          }
        }
        else -> {
          replacementString.replace("{minute}", "$minute $minStr").replace("{hour}", "")
        }
      }
    }
  }

  fun getTimeString(dateTime: DateTime): String {
    // Follows the device clock setting: HH:mm in 24-hour mode, otherwise h:mm with an AM/PM
    // marker.
    return if (DateFormat.is24HourFormat(context)) {
      dateTime.toString(DateTimeFormat.forPattern("HH:mm"))
    } else {
      dateTime.toString(DateTimeFormat.forPattern("h:mm a"))
    }
  }

  fun is24Format(): Boolean {
    return DateFormat.is24HourFormat(context)
  }

  fun getRelativeTimeSpanString(
    dateTime: DateTime,
    showYear: Boolean = true
  ): String {
    val now = DateTime.now(dateTime.zone)
    return getRelativeTimeSpanString(dateTime, now, showYear)
  }
}

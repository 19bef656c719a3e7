package unnamed

import android.content.Context
import android.text.format.DateFormat

import com.melvenix.fishingpoints.R

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormatter

class RelativeDateFormatter(private val context: Context?) {

    companion object {
        /**
         * Holds one formatter per locale. computeIfAbsent builds each one once, even when several
         * threads ask for the same locale.
         */
        private val formatterCache = ConcurrentHashMap<Locale, DateTimeFormatter>()

        private fun createDatePattern(locale: Locale): DateTimeFormatter {
            // The platform picks the order and separators of day, month and four-digit year that
            // suit the locale.
            val bestPattern =
                DateFormat.getBestDateTimePattern(locale, "dMyyyy")
            return DateFormats.forPattern(bestPattern)
                .withLocale(locale)
        }

        private fun getCachedFormatter(locale: Locale): DateTimeFormatter {
            return formatterCache.computeIfAbsent(locale) { lang ->
                createDatePattern(lang)
            }

        }



        @JvmStatic
        fun formatDate(millis: Long?, includeYear: Boolean): String {
            return formatDateWithZone(millis, includeYear)
        }

        fun formatDateWithZone(
            millis: Long?,
            includeYear: Boolean,
            zone: DateTimeZone? = DateTimeZone.getDefault(),
        ): String {
            // A null millis is passed to Joda as a null instant, which formats the current time. A
            // null zone means the default zone.
            val pattern = if (includeYear) "dd MMMM yyyy" else "dd MMMM"
            val formatter = DateFormats.forPattern(pattern)
            return DateTime(millis, zone).toString(formatter)
        }

        fun formatFileStamp(d: DateTime?): String {
            val formatter = DateFormats.forPattern(
                "dd MMM yyyy HH mm ss",
            )
            val zone = DateTimeZone.getDefault()
            // A null d stamps the current time. Spaces become underscores, so the result can go in
            // a file name.
            val now = d?.let { DateTime(it, zone) } ?: DateTime.now(zone)
            return now.toString(formatter)
                .replace(" ", "_")
        }

        @JvmStatic
        fun formatNowStamp(unusedFormat: String?): String {
            val formatter = DateFormats.forPattern(
                "dd MMM yyyy HH mm ss",
            )
            val now = DateTime.now(DateTimeZone.getDefault())
            return now.toString(formatter)
                .replace(" ", "_")
        }

        fun parseTimeZone(tz: String?): DateTimeZone {
            return try {
                // Unknown ids fall back to the default zone. Joda also resolves a null id to the
                // default zone.
                DateTimeZone.forID(tz)
            } catch (e: IllegalArgumentException) {
                DateTimeZone.getDefault()
            }
        }

        fun formatShortDayDate(millis: Long, zone: DateTimeZone? = DateTimeZone.getDefault()): String {
            return formatWithPattern(
                millis,
                "E, dd MMM",
                zone,
            )
        }

        fun formatDayMonth(d: DateTime?): String {
            val formatter = DateFormats.forPattern("dd MMM")
            val zone = DateTimeZone.getDefault()
            val now = d?.let { DateTime(it, zone) } ?: DateTime.now(zone)

            return now.toString(formatter)
        }

        fun formatWeekdayName(dateTime: DateTime): String {
            val formatter = DateFormats.forPattern("EEEE")
            return dateTime.toString(formatter)
        }

        fun formatLongDate(millis: Long, zone: DateTimeZone?): String {
            return formatWithPattern(millis, "EEEE, dd MMMM", zone)
        }

        fun formatDuration(start: DateTime, end: DateTime): String {
            val period = Period(start, end, PeriodType.a())
            // Each suffix keeps a trailing space, so the output ends with a space. For example, 2
            // h 5 min ends with a space.
            val periodFormatter = PeriodFormatBuilder()
                .appendHours()
                .appendSuffix(" h ", " h ")
                .appendMinutes()
                .appendSuffix(" min ", " min ")
                .toFormatter()
            return periodFormatter.print(period)
        }

        fun is12HourFormat(context: Context?): Boolean {
            return !DateFormat.is24HourFormat(context)
        }

        fun isSameDay(millis: Long, zone: DateTimeZone, yesterday: Boolean = true): Boolean {
            val candidate = DateTime(millis, zone)
            // Both sides are cut to midnight in zone before comparing, so only the calendar day
            // counts. yesterday defaults to true.
            val anchor = DateTime.now(zone).withTime(0, 0, 0, 0)
            val targetDay = if (yesterday) anchor.minusDays(1) else anchor
            val candidateDate = candidate.withTime(0, 0, 0, 0)
            return candidateDate.isBefore(targetDay)
        }

        private fun formatWithPattern(
            millis: Long,
            pattern: String,
            zone: DateTimeZone?,
        ): String {
            val formatter = DateFormats.forPattern(pattern)
            return DateTime(millis, zone ?: DateTimeZone.getDefault()).toString(formatter)
        }
    }

    fun formatDayName(millis: Long, zone: DateTimeZone?): String {
        val date = DateTime(millis, zone)
        val NOW = DateTime.now()
        val TOMORROW = NOW.plusDays(1)
        // context must be non-null whenever the date falls on today or tomorrow. Other dates only
        // need the weekday name.
        return if (DateUtils.isSameDay(date, NOW)) {
            context!!.getString(
                R.string.string_date_today,
            ).lowercase(Locale.getDefault())
        } else if (DateUtils.isSameDay(date, TOMORROW)) {
            context!!.getString(
                R.string.string_date_tomorrow,
            ).lowercase(Locale.getDefault())
        } else {
            formatWeekdayName(date)
        }
    }

    fun formatDateTime(millis: Long, simple: Boolean, includeTime: Boolean): String {
        val zone = DateTimeZone.getDefault()
        return formatDateTimeZone(millis, simple, includeTime, zone)
    }

    fun formatDateTimeZone(
        millis: Long,
        simple: Boolean,
        includeTime: Boolean,
        zone: DateTimeZone,
    ): String {
        return formatDateTimeFlags(
            millis,
            simple,
            includeTime,
            true,
            zone,
        )
    }

    fun formatDateTimeFlags(
        millis: Long,
        simple: Boolean,
        includeTime: Boolean,
        includeYear: Boolean,
        zone: DateTimeZone,
    ): String {
        return formatDateTimeFull(
            millis,
            simple,
            false,
            includeTime,
            includeYear,
            zone,
        )
    }

    fun formatDateTimeFull(
        millis: Long,
        simple: Boolean,
        shortDay: Boolean,
        includeTime: Boolean,
        includeYear: Boolean,
        zone: DateTimeZone,
    ): String {
        val date: DateTime = DateTime(millis, zone)
        val NOW = DateTime.now(zone)
        var log: String? = null
        // Day labels are used only when context is present. Otherwise the plain date is used.
        if (context != null && DateUtils.isSameDay(date, NOW)) log = context.getString(
            R.string.string_date_today,
        )
        if (context != null) {
            // This check runs after the today check, so a yesterday match replaces any earlier
            // label.
            val REL: DateTime = NOW.minusDays(1)
            if (DateUtils.isSameDay(date, REL)) log = context.getString(
                R.string.string_date_yesterday,
            )
        }
        if (log == null) {
            log = if (shortDay) {
                date.toString(DateFormats.forPattern("dd MMM"))
            } else {
                formatDateWithZone(
                    millis,
                    includeYear,
                    zone,
                )
            }
        }
        // Lowercasing happens before the time is appended, so the "at" string keeps its own
        // casing.
        if (simple) log = log.lowercase(Locale.getDefault())
        // The time is added only with a context, because the joining word comes from resources.
        if (includeTime == true && context != null) {
            log += " " + context.getString(R.string.string_details_date_at) + " " +
                formatClockTime(
                    millis,
                    zone,
                )
        }
        return log
    }

    fun formatNullableDateTime(timestampMillis: Long?, includeTime: Boolean): String {
        // A missing timestamp is shown as "-".
        if (timestampMillis == null) {
            return "-"
        }
        return formatDateTime(timestampMillis, false, includeTime)
    }

    fun formatDateWithYesterday(
        millis: Long,
        zone: DateTimeZone?,
        allowYesterday: Boolean,
    ): String {
        val date = DateTime(millis, zone)
        val NOW = DateTime.now()
        val TOMORROW = NOW.plusDays(1)

        val label = when {
            DateUtils.isSameDay(date, NOW) -> context!!.getString(R.string.string_date_today)
            DateUtils.isSameDay(date, TOMORROW) -> context!!.getString(R.string.string_date_tomorrow)
            // A yesterday label is given only when allowYesterday is set. Today and tomorrow
            // always take priority over it.
            allowYesterday && date.withTime(0, 0, 0, 0).isEqual(NOW.withTime(0, 0, 0, 0).minusDays(1)) ->
                context!!.getString(R.string.string_date_yesterday)

            else -> formatWeekdayName(
                date,
            )
        }
        // Only the first letter is capitalized, so localized weekday names and relative labels
        // start uppercase.
        return DateUtils.capitalizeFirst(label)
    }

    fun formatMonthYear(millis: Long): String {
        val date = DateTime(millis, DateTimeZone.getDefault())
        val pattern = DateFormats.forPattern("MMMM yyyy")
        return DateUtils.capitalizeFirst(date.toString(pattern))
    }

    fun formatSyncTime(millis: Long): String {
        val start = DateTime(millis, DateTimeZone.getDefault())
        var dateStr: String

        dateStr = formatDateWithZone(millis, true)
        val NOW = DateTime.now()

        // In this branch, recent times return a relative phrase and require context. Under 1
        // minute, under 60 minutes and under 12 hours each have their own wording. For example, 90
        // minutes gives hours = 1.
        if (NOW.withTimeAtStartOfDay().isEqual(start.withTimeAtStartOfDay())) {
            val minutes = Minutes.minutesBetween(start, NOW).minutes
            val hours = Hours.hoursBetween(start, NOW).hours


            if (minutes < 1) return context!!.getString(
                R.string.string_sync_less_than_minute,
            )
            if (minutes < 60) return context!!.getString(
                R.string.string_sync_minutes_ago,
                minutes,
            )
            if (hours < 12) return context!!.getString(
                R.string.string_sync_hours_ago,
                hours,
            )

            // A time 12 or more hours old falls through to the date line. It can still be labelled
            // today.
            if (context != null && DateUtils.isSameDay(start, NOW)) {
                dateStr = context.getString(
                    R.string.string_date_today,
                )
            }
        } else {
            if (context != null) {
                val YDAY = NOW.minusDays(1)
                if (DateUtils.isSameDay(start, YDAY)) {
                    dateStr = context.getString(
                        R.string.string_date_yesterday,
                    )
                }
            }
        }

        // Without a context, a dash joins the date and the time instead of the localized "at".
        return if (context != null) {
            "$dateStr ${context.getString(R.string.string_details_date_at)} ${formatClockTime(millis)}"
        } else {
            "$dateStr - ${formatClockTime(millis)}"
        }
    }

    fun formatTime(millis: Long): String {
        return formatClockTime(millis)
    }


    fun formatClockTime(
        millis: Long,
        zone: DateTimeZone? = null,
        hasMinutes: Boolean = true,
    ): String {
        val pattern =
            if (context != null && !DateFormat.is24HourFormat(context) == true) {
                if (hasMinutes == true) "h:mm a"
                else "h a"
            } else {
                "HH:mm"
            }
        val formatter = DateFormats.forPattern(pattern)
        return DateTime(millis, zone ?: DateTimeZone.getDefault()).toString(formatter)
    }

    fun formatRelativeNullable(millis: Long?, includeTime: Boolean): String {
        if (millis == null) {
            return "-"
        }
        return formatRelativeDate(
            millis,
            true,
            includeTime,
            DateTimeZone.getDefault(),
        )
    }

    private fun formatRelativeDate(
        millis: Long,
        relativeDay: Boolean,
        includeTime: Boolean,
        zone: DateTimeZone?,
    ): String {
        val safeZone = zone ?: DateTimeZone.getDefault()
        val target = DateTime(millis, safeZone)
        var dayLabel: String? = null
        if (relativeDay && context != null) {
            var now = DateTime.now(safeZone)


            if (DateUtils.isSameDay(target, now)) dayLabel = context.getString(
                R.string.string_date_today,
            )

            // now is shifted after the today check, so the yesterday test compares against the
            // shifted value.
            now = now.minusDays(1)
            if (DateUtils.isSameDay(target, now)) dayLabel = context.getString(
                R.string.string_date_yesterday,
            )
        }
        if (dayLabel == null) {
            // Dates without a label use the locale's numeric day, month and year pattern from the
            // cache.
            val formatter = getCachedFormatter(Locale.getDefault())
            dayLabel = target.toString(formatter)
        }
        return if (includeTime && context != null) {
            "$dayLabel ${context.getString(
                R.string.string_details_date_at,
            )} ${formatClockTime(millis, safeZone)}"
        } else {
            dayLabel
        }
    }

    fun formatMonthName(dateTime: DateTime): String {
        val formatter = DateFormats.forPattern("MMMM")
        return DateUtils.capitalizeFirst(dateTime.toString(formatter))
    }

    fun formatDateAtTime(millis: Long): String {
        // The year is omitted. context must be non-null.
        val date = formatDateWithZone(millis, false)
        return "$date ${context!!.getString(R.string.string_details_date_at)} ${formatClockTime(
            millis,
        )}"
    }

    fun formatDayAndWeekday(dateTime: DateTime): String {
        val formatter = DateFormats.forPattern("dd EEE")
        return dateTime.toString(formatter)
    }
}

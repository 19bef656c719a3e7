package unnamed

import org.joda.time.DateTimeZone
import org.joda.time.LocalTime

/**
 * Time labels of the tide chart's x axis. The chart's x values are the day's half-hourly samples
 * from midnight (0 to 48) in the tide's zone, so sample 16 reads "08:00" and the last "24:00".
 */
class TideTimeAxisFormatter(val timeZone: DateTimeZone?) : TideAxisFormatter() {

    override fun format(value: Float): String {
        val minutes = Math.round(value * 30)
        if (minutes >= 24 * 60) return "24:00"
        return LocalTime.MIDNIGHT.plusMinutes(minutes).toString("HH:mm")
    }
}

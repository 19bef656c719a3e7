package unnamed

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/** Time helpers of the tide screens: zones by id, day stamps and the countdown to the next tide. */
object UnitsHelper {

    /** The zone of a tz database id; null for a null or unknown id. */
    @JvmStatic
    fun timeZoneForId(id: String?): DateTimeZone? {
        if (id.isNullOrEmpty()) return null
        return try {
            DateTimeZone.forID(id)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The day of [dateTime] in its own zone, e.g. "2024-06-01". */
    @JvmStatic
    fun formatDate(dateTime: DateTime): String = dateTime.toString("yyyy-MM-dd")

    /**
     * Hours and minutes from [from] to [to], e.g. "2h 05m", or minutes alone under an hour ("45m").
     * A time already past gives "0m".
     */
    @JvmStatic
    fun formatTimeUntil(from: DateTime, to: DateTime): String {
        val minutes = ((to.millis - from.millis) / 60_000L).coerceAtLeast(0L)
        val hours = minutes / 60
        val rest = minutes % 60
        return if (hours > 0) String.format("%dh %02dm", hours, rest) else "${rest}m"
    }
}

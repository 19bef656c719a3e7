package utils

import android.content.Context
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/** Clock times for the forecast views, in a given time zone. */
class TimeFormatter(private val context: Context) {

    /** [millis] as "HH:mm" with [use24Hour], else "h:mm a". */
    fun formatTime(millis: Long, zone: DateTimeZone?, use24Hour: Boolean): String =
        DateTimeFormat.forPattern(if (use24Hour) "HH:mm" else "h:mm a")
            .withZone(zone ?: DateTimeZone.getDefault())
            .print(millis)

    companion object {
        /** The zone with this id; the default zone for a missing or unknown id. */
        @JvmStatic
        fun getTimeZone(id: String?): DateTimeZone {
            if (id.isNullOrEmpty()) return DateTimeZone.getDefault()
            return try {
                DateTimeZone.forID(id)
            } catch (e: IllegalArgumentException) {
                DateTimeZone.getDefault()
            }
        }

        /** Date and time of [millis] in the default zone. */
        @JvmStatic
        fun formatTime(millis: Long, use24Hour: Boolean): String =
            DateTimeFormat.forPattern(if (use24Hour) "d MMM yyyy HH:mm" else "d MMM yyyy h:mm a").print(millis)
    }
}

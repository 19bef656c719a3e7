package time

import org.joda.time.DateTimeZone

/** Time zones by id; a missing or unknown id gives the device's zone. */
object TimeZoneHelper {
    @JvmStatic
    fun fromId(id: String?): DateTimeZone {
        if (id.isNullOrEmpty()) return DateTimeZone.getDefault()
        return try {
            DateTimeZone.forID(id)
        } catch (e: IllegalArgumentException) {
            DateTimeZone.getDefault()
        }
    }

    @JvmStatic
    fun forId(id: String?): DateTimeZone = fromId(id)
}

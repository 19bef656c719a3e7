package time

import org.joda.time.DateTimeZone

/** Time zones by id; a missing or unknown id gives the device's zone. */
object TimeZoneUtils {
    @JvmStatic fun getZone(id: String?): DateTimeZone = TimeZoneHelper.fromId(id)
    @JvmStatic fun getTimeZone(id: String?): DateTimeZone = TimeZoneHelper.fromId(id)
}

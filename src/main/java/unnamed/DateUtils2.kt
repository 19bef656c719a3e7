package unnamed

/**
 * Thresholds of the fish activity forecast's guards. The guards also need flags of the app's
 * settings (AppSettingsStore) that nothing in this build sets, so their values decide nothing yet.
 */
object DateUtils2 {
    /** Session count past which the day's activity level is suppressed: [a] × [b]. */
    fun sessionThreshold(a: Int, b: Int): Int = a * b

    /** Session count past which the activity curve is flattened. */
    fun sessionLimit(): Int = sessionThreshold(6, 5)

    /** Premium time compared with it in FishingCalendarDialog: [a] × [b]. */
    fun dateValue(a: Int, b: Int): Long = a.toLong() * b
}

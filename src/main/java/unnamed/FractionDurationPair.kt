/*
 * Resolves a ratio, a duration and an enabled flag from two settings sources. Each value comes
 * from the primary source when it is present and valid, otherwise from the fallback, otherwise
 * from a fixed default. loadSequentially refreshes the primary and then the fallback, one after
 * the other.
 */
package unnamed

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class FractionDurationPair(
    private val primary: SettingsSource,
    private val fallback: SettingsSource,
) {
    val ratio: Double
        get() {
            val first = primary.ratio?.toDouble()
            // A primary ratio of 1.5 fails the 0..1 check, so the fallback is tried, and if that
            // also fails the result is 1.0.
            if (first != null && isUnitInterval(first)) return first
            val second = fallback.ratio?.toDouble()
            if (second != null && isUnitInterval(second)) return second
            return 1.0
        }

    val duration: Duration
        get() {
            val first = primary.timeout
            if (first != null && isValidDuration(first)) return first
            val second = fallback.timeout
            if (second != null && isValidDuration(second)) return second
            return 30.toDuration(DurationUnit.MINUTES)
        }

    val isEnabled: Boolean
        get() = primary.enabled ?: fallback.enabled ?: true

    suspend fun loadSequentially() {
        primary.refresh()
        fallback.refresh()
    }

    private fun isValidDuration(value: Duration): Boolean {
        return value.isPositive() && value.isFinite()
    }

    private fun isUnitInterval(p: Double): Boolean {
        return p in 0.0..1.0
    }

    companion object
}

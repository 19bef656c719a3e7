package unnamed

import kotlin.math.abs
import kotlin.math.pow

/**
 * Solunar weights of the fish activity forecast. Minor periods centre on moonrise and moonset,
 * major periods on the moon's upper and lower transit; each event adds a bump that falls off as
 * 1 − (Δt/window)², times the event's share and the overall weight of 0.25.
 */
object ActivityMath {

    private const val WEIGHT = 0.25f
    private const val MINOR_MINUTES = 90
    private const val MAJOR_MINUTES = 150
    private const val SUN_MINUTES = 60

    /**
     * Moon phase (0 new, 0.5 full) to a factor: 1 at new and full moon, 0 at the quarters,
     * linear between. For example 0.1 and 0.4 both give 0.6.
     */
    fun illuminationCurve(phase: Float): Float {
        val a = if (phase > 0.5f) phase - 0.5f else phase
        return if (a <= 0.25f) 1 - a * 4 else abs((0.25f - a) * 4)
    }

    /** Moonrise, the centre of a minor period, or -1 when the moon does not rise that day. */
    fun riseOf(moon: MoonTimes): Long = if (moon.hasRise()) moon.riseTime else -1L

    /** Moonset, the centre of a minor period, or -1 when the moon does not set that day. */
    fun setOf(moon: MoonTimes): Long = if (moon.hasSet()) moon.setTime else -1L

    /** True when [time] lies within [withinMillis] of [event], both ends included. */
    fun isNear(event: Long, time: Long, withinMillis: Int): Boolean =
        time >= event - withinMillis && time <= event + withinMillis

    /** Minor period (moonrise or moonset): window 90 min, share 0.46. */
    fun peakWeight(event: Long, time: Long): Float = bump(event, time, MINOR_MINUTES, 0.46f, 2.0)

    /**
     * Major period (moon transit): window 150 min, share 0.77. After the event the bump falls off
     * with the power 2.5, so it stays high a little longer.
     */
    fun longPeakWeight(event: Long, time: Long): Float = bump(event, time, MAJOR_MINUTES, 0.77f, 2.5)

    /** Sunrise or sunset: window 60 min, share 0.23. */
    fun moonPeakWeight(event: Long, time: Long): Float = bump(event, time, SUN_MINUTES, 0.23f, 2.0)

    /** 1 − (Δt / window)^p, Δt = time − event; p is [afterPower] after the event, 2 before it. */
    private fun bump(event: Long, time: Long, windowMinutes: Int, share: Float, afterPower: Double): Float {
        val diff = (time - event) / windowMinutes
        val halfWindows = diff / 60f / 500f
        val power = if (halfWindows >= 0) afterPower else 2.0
        val result = 1 - (halfWindows / 2.0).pow(power)
        return result.toFloat() * share * WEIGHT
    }
}

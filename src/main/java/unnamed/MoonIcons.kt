package unnamed

import com.melvenix.fishingpoints.R

/**
 * Moon icon for a phase fraction (0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter): the
 * icon of the nearest of these four.
 */
object MoonIcons {
    fun getIconResId(phase: Float): Int {
        val f = ((phase % 1f) + 1f) % 1f
        return when (Math.round(f * 4f) % 4) {
            0 -> R.drawable.moon_phase_new
            1 -> R.drawable.moon_phase_first_quarter
            2 -> R.drawable.moon_phase_full
            else -> R.drawable.moon_phase_last_quarter
        }
    }
}

package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R

/**
 * Pressure trend between two readings (hPa): RISING, FALLING or STEADY. The weather models keep
 * NONE (-2) when no trend could be computed.
 */
class TrendCalculator(private val context: Context) {

    /**
     * A change of more than STEADY_LIMIT hPa from p1 to p2 counts as rising or falling, e.g.
     * 1012 then 1010 gives FALLING, 1012 then 1012.5 gives STEADY.
     */
    fun calculateTrend(p1: Float, p2: Float): Int {
        val change = p2 - p1
        return when {
            change > STEADY_LIMIT -> RISING
            change < -STEADY_LIMIT -> FALLING
            else -> STEADY
        }
    }

    companion object {
        const val NONE = -2
        const val FALLING = -1
        const val STEADY = 0
        const val RISING = 1
        private const val STEADY_LIMIT = 1f

        fun getTrendIcon(trend: Int): Int =
            when (trend) {
                RISING -> R.drawable.arrow_up
                FALLING -> R.drawable.arrow_down
                else -> R.drawable.arrow4_grey
            }
    }
}

package unnamed

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale
import com.melvenix.fishingpoints.R

/**
 * Pressure trend between two readings (hPa): RISING, FALLING or STEADY. The weather models keep
 * NONE (-2) when no trend could be computed.
 */
class TrendCalculator(private val context: Context) {

    /** Pressure unit ("settings_pressure"): 0 hPa, 1 inHg, 2 mmHg. */
    private var pressureUnit = 0

    init {
        refreshUnits()
    }

    fun refreshUnits() {
        pressureUnit = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("settings_pressure", "0")?.toIntOrNull() ?: 0
    }

    fun getUnitSymbol(): String =
        when (pressureUnit) {
            1 -> "inHg"
            2 -> "mmHg"
            else -> "hPa"
        }

    /**
     * A pressure in hPa in the user's unit, e.g. 1013.25 hPa gives "1013 hPa", "29.92 inHg" or
     * "760 mmHg" (without the unit when withUnit is false).
     */
    fun format(hPa: Float, withUnit: Boolean = true): String {
        val text = when (pressureUnit) {
            1 -> String.format(Locale.getDefault(), "%.2f", hPa * 0.02953f)
            2 -> String.format(Locale.getDefault(), "%.0f", hPa * 0.750062f)
            else -> String.format(Locale.getDefault(), "%.0f", hPa)
        }
        return if (withUnit) "$text ${getUnitSymbol()}" else text
    }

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

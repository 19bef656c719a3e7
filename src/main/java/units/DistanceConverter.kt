package units

import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Distances in the unit system of the settings ("settings_distance_units": 0 metric, 1 imperial,
 * 2 nautical). Inputs are meters.
 */
class DistanceConverter(private val context: Context) {
    private var units = 0
    private val unitState = MutableStateFlow(0)

    init {
        refreshUnits()
    }

    fun refreshUnits() {
        units = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .getString("settings_distance_units", "0")?.toIntOrNull() ?: 0
        unitState.value = units
    }

    /** The unit system, as of the last [refreshUnits]. */
    fun unitsFlow(): StateFlow<Int> = unitState.asStateFlow()

    /** A distance: m or km, ft or mi, NM. */
    fun formatDistance(meters: Float?): String {
        if (meters == null) return "--"
        return when (units) {
            1 -> if (meters * FEET_PER_METER < 1000f) "${(meters * FEET_PER_METER).roundToInt()} ft"
                 else String.format(Locale.getDefault(), "%.1f mi", meters / METERS_PER_MILE)
            2 -> String.format(Locale.getDefault(), "%.2f NM", meters / METERS_PER_NM)
            else -> if (meters < 1000f) "${meters.roundToInt()} m"
                    else String.format(Locale.getDefault(), "%.1f km", meters / 1000f)
        }
    }

    /** A length of a trotline or trolling path, in the same units. */
    fun formatLength(meters: Float?): String = formatDistance(meters)

    companion object {
        private const val FEET_PER_METER = 3.28084f
        private const val METERS_PER_MILE = 1609.344f
        private const val METERS_PER_NM = 1852f

        /** Meters as kilometers with one decimal, as analytics report distances. */
        @JvmStatic
        fun convert(meters: Float): Float = (meters / 100f).roundToInt() / 10f
    }
}

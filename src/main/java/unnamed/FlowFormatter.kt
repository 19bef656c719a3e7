package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Water flows in the unit of the setting "settings_water_flow_units" (0 cubic metres per second,
 * 1 cubic feet per second); its flow tells the screens when the unit changes. Inputs are m³/s.
 */
class FlowFormatter(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private val unitState = MutableStateFlow(readUnit())
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "settings_water_flow_units") unitState.value = readUnit()
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    private fun readUnit(): Int = prefs.getString("settings_water_flow_units", "0")?.toIntOrNull() ?: 0

    fun flow(): StateFlow<Int> = unitState.asStateFlow()

    fun formatFlow(cubicMetersPerSecond: Double): String =
        if (unitState.value == 1) String.format(Locale.getDefault(), "%.1f ft³/s", cubicMetersPerSecond * CUBIC_FEET_PER_CUBIC_METER)
        else String.format(Locale.getDefault(), "%.1f m³/s", cubicMetersPerSecond)

    private companion object {
        const val CUBIC_FEET_PER_CUBIC_METER = 35.3147
    }
}

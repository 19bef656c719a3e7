package cg

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * Speeds in the unit of the settings ("settings_speed_units": 0 km/h, 1 mph, 2 kn). Inputs are
 * meters per second; a negative speed is unknown ("--").
 */
class SpeedFormatter(private val context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var unit = prefs.getString("settings_speed_units", "0")?.toIntOrNull() ?: 0

    fun formatSpeed(metersPerSecond: Float): String {
        if (metersPerSecond < 0f) return "-- " + unitName()
        val value = when (unit) {
            1 -> metersPerSecond * 2.236936f
            2 -> metersPerSecond * 1.943844f
            else -> metersPerSecond * 3.6f
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, unitName())
    }

    /** Goes to the next unit and keeps it in the settings. */
    fun switchSpeedUnit() {
        unit = (unit + 1) % 3
        prefs.edit().putString("settings_speed_units", unit.toString()).apply()
    }

    private fun unitName(): String = when (unit) {
        1 -> "mph"
        2 -> "kn"
        else -> "km/h"
    }
}

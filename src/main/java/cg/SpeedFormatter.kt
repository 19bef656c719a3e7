package cg

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * Speeds in the unit of the settings ("settings_speed_units": 0 m/s, 1 km/h, 2 mph, 3 kn, as SpeedUnitsFormatter reads it). Inputs are
 * meters per second; a negative speed is unknown ("--").
 */
class SpeedFormatter(private val context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var unit = prefs.getString("settings_speed_units", "0")?.toIntOrNull() ?: 0

    fun formatSpeed(metersPerSecond: Float): String {
        if (metersPerSecond < 0f) return "-- " + unitName()
        val value = when (unit) {
            0 -> metersPerSecond
            1 -> metersPerSecond * 3.6f
            2 -> metersPerSecond * 2.236936f
            else -> metersPerSecond * 1.943844f
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, unitName())
    }

    /** Goes to the next unit and keeps it in the settings. */
    fun switchSpeedUnit() {
        unit = (unit + 1) % 4
        prefs.edit().putString("settings_speed_units", unit.toString()).apply()
    }

    private fun unitName(): String = when (unit) {
        0 -> "m/s"
        1 -> "km/h"
        2 -> "mph"
        else -> "kn"
    }
}

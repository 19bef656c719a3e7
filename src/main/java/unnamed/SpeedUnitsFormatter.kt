/*
 * Formats speeds given in m/s as text in the units chosen in SharedPreferences, with separate
 * choices for general speed, wind and sea current, and unit labels taken from string resources.
 * The unit indices are cached in volatile fields. They are loaded at construction and reloaded by
 * a listener on the three unit keys. cycleSpeedUnit advances the general unit and commits it under
 * a key that listener watches. A wind preference of -1 follows the speed unit, and an input of
 * exactly -1 renders as dashes.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.melvenix.fishingpoints.R
import java.util.Locale

class SpeedUnitsFormatter(
    private val context: Context,
    private val unitSettings: AppSettingsStore,
    private val preferences: SharedPreferences
) {
    companion object WindThresholds {
        /**
         * Bands are closed m/s ranges in tenths, so the speed is first rounded to a tenth (3.36
         * reads as 3.4). Below 0.3 gives 0, 32.7 and above gives 12, and negative input gives -1,
         * which formatBeaufort shows as "--".
         */
        fun beaufortScale(speed: Float): Int {
            if (speed < 0f) return -1
            val speedMps = Math.round(speed * 10f) / 10f
            if (speedMps < 0.3f) return 0
            if (speedMps in 0.3f..1.5f) return 1
            if (speedMps in 1.6f..3.3f) return 2
            if (speedMps in 3.4f..5.5f) return 3
            if (speedMps in 5.6f..7.9f) return 4
            if (speedMps in 8f..10.7f) return 5
            if (speedMps in 10.8f..13.8f) return 6
            if (speedMps in 13.9f..17.1f) return 7
            if (speedMps in 17.2f..20.7f) return 8
            if (speedMps in 20.8f..24.4f) return 9
            if (speedMps in 24.5f..28.4f) return 10
            if (speedMps in 28.5f..32.6f) return 11
            if (speedMps >= 32.7f) return 12
            return -1
        }

        /**
         * Both thresholds are strict and in m/s: 1.5 is not strong wind, and 11 is not a gale.
         */
        fun isStrongWind(speedMps: Float): Boolean = speedMps > 1.5f

        fun isGale(speedMps: Float): Boolean = speedMps > 11f
    }

    /**
     * Labels are read once here, so they keep the resources in effect at construction.
     */
    private val mpsLabel: String = context.getString(R.string.string_speed_mps)
    private val kphLabel: String = context.getString(R.string.string_speed_kph)
    private val mphLabel: String = context.getString(R.string.string_speed_mph)
    private val fpsLabel: String = context.getString(R.string.string_speed_fps)
    private val knotsLabel: String = context.getString(R.string.string_speed_knots)
    private val beaufortLabel: String = context.getString(R.string.string_speed_beaufort)

    @Volatile
    private var speedUnitIndex: Int = 0

    @Volatile
    private var windUnitIndex: Int = 0

    @Volatile
    private var seaCurrentUnitIndex: Int = 0

    @Volatile
    private var savedSpeedUnit: Int = 0

    /**
     * A change to any of the three keys reloads every index, not just the one that changed.
     */
    private val prefsListener = PreferenceListeners.forKeys(
        keys = arrayOf("settings_speed_units", "settings_wind", "settings_sea_current_units")
    ) { loadPreferences() }

    init {
        // Values are loaded before the listener is registered, so the fields are valid even if no
        // change ever fires.
        loadPreferences()
        preferences.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    private fun formatBeaufort(speedMps: Float, addLabel: Boolean): String {
        val beaufort = WindThresholds.beaufortScale(speedMps)
        if (beaufort == -1) {
            // Without a label, the result keeps a trailing space, giving "-- ". For example, 10
            // m/s is band 5, which gives "5" followed by a space and the label.
            return "-- " + (if (addLabel) beaufortLabel else "")
        }
        return beaufort.toString() + (if (addLabel) " $beaufortLabel" else "")
    }

    private fun formatFps(speedMps: Float, addLabel: Boolean): String {
        val speed: Float = speedMps * 3.28084f
        // The dash check tests the input, so only exactly -1 gives dashes and other negatives
        // print as numbers. For example, 10 m/s becomes "32.8"; in some default locales it shows
        // with a decimal comma.
        if (speedMps == -1f) {
            return "--.-- " + (if (addLabel) fpsLabel else "")
        }
        return String.format(Locale.getDefault(), "%.1f", speed) + if (addLabel) " $fpsLabel" else ""
    }

    private fun formatKph(speedMps: Float, addLabel: Boolean): String {
        // For example, 10 m/s becomes "36.0" followed by the kph label.
        val speed: Float = speedMps * 3.6f
        if (speedMps == -1f) {
            return "--.-- " + (if (addLabel) kphLabel else "")
        }
        return String.format(Locale.getDefault(), "%.1f", speed) + if (addLabel) " $kphLabel" else ""
    }

    private fun formatKnots(speedMps: Float, addLabel: Boolean): String {
        // For example, 10 m/s becomes "19.4" followed by the knots label.
        val speed: Float = speedMps * 1.94385f
        if (speedMps == -1f) {
            return "--.-- " + (if (addLabel) knotsLabel else "")
        }
        return String.format(Locale.getDefault(), "%.1f", speed) + if (addLabel) " $knotsLabel" else ""
    }

    private fun formatMps(speedMps: Float, addLabel: Boolean): String {
        if (speedMps == -1f) {
            return "--.-- " + (if (addLabel) mpsLabel else "")
        }
        return String.format(Locale.getDefault(), "%.1f", speedMps) + if (addLabel) " $mpsLabel" else ""
    }

    private fun formatMph(speedMps: Float, addLabel: Boolean): String {
        // For example, 10 m/s becomes "22.4" followed by the mph label.
        val speed: Float = speedMps * 2.23694f
        if (speedMps == -1f) {
            return "--.-- " + (if (addLabel) mphLabel else "")
        }
        return String.format(Locale.getDefault(), "%.1f", speed) + if (addLabel) " $mphLabel" else ""
    }

    private fun saveSpeedUnit(unitIndex: Int) {
        val editor = preferences.edit()
        // The unit is stored as a string because loadPreferences reads it back with getString and
        // toInt. commit writes on the calling thread.
        editor.putString("settings_speed_units", unitIndex.toString())
        editor.commit()
    }

    fun formatSpeedValue(speedMps: Double): String = formatSpeed(speedMps.toFloat())

    fun formatSpeed(speedMps: Float): String {
        // Index 0 is m/s, 1 kph, 2 mph, and 3 or any other value knots.
        return when (speedUnitIndex) {
            0 -> formatMps(speedMps, true)
            1 -> formatKph(speedMps, true)
            2 -> formatMph(speedMps, true)
            else -> formatKnots(speedMps, true)
        }
    }

    fun formatSeaCurrentSpeed(speedMps: Float): String {
        // Index 1 is feet per second and 2 knots; 0 and any other value fall back to m/s.
        return when (seaCurrentUnitIndex) {
            1 -> formatFps(speedMps, true)
            2 -> formatKnots(speedMps, true)
            else -> formatMps(speedMps, true)
        }
    }

    fun formatWind(speedMps: Float, addLabel: Boolean): String {
        // Index 4 is Beaufort, and 0 or unknown indices give m/s.
        return when (windUnitIndex) {
            1 -> formatKph(speedMps, addLabel)
            2 -> formatMph(speedMps, addLabel)
            3 -> formatKnots(speedMps, addLabel)
            4 -> formatBeaufort(speedMps, addLabel)
            else -> formatMps(speedMps, addLabel)
        }
    }

    fun getWindUnitLabel(): String {
        // This uses the same index mapping as formatWind, so the label matches the formatted
        // value.
        return when (windUnitIndex) {
            1 -> kphLabel
            2 -> mphLabel
            3 -> knotsLabel
            4 -> beaufortLabel
            else -> mpsLabel
        }
    }

    fun loadPreferences() {
        // A stored value that is not an integer makes toInt throw NumberFormatException.
        val unit = preferences.getString("settings_speed_units", "0")!!.toInt()
        val windUnit = preferences.getString("settings_wind", "-1")!!.toInt()
        speedUnitIndex = unit
        // For example, speed "1" with no wind entry sets both indices to 1, so wind shows in kph;
        // the speed and wind mappings agree for indices 0 through 3.
        windUnitIndex = if (windUnit == -1) unit else windUnit
        seaCurrentUnitIndex = unitSettings.getSeaCurrentUnits()
        savedSpeedUnit = unit
    }

    enum class WindValueType {
        WIND_SPEED,
        WIND_GUST;

        /**
         * Index 0 is WIND_SPEED, and fromIndex maps every nonzero index to WIND_GUST.
         */
        fun getIndex(): Int = if (this == WIND_SPEED) 0 else 1

        fun toggle(): WindValueType = if (this == WIND_SPEED) WIND_GUST else WIND_SPEED

        companion object {
            private val DEFAULT: WindValueType = WIND_SPEED

            @JvmStatic
            fun fromIndex(index: Int): WindValueType {
                return if (index == 0) WIND_SPEED else WIND_GUST
            }
        }
    }

    fun cycleSpeedUnit() {
        speedUnitIndex++
        if (speedUnitIndex > 3) {
            speedUnitIndex = 0
        }
        saveSpeedUnit(speedUnitIndex)
    }
}

/*
 * Formats water heights given in centimetres in the unit chosen in default shared preferences,
 * falling back to feet. The unit is kept in a field for formatting and mirrored into a StateFlow.
 * loadUnit refreshes both at construction and on each change of the settings_water_height_units
 * key.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@Suppress("unused")
class WaterHeightFormatter(private val context: Context) {

    /**
     * code is the value stored as a string in preferences: "0" for centimetres, "1" for feet.
     */
    enum class HeightUnit(private val code: Int) {
        Centimeters(0),
        Feet(1);

        companion object {
            fun getDefault() = Feet
            fun fromCode(code: Int) = HeightUnit.entries.firstOrNull { it.code == code }
        }
    }

    private companion object {
        private const val cmSuffix = "cm"
        private const val ftSuffix = "ft"
    }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    private val unitState = MutableStateFlow(HeightUnit.getDefault())
    private val unitFlow = unitState.asStateFlow()
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * unreferenced one could be collected.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "settings_water_height_units" -> loadUnit()
            }
        }

    private var unit = HeightUnit.getDefault()

    init {
        loadUnit()
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    fun formatHeight(cm: Double) = when (unit) {
        HeightUnit.Centimeters -> formatCentimeters(cm, 0)
        HeightUnit.Feet -> formatFeet(cm, 1)
    }

    fun getUnitFlow() = unitFlow

    private fun formatCentimeters(cm: Double, significantFigures: Int) =
        NumberFormatting.format(cm, significantFigures) + " $cmSuffix"

    /**
     * Converts via metres: 150 cm gives 1.5 × 3.2808 = 4.9212 before formatting with " ft".
     */
    private fun formatFeet(cm: Double, significantFigures: Int) =
        NumberFormatting.format(cm / 100 * 3.2808, significantFigures) + " $ftSuffix"

    fun loadUnit() {
        // A missing key or an unknown code such as 5 falls back to feet, and a non-numeric string
        // makes toInt throw.
        unit = prefs.getString("settings_water_height_units", null)?.toInt()?.let {
            HeightUnit.fromCode(it)
        } ?: HeightUnit.getDefault()
        unitState.value = unit
    }

}

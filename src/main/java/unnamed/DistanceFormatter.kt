/*
 * Formats a distance given in meters as a grouped, fixed-decimal string in the user's chosen unit.
 * The unit is read from AppSettingsStore at construction and read again whenever the preference
 * listener for the distance-units key calls loadUnit. Feet applies before the first load and for
 * every stored setting other than 0.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Locale

class DistanceFormatter(private val context: Context,
    private val unitSource: AppSettingsStore,
    private val preferences: SharedPreferences) {
    enum class DistanceUnit(private val code: Int) {
        Meters(0),
        Feet(1);

        companion object {
            fun defaultUnit(): DistanceUnit {
                return Feet
            }
        }
    }

    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
        PreferenceListeners.create("settings_distance_units") { loadUnit() }
    @Volatile private var unit = DistanceUnit.defaultUnit()

    constructor(context: Context) : this(context, AppSettingsStore(context),
        PreferenceManager.getDefaultSharedPreferences(context))

    init {
        loadUnit()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    fun formatDistance(distanceInMeters: Double, decimals: Int, addSuffix: Boolean): String {
        return when (unit) {
            DistanceUnit.Meters -> formatMeters(distanceInMeters, decimals, addSuffix)
            DistanceUnit.Feet -> formatFeet(distanceInMeters, decimals, addSuffix)
        }
    }

    fun formatMeters(distanceInMeters: Double, decimals: Int, addSuffix: Boolean): String {
        val suffix = if (addSuffix) " $METERS_SUFFIX" else ""
        // With decimals 2, 1234.5 gives "1,234.50 m" where the default locale groups with commas.
        return String.format(Locale.getDefault(), "%,." + decimals + "f", distanceInMeters) + suffix
    }

    fun formatFeet(distanceInMeters: Double, decimals: Int, addSuffix: Boolean): String {
        val metersToFeet = 3.2808
        val suffix = if (addSuffix) " $FEET_SUFFIX" else ""
        // 100 m times 3.2808 gives "328.08 ft" for decimals 2.
        return String.format(Locale.getDefault(), "%,." + decimals + "f",
            distanceInMeters * metersToFeet) + suffix
    }

    fun loadUnit() {
        unit = if (unitSource.getDistanceUnits() == 0) DistanceUnit.Meters else DistanceUnit.Feet
    }

    companion object {
        private const val METERS_SUFFIX = "m"
        private const val FEET_SUFFIX = "ft"
    }
}

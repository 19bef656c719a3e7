/*
 * Turns metric distances, heights, rates and tide extremes into localized text in the user's
 * chosen units. loadUnits reads three unit codes from AppSettingsStore. It runs at construction
 * and again when any of three preference keys changes, through a listener registered in init, and
 * it publishes the distance code through unitsFlow. Each public format method switches on one
 * cached code and delegates to a private helper. The helper converts from meters and appends a
 * label read from string resources once at construction. cycleDistanceUnits writes the next
 * distance code to preferences, and restoreDistanceUnits returns to the last loaded one.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideExtreme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.joda.time.DateTimeZone
import java.util.Locale

class UnitFormatter (
    private val context: Context,
    private val settingsReader: AppSettingsStore,
    private val preferences: SharedPreferences,
    private val tideFormatter: RelativeDateFormatter
) {

    /**
     * Distance code read by formatDistance: 0 meters/kilometers, 1 miles, 2 nautical miles. It is
     * volatile so a value set by loadUnits or cycling is seen by callers on other threads.
     */
    @Volatile
    private var distanceUnits = 0

    /**
     * Holds the tide-units setting. formatChangeRate and formatHeight switch on it.
     */
    @Volatile
    private var speedUnits = 0

    /**
     * Holds the wave-height setting. Only formatSpeed switches on it.
     */
    @Volatile
    private var waveHeightUnits = 0

    /**
     * Distance code as last loaded from settings, kept so restoreDistanceUnits can undo cycling.
     */
    @Volatile
    private var savedDistanceUnits = 0

    /**
     * Carries the distance code for unitsFlow.
     */
    private val unitState = MutableStateFlow(0)

    val unitsFlow: StateFlow<Int> = unitState.asStateFlow()

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a listener
     * with no other reference could be collected and stop firing.
     */
    private val preferenceListener = PreferenceListeners.create(
        arrayOf("settings_distance_units", "settings_tide_units", "settings_wave_height_units")
    ) {
        loadUnits()
    }

    private val metersLabel: String =
        context.getString(R.string.string_distances_meters)
    private val kilometersLabel: String =
        context.getString(R.string.string_distances_kilometers)
    private val nauticalMilesLabel: String =
        context.getString(R.string.string_distances_nautical_miles)
    private val milesLabel: String =
        context.getString(R.string.string_distances_miles)
    private val feetLabel: String =
        context.getString(R.string.string_distances_feet)

    private val metersPerHourLabel: String =
        context.getString(R.string.string_speed_mh)
    private val centimetersPerHourLabel: String =
        context.getString(R.string.string_speed_cmh)
    private val feetPerHourLabel: String =
        context.getString(R.string.string_speed_fth)
    private val inchesPerHourLabel: String =
        context.getString(R.string.string_speed_inh)


    /**
     * Builds every dependency from the context, using the default shared preferences.
     */
    constructor(context: Context) : this(
        context = context,
        settingsReader = AppSettingsStore(context),
        preferences = PreferenceManager.getDefaultSharedPreferences(context),
        tideFormatter = RelativeDateFormatter(context)
    )

    /**
     * Runs after the labels and listener are initialized. Units are loaded before the listener is
     * registered, so the codes are set before any change can arrive.
     */
    init {
        loadUnits()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Below 900 m, shows whole meters, truncated (899.9 gives "899 m"). Up to 1000 km, shows
     * kilometers with two decimals (1500 gives "1.50 km"). Above that, shows grouped whole
     * kilometers (2,500,000 m gives "2,500 km"). Separators follow the default locale.
     */
    private fun formatMetersOrKilometers(metersValue: Float): String {
        return when {
            metersValue < 900f -> {
                "${metersValue.toInt()} $metersLabel"
            }
            metersValue / 1000f > 1000f -> {
                val thousands = metersValue / 1000f
                buildString {
                    append(String.format(Locale.getDefault(), "%,.0f", thousands))
                    append(" ")
                    append(kilometersLabel)
                }
            }
            else -> {
                val kilometers = metersValue / 1000f
                buildString {
                    append(String.format(Locale.getDefault(), "%,.2f", kilometers))
                    append(" ")
                    append(kilometersLabel)
                }
            }
        }
    }

    /**
     * Divides by 1609. Under 0.1 mi it shows feet with one decimal (100 m is 0.062 mi, shown as
     * "328.1 ft"). From 0.1 to 1 mi it shows three decimals, above 1000 mi none, and two
     * otherwise.
     */
    private fun formatMiles(metersValue: Float): String {
        val miles = metersValue / 1609f
        return when {
            miles < 1f -> {
                if (miles < 0.1f) {
                    val feet = metersValue * 3.2808f
                    buildString {
                        append(String.format(Locale.getDefault(), "%,.1f", feet))
                        append(" ")
                        append(feetLabel)
                    }
                } else {
                    buildString {
                        append(String.format(Locale.getDefault(), "%,.3f", miles))
                        append(" ")
                        append(milesLabel)
                    }
                }
            }
            miles > 1000f -> {
                buildString {
                    append(String.format(Locale.getDefault(), "%,.0f", miles))
                    append(" ")
                    append(milesLabel)
                }
            }
            else -> {
                buildString {
                    append(String.format(Locale.getDefault(), "%,.2f", miles))
                    append(" ")
                    append(milesLabel)
                }
            }
        }
    }

    /**
     * Divides by 1852. Up to 0.1 NM it uses three decimals (100 m gives 0.054), from there to 1 NM
     * two, above 1000 NM none, and two otherwise.
     */
    private fun formatNauticalMiles(metersValue: Float): String {
        val nauticalMiles = metersValue / 1852f
        return when {
            nauticalMiles < 1f -> {
                if (nauticalMiles <= 0.1) {
                    buildString {
                        append(String.format(Locale.getDefault(), "%,.3f", nauticalMiles))
                        append(" ")
                        append(nauticalMilesLabel)
                    }
                } else {
                    buildString {
                        append(String.format(Locale.getDefault(), "%,.2f", nauticalMiles))
                        append(" ")
                        append(nauticalMilesLabel)
                    }
                }
            }
            nauticalMiles > 1000f -> {
                buildString {
                    append(String.format(Locale.getDefault(), "%,.0f", nauticalMiles))
                    append(" ")
                    append(nauticalMilesLabel)
                }
            }
            else -> {
                buildString {
                    append(String.format(Locale.getDefault(), "%,.2f", nauticalMiles))
                    append(" ")
                    append(nauticalMilesLabel)
                }
            }
        }
    }

    /**
     * -1 is treated as "no value" and gives a dashed placeholder. Values under one foot are shown
     * as whole inches computed from meters (0.2 m is 0.656 ft, shown as "8 in"). Otherwise feet
     * are shown with two decimals. Both labels are per-hour.
     */
    private fun formatHeightFeet(value: Float): String {
        return if (value == -1f) {
            "--.-- $feetPerHourLabel"
        } else {
            val feet = value * 3.28084f
            if (feet < 1f) {
                val inches = 39.3701f * value
                buildString {
                    append(String.format(Locale.getDefault(), "%.0f", inches))
                    append(" ")
                    append(inchesPerHourLabel)
                }
            } else {
                buildString {
                    append(String.format(Locale.getDefault(), "%.2f", feet))
                    append(" ")
                    append(feetPerHourLabel)
                }
            }
        }
    }

    /**
     * -1 gives a dashed placeholder. Below 0.3 the value is shown as whole centimeters (0.25 gives
     * "25"), otherwise as meters with two decimals, both with per-hour labels.
     */
    private fun formatHeightMeters(value: Float): String {
        return if (value == -1f) {
            "--.-- $centimetersPerHourLabel"
        } else {
            if (value < 0.3) {
                val centimeters = value * 100f
                buildString {
                    append(String.format(Locale.getDefault(), "%.0f", centimeters))
                    append(" ")
                    append(centimetersPerHourLabel)
                }
            } else {
                buildString {
                    append(String.format(Locale.getDefault(), "%.2f", value))
                    append(" ")
                    append(metersPerHourLabel)
                }
            }
        }
    }

    /**
     * digits sets the decimal places, so 2 builds "%.2f" and 1 m gives "3.28" feet.
     */
    private fun formatFeetWithDigits(meters: Float, digits: Int): String {
        val feet = meters * 3.2808f
        val format = "%." + digits + "f"
        return buildString {
            append(String.format(Locale.getDefault(), format, feet))
            append(" ")
            append(feetLabel)
        }
    }

    /**
     * Same format as the feet helper, but the value is used as given, with no conversion.
     */
    private fun formatMetersWithDigits(value: Float, digits: Int): String {
        val format = "%." + digits + "f"
        return buildString {
            append(String.format(Locale.getDefault(), format, value))
            append(" ")
            append(metersLabel)
        }
    }

    /**
     * commit writes synchronously before returning. The code is stored as a String, like the
     * setting it replaces.
     */
    private fun saveDistanceUnits(units: Int) {
        val editor = preferences.edit()
        editor.putString("settings_distance_units", units.toString())
        editor.commit()
    }

    /**
     * Narrows to Float before formatting, so very large or precise values lose precision.
     */
    fun formatDistanceValue(distanceMeters: Double): String {
        return formatDistance(distanceMeters.toFloat())
    }

    /**
     * Any negative distance gives "/". Unknown codes fall back to meters/kilometers.
     */
    fun formatDistance(distanceMeters: Float): String {
        return if (distanceMeters < 0f) {
            "/"
        } else {
            when (distanceUnits) {
                0 -> formatMetersOrKilometers(distanceMeters)
                1 -> formatMiles(distanceMeters)
                2 -> formatNauticalMiles(distanceMeters)
                else -> formatMetersOrKilometers(distanceMeters)
            }
        }
    }

    /**
     * Code 0 formats in meters; every other code, including unknown ones, formats in feet.
     */
    fun formatChangeRate(value: Float): String {
        return when (speedUnits) {
            0 -> formatHeightMeters(value)
            1 -> formatHeightFeet(value)
            2 -> formatHeightFeet(value)
            else -> formatHeightFeet(value)
        }
    }

    /**
     * Every "." is removed from the formatted clock time.
     */
    fun formatExtremeTime(extreme: FP_TideExtreme, zone: DateTimeZone): String {
        return tideFormatter.formatClockTime(extreme.time, zone).replace(".", "")
    }

    /**
     * Builds one line per extreme as height, localized separator, then time, joined by newlines
     * with no trailing newline. An empty list gives "". A null height throws.
     */
    fun formatExtremesDetailed(extremes: List<FP_TideExtreme>, zone: DateTimeZone): String {
        val result = StringBuilder()
        val separator =
            " " + context.getString(R.string.string_details_date_at) + " "
        extremes.forEachIndexed { index, extreme ->
            result.append(formatHeight(extreme.height!!.toFloat(), 2))
                .append(separator)
                .append(tideFormatter.formatClockTime(extreme.time, zone).replace(".", ""))
            if (index != extremes.size - 1) {
                result.append("\n")
            }
        }
        return result.toString()
    }

    /**
     * A null list gives null. Otherwise heights are formatted with two decimals, one per line; a
     * null height throws.
     */
    fun formatExtremeHeights(extremes: List<FP_TideExtreme>?): String? {
        if (extremes == null) {
            return null
        }
        val result = StringBuilder()
        extremes.forEachIndexed { index, extreme ->
            result.append(formatHeight(extreme.height!!.toFloat(), 2))
            if (index != extremes.size - 1) {
                result.append("\n")
            }
        }
        return result.toString()
    }

    /**
     * A null list gives null. Otherwise each time has its periods removed, one per line.
     */
    fun formatExtremeTimes(extremes: List<FP_TideExtreme>?, zone: DateTimeZone): String? {
        if (extremes == null) {
            return null
        }
        val result = StringBuilder()
        extremes.forEachIndexed { index, extreme ->
            result.append(
                tideFormatter.formatClockTime(extreme.time, zone).replace(".", "")
            )
            if (index != extremes.size - 1) {
                result.append("\n")
            }
        }
        return result.toString()
    }

    /**
     * Code 1 gives feet. Code 0 and any other code give meters, so code 2 gives meters here while
     * formatChangeRate gives feet.
     */
    fun formatHeight(heightMeters: Float, precision: Int): String {
        return when (speedUnits) {
            0 -> formatMetersWithDigits(heightMeters, precision)
            1 -> formatFeetWithDigits(heightMeters, precision)
            else -> formatMetersWithDigits(heightMeters, precision)
        }
    }

    /**
     * Code 0 is formatted in meters. Every other code is multiplied by the feet factor and labeled
     * in feet, using the distance labels rather than a speed label.
     */
    fun formatSpeed(speedMetersPerSecond: Float, precision: Int): String {
        return when (waveHeightUnits) {
            0 -> formatMetersWithDigits(speedMetersPerSecond, precision)
            1 -> formatFeetWithDigits(speedMetersPerSecond, precision)
            2 -> formatFeetWithDigits(speedMetersPerSecond, precision)
            else -> formatFeetWithDigits(speedMetersPerSecond, precision)
        }
    }

    /**
     * Also resets savedDistanceUnits to the stored setting. unitState emits only when the distance
     * code actually changes.
     */
    fun loadUnits() {
        distanceUnits = settingsReader.getDistanceUnits()
        savedDistanceUnits = distanceUnits
        speedUnits = settingsReader.getTideUnits()
        waveHeightUnits = settingsReader.getWaveHeightUnits()
        unitState.update { distanceUnits }
    }

    /**
     * Changes only the in-memory code; preferences keep whatever cycling last wrote.
     */
    fun restoreDistanceUnits() {
        distanceUnits = savedDistanceUnits
    }

    /**
     * Steps 0 to 1 to 2 and back to 0. Any code above 2 wraps to 0. The new code is saved, and
     * savedDistanceUnits is left unchanged.
     */
    fun cycleDistanceUnits() {
        distanceUnits += 1
        if (distanceUnits > 2) {
            distanceUnits = 0
        }
        saveDistanceUnits(distanceUnits)
    }

    companion object {

        /**
         * The rounding step grows with magnitude: 7.4 gives 7, 47 gives 50, 123 gives 100, 4,300
         * gives 4,500 and 12,400 gives 12,000. Negative values fall into the first branch.
         */
        @JvmStatic
        fun roundToNearest(value: Float): Int {
            return when {
                value < 10f -> Math.round(value)
                value < 100f -> Math.round(value / 10f) * 10
                value < 1000f -> Math.round(value / 50f) * 50
                value < 10000f -> Math.round(value / 500f) * 500
                else -> Math.round(value / 1000f) * 1000
            }
        }

        /**
         * Strictly greater than 3, so exactly 3 returns false.
         */
        fun exceedsThreshold(value: Float): Boolean {
            return value > 3f
        }
    }
}

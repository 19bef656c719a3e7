/*
 * Formats precipitation amounts and rates in millimetres or inches, with the unit taken from
 * AppSettingsStore. Each constructor starts with the default unit, replaces it at once through
 * refreshCurrentUnit, and then registers a listener that re-reads the unit when the
 * "settings_precip" preference changes. isNegligible and the WithCurrentUnit methods use that
 * cached unit, while formatAmount and formatRate take an explicit one. Inputs are treated as
 * millimetres and multiplied by 0.0393701 when inches are shown.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Locale

class RainfallFormatter {

    /**
     * code is the stored integer for each unit, and fromCode looks it up.
     */
    enum class RainUnit constructor(
        private val code: Int,
    ) {

        MillimetersPerHour(0),
        InchesPerHour(1);

        companion object {
            fun getDefault(): RainUnit {
                return InchesPerHour
            }

            /**
             * Linear search over entries; an unknown code such as 2 returns null rather than the
             * default.
             */
            fun fromCode(code: Int): RainUnit? {
                for (rainUnits in entries) {
                    if (code == rainUnits.code) {
                        return rainUnits
                    }
                }
                return null
            }
        }

    }

    enum class PrecipType {
        Probability(0),
        Intensity(1);

        companion object {
            /**
             * The comparison is strict, so exactly 80.0 is not heavy.
             */
            fun isHeavy(f: Double): Boolean {
                return f > 80.0
            }

            /**
             * Strictly greater than 5.0, so every value that passes isHeavy also passes this.
             */
            fun isModerate(f: Double): Boolean {
                return f > 5.0
            }

            fun fromCode(i: Int): PrecipType? {
                for (precipType in entries) {
                    if (i == precipType.code) {
                        return precipType
                    }
                }
                return null
            }
        }

        private val code: Int

        constructor(i: Int) {
            this.code = i
        }

        fun toInt(): Int {
            return code
        }

    }

    /**
     * Builds its own settings store and default shared preferences; the second constructor takes
     * both as arguments and otherwise runs the same steps.
     */
    constructor(context: Context) {
        val settingsStore = AppSettingsStore(context)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        this.context = context
        this.unitProvider = settingsStore
        this.preferences = preferences
        this.currentUnit = RainUnit.getDefault()
        // The listener reacts only to changes of "settings_precip" and refreshes through
        // reloadUnit.
        preferenceListener = PreferenceListeners.forKeys(arrayOf("settings_precip")) {
            reloadUnit(this)
        }
        refreshCurrentUnit()
        // Registered after the first refresh, so the unit is loaded before any change callback can
        // run.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    constructor(context: Context, settingsStore: AppSettingsStore, preferences: SharedPreferences) {
        this.context = context
        this.unitProvider = settingsStore
        this.preferences = preferences
        currentUnit = RainUnit.getDefault()
        preferenceListener = PreferenceListeners.forKeys(arrayOf("settings_precip")) {
            reloadUnit(this)
        }
        refreshCurrentUnit()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private val context: Context
    private val unitProvider: AppSettingsStore
    private val preferences: SharedPreferences
    /**
     * Volatile, so a unit written from the listener callback is seen by formatting calls on other
     * threads.
     */
    @Volatile
    private var currentUnit: RainUnit
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener

    /**
     * Both branches take millimetres: in mm, anything below 0.05 is negligible; in inches, the
     * converted value must be at most 0.01, so 0.2 mm, about 0.0079 in, counts as negligible.
     */
    fun isNegligible(amount: Double): Boolean {
        return when (currentUnit) {
            RainUnit.MillimetersPerHour -> amount < 0.05
            RainUnit.InchesPerHour -> 0.0393701 * amount <= 0.01
        }
    }

    /**
     * Returns the per-hour label for the cached unit, "mm/h" or "in/h".
     */
    fun getRateUnit(): String? {
        return when (currentUnit) {
            RainUnit.MillimetersPerHour -> mmPerHourUnit
            RainUnit.InchesPerHour -> inPerHourUnit
        }
    }

    /**
     * Millimetres print with one decimal and locale grouping, so 1234.56 gives "1,234.6 mm" in an
     * English locale. Inches use one decimal at or below 0.01 in, so tiny values print as 0.0, and
     * two above it: 25.4 mm becomes about 1.0000005 in and prints "1.00 in".
     */
    fun formatAmount(amount: Double, unit: RainUnit, includeUnit: Boolean): String? {
        return when (unit) {
            RainUnit.MillimetersPerHour -> {
                val sb = StringBuilder().append(String.format(Locale.getDefault(), "%,.1f", amount))
                val unitSuffix = if (includeUnit) " $mmUnit" else ""
                sb.append(unitSuffix).toString()
            }
            RainUnit.InchesPerHour -> {
                // millimetres to inches
                val value = amount * 0.0393701
                val formatted = if (value <= 0.01) String.format(Locale.getDefault(), "%,.1f", value)
                else String.format(Locale.getDefault(), "%,.2f", value)
                val unitSuffix = if (includeUnit) " $inUnit" else ""
                formatted + unitSuffix
            }
        }
    }

    fun formatWithCurrentUnit(amount: Double, includeUnit: Boolean): String? {
        return formatAmount(amount, currentUnit, includeUnit)
    }

    /**
     * Same rounding rules as formatAmount, but with the "mm/h" and "in/h" suffixes.
     */
    fun formatRate(rate: Double, unit: RainUnit, includeUnit: Boolean): String? {
        return when (unit) {
            RainUnit.MillimetersPerHour -> {
                val sb = StringBuilder().append(String.format(Locale.getDefault(), "%,.1f", rate))
                val unitSuffix = if (includeUnit) " $mmPerHourUnit" else ""
                sb.append(unitSuffix).toString()
            }
            RainUnit.InchesPerHour -> {
                val value = rate * 0.0393701
                val formatted = if (value <= 0.01) String.format(Locale.getDefault(), "%,.1f", value)
                else String.format(Locale.getDefault(), "%,.2f", value)
                val unitSuffix = if (includeUnit) " $inPerHourUnit" else ""
                formatted + unitSuffix
            }
        }
    }

    fun formatRateWithCurrentUnit(rate: Double, includeUnit: Boolean): String? {
        return formatRate(rate, currentUnit, includeUnit)
    }

    /**
     * Reads the unit from the settings store; it runs at construction and again from the
     * preference listener.
     */
    fun refreshCurrentUnit() {
        currentUnit = unitProvider.getPrecipUnits()
    }

    companion object {
        private val mmPerHourUnit: String = "mm/h"
        private val inPerHourUnit: String = "in/h"
        private val mmUnit: String = "mm"
        private val inUnit: String = "in"

        /**
         * Static helper that the listener lambda calls to refresh the given formatter.
         */
        private fun reloadUnit(formatter: RainfallFormatter) {
            formatter.refreshCurrentUnit()
        }
    }
}

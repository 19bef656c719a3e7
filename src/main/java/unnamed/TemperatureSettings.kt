/*
 * Holds two temperature display units read from AppSettingsStore and formats Celsius readings in
 * either of them. reload runs at construction and again from a listener registered on the given
 * SharedPreferences, and it refreshes both unit fields. The fields are @Volatile so that a reload
 * from the listener is visible to callers formatting on other threads. The shared format helper
 * converts Celsius to Fahrenheit when needed and rounds to a whole number.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import unnamed.TemperatureSettings.TemperatureUnit.CELSIUS
import unnamed.TemperatureSettings.TemperatureUnit.FAHRENHEIT

class TemperatureSettings(
    private val context: Context,
    private val settings: AppSettingsStore,
    private val preferences: SharedPreferences,
) {
    @Volatile
    private var unit: TemperatureUnit = CELSIUS
    @Volatile
    private var fallbackUnit: TemperatureUnit = CELSIUS
    /**
     * Property initializers and init run in declaration order, so listener already exists when
     * init registers it.
     */
    private val listener = PreferenceListeners.create("settings_temperature") { reload() }

    init {
        reload()
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Convenience constructor that builds a default AppSettingsStore and the default
     * SharedPreferences from the context.
     */
    constructor(context: Context) : this(
        context,
        AppSettingsStore(context),
        PreferenceManager.getDefaultSharedPreferences(context),
    )

    fun getSymbol(): String =
        when (unit) {
            CELSIUS -> "°C"
            FAHRENHEIT -> "°F"
        }

    /**
     * value is taken as Celsius, since format converts only from Celsius.
     */
    fun formatPrimary(
        value: Float,
        showSymbol: Boolean,
    ): String = format(value, unit, showSymbol)

    fun formatSecondary(
        value: Float,
        showSymbol: Boolean,
    ): String = format(value, fallbackUnit, showSymbol)

    fun reload() {
        unit = TemperatureUnit.fromCode(settings.getTemperatureUnits())
        fallbackUnit = TemperatureUnit.fromCode(settings.getTemperatureUnits())
    }

    enum class TemperatureUnit(
        private val code: Int,
    ) {
        CELSIUS(0),
        FAHRENHEIT(1),
        ;

        companion object {
            /**
             * Any unknown code falls back to CELSIUS, so 2 maps to CELSIUS.
             */
            fun fromCode(code: Int): TemperatureUnit =
                when (code) {
                    0 -> CELSIUS
                    1 -> FAHRENHEIT
                    else -> CELSIUS
                }
        }
    }

    companion object {
        /**
         * For example, 25 becomes 25 * 1.8 + 32 = 77.
         */
        private fun celsiusToFahrenheit(value: Float): Float = value * 1.8f + 32f

        fun format(
            value: Float,
            unit: TemperatureUnit,
            showSymbol: Boolean,
        ): String {
            val converted =
                when (unit) {
                    CELSIUS -> value
                    FAHRENHEIT -> celsiusToFahrenheit(value)
                }

            // Math.round on a Float gives an Int. With FAHRENHEIT, 21.5 becomes 70.7, which rounds
            // to 71 and gives "71°". The symbol is only "°", without the unit letter that
            // getSymbol adds.
            return Math.round(converted).toString() + if (showSymbol) "°" else ""
        }
    }
}

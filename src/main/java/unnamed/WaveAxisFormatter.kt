package unnamed

import com.github.mikephil.charting.formatter.ValueFormatter

/** Wave heights on the wave chart's y axis in the user's wave height unit, e.g. "1.5 m" or "4.9 ft". */
class WaveAxisFormatter(private val unitFormatter: UnitFormatter) : ValueFormatter() {

    /** The units may have changed in the settings: they are read again. */
    fun refresh() = unitFormatter.loadUnits()

    override fun getFormattedValue(value: Float): String = unitFormatter.formatSpeed(value, 1)
}

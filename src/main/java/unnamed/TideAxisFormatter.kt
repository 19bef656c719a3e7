package unnamed

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Axis labels of the tide chart, kept per value once made; clearCache drops them, e.g. after the
 * units changed.
 */
abstract class TideAxisFormatter : ValueFormatter() {

    private val cache = HashMap<Float, String>()

    protected abstract fun format(value: Float): String

    override fun getAxisLabel(value: Float, axis: AxisBase?): String = cache.getOrPut(value) { format(value) }

    override fun getFormattedValue(value: Float): String = getAxisLabel(value, null)

    fun clearCache() {
        cache.clear()
    }
}

package unnamed

import java.util.Locale

/** Numbers as the screens show them. */
object NumberFormatting {
    /** [value] with [decimals] decimals in the device's locale, e.g. 12.34 with 1 gives "12.3". */
    fun format(value: Double, decimals: Int): String = String.format(Locale.getDefault(), "%.${decimals}f", value)
}

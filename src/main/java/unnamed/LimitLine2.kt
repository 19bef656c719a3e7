package unnamed

import com.github.mikephil.charting.components.LimitLine

/** A chart limit line whose label is drawn on a filled background of its own colour. */
class LimitLine2(limit: Float, label: String) : LimitLine(limit, label) {
    private var backgroundColor = 0

    fun setLabelBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun getLabelBackgroundColor(): Int = backgroundColor
}

package unnamed

import com.github.mikephil.charting.highlight.Highlight

/**
 * A highlighted chart point at sample [x] with a text label and the height it stands for, such
 * as a day's high water with its time.
 */
class LabeledPoint(x: Int, y: Float, dataSetIndex: Int) : Highlight(x.toFloat(), y, dataSetIndex) {
    var label: String? = null
    var height: Float = y
}

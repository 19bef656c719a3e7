package unnamed

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.melvenix.fishingpoints.R

/**
 * The wave chart's quick marker (at 4:00, 12:00 and 20:00): the wave height of the hour at the
 * entry's x (the hour's index in [waveHeights]), in the user's wave height unit. It sits above the
 * point and is kept inside the chart's width (setChartWidth). [waveDirections] are the same hours'
 * directions; the quick marker's layout shows the height only.
 */
class QuickWaveHeightMarkerView(
    context: Context,
    private val unitFormatter: UnitFormatter,
    layoutResource: Int,
    private val waveHeights: List<Number>?,
    private val waveDirections: List<Float>?
) : MarkerView(context, layoutResource) {

    private val heightView: TextView = findViewById<TextView>(R.id.tvWaveHeight)!!
    private var chartWidth = 0
    private val drawOffset = MPPointF()

    fun setChartWidth(chartWidth: Int) {
        this.chartWidth = chartWidth
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        val height = waveHeights?.getOrNull(e.x.toInt())?.toFloat()
        heightView.text = if (height != null) unitFormatter.formatSpeed(height, 1) else "--"
        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        // Centred over the point and above it, moved back inside the chart at either edge.
        drawOffset.x = -width / 2f
        drawOffset.y = -height.toFloat()
        if (chartWidth > 0 && posX + drawOffset.x + width > chartWidth) drawOffset.x = chartWidth - posX - width
        if (posX + drawOffset.x < 0) drawOffset.x = -posX
        if (posY + drawOffset.y < 0) drawOffset.y = -posY
        return drawOffset
    }
}

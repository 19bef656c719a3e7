package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeightsList

/**
 * The tide chart's marker: the time and height of the touched sample of [markerData] (the chart's
 * x value is the sample index), the time row only when [showTime]. It sits above the point and is
 * kept inside the chart's width (setChartWidth).
 */
class TideMarkerView(
    context: Context,
    layoutResource: Int,
    private val showTime: Boolean,
    private val markerData: FP_TideHeightsList,
    private val unitFormatter: UnitFormatter
) : MarkerView(context, layoutResource) {

    private val timeView: TextView = findViewById<TextView>(R.id.tvTime)!!
    private val heightView: TextView = findViewById<TextView>(R.id.tvHeight)!!
    private var chartWidth = 0
    private val drawOffset = MPPointF()

    fun setChartWidth(chartWidth: Int) {
        this.chartWidth = chartWidth
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        val index = Math.round(e.x)
        val sample = markerData.dailyHeights.getOrNull(index)
        timeView.visibility = if (showTime) View.VISIBLE else View.GONE
        timeView.text = sample?.label ?: ""
        heightView.text = unitFormatter.formatHeight(sample?.height ?: e.y, 2)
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

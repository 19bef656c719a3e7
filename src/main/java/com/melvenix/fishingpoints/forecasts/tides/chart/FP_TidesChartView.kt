/*
 * Declares a tide chart view that adds no behaviour of its own: both constructors pass straight to
 * FP_ForecastsBaseChartView, and the companion exposes the parent's defaultChartStyle under this
 * class's name.
 */
package com.melvenix.fishingpoints.forecasts.tides.chart

import android.content.Context
import android.util.AttributeSet
import com.melvenix.fishingpoints.forecasts.utils.chart.FP_ForecastsBaseChartView

class FP_TidesChartView : FP_ForecastsBaseChartView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    companion object {
        // @JvmField makes this a static field, so Java callers can read
        // FP_TidesChartView.defaultChartStyle without going through Companion.
        @JvmField
        val defaultChartStyle = FP_ForecastsBaseChartView.defaultChartStyle
    }
}

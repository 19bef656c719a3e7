/*
 * A white-text label, centred vertically, with 6 dp vertical and 12 dp horizontal padding.
 * setState fills in the state's text, its background colour and the trend's arrow, and hides the
 * label when the state is undefined.
 */
package com.melvenix.fishingpoints.water.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import unnamed.WaterMeasurement

/** The state of a water station's level (normal, flooding...) on its colour, with the trend's arrow. */
class WaterStationStateLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
        setTextColor(Color.WHITE)
    }

    fun setState(state: WaterMeasurement.WaterState, trend: WaterMeasurement.WaterTrend) {
        text = state.label(context)
        // Grey when the state has no colour.
        setBackgroundColor(state.colorFor(context) ?: Color.GRAY)
        // A zero resource id clears the end drawable, so a trend without an arrow shows none.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, trend.arrowRes() ?: 0, 0)
        // Half the horizontal padding: at density 2, pad is 12 px, paddingLeft 24 px and the gap
        // 12 px.
        compoundDrawablePadding = paddingLeft / 2
        visibility = if (state == WaterMeasurement.WaterState.UNDEFINED) GONE else VISIBLE
    }
}

/*
 * A centred text view with 8 dp padding on every side that stands for one chart interval and shows
 * whether it is chosen. bind records the interval and sets its text, then hands the styling to
 * setChosen, which callers can also call alone to move the choice without rebinding.
 */
package com.melvenix.fishingpoints.water.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.melvenix.fishingpoints.R
import unnamed.WaterMeasurement

/** One of the water station chart's intervals (24 hours, 48 hours, 7 days): a label that shows whether it is the one chosen. */
class WaterStationIntervalLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Written only by bind, so a click handler can read which interval this label stands for; null
     * until the first bind.
     */
    var interval: WaterMeasurement.WaterInterval? = null
        private set

    init {
        gravity = Gravity.CENTER
        // dp to pixels: at a density of 2.625 this is 21 px; toInt drops any fraction.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    fun bind(interval: WaterMeasurement.WaterInterval, chosen: Boolean) {
        this.interval = interval
        text = interval.label(context)
        setChosen(chosen)
    }

    fun setChosen(chosen: Boolean) {
        // Keeps the view's selected state in step with the bold, white-on-colour styling that
        // follows.
        isSelected = chosen
        setTypeface(null, if (chosen) Typeface.BOLD else Typeface.NORMAL)
        setTextColor(if (chosen) Color.WHITE else Color.DKGRAY)
        setBackgroundColor(if (chosen) ContextCompat.getColor(context, R.color.water_station_state_normal) else Color.TRANSPARENT)
    }
}

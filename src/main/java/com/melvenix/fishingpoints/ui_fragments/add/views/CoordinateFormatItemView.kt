/*
 * Shows one selectable coordinate format row: a title, a check icon and sample coordinates
 * rendered in that format. setData must run before taps do anything. A tap on the inner layout
 * reports the stored format only when both the format and a listener from setListener are set.
 * setChecked swaps the radio icon, and the samples come from CoordinateFormatter applied to two
 * fixed places.
 */
package com.melvenix.fishingpoints.ui_fragments.add.views

import unnamed.CoordinateFormatter
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melvenix.fishingpoints.R

open class CoordinateFormatItemView: ConstraintLayout {

    interface CoordinateFormatListener {
        fun onFormatSelected(format: Int)
    }

    /**
     * Set in init from the constructor argument; the non-null asserts in updateCheckIcon and
     * setData depend on it.
     */
    internal var context: Context? = null
    internal var displayMetrics: DisplayMetrics? = null

    //views
    internal var ivChecked: ImageView? = null
    internal var tvTitle: TextView? = null
    internal var tvExampleTitle: TextView? = null
    internal var tvExample: TextView? = null

    //data
    internal var checked = false
    internal var mListener: CoordinateFormatListener? = null

    /**
     * Stays null until setData runs, and while it is null taps do not reach the listener.
     */
    internal var coordinateFormat: Int? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context?) {
        this.context = context

        View.inflate(context, R.layout.item_coordinate_format, this)

        ivChecked = findViewById(R.id.ivChecked)
        tvTitle = findViewById(R.id.tvTitle)
        tvExampleTitle = findViewById(R.id.tvExampleTitle)
        tvExample = findViewById(R.id.tvExample)

        val mainLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // Clicks are taken on the inner constraint layout of the inflated item, not on this view
        // itself.
        mainLayout?.setOnClickListener { onItemClicked(this@CoordinateFormatItemView, it) }
    }

    private fun onItemClicked(coordinateFormatItemView: CoordinateFormatItemView, view: View) {
        val value = coordinateFormatItemView.coordinateFormat
        val listener = coordinateFormatItemView.mListener
        if (value != null && listener != null) listener.onFormatSelected(value)
    }

    ///////////////FORMAT///////////////

    private fun updateCheckIcon() {

        if (checked) {
            ivChecked?.setImageResource(R.drawable.ic_rb_checked)
        } else {
            ivChecked?.setImageResource(R.drawable.ic_rb_unchecked)
        }

        // The tint is applied on every update with SRC_IN, so both icon drawables draw in the same
        // green whatever their own colours.
        ivChecked?.setColorFilter(ContextCompat.getColor(context!!, R.color.fp_green), PorterDuff.Mode.SRC_IN);

    }

    fun setChecked(check: Boolean) {
        checked = check
        updateCheckIcon()
    }

    fun setData(format: Int) {

        coordinateFormat = format

        // The samples are always built from the fixed points of Tampa (27.9596, -82.4572) and
        // Singapore (1.2903, 103.8519). If a result is null, the example text stays as the when
        // block below leaves it.
        val tampaExample = CoordinateFormatter.formatCoordinate(format, 27.9596f, -82.4572f)
        val singaporeExample = CoordinateFormatter.formatCoordinate(format, 1.2903f, 103.8519f)

        // Formats 0, 1 and 2 each get their own title. Any other value, for example 5, gets the
        // decimal title and blank example fields.
        when (format) {

            0 -> {
                tvTitle?.text = context!!.getText(R.string.fp_sDecimalDegrees)
                tvExampleTitle?.text = context!!.getText(R.string.fp_sExamples)
            }
            1 -> {
                tvTitle?.text = context!!.getText(R.string.fp_sDegreesDecimalMinutesSeconds)
                tvExampleTitle?.text = context!!.getText(R.string.fp_sExamples)
            }
            2 -> {
                tvTitle?.text = context!!.getText(R.string.fp_sDecimalMinutes)
                tvExampleTitle?.text = context!!.getText(R.string.fp_sExamples)
            }
            else -> {
                tvTitle?.text = context!!.getText(R.string.fp_sCoordinate_Decimal)
                tvExampleTitle?.text = ""
                tvExample?.text = ""
            }

        }

        // When both samples exist, this replaces the blank example text set by the else branch.
        // Elements 0 and 1 of each sample are joined with a comma after the place label, giving
        // one line per place.
        if (tampaExample != null && singaporeExample != null) {
            tvExample?.text = context!!.getText(R.string.fp_sTampa).toString() + ": " + tampaExample[0] + ", " + tampaExample[1] + "\n" + context!!.getText(R.string.fp_sSingapore) + ": " + singaporeExample[0] + ", " + singaporeExample[1]
        }
    }

    fun setListener(mListener: CoordinateFormatListener) {
        this.mListener = mListener
    }

}

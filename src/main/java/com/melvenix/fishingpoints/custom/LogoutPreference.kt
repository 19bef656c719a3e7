/*
 * Restyles a settings row when it is bound: an italic title in the detail colour at 14sp, an
 * italic summary at 10sp and an icon tinted the detail colour, with all other behaviour left to
 * the base Preference.
 */
package com.melvenix.fishingpoints.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.melvenix.fishingpoints.R

class LogoutPreference : Preference
{
    constructor(context: Context) : super(context) {
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }



    // Runs on every bind after super has filled the row, so recycled views get the styling again;
    // a view missing from the layout, or of another type, is skipped.
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val tvTitle = holder.findViewById(android.R.id.title)
        if (tvTitle != null && tvTitle is TextView)
        {
            tvTitle.setTextColor(context.resources.getColor(R.color.textDetailColor))
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC))
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }

        // The summary keeps its theme colour; only its style and size change here.
        val tvSummary = holder.findViewById(android.R.id.summary)
        if (tvSummary != null && tvSummary is TextView)
        {
            tvSummary.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC))
            tvSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        }

        val ivIcon = holder.findViewById(android.R.id.icon)
        if (ivIcon != null && ivIcon is ImageView) {
            ivIcon.setColorFilter(context.resources.getColor(R.color.textDetailColor), PorterDuff.Mode.SRC_IN);
        }
    }

}

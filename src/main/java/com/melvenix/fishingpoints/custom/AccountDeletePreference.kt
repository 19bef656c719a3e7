/*
 * Restyles a settings row when it is bound: the title takes the danger colour at 14sp and the icon
 * is tinted the same colour, while key, summary and click handling stay with the base Preference.
 */
package com.melvenix.fishingpoints.custom

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.melvenix.fishingpoints.R

class AccountDeletePreference : Preference
{
    constructor(context: Context) : super(context) {
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    // Runs on every bind after super has filled the row, so recycled views are restyled each time;
    // a view that is missing or of another type is skipped.
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val tvTitle = holder.findViewById(android.R.id.title)
        if (tvTitle != null && tvTitle is TextView)
        {
            tvTitle.setTextColor(context.resources.getColor(R.color.textDangerousColor))
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }
        val ivIcon = holder.findViewById(android.R.id.icon)
        if (ivIcon != null && ivIcon is ImageView) {
            ivIcon.setColorFilter(context.resources.getColor(R.color.textDangerousColor), PorterDuff.Mode.SRC_IN);
        }
    }
}

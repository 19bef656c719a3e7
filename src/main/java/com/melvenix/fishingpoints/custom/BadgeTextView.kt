/*
 * Gives a text view a filled background with rounded corners, in a colour chosen at runtime.
 */
package com.melvenix.fishingpoints.custom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A small label on a rounded, filled background (species list badges).
 */
class BadgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setRoundedBackgroundColor(color: Int) {
        // Each call replaces the whole background with a new drawable.
        background = GradientDrawable().apply {
            // 4 dp in pixels: at density 2.0 the radius is 8 px.
            cornerRadius = 4 * resources.displayMetrics.density
            setColor(color)
        }
    }
}

package com.melvenix.fishingpoints.map.maptype

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.fishingpoints.R

/**
 * One tile of the map settings sheet's map types: a square picture of the map type with its name
 * below. The chosen type's tile is framed; a tile can carry a premium badge and a "new" badge, and
 * an unavailable type's picture is dimmed. The name and picture come from the layout
 * (app:mapTypeTitle, app:mapTypeImage).
 */
class SquareMapTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    private val frame = FrameLayout(context)
    private val image = ImageView(context)
    private val title = TextView(context)
    private val premiumBadge = TextView(context)
    private val newBadge = TextView(context)
    private val border = GradientDrawable()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        val a = context.obtainStyledAttributes(attrs, R.styleable.SquareMapTypeView)
        title.text = a.getString(R.styleable.SquareMapTypeView_mapTypeTitle)
        image.setImageResource(a.getResourceId(R.styleable.SquareMapTypeView_mapTypeImage, R.drawable.map_type_normal))
        a.recycle()

        val pad = dp(3)
        frame.setPadding(pad, pad, pad, pad)
        frame.background = border
        border.cornerRadius = dp(8).toFloat()
        image.scaleType = ImageView.ScaleType.FIT_XY
        frame.addView(image, FrameLayout.LayoutParams(dp(64), dp(64)))
        premiumBadge.setText(R.string.string_premium)
        newBadge.setText(R.string.string_new)
        badge(premiumBadge, Color.parseColor("#F2B705"), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        badge(newBadge, Color.parseColor("#D32F2F"), Gravity.TOP or Gravity.END)
        addView(frame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.WHITE)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setSelected(false)
    }

    private fun badge(view: TextView, color: Int, gravity: Int) {
        view.setTextColor(Color.BLACK)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        view.setBackgroundColor(color)
        view.setPadding(dp(3), 0, dp(3), 0)
        view.visibility = GONE
        frame.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** The chosen map type's tile is framed in the accent colour. */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        border.setColor(if (selected) Color.parseColor("#29B6F6") else Color.TRANSPARENT)
    }

    fun setNewBadgeVisible(visible: Boolean) {
        newBadge.visibility = if (visible) VISIBLE else GONE
    }

    fun setShowPremium(show: Boolean) {
        premiumBadge.visibility = if (show) VISIBLE else GONE
    }

    /** An unavailable type's picture is dimmed; the tile still takes taps (they explain why). */
    fun setIsAvailable(available: Boolean) {
        image.alpha = if (available) 1f else 0.4f
    }
}

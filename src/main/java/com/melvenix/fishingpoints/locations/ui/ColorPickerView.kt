/*
 * Draws one swatch of the colour picker and reports taps. Setting colorHex or currentlySelected
 * redraws the view. onDraw adds a '#' to the hex and falls back to light grey when it does not
 * parse. The ring fits inside the view's bounds, and the fill is drawn at 80% of the ring's
 * radius.
 */
package com.melvenix.fishingpoints.locations.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One colour of the icon picker: a filled circle in its colour, ringed when selected; a tap
 * reports the colour to the callback.
 */
class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface ColorSelectionListener {
        fun onColorSelected(colorHex: String)
    }

    var callback: ColorSelectionListener? = null

    /** Hex without '#'. */
    var colorHex: String? = null
        set(value) {
            field = value
            invalidate()
        }

    var currentlySelected: Boolean = false
        set(value) {
            field = value
            // The view's own selected state follows too, for state-based drawables.
            isSelected = value
            invalidate()
        }

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.DKGRAY
    }

    init {
        // With no colour set, a tap reports nothing.
        setOnClickListener { colorHex?.let { callback?.onColorSelected(it) } }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val hex = colorHex ?: return
        // Any leading '#' is removed and then added again, so both "FF0000" and "#FF0000" parse;
        // text such as "F00" throws and gives LTGRAY.
        fill.color = try { Color.parseColor("#" + hex.removePrefix("#")) } catch (e: IllegalArgumentException) { Color.LTGRAY }
        val cx = width / 2f
        val cy = height / 2f
        // The stroke is kept inside the bounds: in a 48×40 px view at density 2 (stroke 4 px), r =
        // 20 − 4 = 16 and the fill radius is 12.8.
        val r = minOf(cx, cy) - ring.strokeWidth
        if (r <= 0) return
        canvas.drawCircle(cx, cy, r * 0.8f, fill)
        if (currentlySelected) canvas.drawCircle(cx, cy, r, ring)
    }
}

/*
 * Span that copies a DrawStyle onto the paint at draw time. Fill switches the paint to fill mode.
 * Stroke switches it to stroke mode and sets width, miter, join, cap and path effect.
 */
package unnamed

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * Span to set a [TextPaint]'s text style to a [DrawStyle]. This span cannot impact text layout.
 */
internal class DrawStyleSpan(private val style: DrawStyle) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(textPaint: TextPaint?) {
        // A null paint is left unchanged.
        if (textPaint == null) return
        when (val localDrawStyle = style) {
            Fill -> {
                textPaint.style = Paint.Style.FILL
            }
            is Stroke -> {
                textPaint.style = Paint.Style.STROKE
                textPaint.strokeWidth = localDrawStyle.width
                textPaint.strokeMiter = localDrawStyle.miter
                textPaint.strokeJoin = localDrawStyle.join.toPaintJoin()
                textPaint.strokeCap = localDrawStyle.cap.toPaintCap()
                // A stroke without a path effect sets the paint's effect to null, which clears any
                // earlier one.
                textPaint.pathEffect = localDrawStyle.pathEffect?.toPathEffect()
            }
            else -> {
                // Any style other than Fill or Stroke goes to throwIllegalStateException.
                throwIllegalStateException()
            }
        }
    }
}

package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

/**
 * Draws [bitmap] centred under a calendar day's number, at [density] pixels per dp and
 * [multiplier] times its size in dp.
 */
class BitmapDaySpan(private val bitmap: Bitmap, private val density: Float, private val multiplier: Float) :
    LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        val size = 8f * density * multiplier
        val cx = (left + right) / 2f
        val dst = RectF(cx - size / 2f, bottom.toFloat(), cx + size / 2f, bottom + size)
        canvas.drawBitmap(bitmap, null, dst, null)
    }
}

package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Marks [days] with a small moon drawn under the day number in [tint]. [phase] is the index that
 * MoonPhase.getPhaseIndex gives: 0 new moon (a filled disc), 1 first quarter (the right half),
 * 2 last quarter (the left half), 3 full moon (a ring).
 */
class MoonPhaseDecorator(
    private val density: Float,
    private val tint: Int,
    private val days: Collection<CalendarDay>,
    private val phase: Int,
    private val multiplier: Float
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(MoonSpan(3f * density * multiplier, tint, phase))
    }

    private class MoonSpan(private val radius: Float, color: Int, private val phase: Int) : LineBackgroundSpan {
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color; style = Paint.Style.STROKE; strokeWidth = radius / 3f
        }

        override fun drawBackground(
            canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int, lineNumber: Int
        ) {
            val cx = (left + right) / 2f
            val cy = bottom + radius * 1.5f
            val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
            when (phase) {
                0 -> canvas.drawCircle(cx, cy, radius, fill)
                1 -> canvas.drawArc(oval, -90f, 180f, true, fill)
                2 -> canvas.drawArc(oval, 90f, 180f, true, fill)
            }
            canvas.drawCircle(cx, cy, radius, ring)
        }
    }
}

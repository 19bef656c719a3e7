/*
 * Marks each day in a given collection with a centred row of five-pointed stars drawn just below
 * the day text. decorate attaches a span sized from screen density and the multiplier, and the
 * span builds each star as a ten-point path that it fills and then outlines.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.style.LineBackgroundSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import kotlin.math.cos
import kotlin.math.sin

/**
 * Marks [days] with a row of [stars] small stars under the day number (the day's fish activity
 * level, 1 to 3), in [color] with an outline in [outlineColor].
 */
class StarRowSeries(
    private val density: Float,
    private val color: Int,
    private val outlineColor: Int,
    private val days: Collection<CalendarDay>,
    private val stars: Int,
    private val multiplier: Float
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

    override fun decorate(view: DayViewFacade) {
        // Example: density 2 and multiplier 1 give a 5 px radius, a 1.25 px outline and star
        // centres 12 px apart.
        view.addSpan(StarsSpan(2.5f * density * multiplier, stars, color, outlineColor))
    }

    private class StarsSpan(private val radius: Float, private val count: Int, color: Int, outline: Int) :
        LineBackgroundSpan {
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
        private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = outline; style = Paint.Style.STROKE; strokeWidth = radius / 4f
        }

        override fun drawBackground(
            canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int, lineNumber: Int
        ) {
            val gap = radius * 2.4f
            // Moves the first centre left by half the row's width so the row is centred; three
            // stars 12 px apart start 12 px left of the middle, and a count of zero draws nothing.
            var cx = (left + right) / 2f - gap * (count - 1) / 2f
            // Canvas y grows downward, so the centre sits 1.5 radii below the line and the top
            // point clears it by half a radius.
            val cy = bottom + radius * 1.5f
            repeat(count) {
                val star = starPath(cx, cy, radius)
                canvas.drawPath(star, fill)
                canvas.drawPath(star, stroke)
                cx += gap
            }
        }

        private fun starPath(cx: Float, cy: Float, r: Float): Path {
            val path = Path()
            for (i in 0 until 10) {
                val radius = if (i % 2 == 0) r else r * 0.45f
                // Ten vertices 36° apart alternate between outer and 0.45-radius inner points,
                // starting at -90° so the first point faces straight up.
                val angle = Math.PI / 5 * i - Math.PI / 2
                val x = cx + (radius * cos(angle)).toFloat()
                val y = cy + (radius * sin(angle)).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            return path
        }
    }
}

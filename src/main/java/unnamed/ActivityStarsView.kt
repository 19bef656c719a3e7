/*
 * Draws a fish activity rating as three five-pointed stars, the first few filled in amber, then
 * the value as a rounded percentage and, when the block is on, a thin grey track with a blue fill
 * under the stars. Setters store their input and invalidate, so the next onDraw uses it;
 * setStarSize also asks for a new layout, because onMeasure derives both dimensions from the star
 * size. animateValue drives value from its current reading to the clamped target, and each
 * animation frame redraws the view.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The fish activity of a day: a row of three stars, [setStars] of them filled, over a bar filled to
 * the activity value (a percentage), with the value written beside it.
 */
class ActivityStarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Pixels per dp; starSize is kept in dp and multiplied by this in onMeasure and onDraw.
     */
    private val density = resources.displayMetrics.density
    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 179, 0) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(200, 200, 200) }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(30, 111, 184) }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(224, 224, 224) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(25, 25, 25)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    private var stars = 0
    private var starSize = 12f
    private var showBlock = false
    private var roundToBlock = false
    private var interpolator: Interpolator? = null
    private var animator: ValueAnimator? = null

    /** The value shown, 0 to 100. */
    var value = 0f
        private set

    fun setStars(count: Int) {
        // Counts outside zero to three are clamped, so getStars returns the number actually drawn;
        // for example 5 gives 3.
        stars = count.coerceIn(0, 3)
        invalidate()
    }

    fun getStars(): Int = stars

    /** Star size in dp. */
    fun setStarSize(size: Float) {
        starSize = size
        requestLayout()
        invalidate()
    }

    /** Whether the value bar is drawn under the stars. */
    fun setShowBlock(show: Boolean) {
        showBlock = show
        invalidate()
    }

    /** Whether the bar fills in steps of a third instead of continuously. */
    fun setRoundToBlock(round: Boolean) {
        roundToBlock = round
        invalidate()
    }

    /**
     * Only stored; it applies to the next animateValue, not to an animation already running.
     */
    fun setValueInterpolator(interpolator: Interpolator?) {
        this.interpolator = interpolator
    }

    /** Typeface of the value text; null keeps the default. */
    fun setTextTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface ?: Typeface.DEFAULT
        invalidate()
    }

    /** Moves the value to [target] (0 to 100) over [durationMs]. */
    fun setValueAnimated(target: Float, durationMs: Int) {
        animateValue(target, durationMs.toLong())
    }

    fun animateValue(target: Float, durationMs: Long) {
        // Cancelling first stops an earlier animation from writing its frames over the new one.
        animator?.cancel()
        val end = target.coerceIn(0f, 100f)
        // Starts from the value currently shown, so a new target set mid-animation continues from
        // where the text and bar are.
        animator = ValueAnimator.ofFloat(value, end).apply {
            duration = durationMs
            this@ActivityStarsView.interpolator?.let { interpolator = it }
            addUpdateListener {
                value = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        // Keeps the end value when animations are off or the animator is not run.
        value = end
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val star = starSize * density
        // Three stars spaced 1.2 star apart end at 3.4 star; the text starts at 3.6 star, and the
        // width of "100%" plus 4 dp fits the widest text. With 12 dp stars at density 2, a star is
        // 24 px, so the stars and the gap take 86.4 px.
        val w = (star * 3.6f + textPaint.measureText("100%") + 4 * density).roundToInt()
        // The star row plus a 6 dp band for the 4 dp bar: 24 px stars give 29 px, or 41 px with
        // the bar.
        val h = (star * 1.2f + (if (showBlock) 6 * density else 0f)).roundToInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val star = starSize * density
        var cx = star / 2f
        val cy = star / 2f
        for (i in 0 until 3) {
            canvas.drawPath(starPath(cx, cy, star / 2f), if (i < stars) starPaint else emptyPaint)
            cx += star * 1.2f
        }
        val text = "${value.roundToInt()}%"
        // Putting the baseline a third of the text size below the star centre sets the digits
        // roughly level with the stars.
        canvas.drawText(text, star * 3.6f, cy + textPaint.textSize / 3f, textPaint)
        if (showBlock) {
            val top = star * 1.2f
            val width = star * 3.4f
            canvas.drawRect(RectF(0f, top, width, top + 4 * density), trackPaint)
            // In block mode the fraction snaps to the nearest third: a value of 50 gives 1.5,
            // which rounds up to 2, so two thirds of the track; 10 gives 0.3, which rounds to 0,
            // so an empty bar.
            val fraction = if (roundToBlock) (value / 100f * 3f).roundToInt() / 3f else value / 100f
            canvas.drawRect(RectF(0f, top, width * fraction, top + 4 * density), barPaint)
        }
    }

    private fun starPath(cx: Float, cy: Float, r: Float): Path {
        val path = Path()
        // Ten vertices alternate between the outer radius and 0.45 of it, 36 degrees apart,
        // starting straight up at minus 90 degrees, which gives a five-pointed star with a point
        // on top.
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 5 * i - Math.PI / 2
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }
}

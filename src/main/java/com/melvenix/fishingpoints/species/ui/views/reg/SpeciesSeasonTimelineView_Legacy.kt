/*
 * Draws a vertical timeline in which each entry gets a marker circle with its title beside it, and
 * a line down to the next marker with a colored season tag halfway along. setData stores the list
 * and asks for a new layout and redraw. onMeasure sizes the height from the entry count, and
 * onDraw walks the entries top to bottom, placing each slot by its index. After the last entry,
 * one more circle closes the line and shows that entry's note. The paints are shared and restyled
 * per entry, so each step sets the style it needs before drawing.
 */
package com.melvenix.fishingpoints.species.ui.views.reg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import helpers.SeasonType
import helpers.Strings

import java.util.Locale

class SpeciesSeasonTimelineView_Legacy(context: Context, var attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr)
{
    /**
     * XML inflation calls this two-argument form, which passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Pixels per dp; it starts at 1 and is replaced in init before any paint is built.
     */
    private var density: Float = 1f
    private val strokeDp: Float = 1.2f
    private val slotHeightDp: Float = 44f
    private val gapDp: Float = 6f
    private val textSizeDp: Float = 12f
    private val boldTextSizeDp: Float = 12f
    private val tagPaddingDp: Float = 6f
    private val tagVerticalPaddingDp: Float = 4f

    private val path = Path()
    private var entries: List<TimelineEntry> = ArrayList()
    private val label1: String = Strings.firstTimelineLabel()
    private val label2: String = Strings.secondTimelineLabel()
    private val label3: String = Strings.thirdTimelineLabel()
    private val label4: String = Strings.fourthTimelineLabel()

    private val solidPaint: Paint
    private val dashedPaint: Paint
    private val regularTypeface: Typeface
    private val boldTypeface: Typeface
    private val textPaint: Paint
    private val tagPaint: Paint
    private val textBounds: Rect

    init
    {
        // applyDimension for 1 dip gives the screen's pixels per dp, for example 3.0 where one dp
        // spans three pixels.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

        solidPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.BUTT
            strokeWidth = strokeDp * density
        }

        dashedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.BUTT
            strokeWidth = strokeDp * density
            // Dashes are 2 dp long with 3 dp gaps and a phase of 1 px; they mark the lines of
            // inactive entries.
            pathEffect = DashPathEffect(floatArrayOf(2f * density, 3f * density), 1f)
        }

        regularTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textSize = textSizeDp * density
        }

        tagPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textSize = boldTextSizeDp * density
            strokeWidth = 1f * density
        }
        textBounds = Rect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        // There are n+1 bands of one gap plus two strokes (one per slot and one for the closing
        // marker), n slot heights and 4 dp of padding. With density 1 and two entries this is 3 ×
        // 8.4 + 2 × 44 + 4 = 117.2, truncated to 117 px.
        val desiredHeight = (entries.size + 1) * (gapDp + 2f * strokeDp) * density + entries.size * slotHeightDp * density + 2f * density + 2f * density
        val h = desiredHeight.toInt()
        setMeasuredDimension(widthMeasureSpec, h)
    }

    override fun onDraw(canvas: Canvas?)
    {
        if(entries.size > 0)
        {
            val strokeWidthPx = strokeDp * density
            val gapPx = gapDp * density
            val additionalSlotHeightPx = slotHeightDp * density
            // Top of the first slot is one stroke plus 2 dp down, which leaves room above the
            // first circle for its outline.
            val y = strokeWidthPx + 2f*density

            var currentY: Float
            var i = 0

            entries.forEach {

                // The previous entry's circle may have left solidPaint in FILL_AND_STROKE, so it
                // is reset to STROKE before it draws the line.
                solidPaint.style = Paint.Style.STROKE
                val p = if(it.isActive) solidPaint else dashedPaint

                // Slot i starts i × (gap + 2 strokes + slot height) below y. At density 1 this is
                // 3.2 + i × 52.4, so the second entry starts at 55.6.
                currentY = y + i*gapPx + i*2*strokeWidthPx + i*additionalSlotHeightPx
                // The line runs down the circles' center x, from just under this entry's circle to
                // just above where the next circle begins.
                canvas?.drawLine(strokeWidthPx+gapPx/2f, currentY + gapPx + strokeWidthPx/2f, strokeWidthPx+gapPx/2f, currentY+gapPx+3f*strokeWidthPx/2f+additionalSlotHeightPx,  p)

                if(it.isFilledStart)
                    solidPaint.style = Paint.Style.FILL_AND_STROKE
                else
                    solidPaint.style = Paint.Style.STROKE

                // The circle's diameter is one gap, and it sits in the gap band at the top of the
                // slot; it is filled only when isFilledStart is set.
                canvas?.drawCircle(strokeWidthPx+gapPx/2f, currentY+gapPx/2f, gapPx/2f, solidPaint)

                // The title is bold and fully opaque when the entry is active or its start marker
                // is filled; otherwise it is regular at alpha 200.
                if(!(it.isActive || it.isFilledStart)) {
                    textPaint.alpha = 200
                    textPaint.typeface = regularTypeface
                } else {
                    textPaint.alpha = 255
                    textPaint.typeface = boldTypeface
                }

                // The title is centered vertically on the circle and starts 4 dp to the right of
                // the marker column.
                drawCenteredText(canvas, it.title, strokeWidthPx+gapPx+strokeWidthPx+2f*2*density, currentY+gapPx/2f, textPaint)
                // The tag shares the title's x and is centered vertically on the middle of the
                // line's span.
                drawSeasonTag(  canvas, it.seasonType, it.isActive, strokeWidthPx+gapPx+strokeWidthPx+2f*2f*density,  currentY + gapPx + strokeWidthPx + additionalSlotHeightPx / 2f)

                // After the increment, i equals the count only for the last entry, which then
                // draws the closing marker one slot lower, filled when isFilledEnd is set.
                i++
                if(i == entries.size) {
                    if(it.isFilledEnd)
                        solidPaint.style = Paint.Style.FILL_AND_STROKE
                    else
                        solidPaint.style = Paint.Style.STROKE

                    currentY = y + i*gapPx + i*2*strokeWidthPx + i*additionalSlotHeightPx
                    canvas?.drawCircle(strokeWidthPx + gapPx/2f, currentY+gapPx/2f, gapPx/2f, solidPaint)



                    // Same opacity rule as the title above, using the end flag in place of the
                    // start flag.
                    if(!(it.isActive || it.isFilledEnd)) {
                        textPaint.alpha = 200
                        textPaint.typeface = regularTypeface
                    } else {
                        textPaint.alpha = 255
                        textPaint.typeface = boldTypeface
                    }

                    // Only the last entry's note is drawn, beside the closing marker; a null note
                    // leaves that marker without text.
                    entries.last().note?.let {
                        drawCenteredText(canvas, it, strokeWidthPx+gapPx+strokeWidthPx+2*2f*density,  currentY+gapPx/2f, textPaint) }
                }
            }
        }

        super.onDraw(canvas)
    }

    /**
     * Keeps the reference to the given list. requestLayout is needed because the height depends on
     * the entry count, and invalidate schedules onDraw.
     */
    fun setData(data: List<TimelineEntry>)
    {
        entries = data
        requestLayout()
        invalidate()
    }

    private fun drawCenteredText(canvas: Canvas?, text: String, x: Float, y: Float, textPaint: Paint)
    {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // exactCenterY is negative for glyphs above the baseline, so subtracting it moves the
        // baseline down until the glyphs' vertical center sits on y.
        canvas?.drawText(text, x, y - textBounds.exactCenterY(), textPaint)
    }

    /**
     * Draws a rounded tag whose left edge is at x and whose vertical center is at y.
     */
    private fun drawSeasonTag(canvas: Canvas?, seasonType: SeasonType, isActive: Boolean, x: Float, y: Float)
    {
        // A null label becomes an empty string and a null color falls back to black; the label is
        // uppercased in the default locale before it is measured.
        val seasonLabel = seasonType.label()?.uppercase(Locale.getDefault()) ?: ""
        val seasonColor = seasonType.color() ?: Color.BLACK
        tagPaint.getTextBounds(seasonLabel, 0, seasonLabel.length, textBounds)

        // setColor also replaces the paint's alpha, so the alpha is set after the color in both
        // branches.
        if(isActive) {
            tagPaint.color = seasonColor
            tagPaint.style = Paint.Style.FILL_AND_STROKE
            tagPaint.alpha = 255
        } else{
            tagPaint.color = seasonColor
            tagPaint.style = Paint.Style.STROKE
            tagPaint.alpha = 180
        }

        // The rectangle is the text bounds widened by tagPaddingDp on each side and by
        // tagVerticalPaddingDp above and below, with 2 dp corners; the integer text height is
        // halved with integer division.
        canvas?.drawRoundRect(x, y-textBounds.height()/2-tagVerticalPaddingDp*density, x+textBounds.width()+2*tagPaddingDp*density, y+textBounds.height()/2+tagVerticalPaddingDp*density, 2f*density, 2f*density, tagPaint)

        // Active tags are filled with the season color and get white text; inactive tags are an
        // outline with text in the season color, both at alpha 180.
        if(isActive) {
            tagPaint.color = Color.WHITE
            tagPaint.alpha = 255
        } else {
            tagPaint.color = seasonColor
            tagPaint.alpha = 180
        }
        tagPaint.style = Paint.Style.FILL
        // The text starts one horizontal padding in from the rectangle's left edge, which centers
        // it in the tag's width.
        canvas?.drawText(seasonLabel, x + tagPaddingDp*density, y-textBounds.exactCenterY(), tagPaint)
    }

    // Timeline entry model
    class TimelineEntry(val title: String,
                        val seasonType: SeasonType,
                        private val isFirst: Boolean,
                        val note: String?,
                        val isFilledStart: Boolean,
                        val isFilledEnd: Boolean,
                        val isActive: Boolean)
}

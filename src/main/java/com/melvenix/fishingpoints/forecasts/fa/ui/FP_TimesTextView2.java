/*
 * A custom view that draws two time values joined by a dash, with optional small italic labels
 * beneath them naming the previous or next day. When there is no data it draws one centred message
 * instead. The constructor builds the paints and measures the labels. measureValues turns the
 * current strings into contentWidth and contentHeight, which onMeasure reports as the view's size
 * plus padding, and onDraw lays the texts out left to right from those widths. baselineY and
 * labelOffset start as the two paints' text sizes; baselineY is later overwritten with a measured
 * text height, and labelOffset may be raised to the tallest label.
 */
package com.melvenix.fishingpoints.forecasts.fa.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melvenix.fishingpoints.R;

public class FP_TimesTextView2 extends View  {

    float noDataWidth, firstValueWidth, separatorWidth, secondValueWidth, previousDayWidth, nextDayWidth;

    String noDataText, yesterdayLabel, tomorrowLabel, previousDayLabel, nextDayLabel;
    String firstValue, secondValue, separator;

    float baselineY, labelOffset;

    Paint mainPaint, labelPaint;
    float density = 1.0f;
    boolean notToday = false, hasData=false, showPreviousDay, showNextDay;


    float contentWidth = 0.0f, contentHeight = 0.0f;
    boolean showLabelRow = true;


    public FP_TimesTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Keeps onDraw being called, since this view draws all of its content itself.
        this.setWillNotDraw(false);

        separator = " - ";
        Resources r = context.getResources();

        float fontSize = 16;

        noDataText = r.getString(R.string.string_weather_no_data);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());


        yesterdayLabel = r.getString(R.string.string_date_yesterday).toLowerCase();
        tomorrowLabel = r.getString(R.string.string_date_tomorrow).toLowerCase();
        previousDayLabel = r.getString(R.string.string_date_previous_day).toLowerCase();
        nextDayLabel = r.getString(R.string.string_date_next_day).toLowerCase();

        // 16dp in pixels, used as the main text size.
        baselineY = fontSize * density;
        labelOffset = 8 * density;

        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setDither(true);
        mainPaint.setColor(Color.WHITE);

        mainPaint.setTextSize(baselineY);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setColor(Color.argb(200, 255, 255,255));

        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

        labelPaint.setTextSize(labelOffset);

        measureLabels();
    }

    /**
     * Both branches size the two value slots. Without data, the placeholder string reserves room
     * for two values of that shape and no label row is counted. contentWidth is the wider of the
     * second value or the next-day label placed after the separator.
     */
    private void measureValues()
    {
        Rect bounds;

        if(!hasData)
        {
            bounds = new Rect();

            firstValueWidth = mainPaint.measureText("00:00 0000");
            secondValueWidth = mainPaint.measureText("00:00 0000");

            mainPaint.getTextBounds("00:00 0000", 0, 10, bounds);
            // The text height becomes the baseline, so the glyph tops land near y = 0.
            baselineY = bounds.height();

            mainPaint.getTextBounds("00:00 0000", 0, 10, bounds);
            baselineY = bounds.height();

            float w1 = firstValueWidth + separatorWidth + nextDayWidth;
            float w2 = firstValueWidth + separatorWidth + secondValueWidth;

            contentWidth = Math.max(w1, w2);
            contentHeight = baselineY;

            return;
        }

        bounds = new Rect();

        firstValueWidth = mainPaint.measureText(firstValue);
        secondValueWidth = mainPaint.measureText(secondValue);

        mainPaint.getTextBounds(firstValue, 0, firstValue.length(), bounds);
        baselineY = bounds.height();

        // This measurement overwrites the previous one, so baselineY ends up as the height of
        // secondValue's bounds.
        mainPaint.getTextBounds(secondValue, 0, secondValue.length(), bounds);
        baselineY = bounds.height();

        float w1 = firstValueWidth + separatorWidth + nextDayWidth;
        float w2 = firstValueWidth + separatorWidth + secondValueWidth;

        contentWidth = Math.max(w1, w2);
        if(showLabelRow)
            contentHeight = baselineY + labelOffset;
        else
            contentHeight = baselineY;
    }

    /**
     * labelOffset only grows here: it starts as the 8dp label text size and is raised to the
     * tallest label's bounds height, so switching labels never shrinks the row.
     */
    public void measureLabels()
    {
        String previousLabel;
        String nextLabel;

        previousLabel = notToday ? previousDayLabel : yesterdayLabel;
        nextLabel = notToday ? nextDayLabel : tomorrowLabel;

        Rect bounds = new Rect();

        labelPaint.getTextBounds(previousLabel, 0, previousLabel.length(), bounds);
        previousDayWidth = labelPaint.measureText(previousLabel);
        if(bounds.height() > labelOffset)
            labelOffset = bounds.height();

        labelPaint.getTextBounds(nextLabel, 0, nextLabel.length(), bounds);
        nextDayWidth = labelPaint.measureText(nextLabel);
        if(bounds.height() > labelOffset)
            labelOffset = bounds.height();

        separatorWidth = mainPaint.measureText(separator);
        noDataWidth = mainPaint.measureText(noDataText);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!hasData) {
            // The text is centred on the measured width, and padding is not taken into account.
            canvas.drawText(noDataText, (getMeasuredWidth() / 2 - noDataWidth / 2), baselineY, mainPaint);
            return;
        }

        // Example: a first value 80px wide and a label 100px wide give -10, which is clamped to 0
        // so the label starts at the left edge instead of off it.
        float previousDayOffset = firstValueWidth/2 - previousDayWidth/2;
        if(previousDayOffset<0)
            previousDayOffset = 0;
        // This centres the label under the second value: first 80, separator 20, second 80 and
        // label 40 give 80 + 20 + 40 - 20 = 120.
        float nextDayOffset = firstValueWidth + separatorWidth + secondValueWidth/2 - nextDayWidth/2 ;

        canvas.drawText(firstValue, 0, baselineY, mainPaint);

        canvas.drawText(separator, firstValueWidth, baselineY, mainPaint);

        canvas.drawText(secondValue, firstValueWidth + separatorWidth, baselineY, mainPaint);

        if(showPreviousDay)
            canvas.drawText(notToday ? previousDayLabel : yesterdayLabel, previousDayOffset, baselineY + labelOffset, labelPaint);

        if(showNextDay)
            canvas.drawText(notToday ? nextDayLabel : tomorrowLabel, nextDayOffset, baselineY + labelOffset, labelPaint);
    }

    /**
     * Both measure specs are ignored. The view asks for padding, a 1dp margin on each side, and
     * the content size. For example, density 2, no padding and contentWidth 100 give a width of
     * 104px, truncated by the int cast.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        float width = getPaddingLeft() + getPaddingRight() + density*2;
        float height = getPaddingTop() + getPaddingBottom() + density*2;

        width += contentWidth;
        height += contentHeight;

        setMeasuredDimension((int)width, (int)height);
    }

    public void setNoDataText(String nd)
    {
        noDataText = nd;
        noDataWidth = mainPaint.measureText(noDataText);
        hasData = false;
        measureValues();
        invalidate();
    }

    /**
     * Sets the flag and colour, then measures firstValue and secondValue, so both must be set
     * first.
     */
    public void setHasData(int color)
    {
        hasData = true;
        mainPaint.setColor(color);
        measureValues();
        requestLayout();
        invalidate();
    }

    /**
     * Only the labels are remeasured. Call this before setHasData or setNoDataText so contentWidth
     * includes the new next-day label width.
     */
    public void setIsToday(boolean today)
    {
        notToday = !today;
        measureLabels();
    }

    public void setTextColor(int color)
    {
        // This changes only the value colour and does not invalidate, so the change shows on the
        // next draw. setHasData overwrites it with its own colour.
        mainPaint.setColor(color);
    }

}

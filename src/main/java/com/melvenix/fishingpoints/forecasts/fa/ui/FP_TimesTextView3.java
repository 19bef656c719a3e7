/*
 * A custom view that draws two time values, each inside a rounded bubble, joined by a short bar,
 * with optional italic day labels on marker bubbles below. When there is no data it draws one
 * centred message instead. setData and setNoDataText set hasData through setHasData, which picks
 * the paint colours in refreshColors. measureContent then turns the strings into contentWidth and
 * contentHeight, which onMeasure reports. onDraw recomputes every position from the measured
 * widths plus dp paddings scaled by density. Highlighting gives dark text on a white bubble and
 * drops the label markers.
 */
package com.melvenix.fishingpoints.forecasts.fa.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melvenix.fishingpoints.R;

public class FP_TimesTextView3 extends View  {

    float noDataWidth, firstValueWidth, separatorWidth, secondValueWidth, previousWidth, nextWidth;

    String noDataText, yesterdayLabel, tomorrowLabel, previousDayLabel, nextDayLabel;
    String firstValue, secondValue, separator;

    /**
     * Heights in pixels, used for layout. After construction both values only grow, raised to the
     * tallest measured glyph bounds, and they are never written back to the paints.
     */
    float mainTextSize, subTextSize;

    Paint mainPaint, subPaint;
    float density = 1.0f;
    boolean notToday = false, hasData=false, showPrevious, showNext;


    float contentWidth = 0.0f, contentHeight = 0.0f;
    boolean showLabelRow = true;
    private Paint bubblePaint;

    /**
     * The constructor replaces this with the main text size plus verticalPadding dp above and
     * below. Later growth of mainTextSize does not change it.
     */
    private float itemHeight = 4;
    /**
     * horizontalPadding and verticalPadding are in dp and are multiplied by density wherever they
     * are used.
     */
    private float horizontalPadding = 6;
    private float verticalPadding = 2;

    /**
     * The highlighted state uses highlightText on a highlightBackground bubble; otherwise
     * normalText is drawn on normalBackground, which is transparent.
     */
    private int highlightBackground = Color.WHITE;
    private int normalBackground = Color.TRANSPARENT;
    private int highlightText = Color.BLACK;
    private int normalText =  Color.WHITE;
    /**
     * Fill for the bubbles behind the day labels, drawn only while the view is not highlighted.
     */
    private int todayMarkerColor = Color.WHITE;
    boolean highlighted = false;

    public FP_TimesTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setWillNotDraw(false);

        separator = " - - ";
        Resources r = context.getResources();

        noDataText = r.getString(R.string.string_weather_no_data);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());

        yesterdayLabel = r.getString(R.string.string_date_yesterday).toLowerCase();
        tomorrowLabel = r.getString(R.string.string_date_tomorrow).toLowerCase();
        previousDayLabel = r.getString(R.string.string_date_previous_day).toLowerCase();
        nextDayLabel = r.getString(R.string.string_date_next_day).toLowerCase();

        mainTextSize = r.getDimension(R.dimen.forecast_times_main_text_size);
        subTextSize = r.getDimension(R.dimen.forecast_times_sub_text_size);
        // Example: mainTextSize 32px at density 2 gives 32 + 2 * 2 * 2 = 40px.
        itemHeight = mainTextSize + 2 * verticalPadding * density;

        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setDither(true);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setTextSize(mainTextSize);

        normalText = Color.WHITE;
        highlightText = Color.BLACK;

        subPaint = new Paint();
        subPaint.setAntiAlias(true);
        subPaint.setDither(true);
        subPaint.setColor(Color.WHITE);

        subPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

        subPaint.setTextSize(subTextSize);

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setDither(true);
        bubblePaint.setColor(Color.TRANSPARENT);
        bubblePaint.setTextSize(mainTextSize);
        normalBackground= Color.TRANSPARENT;

        todayMarkerColor = r.getColor(R.color.primaryDarkBubble);
        highlightBackground = Color.WHITE;

        measureLabels();
    }

    /**
     * The no-data branch uses the same sizing as the data path, but measures a placeholder string
     * of the expected shape and counts no label row.
     */
    private void measureContent()
    {
        Rect bounds;

        if(!hasData)
        {
            bounds = new Rect();

            firstValueWidth = mainPaint.measureText("00:00 0000");
            secondValueWidth = mainPaint.measureText("00:00 0000");

            mainPaint.getTextBounds("00:00 0000", 0, 10, bounds);
            float mainH1 = bounds.height();

            mainPaint.getTextBounds("00:00 0000", 0, 10, bounds);
            float mainH2 = bounds.height();

            float w1 = firstValueWidth + separatorWidth + nextWidth;
            float w2 = firstValueWidth + separatorWidth + secondValueWidth;

            mainTextSize = Math.max(Math.max(mainH1, mainH2), mainTextSize);

            contentWidth = Math.max(w1, w2);
            contentHeight = mainTextSize;


            return;
        }

        bounds = new Rect();

        firstValueWidth = mainPaint.measureText(firstValue);
        secondValueWidth = mainPaint.measureText(secondValue);

        mainPaint.getTextBounds(firstValue, 0, firstValue.length(), bounds);
        float mainH1 = bounds.height();

        mainPaint.getTextBounds(secondValue, 0, secondValue.length(), bounds);
        float mainH2 = bounds.height();

        float w1 = firstValueWidth + separatorWidth + nextWidth;
        float w2 = firstValueWidth + separatorWidth + secondValueWidth;

        // mainTextSize never drops below its resource value or an earlier result, so shorter
        // replacement values do not shrink contentHeight.
        mainTextSize = Math.max(Math.max(mainH1, mainH2), mainTextSize);

        contentWidth = Math.max(w1, w2);

        if(showLabelRow)
            contentHeight = mainTextSize + subTextSize;
        else
            contentHeight = mainTextSize;
    }

    private void applyColors(int textColor, int bubbleColor)
    {
        mainPaint.setColor(textColor);
        bubblePaint.setColor(bubbleColor);
    }

    /**
     * True when either label is set to be drawn, so callers can tell whether the label row carries
     * anything.
     */
    public boolean hasNeighbourLabel()
    {
        return  (showPrevious || showNext);
    }

    /**
     * This repeats the height rule at the end of measureContent, so the flag takes effect without
     * measuring any text again.
     */
    public void setShowLabelRow(boolean showRow)
    {
        showLabelRow = showRow;
        if(showLabelRow)
            contentHeight = mainTextSize + subTextSize;
        else
            contentHeight = mainTextSize ;

        invalidate();
    }

    /**
     * subTextSize only grows here, up to the tallest label's bounds. The labels depend on
     * notToday, which is why setIsToday calls this again.
     */
    public void measureLabels()
    {
        String previousLabel;
        String nextLabel;

        previousLabel = notToday ? previousDayLabel : yesterdayLabel;
        nextLabel = notToday ? nextDayLabel : tomorrowLabel;

        Rect bounds = new Rect();

        subPaint.getTextBounds(previousLabel, 0, previousLabel.length(), bounds);
        previousWidth = subPaint.measureText(previousLabel);
        if(bounds.height() > subTextSize)
            subTextSize = bounds.height();

        subPaint.getTextBounds(nextLabel, 0, nextLabel.length(), bounds);
        nextWidth = subPaint.measureText(nextLabel);
        if(bounds.height() > subTextSize)
            subTextSize = bounds.height();

        separatorWidth = mainPaint.measureText(separator);
        noDataWidth = mainPaint.measureText(noDataText);
    }

    /**
     * The strings must be set before measureContent, which measures them. setHasData(true) runs
     * first so the paint colours match the highlight state before the redraw.
     */
    public void setData(String first, boolean preV, String second, boolean nextV)
    {
        firstValue = first;
        showPrevious = preV;
        secondValue = second;
        showNext = nextV;

        setHasData(true);

        measureContent();
        requestLayout();
        invalidate();
    }

    /**
     * Without data the normal colours are used, whatever the highlight flag holds.
     */
    public void refreshColors() {

        if(hasData) {
            if (highlighted)
                applyColors(highlightText, highlightBackground);
            else
                applyColors(normalText, normalBackground);

            invalidate();
        }
        else
        {
            applyColors(normalText, normalBackground);
            invalidate();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!hasData) {
            canvas.drawText(noDataText, (getMeasuredWidth() / 2 - noDataWidth / 2), mainTextSize, mainPaint);
            return;
        }


        float xOffset;
        float yOffset = 0;

        // A single RectF is reused for every shape drawn below.
        RectF rect = new RectF();
        // When the first value is narrower, everything shifts right by the difference: a first
        // value of 60px and a second of 80px give an xOffset of 20. onMeasure adds the same
        // difference to the width.
        if(firstValueWidth<secondValueWidth)
            xOffset = secondValueWidth - firstValueWidth;
        else
            xOffset = 0;

        // The first bubble is horizontalPadding wider than its text, and the text is drawn half of
        // horizontalPadding in, leaving 3dp on each side.
        float singleBgW = firstValueWidth + horizontalPadding * 1f * density;
        rect.set(xOffset, 0, xOffset+singleBgW, itemHeight);
        canvas.drawRoundRect(rect, 2 * density, 2 * density, bubblePaint);

        float middleBgW = separatorWidth;
        // The bar between the bubbles covers the middle half of the separator width, shifted by
        // horizontalPadding; it is 1dp tall and centred on itemHeight. With a 40px separator it
        // spans 10 to 30px past the end of the first value plus that shift. It is drawn with the
        // label paint, so it takes the label colour.
        rect.set(xOffset + firstValueWidth + middleBgW / 2 - middleBgW / 4 + horizontalPadding * 1 * density,
                itemHeight / 2 - 0.5f * density, xOffset + firstValueWidth + middleBgW / 2 + middleBgW / 4 + horizontalPadding * 1 * density,
                itemHeight / 2 + 0.5f * density);

        canvas.drawRoundRect(rect, 2 * density, 2 * density, subPaint);

        // The second bubble starts one horizontalPadding past the separator and is
        // horizontalPadding wider than the second value.
        rect.set(xOffset+firstValueWidth + separatorWidth + horizontalPadding * 1 * density,
                0,
                xOffset+firstValueWidth + separatorWidth + horizontalPadding * 1 * density + secondValueWidth + horizontalPadding * 1 * density,
                itemHeight);
        canvas.drawRoundRect(rect, 2 * density, 2 * density, bubblePaint);

        // The baseline is the bubble centre plus half the text size minus verticalPadding. With
        // the constructor's itemHeight this equals mainTextSize; for example, 40/2 + 32/2 - 4 = 32
        // at density 2.
        canvas.drawText(firstValue, xOffset + horizontalPadding * 0.5f * density,  yOffset + itemHeight/2 + mainTextSize/2 - verticalPadding * density, mainPaint);
        canvas.drawText(secondValue, xOffset + firstValueWidth + separatorWidth + horizontalPadding * 1.5f * density,  yOffset + itemHeight/2 + mainTextSize/2 - verticalPadding * density, mainPaint);

        if(showPrevious)
        {
            // This centres the label under the first value's text and clamps it so it never starts
            // left of x = 0.
            float previousDayOffset = xOffset + firstValueWidth/2 - previousWidth / 2 + horizontalPadding * 0.5f * density;
            if(previousDayOffset<0)
                previousDayOffset = 0;

            // The marker bubble runs from 1dp below the value bubble down to subTextSize plus 3dp
            // below it, with 3dp side margins. bubblePaint is then set back to normalBackground,
            // the colour refreshColors gives it when not highlighted.
            if(!highlighted) {
                bubblePaint.setColor(todayMarkerColor);
                rect.set(previousDayOffset - horizontalPadding * 0.5f * density,
                        itemHeight + verticalPadding * 1 / 2 * density,
                        previousDayOffset+previousWidth + horizontalPadding * 0.5f * density,
                        itemHeight + subTextSize + verticalPadding * 3 / 2 * density);
                canvas.drawRoundRect(rect, 2 * density, 2 * density, bubblePaint);

                bubblePaint.setColor(normalBackground);
            }

            canvas.drawText(notToday ? previousDayLabel : yesterdayLabel, previousDayOffset, mainTextSize + subTextSize + verticalPadding * 1.5f * density, subPaint);
        }

        if(showNext)
        {
            // This centres the label under the second value's text, which starts 1.5
            // horizontalPadding past the separator. Unlike the previous label, this offset is not
            // clamped.
            float nextDayOffset = xOffset + firstValueWidth + separatorWidth + secondValueWidth/2 - nextWidth/2 + horizontalPadding * 1.5f * density;

            if(!highlighted) {
                bubblePaint.setColor(todayMarkerColor);
                rect.set(nextDayOffset - horizontalPadding * 0.5f * density,
                        itemHeight + verticalPadding * 1 / 2 * density,
                        nextDayOffset+nextWidth + horizontalPadding * 0.5f * density,
                        itemHeight + subTextSize + verticalPadding * 3 / 2 * density);
                canvas.drawRoundRect(rect, 2 * density, 2 * density, bubblePaint);
                bubblePaint.setColor(normalBackground);
            }

            canvas.drawText(notToday ? nextDayLabel : tomorrowLabel, nextDayOffset, mainTextSize + subTextSize + verticalPadding * 1.5f * density, subPaint);
        }
    }

    /**
     * Both measure specs are ignored. The width adds two horizontalPadding insets and the absolute
     * width difference of the values, covering the shift onDraw applies; the height adds 1.5
     * verticalPadding. Example at density 2, no padding, contentWidth 200, and values of 60 and
     * 80: 4 + 200 + 24 + 20 = 248px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        float width = getPaddingLeft() + getPaddingRight() + density*2;
        float height = getPaddingTop() + getPaddingBottom() + density*2;

        float bubblesSizeCorrection = 0;
        if(firstValueWidth<secondValueWidth)
            bubblesSizeCorrection = secondValueWidth - firstValueWidth;
        else
            if(firstValueWidth>secondValueWidth)
            bubblesSizeCorrection = firstValueWidth - secondValueWidth;

        width += contentWidth + 2 * horizontalPadding * density + bubblesSizeCorrection;
        height += contentHeight + 1.5f * verticalPadding * density + (showLabelRow ? 0 * verticalPadding * density : 0);


        setMeasuredDimension((int)width, (int)height);
    }

    /**
     * This switches to the no-data state with normal colours and sizes the view for placeholder
     * values.
     */
    public void setNoDataText(String nd)
    {
        noDataText = nd;
        noDataWidth = mainPaint.measureText(noDataText);
        setHasData(false);

        measureContent();
        requestLayout();
        invalidate();
    }

    public void setHasData(boolean has)
    {
        hasData = has;
        refreshColors();
    }

    /**
     * The flag changes only while data is shown; otherwise it keeps its old value, which applies
     * again once setData restores data.
     */
    public void setHighlighted(boolean highlighted)
    {
        if(hasData)
            this.highlighted = highlighted;
        refreshColors();
    }

    /**
     * Only the labels are remeasured. Call this before setData or setNoDataText so contentWidth
     * includes the new next-day label width.
     */
    public void setIsToday(boolean today)
    {
        notToday = !today;
        measureLabels();
    }

}

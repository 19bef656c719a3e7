/*
 * A line chart that draws through TodayChartRenderer and lets the caller decide whether it claims
 * horizontal drags from its scrolling parent. init swaps in the renderer, the set* methods forward
 * indicator, highlight and today settings to it, and detaching releases its bitmap. The touch
 * handler compares the drag on each axis from the last ACTION_DOWN point. With
 * interceptTouchEvents on, a mostly horizontal move asks the parent not to intercept, while a
 * mostly vertical one goes to the chart normally, so the parent may still take it.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class FP_ChartView extends LineChart {
    private boolean interceptTouchEvents = false;
    /**
     * Point of the last ACTION_DOWN. Each move is measured from here, not from the previous move.
     */
    private float downX = 0, downY = 0;

    public FP_ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FP_ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawTodayIndicator(boolean drawTodayIndicator) {
        // Each setter acts only while TodayChartRenderer is installed. With any other renderer it
        // does nothing.
        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).drawTodayIndicator = drawTodayIndicator;
    }

    public void setIndicators(FP_CircleIndicator[] indicators) {
        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).setIndicators(indicators);
    }

    @Override
    protected void init() {
        super.init();

        mRenderer = new TodayChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).releaseBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through with both deltas 0. Since 0 > 0 is false, it takes the
                // else branch and reaches super without touching the parent.
                downX = event.getX();
                downY = event.getY();
                // no break here
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;

                // Ties count as vertical. For example, a down at (100, 200) then a move to (130,
                // 210) gives 30 against 10, a horizontal drag; a move to (105, 240) gives 5
                // against 40, a vertical one.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (interceptTouchEvents) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        super.onTouchEvent(event);
                        return true;
                    }
                } else
                    return super.onTouchEvent(event);
                break;
            default:
                break;
        }

        // Reached by ACTION_UP, ACTION_CANCEL and other actions, and by horizontal moves when
        // interception is off.
        if (interceptTouchEvents) {
            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setHighlightDrawable(Drawable drawable) {
        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).setHighlightDrawable(drawable);
    }

    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        this.interceptTouchEvents = interceptTouchEvents;
    }

    public void setShowTodayIndicator(boolean showTodayIndicator) {
        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).setShowTodayIndicator(showTodayIndicator);
    }

    public void setTodayIndicator(FP_CircleIndicator indicator) {
        if(getRenderer() instanceof TodayChartRenderer)
            ((TodayChartRenderer) getRenderer()).setTodayIndicator(indicator);
    }
}

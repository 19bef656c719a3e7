/*
 * Extends the line renderer to draw extra circles after the lines. It draws the indicator list
 * only while indicatorsEnabled is set and the list is non-null, then the today indicator while
 * showTodayIndicator holds and one is set. On each highlighted value it also centres the highlight
 * drawable at that value's pixel. Positions go from chart values to pixels through the left-axis
 * transformer, so indicators must carry left-axis values. The setters only store state, so the
 * chart must be invalidated for a change to show.
 */
package com.melvenix.fishingpoints.forecasts.utils.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator;

/**
 * Line renderer of FP_ChartView: draws circle indicators on the line (when enabled), the "today"
 * indicator (shown unless turned off) and the highlight drawable on a highlighted value.
 */
public class IndicatorChartRenderer extends LineChartRenderer {

    public boolean indicatorsEnabled = false;
    private FP_CircleIndicator[] indicators;
    private FP_CircleIndicator todayIndicator;
    private boolean showTodayIndicator = true;
    private Drawable highlightDrawable;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public void setIndicators(FP_CircleIndicator[] indicators) {
        this.indicators = indicators;
    }

    public void setTodayIndicator(FP_CircleIndicator todayIndicator) {
        this.todayIndicator = todayIndicator;
    }

    public void setShowTodayIndicator(boolean showTodayIndicator) {
        this.showTodayIndicator = showTodayIndicator;
    }

    public void setHighlightDrawable(Drawable highlightDrawable) {
        this.highlightDrawable = highlightDrawable;
    }

    @Override
    public void drawExtras(Canvas c) {
        // Calls super first, so the indicators lie over whatever the line renderer draws as
        // extras.
        super.drawExtras(c);
        if (indicatorsEnabled && indicators != null)
            for (FP_CircleIndicator indicator : indicators) drawIndicator(c, indicator);
        // Drawn after the list, so the today circle sits on top where the two overlap.
        if (showTodayIndicator && todayIndicator != null) drawIndicator(c, todayIndicator);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        super.drawHighlighted(c, indices);
        if (highlightDrawable == null || indices == null) return;
        for (Highlight h : indices) {
            float[] pt = toPixels(h.getX(), h.getY());
            // Half the intrinsic size on each side centres the drawable. For example, a 24×24
            // drawable at pixel (100, 50) gets bounds 88,38 to 112,62.
            int w = highlightDrawable.getIntrinsicWidth() / 2, hh = highlightDrawable.getIntrinsicHeight() / 2;
            highlightDrawable.setBounds((int) pt[0] - w, (int) pt[1] - hh, (int) pt[0] + w, (int) pt[1] + hh);
            highlightDrawable.draw(c);
        }
    }

    private float[] toPixels(float x, float y) {
        // Transformed in place: the array then holds pixel x and y.
        float[] pts = {x, y};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    /** A filled circle with a border, radius and border width in pixels. */
    private void drawIndicator(Canvas c, FP_CircleIndicator indicator) {
        float[] pt = toPixels(indicator.getX(), indicator.getY());
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(indicator.getBorderColor());
        c.drawCircle(pt[0], pt[1], indicator.getRadius() + indicator.getBorderWidth(), circlePaint);
        circlePaint.setColor(indicator.getFillColor());
        c.drawCircle(pt[0], pt[1], indicator.getRadius(), circlePaint);
    }
}

package com.melvenix.fishingpoints.custom;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of FP_HourlyChartView: the line data, and when bars are on (precipitation) the bar data
 * of the same chart under it, each bar from 0 to its value, barWidth hours wide.
 */
public class HourlyChartRenderer extends com.github.mikephil.charting.renderer.LineChartRenderer {

    private final BarDataProvider barChart;
    private BarData barData;
    private boolean drawBars = false;

    public HourlyChartRenderer(LineDataProvider chart, BarDataProvider barChart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.barChart = barChart;
    }

    /** Takes the chart's current bar data (null clears the bars). */
    public void updateBarData() {
        barData = barChart.getBarData();
    }

    public void setDrawBars(boolean drawBars) {
        this.drawBars = drawBars;
    }

    @Override
    public void drawData(Canvas c) {
        if (drawBars && barData != null) {
            float half = barData.getBarWidth() / 2f;
            float phaseY = mAnimator.getPhaseY();
            RectF bar = new RectF();
            for (IBarDataSet set : barData.getDataSets()) {
                if (!set.isVisible()) continue;
                Transformer trans = barChart.getTransformer(set.getAxisDependency());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    float[] pts = {e.getX() - half, e.getY() * phaseY, e.getX() + half, 0f};
                    trans.pointValuesToPixel(pts);
                    bar.set(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
                    mRenderPaint.setColor(set.getColor(i));
                    c.drawRect(bar, mRenderPaint);
                }
            }
        }
        super.drawData(c);
    }

    /**
     * Room, in values of the left axis, for the weather icons under the temperature line: iconSize
     * pixels converted at the chart's current scale.
     */
    public float getIconAreaHeight(float iconSize) {
        Transformer trans = barChart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        float[] pts = {0f, 0f, 0f, iconSize};
        trans.pixelsToValue(pts);
        return Math.abs(pts[1] - pts[3]);
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.AxisRenderer), which Maven Central doesn't serve.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Computes an axis's label values and draws its labels and grid lines. */
public abstract class AxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        this.mTrans = trans;
        this.mAxis = axis;

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);

        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Ignores inverted and the zoom, always labelling min to max; MPAndroidChart first narrows
     * them to the values visible in the content.
     */
    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /** Puts the axis's label count of evenly spaced values from min to max into its entries. */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        // Exactly the label count, evenly spaced; MPAndroidChart rounds the interval and may show
        // fewer labels.
        float step = (float) range / (labelCount - 1);
        mAxis.mEntryCount = labelCount;
        mAxis.mEntries = new float[labelCount];
        for (int i = 0; i < labelCount; i++)
            mAxis.mEntries[i] = Math.min(min, max) + step * i;
        mAxis.mCenteredEntries = new float[labelCount];
        for (int i = 0; i < labelCount; i++)
            mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + step / 2f;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);
}

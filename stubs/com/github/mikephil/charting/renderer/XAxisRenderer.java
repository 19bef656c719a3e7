// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.XAxisRenderer), which Maven Central doesn't serve.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis's labels and vertical grid lines. */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    protected Path mRenderGridLinesPath = new Path();
    protected float[] mRenderGridLinesBuffer = new float[2];
    protected RectF mGridClippingRect = new RectF();
    protected float[] mRenderLimitLinesBuffer = new float[2];
    protected RectF mLimitLineClippingRect = new RectF();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
        mAxisLabelPaint.setColor(xAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    protected void computeSize() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String longest = "";
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i], mXAxis);
            if (label != null && label.length() > longest.length())
                longest = label;
        }
        // Rotated label width and height are not computed here, unlike MPAndroidChart, which also
        // derives them from the label rotation angle.
        mXAxis.mLabelWidth = Utils.calcTextWidth(mAxisLabelPaint, longest);
        mXAxis.mLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        float yOffset = mXAxis.getYOffset();
        XAxisPosition position = mXAxis.getPosition();
        if (position == XAxisPosition.TOP || position == XAxisPosition.BOTH_SIDED)
            drawLabels(c, mViewPortHandler.contentTop() - yOffset, MPPointF.getInstance(0.5f, 1.0f));
        // Inside positions shift by the unrotated label height; MPAndroidChart uses the rotated
        // height.
        if (position == XAxisPosition.TOP_INSIDE)
            drawLabels(c, mViewPortHandler.contentTop() + yOffset + mXAxis.mLabelHeight, MPPointF.getInstance(0.5f, 1.0f));
        if (position == XAxisPosition.BOTTOM || position == XAxisPosition.BOTH_SIDED)
            drawLabels(c, mViewPortHandler.contentBottom() + yOffset, MPPointF.getInstance(0.5f, 0.0f));
        if (position == XAxisPosition.BOTTOM_INSIDE)
            drawLabels(c, mViewPortHandler.contentBottom() - yOffset - mXAxis.mLabelHeight, MPPointF.getInstance(0.5f, 0.0f));
    }

    /** Draws the label of each axis value whose position lies within the content. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2)
            positions[i] = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries[i / 2] : mXAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            // First and last labels are never nudged inward, unlike MPAndroidChart when
            // avoid-first/last-clipping is enabled.
            if (mViewPortHandler.isInBoundsX(x)) {
                String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);
                drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2)
            mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        float[] positions = mRenderGridLinesBuffer;
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();
        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();
        for (int i = 0; i < positions.length; i += 2)
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);

        c.restoreToCount(clipRestoreCount);
    }

    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        mGridClippingRect.inset(-mAxis.getGridLineWidth(), 0.f);
        return mGridClippingRect;
    }

    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
    }

    public void renderLimitLineLine(Canvas c, LimitLine limitLine, float[] position) {
        Path path = new Path();
        path.moveTo(position[0], mViewPortHandler.contentTop());
        path.lineTo(position[0], mViewPortHandler.contentBottom());
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setColor(limitLine.getLineColor());
        mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth());
        mLimitLinePaint.setPathEffect(limitLine.getDashPathEffect());
        c.drawPath(path, mLimitLinePaint);
    }
}

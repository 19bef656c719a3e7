// Stand-in for MPAndroidChart (com.github.mikephil.charting.listener.BarLineChartTouchListener), which Maven Central doesn't serve.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/** Taps highlight values, drags scroll the chart sideways (or highlight, if the app asks). */
public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    private final Matrix mMatrix = new Matrix();
    private final Matrix mSavedMatrix = new Matrix();
    private float mStartX;
    private float mStartY;
    private final float mDragTriggerDist;

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart);
        this.mMatrix.set(touchMatrix);
        // Kept in pixels as given, whereas MPAndroidChart converts this distance from dp to
        // pixels.
        this.mDragTriggerDist = dragTriggerDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartGesture.NONE;
                startAction(event);
                mSavedMatrix.set(mChart.getViewPortHandler().getMatrixTouch());
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mStartX;
                float dY = event.getY() - mStartY;
                // A drag starts only when the horizontal move passes the trigger and outweighs the
                // vertical one, whereas MPAndroidChart measures the straight-line distance.
                if (mLastGesture == ChartGesture.NONE && Math.abs(dX) > mDragTriggerDist && Math.abs(dX) > Math.abs(dY)) {
                    if (mChart.isDragEnabled() || mChart.isHighlightPerDragEnabled())
                        mLastGesture = ChartGesture.DRAG;
                }
                if (mLastGesture == ChartGesture.DRAG) {
                    mChart.disableScroll();
                    if (mChart.isHighlightPerDragEnabled() && !mChart.isDragEnabled()) {
                        Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                        if (h != null && !h.equalTo(mLastHighlighted)) {
                            mLastHighlighted = h;
                            mChart.highlightValue(h, true);
                        }
                    } else if (mChart.isDragEnabled()) {
                        mMatrix.set(mSavedMatrix);
                        // Moves along x only, whereas MPAndroidChart's drag also moves along y
                        // when y dragging is enabled.
                        mMatrix.postTranslate(dX, 0f);
                        mChart.getViewPortHandler().refresh(mMatrix, mChart, true);
                        OnChartGestureListener l = mChart.getOnChartGestureListener();
                        if (l != null)
                            l.onChartTranslate(event, dX, dY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChart.enableScroll();
                endAction(event);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null)
            l.onChartSingleTapped(e);
        if (!mChart.isHighlightPerTapEnabled())
            return false;
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()), e);
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null)
            l.onChartDoubleTapped(e);
        // Only notifies the gesture listener, whereas MPAndroidChart also zooms in when double-tap
        // zoom is enabled.
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null)
            l.onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null)
            l.onChartFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}

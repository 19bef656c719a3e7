// Stand-in for MPAndroidChart (com.github.mikephil.charting.jobs.AnimatedMoveViewJob), which Maven Central doesn't serve.
package com.github.mikephil.charting.jobs;

import android.animation.ValueAnimator;
import android.view.View;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Moves the view port's left edge from (xOrigin, yOrigin) to (xValue, yValue) over a duration. */
public class AnimatedMoveViewJob extends ViewPortJob implements ValueAnimator.AnimatorUpdateListener {

    protected ValueAnimator animator;
    protected float xOrigin;
    protected float yOrigin;

    public static AnimatedMoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue,
                                                  Transformer trans, View v, float xOrigin, float yOrigin,
                                                  long duration) {
        // Always builds a new job, whereas MPAndroidChart takes jobs from an object pool and
        // recycles them when the animation ends.
        return new AnimatedMoveViewJob(viewPortHandler, xValue, yValue, trans, v, xOrigin, yOrigin, duration);
    }

    public AnimatedMoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans,
                               View v, float xOrigin, float yOrigin, long duration) {
        super(viewPortHandler, xValue, yValue, trans, v);
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
    }

    @Override
    public void run() {
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mTrans == null || mViewPortHandler == null)
            return;
        float phase = (float) animation.getAnimatedValue();
        pts[0] = xOrigin + (xValue - xOrigin) * phase;
        pts[1] = yOrigin + (yValue - yOrigin) * phase;
        mTrans.pointValuesToPixel(pts);
        mViewPortHandler.centerViewPort(pts, view);
    }
}

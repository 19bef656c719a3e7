// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.ChartAnimator), which Maven Central doesn't serve.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Runs the x and y phases (0..1) that the renderer scales the data by while a chart animates in. */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;

    /**
     * The animator writes these fields directly. MPAndroidChart sets them through setPhaseX and
     * setPhaseY, which clamp to 0..1, and this stub has neither setter.
     */
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setInterpolator(easing);
        animatorX.setDuration(durationMillis);
        animatorX.addUpdateListener(animation -> mPhaseX = (float) animation.getAnimatedValue());
        if (mListener != null)
            animatorX.addUpdateListener(mListener);
        mPhaseX = 0f;
        animatorX.start();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setInterpolator(easing);
        animatorY.setDuration(durationMillis);
        animatorY.addUpdateListener(animation -> mPhaseY = (float) animation.getAnimatedValue());
        if (mListener != null)
            animatorY.addUpdateListener(mListener);
        mPhaseY = 0f;
        animatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public float getPhaseX() {
        return mPhaseX;
    }
}

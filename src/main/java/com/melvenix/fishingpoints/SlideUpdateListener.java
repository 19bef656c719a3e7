package com.melvenix.fishingpoints;

import android.animation.ValueAnimator;

/**
 * Moves the intro's pager by the animated distance: each update drags by the step since the last
 * one, leftwards (to the next page) when going forward.
 */
class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final IntroActivity activity;
    private final boolean forward;
    private int lastValue = 0;

    SlideUpdateListener(IntroActivity activity, boolean forward) {
        this.activity = activity;
        this.forward = forward;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        int step = value - lastValue;
        lastValue = value;
        if (activity.pager.isFakeDragging()) {
            activity.pager.fakeDragBy(forward ? -step : step);
        }
    }
}

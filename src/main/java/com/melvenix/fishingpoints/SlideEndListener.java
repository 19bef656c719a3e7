package com.melvenix.fishingpoints;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Ends the pager's fake drag when the intro's slide animation ends. */
class SlideEndListener extends AnimatorListenerAdapter {
    private final IntroActivity activity;

    SlideEndListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.pager.isFakeDragging()) {
            activity.pager.endFakeDrag();
        }
    }
}

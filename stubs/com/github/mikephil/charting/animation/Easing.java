// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing), which Maven Central doesn't serve.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for chart animations. */
public class Easing {

    /** A time curve from 0..1 to 0..1. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutCubic = input -> {
        input *= 2f;
        if (input < 1f)
            return 0.5f * input * input * input;
        input -= 2f;
        return 0.5f * (input * input * input + 2f);
    };
}

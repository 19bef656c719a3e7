package unnamed;

import android.animation.ValueAnimator;

/** Written from its only user, PulseAnimator. */
public interface AnimationHolder2 {
    ValueAnimator getAnimator();
}

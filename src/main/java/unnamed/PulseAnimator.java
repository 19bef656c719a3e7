/*
 * Holds a ValueAnimator running from 20 to 300 over 800 ms with deceleration, fast at first and
 * slowing near 300. Both listeners are attached at construction; starting it is left to whoever
 * calls getAnimator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class PulseAnimator implements AnimationHolder2 {
    private ValueAnimator animator;

    PulseAnimator(ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener animatorListener) {
        this.animator = ValueAnimator.ofFloat(20.0f, 300.0f);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.setDuration(800L);
        this.animator.addUpdateListener(updateListener);
        this.animator.addListener(animatorListener);
    }

    @Override
    public ValueAnimator getAnimator() {
        return this.animator;
    }
}

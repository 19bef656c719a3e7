/*
 * Keeps a list of value animators, each paired with the int array state it belongs to, and tracks
 * which animator is running in runningAnimator. Every added animator gets the same shared end
 * listener. That listener clears runningAnimator only when the finishing animator is the one
 * stored there.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimatorTracker {
    private final ArrayList entries;
    private Entry2 pending;

    ValueAnimator runningAnimator;

    /**
     * One listener instance is shared by all animators added through addAnimator.
     */
    private final Animator.AnimatorListener endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // This is an identity check, so an end event from any other tracked animator leaves
            // the current value in place.
            if (runningAnimator == animator) {
                runningAnimator = null;
            }
        }
    };

    public void addAnimator(int[] endState, ValueAnimator animator) {
        Entry2 entry = new Entry2(endState, animator);
        animator.addListener(endListener);
        entries.add(entry);
    }

    public AnimatorTracker() {
        super();
        entries = new ArrayList();
        pending = null;
    }
    static class Entry2 {
        final int[] values;
        final ValueAnimator animator;
        Entry2(int[] values, ValueAnimator animator) {
            super();
            this.values = values;
            this.animator = animator;
        }
    }
}

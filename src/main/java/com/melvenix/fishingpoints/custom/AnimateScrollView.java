package com.melvenix.fishingpoints.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * Scroll view that can glide to a position after a delay.
 */
public class AnimateScrollView extends ScrollView
{
    public AnimateScrollView(Context context) {
        super(context);
    }

    public AnimateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Back to the top, once the content is laid out. */
    public void refresh()
    {
        scrollTo(0, 0);
    }

    /**
     * Scrolls vertically to y, starting after delay ms and taking duration ms.
     */
    public void scrollTo(int y, long delay, long duration)
    {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), Math.max(0, y));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}

/*
 * Swipe-to-refresh layout that gives up a touch gesture once the finger drifts sideways past the
 * system touch slop, so that only vertical pulls start a refresh. The X position saved on
 * ACTION_DOWN (action 0) is the reference for each later ACTION_MOVE (action 2), and every other
 * event goes straight to the superclass.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomPullToRefresh extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout
{

    private float lastTouchX;
    private int touchSlop;

    public CustomPullToRefresh(Context context)
    {
        super(context);
    }

    public CustomPullToRefresh(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Stops intercepting once the horizontal movement exceeds the touch slop
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // getAction is compared unmasked, so action values that carry a pointer index fall into
        // the default branch.
        switch (event.getAction())
        {
            default:
                return super.onInterceptTouchEvent(event);
            case 0:
                this.lastTouchX = event.getX();
                return super.onInterceptTouchEvent(event);
            case 2:
                // The offset is measured from the down point, not from the previous move. For
                // example, with a slop of 16, a down at 100 and a move to 120 give 20, so
                // interception stops.
                float deltaX = event.getX() - this.lastTouchX;
                if (Math.abs(deltaX) > this.touchSlop)
                    return false;
        }
        // Moves still within the slop fall through to the superclass.
        return super.onInterceptTouchEvent(event);
    }
}

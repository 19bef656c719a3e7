package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling body under a collapsing app bar. While the bar is collapsed the view takes the
 * vertical drags it sees; while it is expanded, drags that start on a child such as a map view
 * stay with that child.
 */
public class CustomNestedScrollView extends NestedScrollView {

    private boolean collapsed = false;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told by the screen whether its app bar is collapsed. */
    public void setIsCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return collapsed && super.onInterceptTouchEvent(ev);
    }
}

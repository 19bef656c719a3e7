package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for short lists shown inside other scrolling content (the catches of a location).
 */
public class CustomRecyclerView extends RecyclerView
{
    private boolean scrollDisabled = false;

    public CustomRecyclerView(Context context)
    {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Stops the list from taking scroll gestures, so they reach the content around it; taps still
     * reach the items.
     */
    public void disableScrolling()
    {
        scrollDisabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        if (scrollDisabled)
            return false;
        return super.onInterceptTouchEvent(e);
    }
}

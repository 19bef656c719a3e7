package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;

/**
 * Map view that sits inside scrolling content. While the map is touched, the scrolling parent set
 * with setScroll does not take the gesture over. While touch is disabled, the map does not move
 * and a tap only clicks the view itself.
 */
public class CustomMapView extends MapView
{
    private boolean touchDisabled = false;
    private ViewGroup scrollParent;

    public CustomMapView(Context context)
    {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTouchDisabled(boolean disabled)
    {
        touchDisabled = disabled;
    }

    public void setScroll(ViewGroup scrollParent)
    {
        this.scrollParent = scrollParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (scrollParent != null && !touchDisabled)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    scrollParent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollParent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return touchDisabled || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (touchDisabled)
        {
            if (event.getActionMasked() == MotionEvent.ACTION_UP)
                performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }
}

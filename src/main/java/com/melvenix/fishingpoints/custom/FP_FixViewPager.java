/*
 * Wraps both touch entry points of ViewPager in the same guard, so an event that throws
 * IllegalArgumentException is swallowed and the pager stays alive; FP_WeatherViewPager builds on
 * this class.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores the "pointerIndex out of range" IllegalArgumentException ViewPager throws
 * on some multi-touch sequences, instead of crashing.
 */
public class FP_FixViewPager extends ViewPager
{
    public FP_FixViewPager(Context context)
    {
        super(context);
    }

    public FP_FixViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e)
        {
            // False reports the event as not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e)
        {
            // False means the pager does not take over the gesture, so the event stays with the
            // children.
            return false;
        }
    }
}

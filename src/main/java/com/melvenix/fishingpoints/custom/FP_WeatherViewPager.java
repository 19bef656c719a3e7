package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Day pager of the weather screen. While the screen is stopped it takes no fake drags from the
 * day tabs.
 */
public class FP_WeatherViewPager extends FP_FixViewPager
{
    private boolean started;

    public FP_WeatherViewPager(Context context)
    {
        super(context);
    }

    public FP_WeatherViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void onActivityStart()
    {
        started = true;
    }

    public void onActivityStop()
    {
        started = false;
        if (isFakeDragging())
            endFakeDrag();
    }

    @Override
    public boolean beginFakeDrag()
    {
        return started && super.beginFakeDrag();
    }

    @Override
    public void fakeDragBy(float xOffset)
    {
        if (isFakeDragging())
            super.fakeDragBy(xOffset);
    }

    @Override
    public void endFakeDrag()
    {
        if (isFakeDragging())
            super.endFakeDrag();
    }
}

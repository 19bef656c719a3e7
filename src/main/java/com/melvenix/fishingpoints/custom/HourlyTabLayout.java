package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of the hourly cards (wave types, water station readings): a Material TabLayout.
 */
public class HourlyTabLayout extends TabLayout
{
    public HourlyTabLayout(Context context)
    {
        super(context);
    }

    public HourlyTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HourlyTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}

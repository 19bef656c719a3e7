/*
 * Adds no behaviour to AppCompatEditText; the three constructors pass their arguments unchanged,
 * so it can be built in code or inflated from XML.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit field of the location screens (name editing in place).
 */
public class CustomEditText extends AppCompatEditText
{
    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}

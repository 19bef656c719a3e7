/*
 * Adds nothing to AppCompatAutoCompleteTextView: the three constructors forward their arguments
 * unchanged, covering creation from code, XML inflation, and inflation with a default style
 * attribute; all suggestion handling is the superclass's.
 */
package com.melvenix.fishingpoints.custom.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The catch name field with suggestions (CatchNameBinding's actvCatchName).
 */
public class CustomAutoCompleteEditText extends AppCompatAutoCompleteTextView
{
    public CustomAutoCompleteEditText(Context context)
    {
        super(context);
    }

    public CustomAutoCompleteEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Builds a dialog preference for a distance whose current, minimum and maximum values come from
 * styled XML attributes, and reads the sensitivity setting stored in shared preferences.
 */
package com.melvenix.fishingpoints.settings.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.melvenix.fishingpoints.R;

import uc.Styleable;

public class DistanceDialogPreference extends DialogPreference
{

    int currentDistance = 2;
    int minDistance = 1;
    int maxDistance = 100;

    public DistanceDialogPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs, Styleable.DISTANCE_DIALOG_PREFERENCE);
        try
        {
            // Current and minimum read the same attribute, so the starting value equals the
            // minimum; both default to 2 and the maximum to 100.
            currentDistance = minDistance = a.getInteger(2, 2);
            maxDistance = a.getInt(0, 100);

        } finally
        {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }

        I0(false);
        Y0(R.layout.distance_dialog_preference);
        c1(android.R.string.ok);
        a1(android.R.string.cancel);

        C0(null);
    }

    public int getSensitivity()
    {
        SharedPreferences prefs = M();
        // Sensitivity is stored as a string and parsed here; "6" is used when absent, and a
        // non-numeric value throws NumberFormatException.
        int sens = Integer.parseInt(prefs.getString("settings_sensitivity", "6"));
        return sens;
    }
}

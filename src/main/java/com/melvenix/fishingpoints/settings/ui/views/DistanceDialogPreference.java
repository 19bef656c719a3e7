/*
 * Dialog preference for a distance value, read from XML attributes at construction and not
 * persisted by itself. getSensitivity() reads a separate sensitivity setting from the shared
 * preferences.
 */
package com.melvenix.fishingpoints.settings.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.melvenix.fishingpoints.R;

public class DistanceDialogPreference extends DialogPreference {

    public int defaultDistance = 2;
    public int distance = 1;
    public int maxDistance = 100;

    public DistanceDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With neither attribute set, distance is 2 and maxDistance is 100.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DistanceDialogPreference);

        try {
            distance = a.getInteger(R.styleable.DistanceDialogPreference_distanceStart, defaultDistance);
            // Keeps defaultDistance equal to the start value from XML, so a later reset can return
            // to it.
            defaultDistance = distance;
            maxDistance = a.getInt(R.styleable.DistanceDialogPreference_distanceMax, 100);
        } finally {
            a.recycle();
        }

        // Not persistent, so this preference does not write distance to SharedPreferences itself.
        setPersistent(false);
        setDialogLayoutResource(R.layout.distance_dialog_preference);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    public int getDistance() {
        return distance;
    }

    public int getSensitivity() {
        // The sensitivity is stored as a string and parsed here; with nothing stored, "6" gives 6,
        // and a non-numeric value throws NumberFormatException.
        return Integer.parseInt(getSharedPreferences().getString("settings_sensitivity", "6"));
    }
}

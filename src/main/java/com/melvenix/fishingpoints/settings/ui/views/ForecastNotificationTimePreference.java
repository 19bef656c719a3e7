/*
 * Dialog preference for a daily notification time, persisted as a string of minutes after
 * midnight. onSetInitialValue turns that number into hour and minute and sets the summary to the
 * formatted time of day.
 */
package com.melvenix.fishingpoints.settings.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;

import org.joda.time.DateTime;

import unnamed.RelativeDateFormatter;

public class ForecastNotificationTimePreference extends DialogPreference {
    private Context context;
    public int hour = 17;
    public int minute = 0;

    private TimePicker timePicker = null;

    public ForecastNotificationTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setPersistent(true);
        setDialogTitle("");
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    /**
     * Writes the minutes string only; hour, minute and the summary are not updated here.
     */
    public void setPersistedTime(String value) {
        persistString(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) { return (a.getString(index)); }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int minutes;

        // With restore, the persisted value wins, falling back to the XML default or "1020" (17 ×
        // 60, matching the field defaults); without restore, the default must be numeric.
        if (restoreValue) {
            if (defaultValue == null)
                minutes = Integer.parseInt(getPersistedString("1020"));
            else
                minutes = Integer.parseInt(getPersistedString(defaultValue.toString()));
        } else {
            minutes = Integer.parseInt(defaultValue.toString());
        }

        // Example: "1050" gives hour 17 and minute 30.
        hour = minutes / 60;
        minute = minutes % 60;

        RelativeDateFormatter rdt = new RelativeDateFormatter(context);
        // Adds the minutes to the start of today and formats that instant, uppercased, as the
        // summary.
        String tzFormatStr = rdt.formatTime(DateTime.now().withTimeAtStartOfDay().plusMinutes(minutes).getMillis()).toUpperCase();
        setSummary(tzFormatStr);
    }
}

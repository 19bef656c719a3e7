/*
 * Keeps a notification time as minutes after midnight, splits it into hourOfDay and minuteOfHour,
 * and shows it as summary text formatted by cg.TimeFormatter.
 */
package com.melvenix.fishingpoints.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;

import org.joda.time.DateTime;

public class ForecastNotificationTimePreference extends DialogPreference
{
    private Context context;
    private TimePicker timePicker = null;
    /**
     * These defaults give 17:00, the same time as the fallback of 1020 minutes.
     */
    public int hourOfDay = 17;
    public int minuteOfHour = 0;

    public ForecastNotificationTimePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Kept for building the TimeFormatter in onSetInitialValue.
        this.context = context;

        I0(true);
        Z0("");

        c1(android.R.string.ok);
        a1(android.R.string.cancel);

        C0(null);
    }

    public void setStoredValue(String value)
    {
        t0(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // The XML default is read as a string; onSetInitialValue parses it as minutes.
        return (a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        int minutes;

        // When restoring, "1020" is passed on if no default was declared; otherwise defaultValue
        // must be a whole-number string and not null.
        if (restoreValue)
        {
            if (defaultValue == null)
                minutes = Integer.parseInt(I("1020"));
            else
                minutes = Integer.parseInt(I(defaultValue.toString()));
        } else
        {
            minutes = Integer.parseInt(defaultValue.toString());
        }

        // Minutes split into clock parts: 1020 gives hour 17 and minute 0, and 75 gives hour 1 and
        // minute 15.
        hourOfDay = minutes / 60;
        minuteOfHour = minutes % 60;

        cg.TimeFormatter tdu = new cg.TimeFormatter(context);
        // The start of today plus the minutes gives a timestamp at that clock time for the
        // formatter, and its text is upper-cased.
        String strData = tdu.formatTime(DateTime.now().withTimeAtStartOfDay().plusMinutes(minutes).getMillis()).toUpperCase();

        J0(strData);
    }
}

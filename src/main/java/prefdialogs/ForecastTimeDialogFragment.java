/*
 * The Factory passes only the preference key. onCreateDialogView builds the picker in code, and
 * onBindDialogView fills it from the preference's hour and minute fields. onDialogClosed writes
 * back only after callChangeListener accepts the new value. It then updates those fields, saves
 * the string and rebuilds the summary.
 */
package prefdialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.melvenix.fishingpoints.settings.ui.views.ForecastNotificationTimePreference;

import java.util.Calendar;

/**
 * The dialog of the fish activity notification time: a time picker. OK stores the time as
 * minutes after midnight (the preference's value) and shows it as the summary.
 */
public class ForecastTimeDialogFragment extends PreferenceDialogFragmentCompat {

    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public ForecastTimeDialogFragment newInstance(ForecastNotificationTimePreference preference) {
            ForecastTimeDialogFragment fragment = new ForecastTimeDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, preference.getKey());
            fragment.setArguments(args);
            return fragment;
        }
    }

    private TimePicker timePicker;

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(context);
        // Uses the device's 12-hour or 24-hour setting, so the picker matches how the summary is
        // formatted.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ForecastNotificationTimePreference preference = (ForecastNotificationTimePreference) getPreference();
        timePicker.setHour(preference.hour);
        timePicker.setMinute(preference.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) return;
        ForecastNotificationTimePreference preference = (ForecastNotificationTimePreference) getPreference();
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        // For example, 06:30 gives 390 and 23:45 gives 1425, so values range from 0 to 1439.
        String minutes = String.valueOf(hour * 60 + minute);
        if (preference.callChangeListener(minutes)) {
            // The fields are kept in step with the saved value, so the next bind opens at this
            // time.
            preference.hour = hour;
            preference.minute = minute;
            preference.setPersistedTime(minutes);
            // Today's date with the chosen hour and minute; only the time part appears in the
            // summary.
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
            // Uses the device's short time format. Upper-casing turns lower-case day-period
            // markers, such as "am", into capitals.
            preference.setSummary(DateFormat.getTimeFormat(requireContext()).format(time.getTime()).toUpperCase());
        }
    }
}

/*
 * The Factory stores only the preference key under ARG_KEY, which getPreference() later uses to
 * find the preference again. onBindDialogView loads the current sensitivity into the seek bar and
 * keeps the value field in step with it. onDialogClosed writes that value only when OK was pressed
 * and the change listener accepts it.
 */
package prefdialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.settings.ui.views.DistanceDialogPreference;

/**
 * The dialog of the arrival distance preference: a seek bar from 1 to the preference's maximum.
 * OK stores the value as the "settings_sensitivity" string the navigation reads.
 */
public class DistanceDialogFragment extends PreferenceDialogFragmentCompat {

    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public DistanceDialogFragment newInstance(DistanceDialogPreference preference) {
            DistanceDialogFragment fragment = new DistanceDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, preference.getKey());
            fragment.setArguments(args);
            return fragment;
        }
    }

    private SeekBar seekBar;
    private int value;

    private DistanceDialogPreference getDistancePreference() {
        return (DistanceDialogPreference) getPreference();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        DistanceDialogPreference preference = getDistancePreference();
        final TextView distanceText = view.findViewById(R.id.tvDistance);
        seekBar = view.findViewById(R.id.sbDistance);
        value = preference.getSensitivity();
        // A seek bar starts at 0, so the range is shifted by one. With a maxDistance of 50,
        // progress runs from 0 to 49 and the shown values run from 1 to 50.
        seekBar.setMax(preference.maxDistance - 1);
        // The listener is attached only after this, so setting the starting position does not
        // overwrite value; value changes only when the bar moves.
        seekBar.setProgress(Math.max(0, value - 1));
        distanceText.setText(String.valueOf(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This reverses the shift made above: progress 0 stores 1.
                value = progress + 1;
                distanceText.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            DistanceDialogPreference preference = getDistancePreference();
            String stored = String.valueOf(value);
            // The listener receives the string form and can veto the change, in which case nothing
            // is written.
            if (preference.callChangeListener(stored)) {
                // apply() saves to disk in the background. The fixed key is used rather than the
                // preference's own key.
                preference.getSharedPreferences().edit().putString("settings_sensitivity", stored).apply();
            }
        }
    }
}

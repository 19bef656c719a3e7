/*
 * Builds a unit-choice page in code: newInstance puts the title in the arguments, and onCreateView
 * shows it above a radio group of two options whose tags 0 and 1 are the values written to the
 * preferences. The option checked at first comes from the first unit setting, and choosing one
 * writes the same value to every unit setting at once, so all units switch together between metric
 * and imperial.
 */
package com.melvenix.fishingpoints.ui_fragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.melvenix.fishingpoints.R;

/**
 * The last page of the older intro: the user chooses metric or imperial units, kept as the unit
 * settings (weight, length, distance, temperature, tide and wave heights).
 */
public class WelcomeFragment extends Fragment {

    private static final String[] UNIT_SETTINGS = {"settings_weight", "settings_length", "settings_distance_units",
            "settings_temperature", "settings_tide_units", "settings_wave_height_units"};

    public static WelcomeFragment newInstance(int position, String title) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putString("TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);

        TextView title = new TextView(getActivity());
        title.setText(getArguments().getString("TITLE"));
        title.setTextSize(24);
        page.addView(title);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RadioGroup units = new RadioGroup(getActivity());
        int[] labels = {R.string.intro_units_metric, R.string.intro_units_imperial};
        for (int i = 0; i < labels.length; i++) {
            RadioButton option = new RadioButton(getActivity());
            // Generated ids let RadioGroup keep one button checked and let the listener find the
            // chosen button by checkedId.
            option.setId(View.generateViewId());
            option.setText(labels[i]);
            // The tag is the loop index, so metric is 0 and imperial 1; the listener turns it into
            // the string that is stored.
            option.setTag(i);
            units.addView(option);
            // A missing setting defaults to "0", so metric is checked; a stored value other than
            // "0" or "1" leaves both options unchecked.
            if (String.valueOf(i).equals(prefs.getString(UNIT_SETTINGS[0], "0"))) {
                option.setChecked(true);
            }
        }
        units.setOnCheckedChangeListener((group, checkedId) -> {
            String value = String.valueOf(group.findViewById(checkedId).getTag());
            SharedPreferences.Editor editor = prefs.edit();
            for (String setting : UNIT_SETTINGS) {
                editor.putString(setting, value);
            }
            editor.apply();
        });
        page.addView(units);
        return page;
    }
}

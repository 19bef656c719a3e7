package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import settings.AppSettings;

/**
 * The settings that the location sheet, the settings pages and the feedback mails read, on top of
 * AppSettings (the same "settings_" keys in the default shared preferences).
 */
public class ForecastFragmentHost extends AppSettings {
    private final SharedPreferences prefs;

    public ForecastFragmentHost(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ---- flags that support sets on a user, a device or an account ----

    public boolean isUserMarked() {
        return prefs.getBoolean("settings_user_marked", false);
    }

    public boolean isDeviceMarked() {
        return prefs.getBoolean("settings_device_marked", false);
    }

    public boolean isAccountMarked() {
        return prefs.getBoolean("settings_account_marked", false);
    }

    // ---- map and units ----

    /** The speed unit chosen on the units page ("settings_speed_units"). */
    public int getSpeedUnit() {
        try {
            return Integer.parseInt(prefs.getString("settings_speed_units", "0"));
        } catch (NumberFormatException | ClassCastException e) {
            return 0;
        }
    }

    /** The night map type (20) draws the map in its dark style. */
    public boolean isDarkMapStyle() {
        return isNightMode();
    }

    public void increaseLocationDetailsViewCount() {
        incrementLocationDetailsViewCount();
    }

    // ---- nautical charts and compass ----

    /** The NOAA user agreement of the nautical charts was accepted. */
    public boolean isAgreementAccepted() {
        return prefs.getBoolean("settings_noaa_accepted", false);
    }

    /** Counts the charts chosen in the chart list. */
    public void markChartSelected() {
        prefs.edit().putInt("settings_chart_select_cnt", prefs.getInt("settings_chart_select_cnt", 0) + 1).apply();
    }

    /** The compass has not been calibrated yet on this install. */
    public boolean needsCalibration() {
        return !prefs.getBoolean("settings_compass_calibrated", false);
    }
}

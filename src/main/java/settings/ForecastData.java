package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The hold on forecast scores: when it is on, has its settings and its delay has passed the
 * limit, shown scores are forced to 0. Nothing in this install turns it on.
 */
public class ForecastData {
    private final SharedPreferences prefs;

    public ForecastData(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isEnabled() {
        return prefs.getBoolean("settings_fc_hold", false);
    }

    public boolean hasSettings() {
        return prefs.contains("settings_fc_hold_since");
    }

    /** Milliseconds since the hold was set. */
    public long getDelay() {
        long since = prefs.getLong("settings_fc_hold_since", 0L);
        return since <= 0 ? 0 : System.currentTimeMillis() - since;
    }
}

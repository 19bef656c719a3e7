package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * A settings check waiting for a restore: its key, kept until a restore whose settings carry the
 * same key clears it.
 */
public class SettingsCheck {
    private static final String KEY = "settings_check_pending";

    private final SharedPreferences prefs;

    public SettingsCheck(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isActive() {
        return prefs.contains(KEY);
    }

    public boolean matches(String checkKey) {
        return checkKey != null && checkKey.equals(prefs.getString(KEY, null));
    }

    public void clear() {
        prefs.edit().remove(KEY).apply();
    }
}

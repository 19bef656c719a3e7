package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's stored settings and usage counters, in the default shared preferences under the
 * "settings_" keys that the settings screens and the backup use.
 */
public class AppSettingsStore {
    private final SharedPreferences prefs;

    public AppSettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}

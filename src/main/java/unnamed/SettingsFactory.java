/*
 * Creates a new PreferencesRemoteConfig on each call, backed by the given Context and
 * SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsFactory {
    public final RemoteConfig createSettings(Context context, SharedPreferences sharedPreferences) {
        return new PreferencesRemoteConfig(context, sharedPreferences);
    }
}

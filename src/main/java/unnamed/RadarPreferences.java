/*
 * Settings store opened under the name "fp_radar_preferences", re-exposing the parent's VERSION
 * value as MODE.
 */
package unnamed;

import android.content.Context;

public final class RadarPreferences extends SettingsStore {
    public static final int MODE;
    
    static {
        MODE = SettingsStore.VERSION;
    }
    
    public RadarPreferences(Context context) {
        super(context, "fp_radar_preferences");
    }
}

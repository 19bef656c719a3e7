package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Gives access to the system's font weight adjustment from the current configuration.
 */
public final class FontWeightHelper {
    /**
     * Stateless singleton.
     */
    public static final FontWeightHelper INSTANCE = new FontWeightHelper();

    private FontWeightHelper() {
    }

    /**
     * Get the font weight adjustment of the current configuration.
     *
     * @param context Android context to access configuration
     * @return Font weight adjustment value of the configuration
     */
    public final int getFontWeightAdjustment(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Configuration.fontWeightAdjustment exists only from API level 31; it is read fresh on
        // each call, following configuration changes.
        return config.fontWeightAdjustment;
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second record of the tips the user has seen, kept as flags in their own preferences file so
 * that TipPreferences can read a tip as shown from either place.
 */
public class FeatureFlagStore
{
    private final SharedPreferences flags;

    public FeatureFlagStore(Context context)
    {
        flags = context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE);
    }

    /** The flags live on the device, so the store is always at hand. */
    public boolean isAvailable()
    {
        return flags != null;
    }

    public boolean getFlag(String key)
    {
        return flags.getBoolean(key, false);
    }

    public void setFlag(String key)
    {
        flags.edit().putBoolean(key, true).apply();
    }
}

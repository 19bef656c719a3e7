package gg;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The running A/B tests: the variant of an experiment is the remote config value under the
 * experiment's key (0 when the experiment is not set).
 */
public class AbTestConfig
{
    public int getVariant(String experiment)
    {
        return (int) FirebaseRemoteConfig.getInstance().getLong(experiment);
    }

    /** The tide station suggestions of the location pickers (experiment ts_suggest, variant 2). */
    public boolean isTideStationsEnabled()
    {
        return getVariant("ts_suggest") == 2;
    }
}

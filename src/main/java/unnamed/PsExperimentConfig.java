/*
 * Binds experiment key exp_ps_018 to BaseExperiment with its default flags; isEnabled and
 * isAvailable add nothing to the inherited checks.
 */
package unnamed;

import android.content.Context;

/**
 * Experiment config provider for ps_018.
 */
public final class PsExperimentConfig extends BaseExperiment {
    public static final int EXPERIMENT_FLAGS = BaseExperiment.DEFAULT_FLAGS;

    public PsExperimentConfig(Context context) {
        super(context, "exp_ps_018");
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }
}

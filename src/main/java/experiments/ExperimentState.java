package experiments;

import android.content.Context;

import managers.ExperimentManager;

/** The A/B experiment the install takes part in (managers.ExperimentManager), as the purchase screen asks for it. */
public class ExperimentState {

    private final ExperimentManager experiments;

    public ExperimentState(Context context) {
        experiments = new ExperimentManager(context);
    }

    public void load() {
        experiments.load();
    }

    public boolean isGroupA() {
        return experiments.isVariantA();
    }

    public boolean isGroupB() {
        return experiments.isVariantB();
    }
}

package unnamed;

import android.content.Context;

/**
 * Experiment "exp_p_nostrial" with the groups A and B.
 */
public final class PremiumNoTrialExperiment
        extends ExperimentBase {
    public static final int defaultFlags = ExperimentBase.DEFAULT_VALUE;

    private final String experimentKey;

    public PremiumNoTrialExperiment(Context context) {
        super(context);
        experimentKey = "exp_p_nostrial";
    }

   /**
    * When enrolled, "A" or "B" is stored under the experiment key. Otherwise the key is removed.
    */
   public final void recordAssignment() {
        if (isEnrolled()) {
            putValue(experimentKey, getGroupLabel());
        } else {
            removeValue(experimentKey);
        }
    }

    /**
     * "A" or "B" for the assigned group, or "/" when the user is not enrolled
     * in the experiment.
     */
    public String getGroupLabel() {
        if (isEnrolled()) {
            // A is checked first, so A wins if both match.
            if (isGroupA()) return "A";
            if (isGroupB()) return "B";
        }
        return "/";
    }

    public boolean isGroupA() {
        return matchesGroup(experimentKey, 1L);
    }
    public boolean isGroupB() {
        return matchesVariant(experimentKey, 2L);
    }
    public boolean isEnrolled() {
        // Enrolled means exactly A or B, so an enrolled user never gets "/".
        return matchesGroup(experimentKey, 1L) || matchesVariant(experimentKey, 2L);
    }
}

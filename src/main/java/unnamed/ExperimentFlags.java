/*
 * Maps the user's placement in the experiment keyed "exp_fa_n_txt" onto group labels and reports
 * it as an analytics user property, using group matchers inherited from ExperimentBase. Group ids
 * 1, 2 and 3 give the labels A, B and C. The ids -2 and -3 test the excluded and disabled states.
 */
package unnamed;

import android.content.Context;

public final class ExperimentFlags extends ExperimentBase {
    public static final int groupBase = ExperimentBase.groupBase;
    /**
     * Fixed in the constructor and passed to every group matcher.
     */
    private final String experimentKey;

    public ExperimentFlags(Context context) {
        super(context);
        context.getClass();
        this.experimentKey = "exp_fa_n_txt";
    }

    /**
     * Sets the property to the group letter while the user is in any group; otherwise it removes
     * the property, so no earlier value remains.
     */
    public final void logExposure() {
        if (this.isInExperiment()) {
            this.setUserProperty("exp fa n txt", this.getGroup());
        } else {
            this.removeUserProperty("exp fa n txt");
        }

    }

    /**
     * Checks A, then B, then C and returns the first match, so A wins if several matchers accept;
     * "/" means no group matched.
     */
    public String getGroup() {
        String group;
        if (this.isInExperiment()) {
            if (this.isGroupA()) {
                group = "A";
                return group;
            }

            if (this.isGroupB()) {
                group = "B";
                return group;
            }

            if (this.isGroupC()) {
                group = "C";
                return group;
            }
        }

        group = "/";
        return group;
    }

    public boolean isGroupA() {
        return this.matchesFirstGroup(this.experimentKey, 1L);
    }

    public boolean isGroupB() {
        return this.matchesSecondGroup(this.experimentKey, 2L);
    }

    public boolean isGroupC() {
        return this.matchesThirdGroup(this.experimentKey, 3L);
    }

    /**
     * True if any of the three group matchers accepts the key; the excluded and disabled ids are
     * not counted here.
     */
    public boolean isInExperiment() {
        boolean inExperiment;
        if (!this.matchesFirstGroup(this.experimentKey, 1L) && !this.matchesSecondGroup(this.experimentKey, 2L) && !this.matchesThirdGroup(this.experimentKey, 3L)) {
            inExperiment = false;
        } else {
            inExperiment = true;
        }

        return inExperiment;
    }

    public boolean isExcluded() {
        return this.matchesExcludedGroup(this.experimentKey, -2L);
    }

    public boolean isDisabled() {
        return this.matchesDisabledGroup(this.experimentKey, -3L);
    }
}

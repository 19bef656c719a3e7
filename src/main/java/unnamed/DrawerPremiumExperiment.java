/*
 * Decides which variant of one experiment key applies and picks the premium button text from it.
 * Each check passes the key and a number to an ExperimentBase helper: 1 to 4 for A to D, and -1,
 * -2 and -3 through the matchesValue helpers. recordVariant writes the chosen letter back under
 * the same key through setString.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.melvenix.fishingpoints.R;

public final class DrawerPremiumExperiment extends ExperimentBase {
    private final String experimentKey;

    public DrawerPremiumExperiment(Context context) {
        super(context);
        experimentKey = "exp_drwr_p_txt";
    }

    public boolean isVariantA() {
        return hasVariantA(experimentKey, 1L);
    }

    public boolean isVariantB() {
        return hasVariantB(experimentKey, 2L);
    }

    public boolean isVariantC() {
        return hasVariantC(experimentKey, 3L);
    }

    public boolean isVariantD() {
        return hasVariantD(experimentKey, 4L);
    }

    /**
     * Runs the same four checks as the isVariant methods, so this is true exactly when one of A to
     * D holds.
     */
    public boolean isInExperiment() {
        return hasVariantA(experimentKey, 1L)
                || hasVariantB(experimentKey, 2L)
                || hasVariantC(experimentKey, 3L)
                || hasVariantD(experimentKey, 4L);
    }

    /**
     * Makes no setString call when none of A to D applies.
     */
    public final void recordVariant() {
        if (isInExperiment()) {
            setString(experimentKey, getVariantLabel());
        }
    }

    /**
     * Checks run in order A, B, C, D and the first match wins. When none applies, the label is
     * "/".
     */
    public String getVariantLabel() {
        if (isInExperiment()) {
            if (isVariantA()) return "A";
            if (isVariantB()) return "B";
            if (isVariantC()) return "C";
            if (isVariantD()) return "D";
        }
        return "/";
    }

    public boolean isVariantE() {
        return matchesValueB(experimentKey, -2L);
    }

    public boolean isVariantF() {
        return matchesValueC(experimentKey, -3L);
    }

    private boolean isUnassigned() {
        return matchesValueA(experimentKey, -1L);
    }

    public static final int defaultValue = ExperimentBase.DEFAULT_VALUE;

    /**
     * Variant B or E returns the upgrade-now string. C or F returns the second get string with "!"
     * appended. A, the -1 case and every other case fall back to the plain get string.
     */
    public final String getPremiumButtonText(Resources resources) {
        if (isVariantA() || isUnassigned()) {
            String text = resources.getString(R.string.string_premium_get);
            return text;
        } else if (isVariantB() || isVariantE()) {
            String text = resources.getString(R.string.string_premium_upgrade_now);
            return text;
        } else if (isVariantC() || isVariantF()) {
            return resources.getString(R.string.string_premium_get2) + "!";
        } else {
            String text = resources.getString(R.string.string_premium_get);
            return text;
        }
    }
}

package experiments;

import android.content.Context;

import unnamed.PremiumThemeChecker;

/** The purchase screens' colour experiment (PremiumThemeChecker) under the second screen version's names. */
public class ThemeHelper {

    private final PremiumThemeChecker checker;

    public ThemeHelper(Context context) {
        checker = new PremiumThemeChecker(context);
    }

    public void load() {
        checker.loadVariant();
    }

    public boolean isVariantA() {
        return checker.isVariantA();
    }

    public boolean isVariantB() {
        return checker.isVariantB();
    }
}

/*
 * Flag holder whose isEnabled returns true in every case.
 */
package unnamed;

public abstract class FeatureFlags6 {
    public static boolean isEnabled() {
        return true;
    }
}

/*
 * A flag check that is hard-wired on: isEnabled returns true unconditionally.
 */
package unnamed;

public abstract class FeatureFlags3 {
   public static boolean isEnabled() {
      return true;
   }
}

/*
 * Feature check that returns true on every call.
 */
package unnamed;

public abstract class FeatureFlags {
   public static boolean isEnabled() {
      return true;
   }
}

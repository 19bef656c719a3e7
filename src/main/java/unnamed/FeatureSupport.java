/*
 * Reports feature support; isSupported unconditionally returns true with no runtime check.
 */
package unnamed;

public abstract class FeatureSupport {
  public static boolean isSupported() {
    return true;
  }
}

/*
 * Feature check with a fixed answer: isEnabled always returns true.
 */
package unnamed;

public abstract class FeatureFlags2 {
	public static boolean isEnabled() {
		return true;
	}
}

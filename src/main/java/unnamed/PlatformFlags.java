/*
 * Reports the platform feature as enabled: isEnabled has no condition and returns true.
 */
package unnamed;

public abstract class PlatformFlags {
	public static boolean isEnabled() {
        return true;
	}
}

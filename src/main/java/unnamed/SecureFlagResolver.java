/*
 * Maps a SecureSetting to a boolean. SecureOn and SecureOff give fixed results, Inherit uses the
 * passed value, and any other value, null included, goes to Assertions.fail.
 */
package unnamed;

public abstract class SecureFlagResolver {
  public static final boolean resolveSecure(SecureSetting setting, boolean inherited) {
    boolean secure;
    if (setting == SecureSetting.SecureOn) {
      secure = true;
    } else if (setting == SecureSetting.SecureOff) {
      secure = false;
    } else if (setting == SecureSetting.Inherit) {
      secure = inherited;
    } else {
      Assertions.fail();
      // If Assertions.fail returns, the result falls back to false.
      secure = false;
    }

    return secure;
  }
}

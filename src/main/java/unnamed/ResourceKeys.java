/*
 * Exposes one public static, non-final string named NAME.
 */
package unnamed;

public abstract class ResourceKeys {
    public static String NAME = "urd";
}

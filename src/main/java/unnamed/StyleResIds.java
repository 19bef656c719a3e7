/*
 * Holds one integer style resource identifier as a shared constant.
 */
package unnamed;

public abstract class StyleResIds {
    public static final int styleResId = 2132082778;
}

/*
 * Lists two bitmap pixel-format preferences and makes ARGB_8888 the default.
 */
package unnamed;

public enum BitmapConfigPreference {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    static public final BitmapConfigPreference DEFAULT = PREFER_ARGB_8888;
}

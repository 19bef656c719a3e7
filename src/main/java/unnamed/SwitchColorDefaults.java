/*
 * Builds the color set for a switch's thumb and track in the checked, unchecked and disabled
 * states. Each bit of defaultsMask, from 1 up to 512, marks one color or alpha argument, in
 * parameter order, as absent, and that argument is then replaced by a theme-derived default. All
 * defaults are resolved before the trace event starts, and the result object is built once at the
 * end.
 */
package unnamed;

public final class SwitchColorDefaults {

    public static final SwitchColorDefaults INSTANCE = new SwitchColorDefaults();

    private SwitchColorDefaults() {
    }

    public final SwitchColorSet switchColors(long checkedThumbColor, long checkedTrackColor, float checkedTrackAlpha, long uncheckedThumbColor, long uncheckedTrackColor, float uncheckedTrackAlpha, long disabledCheckedThumbColor, long disabledCheckedTrackColor, long disabledUncheckedThumbColor, long disabledUncheckedTrackColor, Composer composer, int changed, int changed1, int defaultsMask) {
        long uncheckedTrack;
        long disabledCheckedThumb;
        long disabledCheckedTrack;
        long disabledUncheckedThumb;
        long disabledUncheckedTrack;
        // Example: with defaultsMask 3, the checked thumb becomes the theme accent color. Because
        // bit 2 is tested afterwards, the checked track then copies that accent value instead of
        // the value that was passed in.
        if ((defaultsMask & 1) != 0) {
            checkedThumbColor = MaterialThemeColors.INSTANCE.getColors(composer, 6).getAccentColor();
        }
        if ((defaultsMask & 2) != 0) {
            checkedTrackColor = checkedThumbColor;
        }
        if ((defaultsMask & 4) != 0) {
            checkedTrackAlpha = 0.54f;
        }
        if ((defaultsMask & 8) != 0) {
            uncheckedThumbColor = MaterialThemeColors.INSTANCE.getColors(composer, 6).getSurfaceColor();
        }
        // The resolved unchecked track is kept in a local. The disabled unchecked track default
        // below is derived from that local, so a defaulted onSurface color carries through to it.
        if ((defaultsMask & 16) != 0) {
            uncheckedTrack = MaterialThemeColors.INSTANCE.getColors(composer, 6).getOnSurfaceColor();
        } else {
            uncheckedTrack = uncheckedTrackColor;
        }
        if ((defaultsMask & 32) != 0) {
            uncheckedTrackAlpha = 0.38f;
        }
        // Disabled colors default to the enabled ones at disabled alpha, composited over the surface color
        if ((defaultsMask & 64) != 0) {
            // Each disabled default reads the enabled color as already resolved above. Defaulting
            // an enabled color therefore also changes its disabled counterpart when both bits are
            // set.
            disabledCheckedThumb = ColorConverter.compositeOver(ColorMath.copy(checkedThumbColor, ContentAlphaDefaults.INSTANCE.getDisabledAlpha(composer, 6), 0.0f, 0.0f, 0.0f, 14, null), MaterialThemeColors.INSTANCE.getColors(composer, 6).getSurfaceColor());
        } else {
            disabledCheckedThumb = disabledCheckedThumbColor;
        }
        if ((defaultsMask & 128) != 0) {
            disabledCheckedTrack = ColorConverter.compositeOver(ColorMath.copy(checkedTrackColor, ContentAlphaDefaults.INSTANCE.getDisabledAlpha(composer, 6), 0.0f, 0.0f, 0.0f, 14, null), MaterialThemeColors.INSTANCE.getColors(composer, 6).getSurfaceColor());
        } else {
            disabledCheckedTrack = disabledCheckedTrackColor;
        }
        if ((defaultsMask & 256) != 0) {
            disabledUncheckedThumb = ColorConverter.compositeOver(ColorMath.copy(uncheckedThumbColor, ContentAlphaDefaults.INSTANCE.getDisabledAlpha(composer, 6), 0.0f, 0.0f, 0.0f, 14, null), MaterialThemeColors.INSTANCE.getColors(composer, 6).getSurfaceColor());
        } else {
            disabledUncheckedThumb = disabledUncheckedThumbColor;
        }
        if ((defaultsMask & 512) != 0) {
            disabledUncheckedTrack = ColorConverter.compositeOver(ColorMath.copy(uncheckedTrack, ContentAlphaDefaults.INSTANCE.getDisabledAlpha(composer, 6), 0.0f, 0.0f, 0.0f, 14, null), MaterialThemeColors.INSTANCE.getColors(composer, 6).getSurfaceColor());
        } else {
            disabledUncheckedTrack = disabledUncheckedTrackColor;
        }
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-1032127534, changed, changed1, "androidx.compose.material.SwitchDefaults.colors (Switch.kt:341)");
        }
        // The track alphas are applied here. Checked and disabled checked tracks use
        // checkedTrackAlpha, and unchecked and disabled unchecked tracks use uncheckedTrackAlpha.
        // The thumbs keep the colors resolved above.
        DefaultSwitchColorSet colors = new DefaultSwitchColorSet(checkedThumbColor, ColorMath.copy(checkedTrackColor, checkedTrackAlpha, 0.0f, 0.0f, 0.0f, 14, null), uncheckedThumbColor, ColorMath.copy(uncheckedTrack, uncheckedTrackAlpha, 0.0f, 0.0f, 0.0f, 14, null), disabledCheckedThumb, ColorMath.copy(disabledCheckedTrack, checkedTrackAlpha, 0.0f, 0.0f, 0.0f, 14, null), disabledUncheckedThumb, ColorMath.copy(disabledUncheckedTrack, uncheckedTrackAlpha, 0.0f, 0.0f, 0.0f, 14, null), null);
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return colors;
    }
}

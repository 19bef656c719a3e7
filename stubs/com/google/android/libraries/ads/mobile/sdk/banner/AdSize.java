// Stand-in for com.google.android.libraries.ads.mobile.sdk.banner.AdSize (GMA Next-Gen SDK), which
// Maven Central does not serve. The anchored adaptive size follows the SDK's published height rule.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp; the height is 15% of the screen height, kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int max = Math.min(90, Math.round(screenHeightDp * 0.15f));
        int height;
        if (width > 655) height = Math.round(width / 728.0f * 90.0f);
        else if (width > 632) height = 81;
        else if (width > 526) height = Math.round(width / 468.0f * 60.0f);
        else if (width > 432) height = 68;
        else height = Math.round(width / 320.0f * 50.0f);
        return new AdSize(width, Math.max(Math.min(height, max), 50));
    }

    /** Width in dp; the ad may take any height up to maxHeight, which the size reports. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

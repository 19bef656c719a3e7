/*
 * Tells whether the device runs Android Lollipop (API 21) or newer.
 */
package com.melvenix.fishingpoints.utils;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

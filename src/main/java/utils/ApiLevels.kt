/*
 * Each check compares the device's SDK_INT, read anew on every call, with one API level; several
 * names share a level, so any name in a group gives the same answer.
 */
package utils

import android.os.Build

/** Android version checks, each named after the feature its callers need. */
object ApiLevels {
    private val sdk: Int get() = Build.VERSION.SDK_INT

    @JvmStatic fun isJellyBeanMr1OrHigher(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1
    /**
     * Level 17 is JELLY_BEAN_MR1, so this matches isJellyBeanMr1OrHigher.
     */
    @JvmStatic fun isAtLeastApi17(): Boolean = sdk >= 17
    @JvmStatic fun isLollipopOrLater(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun isAtLeastLollipop(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun supportsTransitions(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun hasTranslucentStatusBar(): Boolean = sdk >= Build.VERSION_CODES.KITKAT
    /** White status bar icons are used before Marshmallow, which can't draw dark ones. */
    @JvmStatic fun useWhiteIcons(): Boolean = sdk < Build.VERSION_CODES.M
    @JvmStatic fun isModernApi(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun hasModernApi(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    /**
     * This check and the two below are the exact opposite of isModernApi and the other Lollipop
     * checks.
     */
    @JvmStatic fun isOldDevice(): Boolean = sdk < Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun isLegacy(): Boolean = sdk < Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun isLegacyApi(): Boolean = sdk < Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun isAtLeastN(): Boolean = sdk >= Build.VERSION_CODES.N
    @JvmStatic fun hasFileProviderSupport(): Boolean = sdk >= Build.VERSION_CODES.N
    @JvmStatic fun hasSecondaryFrame(): Boolean = sdk >= Build.VERSION_CODES.N
    /**
     * Q is API 29; the two storage checks below give the same result.
     */
    @JvmStatic fun isAtLeastQ(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun isScopedStorage(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun hasScopedStorage(): Boolean = sdk >= Build.VERSION_CODES.Q
}

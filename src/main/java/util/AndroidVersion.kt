package util

import android.content.res.Resources
import android.os.Build
import android.view.View

/** Android version checks, named by what the callers need them for. */
object AndroidVersion {
    private val sdk: Int get() = Build.VERSION.SDK_INT

    @JvmStatic val isAtLeastO: Boolean get() = sdk >= Build.VERSION_CODES.O
    @JvmStatic val isAtLeastMarshmallow: Boolean get() = sdk >= Build.VERSION_CODES.M

    @JvmStatic fun isAtLeastJellyBean(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN
    @JvmStatic fun isKitKatOrLater(): Boolean = sdk >= Build.VERSION_CODES.KITKAT
    @JvmStatic fun isAboveKitKat(): Boolean = sdk > Build.VERSION_CODES.KITKAT
    @JvmStatic fun isAtLeastApi22(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP_MR1
    @JvmStatic fun isInsetsListenerSupported(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun requiresPermissionCheck(): Boolean = sdk >= Build.VERSION_CODES.M
    @JvmStatic fun isAtLeastN(): Boolean = sdk >= Build.VERSION_CODES.N
    @JvmStatic fun isAtLeastNougat(): Boolean = sdk >= Build.VERSION_CODES.N
    /** FragmentManager state checks (isStateSaved) exist from API 26. */
    @JvmStatic fun isRecent(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun supportsCommitAllowingStateLoss(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun hasNotificationChannels(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun supportsNotificationChannels(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun isAtLeastQ(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun isBeforeQ(): Boolean = sdk < Build.VERSION_CODES.Q
    @JvmStatic fun hasScopedStorage(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun usesScopedStorage(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun usesMediaStore(): Boolean = sdk >= Build.VERSION_CODES.Q
    @JvmStatic fun usesExternalFilesDir(): Boolean = sdk >= Build.VERSION_CODES.Q
    /**
     * A photo's EXIF location can't be read from its stream before API 24 (N). From API 29 reading
     * it needs ACCESS_MEDIA_LOCATION, which the screens ask for before they read (without it the
     * location comes back redacted); that doesn't make the read impossible.
     */
    @JvmStatic fun isPhotoLocationRestricted(): Boolean = sdk < Build.VERSION_CODES.N
    @JvmStatic fun isAtLeastR(): Boolean = sdk >= Build.VERSION_CODES.R
    @JvmStatic fun isTiramisuOrLater(): Boolean = sdk >= Build.VERSION_CODES.TIRAMISU
    /** Windows are drawn edge to edge from API 35 whatever the app asks. */
    @JvmStatic fun isEdgeToEdgeEnforced(): Boolean = sdk >= 35
    @JvmStatic fun isEdgeToEdgeActive(): Boolean = sdk >= 35
    @JvmStatic fun isEdgeToEdgeEnabled(): Boolean = sdk >= 35
    @JvmStatic fun isEdgeToEdgeSupported(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun supportsEdgeToEdge(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun supportsBottomInset(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun appliesBottomInsets(): Boolean = sdk >= 35

    @JvmStatic
    fun isRtl(resources: Resources): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

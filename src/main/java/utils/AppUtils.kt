package utils

import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.util.Locale

/** Device and platform checks used by the screens. */
object AppUtils {
    private val sdk: Int get() = Build.VERSION.SDK_INT

    /** Smallest screen width of at least 600dp. */
    @JvmStatic
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** Right-to-left layout for the current locale. */
    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** Running on the test host (Robolectric) rather than a device. */
    @JvmStatic
    fun isTestMode(): Boolean = "robolectric" == Build.FINGERPRINT

    /** Activity.isDestroyed exists (API 17), so a dialog can be checked against it. */
    @JvmStatic fun isSafeToShow(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1
    @JvmStatic fun hasJellyBean(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN
    @JvmStatic fun hasJellyBeanMr1(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1
    @JvmStatic fun supportsStatusColor(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun isAtLeastLollipop(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun supportsSetBackground(): Boolean = sdk >= Build.VERSION_CODES.JELLY_BEAN
    @JvmStatic fun supportsAudioAttributes(): Boolean = sdk >= Build.VERSION_CODES.LOLLIPOP
    @JvmStatic fun supportsGnssStatus(): Boolean = sdk >= Build.VERSION_CODES.N
    @JvmStatic fun isAtLeastN(): Boolean = sdk >= Build.VERSION_CODES.N
    @JvmStatic fun isAtLeastOreo(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun isOreoOrNewer(): Boolean = sdk >= Build.VERSION_CODES.O
    @JvmStatic fun isAtLeastQ(): Boolean = sdk >= Build.VERSION_CODES.Q
}

package utils

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View

/** Device and configuration checks. */
object DeviceUtils {
    /** The system is in night mode. */
    @JvmStatic
    fun isDarkMode(): Boolean =
        (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic fun isRtl(resources: Resources): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    @JvmStatic fun isApi17OrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    @JvmStatic fun isKitKatOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    @JvmStatic fun isBelowAndroid10(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    @JvmStatic fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    /** From Android 7 on a dialog is shown only while its fragment manager has not saved its state. */
    @JvmStatic fun shouldCheckStateSaved(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

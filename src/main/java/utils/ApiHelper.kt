package utils

import android.os.Build

/** Platform checks. */
object ApiHelper {
    /** Activity.isDestroyed exists (API 17). */
    @JvmStatic
    fun supportsDestroyedCheck(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
}

package unnamed

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Runtime permission requests of the forecast, catch-location and regulation-map screens. */
object PermissionHelper {
    /** True when the system advises explaining [permission] before asking for it again. */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /** Asks for [permissions]; the answer arrives in onRequestPermissionsResult with [requestCode]. */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}

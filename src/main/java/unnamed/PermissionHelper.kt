package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.melvenix.fishingpoints.R

/** Runtime permission requests of the forecast, catch-location, regulation-map and photo gallery screens. */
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

    /** The permissions whose rationale the screens explain. */
    enum class PermissionType { STORAGE, CAMERA }

    /** Reading the device's photos: the media permission from Android 13 on, the storage one before. */
    @JvmStatic
    fun getStoragePermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    @JvmStatic
    fun getCameraPermission(): String = Manifest.permission.CAMERA

    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, getStoragePermission()) == PackageManager.PERMISSION_GRANTED

    /** Says on [view] why the permission is needed; its action asks for it. */
    @JvmStatic
    fun showPermissionRationale(activity: Activity, view: View, type: PermissionType) {
        Snackbar.make(view, rationale(type), Snackbar.LENGTH_LONG)
            .setAction(R.string.permission_dialog_show) { requestPermission(activity, view, type, 102) }
            .show()
    }

    /** Asks for the permission of [type]; the answer arrives in onRequestPermissionsResult with [requestCode]. */
    @JvmStatic
    fun requestPermission(activity: Activity, view: View, type: PermissionType, requestCode: Int) {
        val permission = if (type == PermissionType.CAMERA) getCameraPermission() else getStoragePermission()
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    private fun rationale(type: PermissionType): Int =
        if (type == PermissionType.CAMERA) R.string.permission_dialog_camera_permission else R.string.permission_dialog_storage
}

package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.PackageInfoCompat
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Device2

/** Builds the device info that the device registration sends for a user. */
object DeviceJsonFactory {

    /**
     * [userId] is the account the device is registered for (the request path names it); the
     * payload holds the device's own values and the ids given.
     */
    @JvmStatic
    fun create(context: Context, userId: String, fcmToken: String?, afId: String?, adjId: String?): JSON_FP_Backend_Device2 {
        val info: PackageInfo? = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        return JSON_FP_Backend_Device2(
            fcm_token = fcmToken,
            app_version = info?.versionName,
            app_build_code = info?.let { PackageInfoCompat.getLongVersionCode(it).toString() },
            device_name = Build.MANUFACTURER + " " + Build.MODEL,
            install_time_ms = info?.firstInstallTime,
            push_permission = NotificationManagerCompat.from(context).areNotificationsEnabled(),
            af_id = afId,
            adj_id = adjId,
        )
    }
}

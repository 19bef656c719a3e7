package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether fish identification can run on this device (it needs a camera) and is switched on in the
 * remote settings.
 */
class FishIdFeatures(private val context: Context, private val settings: AppSettings2) {

    fun isAvailable(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    fun isEnabled(): Boolean = settings.isFishIdEnabled()
}

/*
 * Suspend API that deletes registrations and registers sources and triggers, each returning an
 * Int. The companion factory picks an implementation from the SDK extension and minor versions.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.view.InputEvent

/**
 * Measurement API entry point; [Factory.create] picks the implementation for the device.
 */
abstract class MeasurementService {

    abstract suspend fun deleteRegistrations(): Int

    abstract suspend fun registerSource2(attributionSource: Uri, inputEvent: InputEvent?): Int

    abstract suspend fun registerTrigger2(trigger: Uri): Int

    companion object Factory {

        fun create(context: Context): MeasurementService? {
            val instance = SdkExtensions.instance
            instance.extensionVersion()

            // extension version 5 or above
            if (instance.extensionVersion() >= 5) {
                return ApiLevelMeasurementManager(context)
            } else if (instance.minorVersion() >= 9) {
                // When the extension version is below 5 and the minor version is 9 or above,
                // FeatureLoader loads "MeasurementManager" with a ManagerCreatorLambda, and the
                // result is cast to MeasurementService.
                return FeatureLoader.instance.load(
                    context,
                    "MeasurementManager",
                    ManagerCreatorLambda(context)
                ) as MeasurementService?
            }
            // When neither version check passes, there is no implementation, so callers must
            // handle null.
            return null
        }
    }
}

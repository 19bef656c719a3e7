/*
 * Picks a StorageLocation from a camera descriptor: EMBEDDED when its implementation type is the
 * camera2 legacy string or either device quirk matches the current device, otherwise EXTERNAL.
 */
package unnamed

internal abstract class CameraImplementationSelector {

    companion object {
        fun resolveImplementation(diagnostics: CameraDescriptor): StorageLocation {
            if (diagnostics.getImplementationType() == "androidx.camera.camera2.legacy") {
                return StorageLocation.EMBEDDED
            } else {
                return getDefaultImplementation()
            }
        }

        private fun getDefaultImplementation(): StorageLocation {
            return if (DeviceQuirks.isTargetDevice() || SecondaryDeviceQuirks.isTargetDevice()) {
                StorageLocation.EMBEDDED
            } else {
                StorageLocation.EXTERNAL
            }
        }
    }
}

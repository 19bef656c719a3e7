/*
 * Passes a camera device and an extra object unchanged to the parent wrapper.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

abstract class CameraDeviceHolder extends CameraDeviceWrapper {
    CameraDeviceHolder(CameraDevice cameraDevice, Object obj) {
        super(cameraDevice, obj);
    }
}

/*
 * Package-private subclass that hands Android camera2 CameraCharacteristics straight to the
 * CameraCharacteristicsBase constructor.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

class Camera2Characteristics extends CameraCharacteristicsBase {
    Camera2Characteristics(CameraCharacteristics characteristics) {
        super(characteristics);
    }
}

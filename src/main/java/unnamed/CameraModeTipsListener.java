/*
 * Contract for receiving a camera-mode tips view, so a listener gets the view instance when it
 * becomes available.
 */
package unnamed;

import com.melvenix.fishingpoints.map.ui.FP_CameraModeTipsView;

public interface CameraModeTipsListener {
    void onCameraModeTipsView(FP_CameraModeTipsView tipsView);
}

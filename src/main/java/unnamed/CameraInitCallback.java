/*
 * Single-method callback that takes a list and may throw InitializationException.
 */
package unnamed;

import androidx.camera.core.InitializationException;

import java.util.List;

public interface CameraInitCallback {
  void initialize(List cameraList)
      throws InitializationException;
}

/*
 * Holds camera screen state: only whether camera permission is granted.
 */
package unnamed

data class CameraUiState(
    val cameraPermissionGranted: Boolean = false,
)

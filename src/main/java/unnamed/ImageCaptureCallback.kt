/*
 * Receives the CameraX result for a shutter tap. onCaptureSuccess moves the conversion, rotation
 * and crop to Dispatchers.Default through CaptureProcessor, which also closes the image. onError
 * only reports not busy.
 */
package unnamed

import android.graphics.Bitmap
import androidx.camera.core.ImageCapture.OnImageCapturedCallback
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageCaptureCallback(
    private val scope: CoroutineScope,
    private val rotation: Float,
    private val rotationDegrees: Int,
    private val onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
    private val onImagePicked: (Boolean) -> Unit
) : OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        scope.launch(Dispatchers.Default) {
            CaptureProcessor.run(image, rotation, rotationDegrees, onCapture)
        }
    }

    override fun onError(exception: ImageCaptureException) {
        onImagePicked(false)
    }
}

/*
 * Turns a captured ImageProxy into the final bitmap by converting it, rotating it by imageInfo's
 * rotation and center-cropping it to the ratio passed as rotation.
 */
package unnamed

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CaptureProcessor {
    suspend fun run(
        image: ImageProxy,
        rotation: Float,
        rotationDegrees: Int,
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit
    ) {
        val bitmap = image.toBitmap()
        val processedBitmap = cropToAspect(
            rotateBitmap(bitmap, image.imageInfo.rotationDegrees),
            rotation
        )
        // Closed only after toBitmap has produced its bitmap, which releases the frame for
        // CameraX's next image.
        image.close()
        // onCapture is called on the main thread.
        withContext(Dispatchers.Main) {
            CaptureResultSender.run(rotationDegrees, onCapture, processedBitmap)
        }
    }
}

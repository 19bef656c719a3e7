/*
 * Forwards a camera capture to onCapture with "camera", no location, and "front" when
 * rotationDegrees is 0, otherwise "rear".
 */
package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

object CaptureResultSender {
    suspend fun run(
        rotationDegrees: Int,
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
        bitmap: Bitmap
    ) {
        onCapture(bitmap, null, "camera", if (rotationDegrees == 0) "front" else "rear", null)
    }
}

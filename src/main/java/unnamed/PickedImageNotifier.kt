/*
 * Sends the image to onCapture tagged "gallery", with a null fourth argument and "yes" or "no"
 * following isFlipped.
 */
package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

object PickedImageNotifier {
    suspend fun run(
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
        bmp: Bitmap,
        latLng: LatLng?,
        isFlipped: Boolean
    ) {
        onCapture(bmp, latLng, "gallery", null, if (isFlipped) "yes" else "no")
    }
}

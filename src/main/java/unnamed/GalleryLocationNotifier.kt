/*
 * Sends a gallery image to onCapture with its location, which may be null, tagged "gallery" and
 * "not_needed".
 */
package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

object GalleryLocationNotifier {
    suspend fun run(
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
        bitmap: Bitmap,
        latLang: LatLng?
    ) {
        onCapture(bitmap, latLang, "gallery", null, "not_needed")
    }
}

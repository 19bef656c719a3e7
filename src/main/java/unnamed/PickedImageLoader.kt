/*
 * Finishes a gallery pick after the permission answer. It reuses the stored bitmap, or decodes the
 * image again from the Uri when that bitmap is null.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PickedImageLoader {
    suspend fun run(
        bitmap: Bitmap?,
        context: Context,
        imageUri: Uri,
        isFlipped: Boolean,
        onImagePicked: (Boolean) -> Unit,
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit
    ) {
        val bmp = bitmap ?: PhotoStorage.decodeBitmap(context, imageUri)
        if(bmp == null) withContext(Dispatchers.Main) { PickedImageFailure.run(onImagePicked) }
        else {
            // The location is read only when isFlipped is true; the result is then sent on the
            // main thread.
            val latLng = if (isFlipped) PhotoExif.getLatLng(context, imageUri)
            else null
            withContext(Dispatchers.Main) { PickedImageNotifier.run(onCapture, bmp, latLng, isFlipped) }
        }
    }
}

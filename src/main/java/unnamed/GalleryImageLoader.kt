/*
 * Decodes a picked gallery image off the main thread and picks one of three outcomes, each
 * delivered on the main thread. If decoding fails, it reports not busy. If hasAccess is true, it
 * reads the location through PhotoExif and sends the image tagged "not_needed". Otherwise
 * GalleryImageSuccess shows the image and requests the media-location permission.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GalleryImageLoader {
    suspend fun run(
        context: Context,
        uri: Uri,
        hasAccess: Boolean,
        onImagePicked: (Boolean) -> Unit,
        onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
        onGalleryPhoto: (Bitmap) -> Unit,
        galleryImageUri: MutableState<Bitmap?>,
        galleryImageUri2: MutableState<Uri?>,
        launcher: ActivityResultLauncher<String>
    ) {
        val bitmap = PhotoStorage.decodeBitmap(context, uri)
        if (bitmap == null) withContext(Dispatchers.Main) { GalleryLoadFailure.run(onImagePicked) }
        else if (hasAccess) {
            val latLang = PhotoExif.getLatLng(context, uri)
            withContext(Dispatchers.Main) { GalleryLocationNotifier.run(onCapture, bitmap, latLang) }
        }
        else withContext(Dispatchers.Main) { GalleryImageSuccess.run(onGalleryPhoto, bitmap, galleryImageUri2, galleryImageUri, uri, launcher) }
    }
}

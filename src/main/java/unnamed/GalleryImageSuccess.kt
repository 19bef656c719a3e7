/*
 * Shows the picked bitmap at once, stores it together with its Uri, then requests
 * ACCESS_MEDIA_LOCATION, whose answer is handled by handleCapture.
 */
package unnamed

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

object GalleryImageSuccess {
    suspend fun run(
        onGalleryPhoto: (Bitmap) -> Unit,
        bitmap: Bitmap,
        galleryImageUri2: MutableState<Uri?>,
        galleryImageUri: MutableState<Bitmap?>,
        uri: Uri,
        launcher: ActivityResultLauncher<String>
    ) {
        onGalleryPhoto(bitmap)
        // Both values are stored before the launch so that handleCapture finds them when the
        // answer arrives.
        galleryImageUri.value = bitmap
        galleryImageUri2.value = uri
        launcher.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}

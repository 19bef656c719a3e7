/*
 * Downloads an image through the service, writes its body on the IO dispatcher into a randomly
 * named file under filesDir, exposes that file as a FileProvider URI and returns what
 * PhotoStorage.copyPhotoToFile gives back, deleting the temporary file once the copy returns.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageFileSaver(
    private val context: Context,
    private val service: ImageService,
) {

    suspend fun downloadImage(imageUrl: String): Uri? = try {
        val response = service.fetchImage(imageUrl)
        val body = response.body()

        if (response.isSuccessful && body != null) {

            // An URL ending ".../site.com/pic" yields "com/pic", which is over four characters, so
            // "jpg" is used; "a.png" keeps "png".
            val extension = imageUrl.substringAfterLast('.', "jpg")
                .takeIf { it.length in 1..4 } ?: "jpg"

            val file = File(context.filesDir, "${UUID.randomUUID()}.$extension")

            withContext(Dispatchers.IO, BodyToFileWriter(body, file))

            val uri = FileProvider.getUriForFile(
                context, "com.melvenix.fishingpoints.provider", file,
            )
            PhotoStorage.copyPhotoToFile(context, uri, file.name).also { file.delete() }
        } else null
    } catch (e: Throwable) {
        // Cancellation is rethrown so the calling coroutine still stops instead of getting null.
        if (e is CancellationException) throw e
        // Any other failure while downloading or storing yields no result.
        null
    }
}

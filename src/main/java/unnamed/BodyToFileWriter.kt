package unnamed

import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import java.io.File

// Copies the response body into the file and returns the number of bytes written.
internal class BodyToFileWriter(
    private val body: ResponseBody,
    private val file: File,
) : suspend (CoroutineScope) -> Long {

    /**
     * Both streams close even if the copy throws; an existing file is truncated first.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Long =
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
}

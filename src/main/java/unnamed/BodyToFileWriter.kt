package unnamed

import okhttp3.ResponseBody
import java.io.File

// Copies the response body into the file and returns the number of bytes written.
internal class BodyToFileWriter(
    private val body: ResponseBody,
    private val file: File,
) : suspend (td3) -> Long {

    /**
     * Both streams close even if the copy throws; an existing file is truncated first.
     */
    override suspend operator fun invoke(scope: td3): Long =
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
}

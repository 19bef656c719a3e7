package unnamed

import java.io.File
import java.io.FileOutputStream

/** File-backed ContentWriter. */
internal class FileContentWriter(
    file: File,
    serializer: ContentSerializer
) : FileContentBase(file, serializer), ContentWriter {

    override suspend fun writeTo(destination: Any) {
        ensureOpen()
        // Without append, the file is truncated. If serialization throws, use still closes the
        // stream and sync is skipped.
        return FileOutputStream(file).use { stream ->
            serializer.writeTo(destination, OutputStreamSink(stream))

            // Ensure data are fully flushed to the file device (not just kernel page cache) before
            // returning
            stream.fd.sync()
        }
    }
}

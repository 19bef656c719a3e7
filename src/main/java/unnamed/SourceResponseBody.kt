/*
 * Exposes a buffered source as a network body that writes into a file or a byte sink; closing the
 * body closes the source.
 */
package unnamed

import okio.FileSystem
import okio.Path

/**
 * Private response body implementation that wraps a [BufferedSource].
 */
@JvmInline
private value class SourceResponseBody(
    private val source: BufferedSource,
) : NetworkBody {

    override suspend fun A0(fileSystem: FileSystem, path: Path) {
        // Passing false lets an existing file be overwritten, and use closes the file sink after
        // the copy.
        fileSystem.sink(path, false).buffer().use { sink ->
            source.K0(sink)
        }
    }

    override suspend fun F(sink: ByteSink) {
        source.K0(sink)
    }

    override fun close() {
        source.close()
    }
}

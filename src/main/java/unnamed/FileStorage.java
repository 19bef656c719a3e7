/*
 * Closeable handle to stored data that exposes a source, two okio handles, its file system and
 * metadata.
 */
package unnamed;

public interface FileStorage extends AutoCloseable {

    d81 source();

    okio.e openSink();

    okio.e openBufferedSource();

    okio.FileSystem getFileSystem();

    Metadata getMetadata();

    abstract class Metadata {

    }


}

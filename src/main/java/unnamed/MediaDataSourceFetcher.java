/*
 * Fetches image data from an Android MediaDataSource. The factory builds one fetcher per source.
 * fetch wraps the source in a sequential reader and buffers it, then packages it as FileStorage
 * whose metadata keeps the original source, and returns it at once with data source DISK.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

import kotlin.coroutines.Continuation;

public final class MediaDataSourceFetcher implements ServiceDescriptor {
    private final Options2 fetchSpec;
    private final MediaDataSource source;

    public MediaDataSourceFetcher(MediaDataSource source, Options2 fetchSpec) {
        super();
        this.source = source;
        this.fetchSpec = fetchSpec;
    }

    @Override
    public Object fetch(Continuation $completion) {
        FileStorage fileStorage = SourceFactory.createFileSource(SourceBuffers.buffer(new MediaDataSourceReader(source)),
                fetchSpec.getFileSystem(),
                new SourceHolder(source));
        return new SourceResult(fileStorage, null, DataSource.DISK);
    }

    /**
     * Matches a {@code MediaDataSource} argument.
     */
    public static final class Factory implements ServiceDescriptor.ServiceKey {
        @Override
        public ServiceDescriptor create(Object data, Options2 options, LoaderContext imageLoader) {
            // Casts the data, so anything other than a MediaDataSource throws ClassCastException.
            return createFetcher((MediaDataSource) data, options, imageLoader);
        }

        public ServiceDescriptor createFetcher(MediaDataSource data, Options2 options, LoaderContext imageLoader) {
            return new MediaDataSourceFetcher(data, options);
        }
    }

    public static final class MediaDataSourceReader implements ReadableSource {
        /**
         * Offset of the next byte to read; it only moves forward, so the reader is single-pass.
         */
        private long position;
        private final MediaDataSource dataSource;
        /**
         * The size is captured once at construction and bounds all later reads.
         */
        private long totalSize;

        public MediaDataSourceReader(MediaDataSource dataSource) {
            try {
                this.dataSource = dataSource;
                this.totalSize = dataSource.getSize();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @Override
        public Timeout timeout() {
            Timeout timeoutNone = Timeout.NONE;
            return timeoutNone;
        }

        @Override
        public long read(BufferSink sink, long byteCount) {
            try {
                // Returns -1 to signal end of data once the position reaches the captured size.
                if (this.position >= this.totalSize) return (long) -1;
                // Each read is capped at the remaining bytes: with totalSize 10000, position 8192
                // and byteCount 8192, readSize is 1808.
                int readSize = (int) Math.min(byteCount, this.totalSize - this.position);
                // A new buffer is allocated per call, and only the count readAt returns is added
                // to the position and written to the sink.
                byte[] buffer = new byte[readSize];
                int bytesRead = this.dataSource.readAt(this.position, buffer, 0, readSize);
                this.position += bytesRead;
                sink.write(buffer, 0, bytesRead);
                return (long) bytesRead;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the reader closes the underlying MediaDataSource.
            this.dataSource.close();
        }

        // Lets checked I/O exceptions pass through methods that do not declare them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final class SourceHolder extends FileStorage.Metadata {
        /**
         * Keeps the source reachable from the file storage's metadata.
         */
        private final MediaDataSource dataSource;

        public SourceHolder(MediaDataSource dataSource) {
            super();
            this.dataSource = dataSource;
        }

        public final MediaDataSource getDataSource() {
            return this.dataSource;
        }
    }
}

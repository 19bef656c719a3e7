/*
 * A common interface for decoding a Bitmap and reading orientation and image type from one image
 * source that may be read more than once. Its three forms differ in how they rewind their source
 * before each read. ByteBufferReader rewinds a ByteBuffer and wraps it in a new stream,
 * StreamReader goes through an InputStreamRewinder, and FileDescriptorReader goes through a
 * ParcelFileDescriptorRewinder. Header reads go to Glide's ImageHeaderParserUtils with the parser
 * list and, for most calls, the ArrayPool. Because every read rewinds first, a caller can ask for
 * type or orientation and then decode from the same reader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

interface ImageReader {
    Bitmap decode(BitmapFactory.Options options);

    void close();

    int getOrientation() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;

    final class ByteBufferReader implements ImageReader {
        private final ArrayPool pool;
        private final ByteBuffer buffer;
        private final List<ImageHeaderParser> parsers;

        ByteBufferReader(ByteBuffer buffer, List<ImageHeaderParser> parsers, ArrayPool pool) {
            this.buffer = buffer;
            this.parsers = parsers;
            this.pool = pool;
        }

        /**
         * Each call builds a new stream over the rewound buffer, so the position left by an
         * earlier read does not matter.
         */
        private InputStream newStream() {
            return ByteBufferUtil.toStream(ByteBufferUtil.rewind(buffer));
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(newStream(), null, options);
        }

        @Override
        public void close() {
            // Do nothing.
        }

        @Override
        public int getOrientation() throws IOException {
            // Rewinds again here rather than reusing a stream, so orientation can be read before
            // or after a decode.
            return ImageHeaderParserUtils.getOrientation(parsers, ByteBufferUtil.rewind(buffer), pool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // Unlike getOrientation, the type lookup for a buffer is not given the pool.
            return ImageHeaderParserUtils.getType(parsers, ByteBufferUtil.rewind(buffer));
        }
    }

    final class StreamReader implements ImageReader {
        private final ArrayPool pool;
        private final List<ImageHeaderParser> parsers;
        private final InputStreamRewinder dataRewinder;

        StreamReader(InputStream is, List<ImageHeaderParser> parsers, ArrayPool pool) {
            // Pool and parsers are checked for null up front here, which ByteBufferReader does not
            // do.
            this.pool = (ArrayPool) Preconditions.checkNotNull(pool);
            this.parsers = (List<ImageHeaderParser>) Preconditions.checkNotNull(parsers);
            // Every read below goes through this rewinder so that it starts again from the
            // beginning of the stream.
            this.dataRewinder = new InputStreamRewinder(is, pool);
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            // Decode and both header reads call rewindAndGet, so their order does not matter.
            return BitmapFactory.decodeStream(dataRewinder.rewindAndGet(), null, options);
        }

        @Override
        public void close() {
            dataRewinder.c();
        }

        @Override
        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(parsers, dataRewinder.rewindAndGet(), pool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(parsers, dataRewinder.rewindAndGet(), pool);
        }
    }

    final class FileDescriptorReader implements ImageReader {
        private final ArrayPool pool;
        private final List<ImageHeaderParser> parsers;
        private final ParcelFileDescriptorRewinder rewinder;

        FileDescriptorReader(ParcelFileDescriptor parcelFileDescriptor,
                             List<ImageHeaderParser> parsers, ArrayPool pool) {
            this.pool = (ArrayPool) Preconditions.checkNotNull(pool);
            this.parsers = (List<ImageHeaderParser>) Preconditions.checkNotNull(parsers);
            this.rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            // Decodes from the raw FileDescriptor after rewinding it, rather than from a stream.
            return BitmapFactory.decodeFileDescriptor(rewinder.rewindAndGet().getFileDescriptor(), null, options);
        }

        @Override
        public void close() {
            // Do nothing.
        }

        @Override
        public int getOrientation() throws IOException {
            // The header utilities receive the rewinder itself rather than a stream, so they do
            // the rewinding themselves.
            return ImageHeaderParserUtils.getOrientation(parsers, rewinder, pool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(parsers, rewinder, pool);
        }
    }
}

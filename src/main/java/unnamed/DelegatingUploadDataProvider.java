/*
 * Wraps a Chromium net UploadDataProvider and forwards length, read, rewind and close to it
 * unchanged, passing the same sink and buffer through, so a request body can be supplied through a
 * separate provider object.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public final class DelegatingUploadDataProvider extends UploadDataProvider {

    /**
     * Not null-checked in the constructor; a null delegate fails only on the first forwarded call.
     */
    private final UploadDataProvider delegate;

    public DelegatingUploadDataProvider(UploadDataProvider uploadDataProvider) {
        this.delegate = uploadDataProvider;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public long getLength() throws IOException {
        return this.delegate.getLength();
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        this.delegate.read(uploadDataSink, byteBuffer);
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        this.delegate.rewind(uploadDataSink);
    }
}

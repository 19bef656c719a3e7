/*
 * Acts as a ByteArrayOutputStream whose buffer is borrowed from a ByteArrayPool. Before every
 * write, ensureCapacity checks that the bytes fit; if not, it borrows a larger array, copies the
 * written bytes and returns the old array to the pool. close returns the buffer to the pool and
 * clears the reference.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        super();
        this.pool = pool;
        // Requests at least 256 bytes, e.g. a size of 10 still borrows a 256-byte array.
        this.buf = pool.get(Math.max(size, 256));
    }

    private void ensureCapacity(int extra) {
        int currentCount = this.count;
        int required = currentCount + extra;
        byte[] current = this.buf;
        if (required <= current.length) {
            return;
        }

        // Requests twice the needed size, e.g. 300 bytes written plus 100 more need 400, so an
        // 800-byte array is requested.
        byte[] grown = this.pool.get((required * 2));
        System.arraycopy(this.buf, 0, grown, 0, this.count);
        this.pool.put(this.buf);
        this.buf = grown;
    }

    @Override
    public void close() throws IOException {
        this.pool.put(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.put(this.buf);
    }

    @Override
    public synchronized void write(int value) {
        // Growing here first means the buffer is already big enough for super.write, so any new
        // array still comes from the pool.
        this.ensureCapacity(1);
        super.write(value);
    }

    @Override
    public synchronized void write(byte[] bytes, int offset, int length) {
        this.ensureCapacity(length);
        super.write(bytes, offset, length);
    }
}

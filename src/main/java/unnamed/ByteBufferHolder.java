/*
 * Wraps a ByteBuffer as a FileStorage.Metadata value; getBuffer returns the same reference that
 * was given to the constructor.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ByteBufferHolder extends FileStorage.Metadata
{
    public final ByteBuffer getBuffer() {
        return this.buffer;
    }
    
    public ByteBufferHolder(final ByteBuffer buffer) {
        this.buffer = buffer;
    }
    
    private final ByteBuffer buffer;
}

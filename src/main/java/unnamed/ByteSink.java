/*
 * Declares a byte output that is also a writable NIO channel and exposes a SinkBuffer and an
 * OutputStream view. Each write method returns a ByteSink so calls can be chained, and writeAll
 * consumes a ByteInput and returns a long.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface ByteSink extends ByteOutput, WritableByteChannel {
    SinkBuffer getBuffer();

    SinkBuffer buffer();

    ByteSink emit();

    ByteSink emitCompleteSegments();

    OutputStream outputStream();

    @Override
    void flush();

    ByteSink write(byte[] source);

    ByteSink write(byte[] source, int offset, int byteCount);

    long writeAll(ByteInput source);

    ByteSink writeByte(int b);

    ByteSink writeShort(int s);

    ByteSink writeInt(int i);

    ByteSink writeLong(long v);

    ByteSink writeDecimalLong(long v);

    ByteSink writeHexInt(int v);

    ByteSink writeByteString(ByteSequence bytes);

    ByteSink writeUtf8(String string);

    ByteSink writeUtf8Range(String string, int beginIndex, int endIndex);
}

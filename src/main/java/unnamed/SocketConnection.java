/*
 * Adapts a java.net.Socket into a byte source and a byte sink that move data through segmented
 * Buffers, with each blocking call guarded by a SocketTimeout for that direction. The source and
 * sink share the connection's lockState close flags: closing one side half-shuts the socket, and
 * when setFlag yields 3 the whole socket is closed. Each stream call is bracketed by enter and
 * exit on the timeout, and a timeout that fired during the call becomes a timeout exception.
 * Checked exceptions escape the interface methods through a generic rethrow helper.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

public final class SocketConnection implements StreamSocket {
    private final Socket socket;
    /**
     * Close-state bits set through AtomicFlags.setFlag: the sink's close passes 1 and the source's
     * close passes 2.
     */
    private AtomicInteger lockState;
    private final ByteSource source;
    private final ByteSink sink;

    /**
     * Throws IOException when the socket cannot supply its streams, because the source and sink
     * fetch them as they are built.
     */
    public SocketConnection(Socket socket) throws IOException {
        this.socket = socket;
        lockState = new AtomicInteger();
        // Created after socket and lockState are assigned, because the inner classes read the
        // socket through getSocket while they initialize.
        this.source = new SocketSource();
        sink = new SocketSink();
    }

    /**
     * Static accessor that the inner source and sink use to reach the shared close flags.
     */
    public static final AtomicInteger getLockState(SocketConnection connection) {
        return connection.lockState;
    }

    public final Socket getSocket() {
        return this.socket;
    }
    
    @Override
    public void cancel() {
        try {
            // Closing the socket also unblocks any thread waiting in a read or write on it, and
            // that call then fails with an exception.
            this.socket.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public ByteSink getSink() {
        return this.sink;
    }
    
    @Override
    public ByteSource getSource() {
        return this.source;
    }
    
    @Override
    public String toString() {
        return this.socket.toString();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts any
        // Throwable here, while the JVM rethrows the original exception unchanged.
        throw (T) thrown;
    }

    public final class SocketSink implements ByteSink {
        /**
         * The stream is fetched when the sink is built, so the socket must already be connected at
         * that point.
         */
        private final OutputStream outputStream = SocketConnection.this.getSocket().getOutputStream();
        private final SocketTimeout timeout = new SocketTimeout(SocketConnection.this.getSocket());

        /**
         * Declares IOException because the field initializer calls getOutputStream, which can
         * throw it.
         */
        public SocketSink() throws IOException {}

        @Override
        public SocketTimeout timeout() {
            return this.timeout;
        }

        @Override
        public void close() {
            try {
                AsyncTimeout asyncTimeout = this.timeout;
                SocketConnection connection = SocketConnection.this;
                // The timeout is entered before the flags are touched, so a slow flush or shutdown
                // below counts against it.
                asyncTimeout.enter();
                nothingToDo: {
                    alreadyShutDown: {
                        try {
                            try {
                                // Records the output side as closed. A result of 0 means nothing
                                // more is done, 3 (bits 1 and 2 together) closes the whole socket,
                                // and any other value half-closes only the output.
                                int flag = AtomicFlags.setFlag(SocketConnection.getLockState(connection), 1);
                                if (flag == 0) {
                                    break nothingToDo;
                                }
                                if (flag != 3) {
                                    // A socket that is already closed, or whose output is already
                                    // shut down, needs no further action, so the code only exits
                                    // the timeout and returns.
                                    if (connection.getSocket().isClosed() || connection.getSocket().isOutputShutdown()) {
                                        break alreadyShutDown;
                                    }
                                    // Flushing first sends any bytes the stream still holds;
                                    // shutdownOutput then signals end-of-stream to the peer while
                                    // reading can continue.
                                    this.outputStream.flush();
                                    try {
                                        connection.getSocket().shutdownOutput();
                                    } catch (UnsupportedOperationException e) {
                                        // Sockets that cannot half-close, such as SSL sockets,
                                        // fall back to closing the output stream.
                                        this.outputStream.close();
                                    }
                                } else {
                                    connection.getSocket().close();
                                }
                                Unit unit = Unit.INSTANCE;
                            } catch (IOException e) {
                                // If the timeout fired during the failed call, the IOException
                                // becomes the cause of a timeout exception; otherwise it is
                                // rethrown as it is.
                                throw asyncTimeout.exit() ? asyncTimeout._access$newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            asyncTimeout.exit();
                            throw e;
                        }
                        // The call finished, but the deadline passed while it ran, so a timeout
                        // exception with no cause is thrown.
                        if (asyncTimeout.exit()) {
                            throw asyncTimeout._access$newTimeoutException(null);
                        }
                        return;
                    }
                    asyncTimeout.exit();
                    return;
                }
                asyncTimeout.exit();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        @Override
        public void flush() {
            try {
                AsyncTimeout asyncTimeout = this.timeout;
                // Uses the same enter and exit bracket as close, here around a single flush of the
                // socket's output stream.
                asyncTimeout.enter();
                try {
                    try {
                        this.outputStream.flush();
                        Unit unit = Unit.INSTANCE;
                    } catch (IOException e) {
                        throw asyncTimeout.exit() ? asyncTimeout._access$newTimeoutException(e) : e;
                    }
                } catch (Throwable e) {
                    asyncTimeout.exit();
                    throw e;
                }
                if (asyncTimeout.exit()) {
                    throw asyncTimeout._access$newTimeoutException(null);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        @Override
        public String toString() {
            return "sink(" + SocketConnection.this.getSocket() + ")";
        }
        
        @Override
        public void write(Buffer source, long byteCount) {
            try {
                // Checks byteCount against the buffer's size at offset 0 before any bytes move.
                ByteChecks.checkOffsetAndCount(source.size(), 0L, byteCount);
                while (byteCount > 0L) {
                    // Checked before each chunk, so an expired deadline stops the loop between
                    // writes.
                    this.timeout.throwIfReached();
                    Segment head = source.head;
                    // Writes at most the head segment's unread bytes. For example, byteCount 10000
                    // with 8192 bytes in the head writes 8192 now and 1808 from the next segment
                    // on the next pass.
                    int toWrite = (int) Math.min(byteCount, head.limit - head.pos);
                    AsyncTimeout asyncTimeout = this.timeout;
                    asyncTimeout.enter();
                    try {
                        try {
                            this.outputStream.write(head.data, head.pos, toWrite);
                            Unit unit = Unit.INSTANCE;
                        } catch (IOException e) {
                            throw asyncTimeout.exit() ? asyncTimeout._access$newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        asyncTimeout.exit();
                        throw e;
                    }
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout._access$newTimeoutException(null);
                    }
                    // The written bytes are consumed from the buffer only after the write
                    // succeeds, which keeps pos, byteCount and size in step.
                    head.pos += toWrite;
                    long written = toWrite;
                    byteCount -= written;
                    source.setSize(source.size() - written);
                    // A fully drained head segment is unlinked and returned to the segment pool
                    // for reuse.
                    if (head.pos == head.limit) {
                        source.head = head.pop();
                        SegmentPool.recycle(head);
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
    public final class SocketSource implements ByteSource {
        private final InputStream inputStream = SocketConnection.this.getSocket().getInputStream();
        private final SocketTimeout timeout = new SocketTimeout(SocketConnection.this.getSocket());

        /**
         * Declares IOException because the field initializer calls getInputStream, which can throw
         * it.
         */
        public SocketSource() throws IOException {}

        @Override
        public SocketTimeout timeout() {
            return this.timeout;
        }
        
        /**
         * Mirrors the sink's close, using flag 2 and the input half: it calls shutdownInput when
         * possible, closes the input stream otherwise, or closes the whole socket when setFlag
         * yields 3.
         */
        @Override
        public void close() {
            try {
                AsyncTimeout asyncTimeout = this.timeout;
                SocketConnection connection = SocketConnection.this;
                asyncTimeout.enter();
                nothingToDo: {
                    alreadyShutDown: {
                        try {
                            try {
                                int flag = AtomicFlags.setFlag(SocketConnection.getLockState(connection), 2);
                                if (flag == 0) {
                                    break nothingToDo;
                                }
                                if (flag != 3) {
                                    if (connection.getSocket().isClosed() || connection.getSocket().isInputShutdown()) {
                                        break alreadyShutDown;
                                    }
                                    try {
                                        connection.getSocket().shutdownInput();
                                    } catch (UnsupportedOperationException e) {
                                        this.inputStream.close();
                                    }
                                } else {
                                    connection.getSocket().close();
                                }
                                Unit unit = Unit.INSTANCE;
                            } catch (IOException e) {
                                throw asyncTimeout.exit() ? asyncTimeout._access$newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            asyncTimeout.exit();
                            throw e;
                        }
                        if (asyncTimeout.exit()) {
                            throw asyncTimeout._access$newTimeoutException(null);
                        }
                        return;
                    }
                    asyncTimeout.exit();
                    return;
                }
                asyncTimeout.exit();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        @Override
        public long read(Buffer sink, long byteCount) {
            try {
                // A zero request returns at once, without checking the timeout or touching the
                // buffer.
                if (byteCount == 0L) {
                    return 0L;
                }
                if (byteCount >= 0L) {
                    this.timeout.throwIfReached();
                    // Asks the buffer for a tail segment with at least one writable byte.
                    Segment tail = sink.writableSegment(1);
                    // Caps the read at the free space left in the tail's 8192-byte array. For
                    // example, limit 8000 and byteCount 1000 read at most 192 bytes.
                    long min = Math.min(byteCount, 8192 - tail.limit);
                    int read;
                    try {
                        int maxToRead = (int) min;
                        AsyncTimeout asyncTimeout = this.timeout;
                        asyncTimeout.enter();
                        try {
                            try {
                                read = this.inputStream.read(tail.data, tail.limit, maxToRead);
                            } catch (IOException e) {
                                throw asyncTimeout.exit() ? asyncTimeout._access$newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            asyncTimeout.exit();
                            throw e;
                        }
                        if (asyncTimeout.exit()) {
                            throw asyncTimeout._access$newTimeoutException(null);
                        }
                    } catch (AssertionError e) {
                        // This specific AssertionError from the socket layer is rethrown as an
                        // IOException so that callers treat it as an I/O failure; other assertion
                        // errors propagate unchanged.
                        if (OkioInternal.isGetsocknameFailure(e)) {
                            throw new IOException(e);
                        }
                        throw e;
                    }
                    if (read == -1) {
                        // A tail segment that holds no data, as when it was just obtained for this
                        // read, is removed and recycled so the buffer keeps no empty segment.
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop();
                            SegmentPool.recycle(tail);
                        }
                        return -1L;
                    }
                    // Only the bytes actually read extend the tail and the buffer size, and the
                    // method returns that count, which may be less than requested.
                    tail.limit += read;
                    long size = sink.size();
                    long readCount = read;
                    sink.setSize(size + readCount);
                    return readCount;
                }
                // Reached only when byteCount is negative; the message and the value go to
                // ArgChecks.fail.
                ArgChecks.fail("byteCount < 0: ", byteCount);
                return 0L;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        @Override
        public String toString() {
            return "source(" + SocketConnection.this.getSocket() + ")";
        }

        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The buffer, used for reading the stream.
 */
public class StreamBuffer {

  private static final Runtime runtime = Runtime.getRuntime();

  /**
   * The stream to read from.
   */
  private final InputStream input;
  /**
   * The bytes read from the stream.
   */
  private byte[] buffer;
  /**
   * The number of bytes read.
   */
  private int count;
  /**
   * If the buffer can be grown.
   */
  private boolean canGrow;
  /**
   * If EOF has been reached.
   */
  private boolean endOfStream;

  /**
   * Creates a new buffer, for the given {@link InputStream}.
   */
  public StreamBuffer(InputStream in, int bufferSize) {
    input = in;
    buffer = new byte[bufferSize];
    count = 0;
    canGrow = true;
    endOfStream = false;
  }

  /**
   * Grows the buffer, if allowed.
   */
  private int grow(int minCapacity) {
    int oldCapacity = this.buffer.length;
    // Doubles the capacity or takes minCapacity if that is larger, for example 1024 with 1500
    // requested gives 2048.
    int newCapacity = Math.max(oldCapacity * 2, minCapacity);
    Runtime rt = runtime;
    long used = rt.totalMemory() - rt.freeMemory();
    long max = rt.maxMemory();
    long free = max - used;

    // Grows only while allowed and while the new size fits the estimated free heap; otherwise
    // capacity stays the same.
    if( this.canGrow && newCapacity < free ) {
      try {
        byte[] grow = new byte[newCapacity];
        System.arraycopy(this.buffer, 0, grow, 0, this.count);
        this.buffer = grow;
      } catch( OutOfMemoryError oom ) {
        // After one OutOfMemoryError the buffer never tries to grow again.
        this.canGrow = false;
      }
    }

    return this.buffer.length;
  }

  /**
   * Skips the given number of bytes.
   */
  public int skip(int pos) throws IOException {

    // Skipping within buffered data shifts the remaining bytes to the front.
    if( pos <= count ) {
      int oldCount = count;
      count = oldCount - pos;
      System.arraycopy(buffer, pos, buffer, 0, oldCount - pos);
      return pos;
    } else {
      // All buffered bytes are dropped; the local count tallies bytes skipped, starting with them.
      int count = this.count;
      this.count = 0;
      while( count < pos ) {
        int result = (int) input.skip(pos - count);
        if( result > 0 ) {
          count += result;
        } else if( result == 0 ) {
          // skip may return 0 without being at EOF, so a single read checks for the end.
          if( input.read() != -1 ) {
            count += 1;
          } else {
            break;
          }
        }
      }
      return count;
    }
  }

  /**
   * Returns the number of bytes read.
   */
  public int getCount() {
    return count;
  }

  /**
   * Closes the underlying stream.
   */
  public void close() throws IOException {
    input.close();
  }

  /**
   * Fills the buffer, up to the min size.
   */
  public int fill(int minSize) throws IOException {
    if( minSize > this.buffer.length ) {
      // The target is capped at the actual capacity, so fewer than minSize bytes may be buffered.
      minSize = Math.min(minSize, this.grow(minSize));
    }

    // Reads until minSize bytes are buffered or the stream ends, and EOF is recorded.
    while( this.count < minSize ) {
      int read = this.input.read(this.buffer, count, minSize - count);
      if( read == -1 ) {
        endOfStream = true;
        break;
      }

      count += read;
    }

    return this.count;
  }

  /**
   * Returns the buffer.
   */
  public byte[] getBuffer() {
    return buffer;
  }

  /**
   * Returns if EOF has been reached.
   */
  public boolean isEof() {
    return endOfStream;
  }
}

/*
 * Declares a source that reads through an internal buffer, combining the Source contract with
 * java.nio's ReadableByteChannel. Its methods read single bytes, shorts, ints and longs in plain
 * and little-endian-named forms, decimal and hexadecimal numbers, strings in UTF-8 or a chosen
 * charset, and byte arrays or byte strings. Other methods search for bytes, compare ranges, peek,
 * skip or test for exhaustion.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {

  long readHexadecimalUnsignedLong();

  long selectLong(LongOptions options);

  String readStringWithCharset(Charset charset);

  String readUtf8Bytes(long byteCount);

  int readIntLe();

  /**
   * Declared to throw the checked EOFException, so callers must catch it or pass it on.
   */
  void readInto(Buffer sink, long byteCount) throws EOFException;

  ByteString readByteStringValue();

  int readUnsignedIntLe();

  String readUtf8All();

  String readUtf8LineStrict();

  byte[] readByteArrayOfSize(long byteCount);

  boolean rangeEquals(long offset, ByteString bytes);

  Buffer buffer();

  short readShortLe();

  long readDecimalLong();

  Buffer getBuffer();

  long indexOf(ByteString bytes, long startIndex, long endIndex);

  boolean request(long byteCount);

  void require(long byteCount);

  long bytesAvailable();

  BufferedSource peek();

  InputStream inputStream();

  String readStringOfSize(long byteCount);

  byte readByte();

  void readFully(byte[] sink) throws EOFException;

  int readInt();

  long readLong();

  short readShort();

  ByteString readByteStringOfSize(long byteCount);

  void skip(long byteCount);

  int select(Options options);

  byte[] readByteArray();

  boolean exhausted();

}

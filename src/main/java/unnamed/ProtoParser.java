/*
 * Declares protobuf parsing from an InputStream, plus full and partial parsing from another input
 * type with an extra argument; each throws InvalidProtocolBufferException on bad data.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.o;

import java.io.InputStream;

public interface ProtoParser {
  Object parseFrom(InputStream input) throws InvalidProtocolBufferException;

  Object parseFrom(com.google.protobuf.i input, o extensionRegistry)
      throws InvalidProtocolBufferException;

   Object parsePartialFrom(com.google.protobuf.i input, o extensionRegistry) throws InvalidProtocolBufferException;
}

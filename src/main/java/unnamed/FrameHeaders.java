/*
 * Builds five-byte headers made of one marker byte followed by a four-byte id, and holds a shared
 * empty header.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class FrameHeaders {
   public static final Primitive EMPTY;

   static {
      EMPTY = Primitive.of(new byte[0]);
   }

   // One marker byte followed by the big-endian id
   public static final Primitive plainHeader(int id) {
      return Primitive.of(ByteBuffer.allocate(5).put((byte)0).putInt(id).array());
   }

   public static final Primitive compressedHeader(int id) {
      // Uses marker 1; for id 258 the bytes are 1, 0, 0, 1, 2.
      return Primitive.of(ByteBuffer.allocate(5).put((byte)1).putInt(id).array());
   }
}

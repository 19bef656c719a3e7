/*
 * Serializes JSON literal elements. Decoding accepts only an element that is already a literal and
 * reports any other kind of element as a JsonDecodingException. Encoding picks the output form
 * from the literal's own flags and text. The descriptor is built once in the static initializer
 * under the serial name kotlinx.serialization.json.JsonLiteral and shared by every call.
 */
package unnamed;

import kotlin.ULong;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlin.text.UStringsKt;

import kotlinx.serialization.json.JsonDecodingException;
import kotlinx.serialization.json.JsonElement;

final class JsonLiteralSerializer implements pl8 {
   public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();
   private static final bxd descriptor;

   static {
      descriptor = ixd.c("kotlinx.serialization.json.JsonLiteral", a0c.i.a);
   }

   private JsonLiteralSerializer() {
   }

   @Override
   public ai8 deserialize(g74 decoder) {
      decoder.getClass();
      hg8 jsonDecoder = zg8.d(decoder);
      JsonElement element = jsonDecoder.f();
      ai8 literal;
      String message;
      String input;
      String fullMessage;
      if (element instanceof ai8) {
         literal = (ai8)element;
      } else {
         // Any other element type is rejected with a message that names its class; the element
         // text is attached as input only when the flag read through d().f().j() is set.
         message = "Unexpected JSON element, expected JsonLiteral, had " + Reflection.b(element.getClass());
         if (jsonDecoder.d().f().j()) {
            input = dh8.m(element.toString(), 0, 1, null).toString();
         } else {
            input = null;
         }

         fullMessage = dh8.d(-1, message, null, null, input);
         throw new JsonDecodingException(fullMessage, message, -1, null, input, null);
      }

      return literal;
   }

   @Override
   public bxd getDescriptor() {
      return descriptor;
   }

   // Unquoted content is written with the first primitive type it parses as.
   public void serialize(d75 encoder, ai8 literal) {
      encoder.getClass();
      literal.getClass();
      zg8.c(encoder);
      // A literal flagged by c() is written as a string at once, so its text is never reparsed as
      // a number or boolean.
      if (literal.c()) {
         encoder.G(literal.a());
         return;
      }

      // A non-null descriptor from d() sends the text through the encoder returned for that
      // descriptor, still as a string.
      if (literal.d() != null) {
         encoder.j(literal.d()).G(literal.a());
         return;
      }

      // Parse order matters: whole numbers are tried before floating point, so "42" is written as
      // a long rather than 42.0, while "1.5" fails both integer parses and reaches encoder.f.
      Number longValue = StringsKt.w(literal.a());
      if (longValue != null) {
         encoder.p(longValue.longValue());
         return;
      }

      ULong unsignedValue = UStringsKt.i(literal.a());
      if (unsignedValue != null) {
         // Text that fits only as an unsigned value is passed as its raw 64-bit pattern through
         // the encoder obtained for the ULong descriptor.
         long bits = unsignedValue.o();
         encoder.j(t81.x(ULong.b).getDescriptor()).p(bits);
         return;
      }

      Number doubleValue = StringsKt.r(literal.a());
      if (doubleValue != null) {
         encoder.f(doubleValue.doubleValue());
         return;
      }

      Boolean booleanValue = StringsKt.u1(literal.a());
      if (booleanValue != null) {
         encoder.v(booleanValue);
         return;
      }

      // Text that parses as none of these types falls back to a plain string.
      encoder.G(literal.a());
   }

   @Override
   public void serialize(d75 encoder, Object value) {
      // Bridges the untyped interface method; a value that isn't an ai8 fails the cast with
      // ClassCastException.
      serialize(encoder, (ai8) value);
   }
}

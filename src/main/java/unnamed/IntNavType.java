/*
 * Navigation argument type named "integer" that stores values in a Bundle through StateWriter and
 * StateReader, and parses strings as decimal or as 0x-prefixed hexadecimal.
 */
package unnamed;

import android.os.Bundle;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class IntNavType extends NavTypeBase {
   public IntNavType() {
      super(false);
   }

   @Override
   public String getTypeName() {
      return "integer";
   }

   @Override
   public void putValue(Bundle bundle, String key, Object value) {
      this.putInt(bundle, key, ((Number)value).intValue());
   }

   @Override
   public Integer getValue(Bundle bundle, String key) {
      return StateReader.getInt(StateReader.of(bundle), key);
   }

   @Override
   public Integer parseValue(String value) {
      // The prefix check is case-sensitive: 0x1F parses the digits 1F in base 16 to 31, while 0X1F
      // and -0x10 go to the decimal parse and throw NumberFormatException.
      return StringsKt.startsWith(value, "0x", false) ? Integer.parseInt(value.substring(2), CharsKt.checkRadix(16)) : Integer.parseInt(value);
   }

   public void putInt(Bundle b, String key, int value) {
      StateWriter.putInt(StateWriter.of(b), key, value);
   }
}

/*
 * Maps an int to its ads_mobile_sdk.v1 constant through valueMap, and throws an Exception naming
 * the value when no constant matches.
 */
package unnamed;

public final class EnumValueParser {
   public static ads_mobile_sdk.v1 fromValue(int value) throws Exception {
      ads_mobile_sdk.v1 result = (ads_mobile_sdk.v1)ads_mobile_sdk.v1.valueMap().get(value);
      if (result != null) {
         return result;
      } else {
         throw new Exception("Invalid value for enum " + EnumValueParser.class.getName() + ": " + value);
      }
   }
}

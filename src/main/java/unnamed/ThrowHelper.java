/*
 * Always throws a RuntimeException whose message is the text with the value appended, keeping the
 * given cause.
 */
package unnamed;

public final class ThrowHelper {
   public static void throwWithMessage(String message, Object value, Throwable throwable) {
      StringBuilder sb = new StringBuilder(message);
      sb.append(value);
      throw new RuntimeException(sb.toString(), throwable);
   }
}

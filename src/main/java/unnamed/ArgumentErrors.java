/*
 * Throws an IllegalArgumentException whose message is the given text followed by the long value.
 */
package unnamed;

public final class ArgumentErrors {
  public static void fail(String message, long value) {
    String fullMessage = (new StringBuilder(message)).append(value).toString();
    throw new IllegalArgumentException(fullMessage.toString());
  }
}

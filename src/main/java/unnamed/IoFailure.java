/*
 * Builds a message from a prefix and three values and throws it as an IOException that the method
 * does not declare.
 */
package unnamed;

import java.io.IOException;

public final class IoFailure {
  public static void throwIo(String message, Object first, Object second, Object third) {
    try {
      String text = new StringBuilder(message).append(first).append(second).append(third).toString();
      throw new IOException(text);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows the checked IOException without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

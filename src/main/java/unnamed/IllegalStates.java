/*
 * Always throws an IllegalStateException that carries the given message and cause.
 */
package unnamed;

public final class IllegalStates {
  public static void fail(String message, Throwable cause) {
    throw new IllegalStateException(message, cause);
  }
}

/*
 * Throws IllegalStateException with a message of msg followed directly by both objects' strings,
 * with no separators.
 */
package unnamed;

public final class StateChecks {

   public static void failWithState(String msg, Object object1, Object object2) {
      // For example, ("bad: ", 3, "x") gives "bad: 3x", and a null object appends "null".
      throw new IllegalStateException(new StringBuilder(msg).append(object1).append(object2).toString());
   }

}

/*
 * Throws a VerifyException when the expression is false, with the template formatted against one
 * argument.
 */
package unnamed;

import com.google.common.base.VerifyException;

public abstract class VerifyUtil {
  public static void verify(boolean expression, String template, Object argument) {
    if (!expression) {
      throw new VerifyException(Messages.format(template, argument));
    }
  }
}

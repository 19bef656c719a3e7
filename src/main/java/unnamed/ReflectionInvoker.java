/*
 * Invokes a Method and rethrows IllegalAccessException or InvocationTargetException through
 * ExceptionUtil.rethrowUnchecked, returning null only if that call returns.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectionInvoker {
    static Object invokeQuietly(Method mthd, Object recvr, Object... args) {
        try {
            return mthd.invoke(recvr, args);
        } catch (IllegalAccessException e) {
            ExceptionUtil.rethrowUnchecked(e);
        } catch (InvocationTargetException e) {
            ExceptionUtil.rethrowUnchecked(e);
        }
        return null;
    }
}

/*
 * Decides how reflective calls treat interface default methods. The base class treats no method as
 * default and refuses to invoke one. Both subclasses instead answer from Method.isDefault and
 * delegate the call to MethodInvoker.invoke, and Java9Invoker also names parameters when their
 * names are kept in the class file.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

class DefaultMethodInvoker {
    boolean isDefaultMethod(Method method) {
        return false;
    }

    /**
     * Throws AssertionError, so callers must reach invokeDefault only after isDefaultMethod
     * returned true, which on the base class never happens.
     */
    Object invokeDefault(Method method, Class<?> implementationType, Object object, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        throw new AssertionError();
    }

    String describeParameter(Method method, int i) {
        // One-based: index 0 gives parameter #1.
        return "parameter #" + (i + 1);
    }

    static final class BasicInvoker extends DefaultMethodInvoker {
        @Override
        Object invokeDefault(Method method, Class<?> implementationType, Object object, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return MethodInvoker.invoke(method, implementationType, object, args);
        }

        @Override
        boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }
    }

    static class Java9Invoker extends DefaultMethodInvoker {
        @Override
        String describeParameter(Method method, int i) {
            Parameter p = method.getParameters()[i];
            // Names are present only when the class was compiled with parameter names kept;
            // otherwise the positional form from the base is used.
            if (p.isNamePresent()) {
                return "parameter '" + p.getName() + "'";
            }
            return super.describeParameter(method, i);
        }

        @Override
        Object invokeDefault(Method method, Class<?> implementationType, Object object, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return MethodInvoker.invoke(method, implementationType, object, args);
        }

        @Override
        boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }
    }
}

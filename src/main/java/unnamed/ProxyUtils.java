/*
 * Wraps objects in dynamic proxies whose calls are re-resolved against the target's own class
 * loader. toInvocationHandler and newProxy build the handler and proxy, unwrapProxy returns the
 * wrapped object, and every proxied call goes through resolveMethod, which finds the method with
 * the same name and parameter types in the target's loader, using requestCache and metricsListener
 * when they are set. containsIncludingDebug also accepts a ":dev" entry on eng and userdebug
 * builds.
 */
package unnamed;

import android.os.Build;
import android.util.LruCache;
import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.function.Consumer;

public abstract class ProxyUtils {
    private static LruCache requestCache = null;
    private static Consumer metricsListener = null;

    public static boolean containsIncludingDebug(Collection collection, String str) {
        if (collection.contains(str)) {
            return true;
        }
        // Example: with "feature" absent but "feature:dev" present, this returns true only on eng
        // or userdebug builds.
        return isDebuggableBuild() && collection.contains(str + ":dev");
    }

    public static InvocationHandler toInvocationHandler(final Object obj) {
        if (obj == null) {
            return null;
        }
        return new ProxyInvocationHandler(obj);
    }

    public static Method resolveMethod(final Method method, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
        LruCache lruCache = requestCache;
        if (lruCache != null) {
            Object cacheKey = new Pair(method, classLoader);
            Method obj = (Method) lruCache.get(cacheKey);
            Consumer consumer = metricsListener;
            if (consumer != null) {
                // The listener receives true on a cache hit and false on a miss.
                consumer.accept(obj != null);
            }
            if (obj != null) {
                return obj;
            }
        }
        // The declaring class is loaded and initialised by name in classLoader, so the lookup
        // yields that loader's copy of the method; a missing class or method throws.
        Method declaredMethod = Class.forName(method.getDeclaringClass().getName(), true, classLoader).getDeclaredMethod(method.getName(), method.getParameterTypes());
        LruCache cache = requestCache;
        if (cache != null) {
            cache.put(new Pair(method, classLoader), declaredMethod);
        }
        return declaredMethod;
    }

    public static Object unwrapProxy(final InvocationHandler invocationHandler) {
        // Throws ClassCastException if the handler wasn't made by toInvocationHandler.
        return invocationHandler == null ? null : ((ProxyInvocationHandler) invocationHandler).getTarget();
    }

    public static Object newProxy(final Class cls, final InvocationHandler invocationHandler) {
        // The proxy implements cls as loaded by ProxyUtils's class loader; a null handler yields
        // null instead of a proxy.
        return invocationHandler == null ? null : cls.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[]{cls}, invocationHandler));
    }

    private static class ProxyInvocationHandler implements InvocationHandler {
        private final Object target;

        public ProxyInvocationHandler(Object target) {
            this.target = target;
        }

        public Object getTarget() {
            return this.target;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // A handler equals another handler with an equal target, or any object its target
            // equals; hashCode agrees because it is the target's.
            if (obj instanceof ProxyInvocationHandler) {
                return this.target.equals(((ProxyInvocationHandler) obj).target);
            }
            return this.target.equals(obj);
        }

        @Override
        public int hashCode() {
            return this.target.hashCode();
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Resolving in the target's loader maps interface methods seen through ProxyUtils's
            // loader onto the target's own classes.
            ClassLoader classLoader = this.target.getClass().getClassLoader();
            try {
                return ProxyUtils.resolveMethod(method, classLoader).invoke(this.target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping lets the target's own exception reach the caller unchanged.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Other reflection failures go to ThrowHelper.throwWithMessage with the method;
                // null is returned only if that call comes back.
                ThrowHelper.throwWithMessage("Reflection failed for method ", method, e);
                return null;
            }
        }
    }

    private static boolean isDebuggableBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}

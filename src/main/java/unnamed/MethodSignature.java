/*
 * Lookup key for a method or constructor, made of its name and its exact parameter types, for use
 * in hash-based maps. Constructors get the empty name, so a constructor never equals a named
 * method with the same parameters.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class MethodSignature
{
    /**
     * A shared empty array, so a null parameter list still has length 0.
     */
    static final Class<?>[] NO_TYPES = new Class<?>[0];

    final String name;
    final Class<?>[] parameterTypes;

    public MethodSignature(Constructor<?> ctor) {
        this("", ctor.getParameterTypes());
    }

    public MethodSignature(Method method) {
        this(method.getName(), method.getParameterTypes());
    }

    public MethodSignature(String name, Class<?>[] parameterTypes)
    {
        this.name = name;
        this.parameterTypes = (parameterTypes == null) ? NO_TYPES : parameterTypes;
    }

    public int getParameterCount() { return parameterTypes.length; }

    public String getName() { return name; }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != MethodSignature.class) return false;
        MethodSignature other = (MethodSignature) o;

        if (!name.equals(other.name)) return false;
        Class<?>[] otherParamTypes = other.parameterTypes;
        int len = parameterTypes.length;

        if (otherParamTypes.length != len) return false;
        for (int i = 0; i < len; i++) {
            // Parameter classes are compared by identity, so a subtype or a boxed type does not
            // match.
            if (otherParamTypes[i] != parameterTypes[i]) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A cheap hash from the name and the parameter count, so foo(int) and foo(String) share a
        // hash and only equals tells them apart.
        return name.hashCode() + parameterTypes.length;
    }

    @Override
    public String toString() {
        // Shows only the parameter count, such as "foo(2-args)", not the types.
        return name + "(" + parameterTypes.length + "-args)";
    }
}

/*
 * Creates an instance of a given class by reflection through its declared no-argument constructor,
 * using a single shared factory object. A missing constructor or a failed instantiation is passed
 * to ThrowHelper. A non-public constructor is only logged and yields null. An exception thrown
 * inside the constructor propagates as the InvocationTargetException itself.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public final class ReflectionFactory {
    public static final ReflectionFactory instance = new ReflectionFactory();

    private ReflectionFactory() {
    }

    public final ViewModelBase createInstance(Class modelClass) {
        Object instanceFromNoArgConstructor = null;

        Constructor constructor = null;
        try {
            // Passing null as the parameter-type array asks for the constructor that takes no
            // parameters.
            constructor = modelClass.getDeclaredConstructor(null);
        } catch (NoSuchMethodException e) {
            ThrowHelper.throwWithMessage("Cannot create an instance of ", modelClass, e);
            return null;
        }
        if (Modifier.isPublic(constructor.getModifiers())) {
            try {
                instanceFromNoArgConstructor = constructor.newInstance((Object[]) null);
                return (ViewModelBase) instanceFromNoArgConstructor;
            } catch (InstantiationException e) {
                ThrowHelper.throwWithMessage("Cannot create an instance of ", modelClass, e);
            } catch (IllegalAccessException e) {
                ThrowHelper.throwWithMessage("Cannot create an instance of ", modelClass, e);
            } catch (InvocationTargetException e) {
                throw ReflectionFactory.<RuntimeException>sneakyThrow(e);
            }
        } else {
            WarningLogger.log("Cannot create an instance of ", modelClass);
        }

        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the checked exception leaves
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

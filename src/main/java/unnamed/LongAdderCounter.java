/*
 * Counts long values through java.util.concurrent.atomic.LongAdder, which is reached only by
 * reflection. The static initializer runs once per class load and resolves the class, its
 * add(long) and sum() methods and its public no-argument constructor. On any failure it records
 * initError and leaves the reflective handles null. isAvailable reports whether that setup
 * succeeded, the constructor rethrows initError when it did not, and each instance forwards add
 * calls to its own adder object.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LongAdderCounter implements LongSink {
   private static final Logger LOG = Logger.getLogger(LongAdderCounter.class.getName());
   /**
    * Shared argument array for the common add(1) case, so incrementing by one allocates no new
    * array.
    */
   private static final Object[] oneArgs = new Object[] { 1L };
   private static Constructor constructor;
   private static Method addMethod;
   private static Method sumMethod;
   /**
    * Non-null exactly when setup failed. It wraps the thrown error, or has a null cause when no
    * public no-argument constructor was found.
    */
   private static RuntimeException initError;
   /**
    * The LongAdder instance this counter forwards to; each counter creates its own.
    */
   private final Object adder;

   static boolean isAvailable() {
      return initError == null;
   }

   @Override
   public void add(long x) {
      // Boxes x into a fresh array unless it equals 1. For example, add(5) passes new
      // Object[]{5L}, while add(1) passes the shared oneArgs.
      try {
         addMethod.invoke(this.adder, x == 1L ? oneArgs : new Object[] { x });
      } catch (IllegalAccessException e) {
         ExceptionUtil.rethrowUnchecked(e);
      } catch (InvocationTargetException e) {
         ExceptionUtil.rethrowUnchecked(e);
      }
   }

   LongAdderCounter() {
      if (initError != null) {
         // When setup failed, every construction attempt throws the same stored exception.
         throw initError;
      } else {
         try {
            this.adder = constructor.newInstance();
         } catch (InstantiationException e) {
            ExceptionUtil.rethrowUnchecked(e);
            // throw null ends the branch for Java's definite-assignment check on the final field
            // adder; if rethrowUnchecked ever returned normally, a NullPointerException would be
            // thrown here.
            throw null;
         } catch (IllegalAccessException e) {
            ExceptionUtil.rethrowUnchecked(e);
            throw null;
         } catch (InvocationTargetException e) {
            ExceptionUtil.rethrowUnchecked(e);
            throw null;
         }
      }
   }

   static {
      Method localAddMethod = null;
      Method localSumMethod = null;
      Constructor localConstructor = null;

      Throwable error;
      try {
         Class<?> adderClazz = Class.forName("java.util.concurrent.atomic.LongAdder");
         localAddMethod = adderClazz.getMethod("add", Long.TYPE);
         localSumMethod = adderClazz.getMethod("sum");
         // getConstructors returns only public constructors, and the loop below keeps the first
         // one that takes zero parameters.
         Constructor<?>[] constructors = adderClazz.getConstructors();
         int length = constructors.length;
         int i = 0;

         // look for the no-argument constructor
         while(true) {
            if (i >= length) {
               break;
            }

            Constructor<?> maybeConstructor = constructors[i];
            if (maybeConstructor.getParameterTypes().length == 0) {
               localConstructor = maybeConstructor;
               break;
            }

            ++i;
         }
         error = null;
      } catch (Throwable e) {
         error = e;
         LOG.log(Level.FINE, "LongAdder can not be found via reflection, this is normal for JDK7 and below", error);
      }

      // Both conditions are required: reflection can succeed and still find no no-argument
      // constructor, and that case is also treated as a failure.
      if (error == null && localConstructor != null) {
         constructor = localConstructor;
         addMethod = localAddMethod;
         sumMethod = localSumMethod;
         initError = null;
      } else {
         constructor = null;
         addMethod = null;
         sumMethod = null;
         initError = new RuntimeException(error);
      }

   }
}

/*
 * Small package-private throwable helpers: an instance-of test, and a report step that null-checks
 * the throwable and restores a thread's interrupted status.
 */
package unnamed;

abstract class ExceptionUtils {

   /**
    * Same result as type.isInstance(throwable); a null throwable gives false.
    */
   static boolean isInstanceOf(Throwable throwable, Class<?> type) {
      if (type.isInstance(throwable)) {
         return true;
      }
      return false;
   }

   static void reportThrowable(Throwable throwable) {
      Preconditions2.checkNotNull(throwable);

      // restore the interrupt flag swallowed by the caller
      if (throwable instanceof InterruptedException) {
         Thread.currentThread().interrupt();
      }
   }
}

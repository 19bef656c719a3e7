/*
 * Measures elapsed milliseconds against SystemClock.elapsedRealtimeNanos, which keeps counting
 * through deep sleep; pass a value from nowNanos as the start.
 */
package unnamed;

import android.os.SystemClock;

public abstract class ElapsedTimeUtils {
   private static final double nanosToMillis = 1.0 / Math.pow(10.0, 6.0);

   public static double elapsedMillisSince(long elapsedTimeNanos) {
      long currentElapsedTimeNanos = nowNanos();
      // e.g. 2,500,000 ns elapsed gives 2.5 ms.
      return (double)(currentElapsedTimeNanos - elapsedTimeNanos) * nanosToMillis;
   }

   public static long nowNanos() {
      return SystemClock.elapsedRealtimeNanos();
   }
}

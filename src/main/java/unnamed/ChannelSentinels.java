/*
 * Holds two shared sentinel symbols behind getters, plus a millisecond-to-nanosecond converter
 * that maps zero and negatives to 0 and clamps large inputs instead of overflowing.
 */
package unnamed;

public abstract class ChannelSentinels {
   private static final SentinelSymbol REMOVED_TASK = new SentinelSymbol("REMOVED_TASK");
   private static final SentinelSymbol CLOSED_EMPTY = new SentinelSymbol("CLOSED_EMPTY");

   public static final SentinelSymbol getClosedEmpty() {
      return CLOSED_EMPTY;
   }

   public static final SentinelSymbol getRemovedTask() {
      return REMOVED_TASK;
   }

   // Converts milliseconds to nanoseconds, saturating at Long.MAX_VALUE.
   public static final long toNanos(long millis) {
      if (millis <= 0L) {
         return 0L;
      } else {
         // 9223372036854 is Long.MAX_VALUE divided by 1,000,000 and truncated, so every smaller
         // input multiplies without overflow; e.g. 5 gives 5000000.
         return millis >= 9223372036854L ? Long.MAX_VALUE : millis * 1000000L;
      }
   }
}

/*
 * An immutable settings record for a slot, holding its expiry, bounds, capability flags and
 * numeric tuning values. The nested Capabilities and Size2 classes only store their constructor
 * arguments.
 */
package unnamed;

public class SlotSettings {
   public final long expiresAt;
   public final SlotSettings.Size2 bounds;
   public final SlotSettings.Capabilities options;
   public final int priority;
   public final int weight;
   public final double ratio;
   public final double threshold;
   public final int retryCount;

   public SlotSettings(long expiresAt, SlotSettings.Size2 bounds, SlotSettings.Capabilities options, int priority, int weight, double ratio, double threshold, int retryCount) {
      this.expiresAt = expiresAt;
      this.bounds = bounds;
      this.options = options;
      this.priority = priority;
      this.weight = weight;
      this.ratio = ratio;
      this.threshold = threshold;
      this.retryCount = retryCount;
   }

   public boolean isExpired(long now) {
      boolean expired;
      // The comparison is strict: with expiresAt 100, a now of 100 is not expired but 101 is;
      // expiresAt and now must use the same units.
      if (this.expiresAt < now) {
         expired = true;
      } else {
         expired = false;
      }

      return expired;
   }

   public static class Capabilities {
      public final boolean enabled;
      public final boolean visible;
      public final boolean clickable;

      public Capabilities(boolean enabled, boolean visible, boolean clickable) {
         this.enabled = enabled;
         this.visible = visible;
         this.clickable = clickable;
      }
   }

   public static class Size2 {
      public final int width;
      public final int height;

      public Size2(int width, int height) {
         this.width = width;
         this.height = height;
      }
   }
}

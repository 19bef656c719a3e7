/*
 * Keeps process-wide static settings: enable() sets the flag and delay 3, disable() clears it and
 * sets 7; delay starts at 4.
 */
package unnamed;

public abstract class SyncSchedule {
   private static boolean enabled = false;
   private static String label = "";
   private static int delay = 4;

   public static void disable() {
      enabled = false;
      setDelay(7);
   }

   public static void enable() {
      enabled = true;
      setDelay(3);
   }

   public static void setDelay(int schedule) {
      delay = schedule;
   }

   public static void setLabel(String l) {
      label = l;
   }
}

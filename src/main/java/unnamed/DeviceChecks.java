/*
 * Decides from android.os.Build fields whether the device uses the chipset family that
 * isUnisocDevice tests for. The static entry point uses private helpers on a singleton instance.
 * It first checks the SoC manufacturer on API 31 and later, then falls back to the lowercased
 * hardware name, and it accepts one extra hardware prefix only for one maker or brand.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class DeviceChecks {
   public static final DeviceChecks INSTANCE = new DeviceChecks();

   private DeviceChecks() {
   }

   /**
    * Passing true as the third argument makes the substring test ignore case.
    */
   private final boolean containsIgnoreCase(String value, String part) {
      return StringsKt.contains(value, part, true);
   }

   /**
    * True when name occurs, ignoring case, in Build.MANUFACTURER or else in Build.BRAND; a match
    * in either one is enough.
    */
   private final boolean matchesManufacturerOrBrand(String name) {
      String value = Build.MANUFACTURER;
      // getClass() on a null field throws NullPointerException, so both Build values must be
      // present.
      value.getClass();
      boolean matches;
      if (!this.containsIgnoreCase(value, name)) {
         value = Build.BRAND;
         value.getClass();
         if (!this.containsIgnoreCase(value, name)) {
            matches = false;
            return matches;
         }
      }

      matches = true;
      return matches;
   }

   private final boolean isItel() {
      return this.matchesManufacturerOrBrand("Itel");
   }

   // Detected by SoC manufacturer on newer releases, otherwise by the hardware name.
   public static final boolean isUnisocDevice() {
      boolean result;
      // The hardware fallback runs when the API level is below 31 or the SoC check fails; only a
      // successful SoC check on API 31 or later returns true straight away.
      if (Build.VERSION.SDK_INT < 31 || !StringsKt.contains("Spreadtrum", Build.SOC_MANUFACTURER, true)) {
         String hardware = Build.HARDWARE;
         hardware.getClass();
         // Locale.ROOT keeps lowercasing independent of the user's locale, so the ASCII prefix
         // comparisons give the same answer everywhere.
         Locale locale = Locale.ROOT;
         String lowerHardware = hardware.toLowerCase(locale);
         lowerHardware.getClass();
         if (!StringsKt.startsWith(lowerHardware, "ums", false)) {
            // The "sp" prefix counts only when the maker or brand contains "Itel"; e.g. hardware
            // "SP1234" on such a device lowercases to "sp1234" and gives true, while on any other
            // maker it gives false.
            if (INSTANCE.isItel()) {
               hardware.getClass();
               hardware = hardware.toLowerCase(locale);
               hardware.getClass();
               result = StringsKt.startsWith(hardware, "sp", false);
            } else {
               result = false;
            }

            return result;
         }
      }

      return true;
   }
}

/*
 * Singleton holder for one device check: isTargetDevice compares Build.MANUFACTURER and
 * Build.MODEL, ignoring case, against one fixed pair.
 */
package unnamed;

import android.os.Build;

import kotlin.text.StringsKt;

public final class DeviceQuirks {
    public static final DeviceQuirks INSTANCE = new DeviceQuirks();
    
    private DeviceQuirks() {
    }
    
    public static final boolean isTargetDevice() {
        return StringsKt.equals("XIAOMI", Build.MANUFACTURER, true) && StringsKt.equals("M2101K7AG", Build.MODEL, true);
    }
}

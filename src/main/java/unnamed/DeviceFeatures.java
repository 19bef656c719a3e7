/*
 * Static form-factor checks. Each one asks the given context's PackageManager whether a standard
 * Android system feature is declared. Nothing is cached, so every call queries the PackageManager
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceFeatures {
    public static final DeviceFeatures INSTANCE = new DeviceFeatures();

    private DeviceFeatures() {
    }

    public static final boolean isTelevision(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The leanback software feature is the one Android TV devices declare.
        return packageManager.hasSystemFeature("android.software.leanback");
    }

    public static final boolean isWatch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("android.hardware.type.watch");
    }

    public static final boolean isAutomotive(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("android.hardware.type.automotive");
    }
}

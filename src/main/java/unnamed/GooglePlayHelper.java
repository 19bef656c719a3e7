/*
 * Reports whether Google Play services return success on this device, and whether a Play Store
 * package is installed under either of two package names.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtil;

public abstract class GooglePlayHelper {

  public static boolean isPlayServicesAvailable(Context context) {
    try {
      // Never runs; lets the ClassNotFoundException handler compile
      if (false) {
        throw (ClassNotFoundException) null;
      }
      String m = GooglePlayServicesUtil.GMS_ERROR_DIALOG;
      int result = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
      // Only ConnectionResult.SUCCESS counts; any other status returns false.
      return result == ConnectionResult.SUCCESS;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public static boolean isPlayStoreInstalled(Context context) {
    // The second package name is checked only when the first one is not found.
    return isPackageInstalled(context, "com.android.vending") ||
        isPackageInstalled(context, "com.google.market");
  }

  private static boolean isPackageInstalled(Context context, String packageName) {
    try {
      // getPackageInfo throws NameNotFoundException for a package that is not installed, which is
      // turned into false. Flags 0 request no extra details.
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}

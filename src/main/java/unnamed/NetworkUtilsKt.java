/*
 * Reads telephony and connectivity details from Android system services. The data-network and
 * connectivity queries check a runtime permission first and fall back to 0, -1 or false when it is
 * missing. hasPermission compares checkSelfPermission with 0, the
 * PackageManager.PERMISSION_GRANTED value.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public abstract class NetworkUtilsKt {
    public static final String getNetworkOperatorName(Context context) {
        // getNetworkOperatorName returns the operator's display name.
        return context.getSystemService(TelephonyManager.class).getNetworkOperatorName();
    }

    public static final int getPhoneType(Context context) {
        // No permission check is made before this TelephonyManager call.
        return context.getSystemService(TelephonyManager.class).getPhoneType();
    }

    public static final int getDataNetworkType(Context context) {
        // Either READ_PHONE_STATE or, on API 33 and above, READ_BASIC_PHONE_STATE is enough. With
        // neither granted, 0 is returned, which equals TelephonyManager.NETWORK_TYPE_UNKNOWN.
        if (!hasPermission(context, "android.permission.READ_PHONE_STATE")
                && (Build.VERSION.SDK_INT < 33 || !hasPermission(context, "android.permission.READ_BASIC_PHONE_STATE"))) {
            return 0;
        }
        return context.getSystemService(TelephonyManager.class).getDataNetworkType();
    }

    public static final boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == 0;
    }

    public static final boolean isMetered(Context context) {
        // Without ACCESS_NETWORK_STATE, the network is reported as unmetered.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return context.getSystemService(ConnectivityManager.class).isActiveNetworkMetered();
        }
        return false;
    }

    public static final int getDetailedNetworkState(Context context) {
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo activeNetworkInfo = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // Returns the ordinal of NetworkInfo.DetailedState. The result is -1 when the
                // permission is missing or there is no active network.
                return activeNetworkInfo.getDetailedState().ordinal();
            }
        }
        return -1;
    }

    // Maps the transport to the matching ConnectivityManager.TYPE_* value, -1 if none.
    public static final int getTransportType(Context context, NetworkCapabilities networkCapabilities) {
        // Returns -1 when the permission is missing, when the capabilities are null, or when none
        // of the three transports is present.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            if (networkCapabilities == null) {
                return -1;
            }
            // Ethernet (3) is tested before Wi-Fi (1) and cellular (0), so a network with several
            // transports reports the first match. Ethernet maps to TYPE_ETHERNET, which is 9.
            if (networkCapabilities.hasTransport(3)) {
                return 9;
            }
            if (networkCapabilities.hasTransport(1)) {
                return 1;
            }
            if (networkCapabilities.hasTransport(0)) {
                return 0;
            }
        }
        return -1;
    }
}

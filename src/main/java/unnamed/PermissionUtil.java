/*
 * Checks a permission for a pid and uid in two stages: first the platform permission check, then,
 * when the permission maps to an app op, an app-op check for the calling package. Results are 0
 * when granted, -1 when the platform denies it or the uid has no package, and -2 when the
 * permission is held but the app op is not allowed.
 */
package unnamed;

import android.content.Context;

public abstract class PermissionUtil {
    public static int checkPermissionForPackage(Context context, String permission, int pid, int uid, String callingPackage) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = AppOpsHelper.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        // If no calling package is given, the first package registered for the uid is used, and a
        // uid with no packages is treated as denied.
        if (callingPackage == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            callingPackage = packagesForUid[0];
        }
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        boolean isSelf = true;
        // The op is checked directly only when both the uid and the package are this app's own;
        // otherwise it is noted as a proxy op on the caller's behalf.
        if (myUid != uid || !EqualityUtil.equal(packageName, callingPackage)) {
            isSelf = false;
        }
        int result = isSelf ? AppOpsHelper.checkOp(context, uid, op, callingPackage) : AppOpsHelper.noteProxyOp(context, op, callingPackage);
        if (result == 0) {
            return 0;
        }
        return -2;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermissionForPackage(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }
}

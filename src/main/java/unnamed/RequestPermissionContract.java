/*
 * Asks for one permission through the multiple-permissions request intent. getSynchronousResult
 * answers TRUE without launching when the permission is already granted and otherwise returns
 * null. parseResult turns the returned grant array into a Boolean.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * An {@link BaseIntentHelper} that prompts the user for a permission.
 */
public final class RequestPermissionContract extends BaseIntentHelper {

    public Intent createIntent(Context context, String input) {
        return MultiplePermissionsContract.Companion.createIntent(new String[]{input});
    }

    public Result checkPermission(Context context, String input) {
        if (PermissionCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return new Result(Boolean.TRUE);
        }
        return null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; a cancelled request or a missing intent counts as denied.
        if (intent == null || resultCode != -1) {
            return Boolean.FALSE;
        }

        // A missing or empty array leaves the result false.
        int[] grantResults = intent.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        boolean hasAnyPermission = false;

        // True as soon as any returned result is granted
        if (grantResults != null) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasAnyPermission = true;
                    break;
                }
            }
        }

        return hasAnyPermission;
    }

    /**
     * The Object overloads cast input to String, so any other type throws ClassCastException.
     */
    @Override
    public Result getSynchronousResult(Context context, Object input) {
        return checkPermission(context, (String) input);
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String) input);
    }
}

// Stands in for com.google.android.gms.common.GoogleApiAvailability (Google Play services, play-services-base):
// the served class asks the device for a signed Play services package, which a Robolectric host never has.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Says Google Play services is present and current (SUCCESS); the rest is the served GoogleApiAvailabilityLight. */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    /** As for an activity, with the fragment's activity. */
    public Dialog getErrorDialog(androidx.fragment.app.Fragment fragment, int errorCode, int requestCode) {
        return getErrorDialog(fragment.requireActivity(), errorCode, requestCode);
    }

    /** Null for SUCCESS; otherwise a plain dialog saying that Play services has trouble. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        CharSequence app = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.common_google_play_services_unknown_issue, app))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

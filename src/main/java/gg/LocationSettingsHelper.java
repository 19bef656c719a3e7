package gg;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Checks the device's location settings; where they need a change the user can make, asks for it
 * (the answer comes back to the activity under the request code).
 */
public class LocationSettingsHelper {
    private final Activity activity;

    public LocationSettingsHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(int requestCode) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest())
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                        } catch (IntentSender.SendIntentException ignored) {
                            // the settings screen can't be opened: the settings stay as they are
                        }
                    }
                });
    }
}

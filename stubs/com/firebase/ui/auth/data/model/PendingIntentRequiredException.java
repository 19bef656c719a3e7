// Stand-in for com.firebase.ui.auth.data.model.PendingIntentRequiredException (FirebaseUI Auth, not
// usable from Maven Central): a flow step that needs a pending intent sent for a result.
package com.firebase.ui.auth.data.model;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;

public class PendingIntentRequiredException extends FirebaseUiException {
    private final PendingIntent pendingIntent;
    private final int requestCode;

    public PendingIntentRequiredException(@NonNull PendingIntent pendingIntent, int requestCode) {
        super(ErrorCodes.UNKNOWN_ERROR, "Handle me");
        this.pendingIntent = pendingIntent;
        this.requestCode = requestCode;
    }

    @NonNull
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

// Stand-in for com.firebase.ui.auth.data.model.IntentRequiredException (FirebaseUI Auth, not usable
// from Maven Central): a flow step that needs an activity started for a result.
package com.firebase.ui.auth.data.model;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;

public class IntentRequiredException extends FirebaseUiException {
    private final Intent intent;
    private final int requestCode;

    public IntentRequiredException(@NonNull Intent intent, int requestCode) {
        super(ErrorCodes.UNKNOWN_ERROR, "Handle me");
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

// Stand-in for com.firebase.ui.auth.FirebaseUiException (FirebaseUI Auth, not usable from Maven
// Central).
package com.firebase.ui.auth;

import androidx.annotation.NonNull;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int code, @NonNull String message) {
        super(message);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}

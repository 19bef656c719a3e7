// Stand-in for com.firebase.ui.auth.data.model.UserCancellationException (FirebaseUI Auth, not usable
// from Maven Central).
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;

public class UserCancellationException extends FirebaseUiException {
    public UserCancellationException() {
        super(ErrorCodes.UNKNOWN_ERROR, "User cancelled the sign-in flow.");
    }
}

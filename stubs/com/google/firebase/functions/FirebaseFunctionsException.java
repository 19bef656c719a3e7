// Stand-in for com.google.firebase.functions.FirebaseFunctionsException (firebase-functions, not
// served on Maven Central).
package com.google.firebase.functions;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    /** The codes this stand-in answers with. */
    public enum Code {
        UNAVAILABLE
    }

    private final Code code;

    public FirebaseFunctionsException(@NonNull String message, @NonNull Code code) {
        super(message);
        this.code = code;
    }

    @NonNull
    public Code getCode() {
        return code;
    }
}

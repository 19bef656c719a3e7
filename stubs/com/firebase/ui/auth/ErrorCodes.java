// Stand-in for com.firebase.ui.auth.ErrorCodes (FirebaseUI Auth, not usable from Maven Central).
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int UNKNOWN_ERROR = 0;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;

    private ErrorCodes() {
    }
}

// Stand-in for com.firebase.ui.auth.FirebaseAuthUIActivityResultContract (FirebaseUI Auth, not usable
// from Maven Central). No sign-in screen runs: the result is given at once, without starting an
// activity. It is "cancelled" (RESULT_CANCELED, no response) unless a test's own call set a user
// with setNextResultForTest; then that user is signed in locally and the result is RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.firebase.ui.auth.data.model.User;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {
    private static User nextUser;

    /**
     * Not in the library: the next sign-in flow signs this user in (as a local, non-anonymous user
     * of the FirebaseAuth stand-in) and answers RESULT_OK. Used once; null keeps "cancelled".
     */
    public static synchronized void setNextResultForTest(@Nullable User user) {
        nextUser = user;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull Intent input) {
        return input;
    }

    @Nullable
    @Override
    public SynchronousResult<FirebaseAuthUIAuthenticationResult> getSynchronousResult(@NonNull Context context, Intent input) {
        User user;
        synchronized (FirebaseAuthUIActivityResultContract.class) {
            user = nextUser;
            nextUser = null;
        }
        if (user == null) {
            return new SynchronousResult<>(new FirebaseAuthUIAuthenticationResult(Activity.RESULT_CANCELED, null));
        }
        String appName = input.getStringExtra("extra_app_name");
        FirebaseApp app = appName != null ? FirebaseApp.getInstance(appName) : FirebaseApp.getInstance();
        FirebaseAuth.getInstance(app).signInLocalUser(user.getProviderId(), user.getEmail(), user.getName());
        return new SynchronousResult<>(new FirebaseAuthUIAuthenticationResult(Activity.RESULT_OK, new IdpResponse(user, null)));
    }

    @NonNull
    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, @Nullable Intent intent) {
        return new FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(intent));
    }
}

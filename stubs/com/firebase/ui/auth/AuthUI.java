// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth, whose POM needs firebase-auth and a
// firebase-bom that Maven Central does not serve). Sign-in is not rebuilt: the flow shows no screen
// and answers "cancelled" (see FirebaseAuthUIActivityResultContract); sign-out works on the local
// user of the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthUI {
    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static AuthUI getInstance() {
        // A new AuthUI is made on each call here, while the library keeps one instance per
        // FirebaseApp.
        return new AuthUI(FirebaseApp.getInstance());
    }

    @NonNull
    public static AuthUI getInstance(@NonNull String appName) {
        return new AuthUI(FirebaseApp.getInstance(appName));
    }

    @NonNull
    public FirebaseApp getApp() {
        return app;
    }

    /** No emulator is set here (useEmulator is not called). */
    public boolean isUseEmulator() {
        return false;
    }

    public String getEmulatorHost() {
        return null;
    }

    public int getEmulatorPort() {
        return -1;
    }

    @NonNull
    public Task<Void> signOut(@NonNull Context context) {
        FirebaseAuth.getInstance(app).signOut();
        return Tasks.forResult(null);
    }

    @NonNull
    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider offered by the flow. */
    public static final class IdpConfig {
        private final String providerId;
        private final Bundle params = new Bundle();

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        @NonNull
        public String getProviderId() {
            return providerId;
        }

        @NonNull
        public Bundle getParams() {
            return params;
        }

        public static class Builder {
            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            @NonNull
            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static final class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }
        }

        public static final class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super("facebook.com");
            }
        }

        public static final class AppleBuilder extends Builder {
            public AppleBuilder() {
                super("apple.com");
            }
        }

        public static final class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }
    }

    /** Builds the intent that FirebaseAuthUIActivityResultContract takes; no screen is started, so the
     * look and the offered providers are accepted only. */
    public final class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        @NonNull
        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> idpConfigs) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setAuthMethodPickerLayout(@NonNull AuthMethodPickerLayout layout) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setAlwaysShowSignInMethodScreen(boolean alwaysShow) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setLockOrientation(boolean lockOrientation) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade() {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(@NonNull String tosUrl, @NonNull String privacyPolicyUrl) {
            return this;
        }

        @NonNull
        public Intent build() {
            // An empty intent carrying only the app name; the library's intent starts its sign-in
            // activity with the collected providers and look.
            return new Intent().putExtra("extra_app_name", app.getName());
        }
    }
}

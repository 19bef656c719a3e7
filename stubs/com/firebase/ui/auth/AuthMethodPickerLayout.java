// Stand-in for com.firebase.ui.auth.AuthMethodPickerLayout (FirebaseUI Auth, not usable from Maven
// Central): the custom layout of the provider picker. No picker is shown here, so the layout and
// its button ids are accepted only.
package com.firebase.ui.auth;

import androidx.annotation.NonNull;

public class AuthMethodPickerLayout {
    private AuthMethodPickerLayout() {
    }

    public static class Builder {
        public Builder(int mainLayout) {
        }

        @NonNull
        public Builder setGoogleButtonId(int googleButton) {
            return this;
        }

        @NonNull
        public Builder setFacebookButtonId(int facebookButton) {
            return this;
        }

        @NonNull
        public Builder setAppleButtonId(int appleButton) {
            return this;
        }

        @NonNull
        public Builder setEmailButtonId(int emailButton) {
            return this;
        }

        @NonNull
        public Builder setTosAndPrivacyPolicyId(int tosPpView) {
            return this;
        }

        @NonNull
        public AuthMethodPickerLayout build() {
            return new AuthMethodPickerLayout();
        }
    }
}

// Stand-in for com.firebase.ui.auth.data.model.User (FirebaseUI Auth, not usable from Maven Central):
// who signed in, with which provider.
package com.firebase.ui.auth.data.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Unlike FirebaseUI's User, this stub is not Parcelable and keeps no phone number, so it can't be
 * put into an Intent or Bundle.
 */
public class User {
    private final String providerId;
    private final String email;
    private final String name;
    private final Uri photoUri;

    private User(String providerId, String email, String name, Uri photoUri) {
        this.providerId = providerId;
        this.email = email;
        this.name = name;
        this.photoUri = photoUri;
    }

    @NonNull
    public String getProviderId() {
        return providerId;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Uri getPhotoUri() {
        return photoUri;
    }

    public static class Builder {
        private final String providerId;
        private final String email;
        private String name;
        private Uri photoUri;

        public Builder(@NonNull String providerId, @Nullable String email) {
            this.providerId = providerId;
            this.email = email;
        }

        @NonNull
        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public Builder setPhotoUri(@Nullable Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        @NonNull
        public User build() {
            return new User(providerId, email, name, photoUri);
        }
    }
}

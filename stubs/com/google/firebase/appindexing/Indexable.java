// Stand-in for com.google.firebase.appindexing.Indexable and its Builder (Firebase App Indexing is not
// on Maven Central): the builder accepts the calls the app makes; the indexable it builds goes nowhere.
package com.google.firebase.appindexing;

import androidx.annotation.NonNull;

public interface Indexable {

    class Builder {
        public Builder(@NonNull String type) {
        }

        @NonNull
        public Builder setName(@NonNull String name) {
            return this;
        }

        @NonNull
        public Builder setDescription(@NonNull String description) {
            return this;
        }

        @NonNull
        public Builder setKeywords(@NonNull String... keywords) {
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull String url) {
            return this;
        }

        @NonNull
        public Indexable build() {
            return new Indexable() {
            };
        }
    }
}

// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage, not served on Maven
// Central): the content type given at upload and the stored size.
package com.google.firebase.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StorageMetadata {
    private final String contentType;
    private final long sizeBytes;

    StorageMetadata(String contentType, long sizeBytes) {
        this.contentType = contentType;
        this.sizeBytes = sizeBytes;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public static class Builder {
        private String contentType;

        @NonNull
        public Builder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        @NonNull
        public StorageMetadata build() {
            return new StorageMetadata(contentType, 0);
        }
    }
}

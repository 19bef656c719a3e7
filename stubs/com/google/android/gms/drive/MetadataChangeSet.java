// Stand-in for com.google.android.gms.drive.MetadataChangeSet (the Google Drive Android API of
// Play services), which Maven Central does not serve: the metadata a file is created or saved with.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    private final String title;
    private final String description;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
        description = builder.description;
    }

    public static final class Builder {
        private String title;
        private String description;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}

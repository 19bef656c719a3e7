// Stand-in for com.google.android.gms.drive.Metadata (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import java.util.Date;

public abstract class Metadata {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract Date getModifiedDate();

    public abstract DriveId getDriveId();

    /** A copy that stays valid once its listing is released; a stand-in's metadata already is one. */
    public Metadata freeze() {
        return this;
    }
}

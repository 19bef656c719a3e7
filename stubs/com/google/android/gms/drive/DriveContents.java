// Stand-in for com.google.android.gms.drive.DriveContents (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.io.OutputStream;

public interface DriveContents {
    InputStream getInputStream();

    OutputStream getOutputStream();

    /** Saves what was written, with the file's changed metadata (may be null). */
    PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet);

    /** Closes contents that were only read, or whose changes are dropped. */
    void discard(GoogleApiClient client);
}

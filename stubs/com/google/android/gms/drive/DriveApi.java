// Stand-in for com.google.android.gms.drive.DriveApi (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DriveApi {
    PendingResult<Status> requestSync(GoogleApiClient client);

    /** The app's own hidden folder on the user's Drive. */
    DriveFolder getAppFolder(GoogleApiClient client);

    /** New, empty contents to write a file's bytes into before it is created. */
    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client);

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    /** Released once its metadata is read (frozen copies stay valid). */
    interface MetadataBufferResult extends Result, Releasable {
        MetadataBuffer getMetadataBuffer();
    }
}

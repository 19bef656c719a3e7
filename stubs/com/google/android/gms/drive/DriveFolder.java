// Stand-in for com.google.android.gms.drive.DriveFolder (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveFolder extends DriveResource {
    PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client);

    PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents);

    interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }
}

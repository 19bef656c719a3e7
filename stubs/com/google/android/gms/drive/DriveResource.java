// Stand-in for com.google.android.gms.drive.DriveResource (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface DriveResource {
    DriveId getDriveId();

    PendingResult<Status> delete(GoogleApiClient client);
}

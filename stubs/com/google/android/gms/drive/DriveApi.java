// Stand-in for com.google.android.gms.drive.DriveApi (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface DriveApi {
    PendingResult<Status> requestSync(GoogleApiClient client);
}

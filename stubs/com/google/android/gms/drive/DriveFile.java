// Stand-in for com.google.android.gms.drive.DriveFile (the Google Drive Android API of Play
// services), which Maven Central does not serve.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DriveFile extends DriveResource {
    int MODE_READ_ONLY = 268435456;
    int MODE_WRITE_ONLY = 536870912;

    PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener);

    interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}

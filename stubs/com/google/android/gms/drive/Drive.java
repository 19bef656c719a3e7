// Stand-in for com.google.android.gms.drive.Drive (the Google Drive Android API of Play services),
// which Maven Central does not serve. Play services no longer carries the Drive service: a
// GoogleApiClient with Drive.API fails to connect (the GoogleApiClient stand-in), and the Drive
// calls answer that the API is not connected.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    /**
     * Every call needs a connected Drive client, which this device never has: each answers that the
     * API is not connected, with nothing in its result.
     */
    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public PendingResult<Status> requestSync(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(notConnected());
        }

        @Override
        public DriveFolder getAppFolder(GoogleApiClient client) {
            return APP_FOLDER;
        }

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new DriveContentsResult() {
                @Override
                public DriveContents getDriveContents() {
                    return null;
                }

                @Override
                public Status getStatus() {
                    return notConnected();
                }
            });
        }
    };

    private static final DriveFolder APP_FOLDER = new DriveFolder() {
        @Override
        public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new DriveApi.MetadataBufferResult() {
                @Override
                public MetadataBuffer getMetadataBuffer() {
                    return null;
                }

                @Override
                public void release() {
                }

                @Override
                public Status getStatus() {
                    return notConnected();
                }
            });
        }

        @Override
        public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
            return PendingResults.immediatePendingResult(new DriveFileResult() {
                @Override
                public DriveFile getDriveFile() {
                    return null;
                }

                @Override
                public Status getStatus() {
                    return notConnected();
                }
            });
        }

        @Override
        public DriveId getDriveId() {
            return null;
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(notConnected());
        }
    };

    private static Status notConnected() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED);
    }

    private Drive() {
    }
}

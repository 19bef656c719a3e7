// Stand-in for com.google.android.gms.drive.Drive (the Google Drive Android API of Play services),
// which Maven Central does not serve. Its client is a plain GmsClient of the Drive service, so
// GoogleApiClient connects it as it would any Play services API: where that service is absent,
// the connection fails through the app's OnConnectionFailedListener.
package com.google.android.gms.drive;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Drive {
    private static final int DRIVE_SERVICE_ID = 11;
    private static final Api.ClientKey<DriveClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
            new Api.AbstractClientBuilder<DriveClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DriveClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new DriveClient(context, looper, settings, callbacks, failedListener);
                }
            }, CLIENT_KEY);

    /** A sync needs a connected Drive client, which this device never has. */
    public static final DriveApi DriveApi = client -> PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));

    private Drive() {
    }

    private static final class DriveClient extends GmsClient<IInterface> {
        DriveClient(Context context, Looper looper, ClientSettings settings,
                    GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, DRIVE_SERVICE_ID, settings, callbacks, failedListener);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.drive.internal.IDriveService";
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.drive.ApiService.START";
        }
    }
}

// Stands in for com.google.android.gms.common.api.GoogleApiClient (Google Play services, play-services-base):
// the served client binds to the Play services process of a device.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for Play services APIs. There is no service to bind: connect() succeeds and the connection
 * callbacks hear so on the main looper. The APIs and scopes it is built with are kept, not checked,
 * but for the Drive API, whose service Play services no longer has: a client with it fails to
 * connect (API_UNAVAILABLE), as its connection-failed listeners hear on the main looper.
 */
public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Context getContext() {
        throw new UnsupportedOperationException();
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    /** Signs out of the default account (the stand-in has none) and connects again. */
    public abstract PendingResult<Status> clearDefaultAccountAndReconnect();

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) throw new IllegalArgumentException("must call addApi() to add at least one API");
            return new Client(context, new ArrayList<>(connectionCallbacks), new ArrayList<>(failedListeners),
                    apis.contains(com.google.android.gms.drive.Drive.API));
        }
    }

    private static final class Client extends GoogleApiClient {
        private static final int DISCONNECTED = 0;
        private static final int CONNECTING = 1;
        private static final int CONNECTED = 2;

        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private final List<OnConnectionFailedListener> failedListeners;
        private final boolean serviceMissing;
        private final Handler main = new Handler(Looper.getMainLooper());
        private int state = DISCONNECTED;

        Client(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners, boolean serviceMissing) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListeners = failedListeners;
            this.serviceMissing = serviceMissing;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void connect() {
            if (state != DISCONNECTED) return;
            state = CONNECTING;
            main.post(() -> {
                if (state != CONNECTING) return;
                if (serviceMissing) {
                    state = DISCONNECTED;
                    for (OnConnectionFailedListener l : new ArrayList<>(failedListeners))
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                    return;
                }
                state = CONNECTED;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            state = DISCONNECTED;
        }

        @Override
        public boolean isConnected() {
            return state == CONNECTED;
        }

        @Override
        public boolean isConnecting() {
            return state == CONNECTING;
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            if (state != CONNECTED) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            disconnect();
            connect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}

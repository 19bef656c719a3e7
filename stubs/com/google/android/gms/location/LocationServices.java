// Stands in for com.google.android.gms.location.LocationServices (Google Play services location, play-services-location).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/** Entry points to fused location and the settings check, current and legacy (GoogleApiClient) forms. */
public final class LocationServices {
    /** Added to a GoogleApiClient to use FusedLocationApi and SettingsApi. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return FusedLocationProviderClient.lastLocation(connected(client));
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            Looper looper = Looper.myLooper();
            if (looper == null) throw new IllegalStateException("Calling thread must be a prepared Looper thread.");
            FusedLocationProviderClient.request(connected(client), request, listener, listener::onLocationChanged, looper);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            FusedLocationProviderClient.remove(connected(client), listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    /** The settings check always passes. */
    public static final SettingsApi SettingsApi = (client, request) -> {
        connected(client);
        return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS, new LocationSettingsStates()));
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    /**
     * The context is ignored in this stub, unlike Play services, whose settings client is built
     * from it.
     */
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }

    private static Context connected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return client.getContext();
    }
}

// Stands in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services location, play-services-location).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Fused location answered from android.location.LocationManager: the last fix is the newest last-known fix of
 * its providers, and updates come from every enabled provider but "passive" (under Robolectric, the
 * ShadowLocationManager that a run or a test feeds). The legacy FusedLocationApi shares these registrations.
 */
public final class FusedLocationProviderClient {
    /** Registrations by the caller's callback or listener, across clients, as Play services keys them. */
    private static final Map<Object, android.location.LocationListener> REGISTRATIONS = new IdentityHashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper l = looper != null ? looper : Looper.myLooper();
        if (l == null) throw new IllegalStateException("invalid null looper");
        request(context, request, callback, location -> {
            List<Location> one = new ArrayList<>();
            one.add(location);
            callback.onLocationResult(new LocationResult(one));
        }, l);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        remove(context, callback);
        return Tasks.forResult(null);
    }

    static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) best = l;
        }
        return best;
    }

    /** Listens on each enabled provider; after request.getNumUpdates() fixes the registration ends. */
    static synchronized void request(Context context, LocationRequest request, Object key, Consumer<Location> sink, Looper looper) {
        remove(context, key);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int[] left = {request.getNumUpdates()};
        android.location.LocationListener[] listener = new android.location.LocationListener[1];
        listener[0] = location -> {
            if (REGISTRATIONS.get(key) != listener[0] || left[0] <= 0) return;
            if (--left[0] == 0) remove(context, key);
            sink.accept(location);
        };
        REGISTRATIONS.put(key, listener[0]);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0.0f, listener[0], looper);
        }
    }

    static synchronized void remove(Context context, Object key) {
        android.location.LocationListener listener = REGISTRATIONS.remove(key);
        if (listener == null) return;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
    }
}

// Stands in for com.google.android.gms.maps.model.RuntimeRemoteException (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** Wraps a RemoteException from the map service (the stand-in map never throws it). */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}

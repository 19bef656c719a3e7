package com.melvenix.fishingpoints.forecasts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import settings.AppSettings;
import unnamed.ConnectivityChecker;

/**
 * Where the forecasts are for: the forecast location saved with the location picker (AppSettings'
 * saved location), or, while none is saved, the device's newest known position fix.
 */
public class ForecastLocationSource
{
    private final Context context;
    private final AppSettings settings;
    /** The GPS fix's city and country, once lookUpName has found them. */
    private String[] fixNames;

    public ForecastLocationSource(Context context)
    {
        this.context = context.getApplicationContext();
        settings = new AppSettings(this.context);
    }

    /** The forecast location, or null when none is saved and no position fix is known. */
    public LatLng getLocation()
    {
        if (settings.isLocationSet())
        {
            float[] saved = settings.getSavedLocation();
            if (saved[0] != 0f || saved[1] != 0f)
                return new LatLng(saved[0], saved[1]);
        }
        Location fix = getLastFix();
        return fix != null ? new LatLng(fix.getLatitude(), fix.getLongitude()) : null;
    }

    public LatLng getLatLng()
    {
        return getLocation();
    }

    public boolean hasLocation()
    {
        return getLocation() != null;
    }

    /** True when the forecast follows the device's position (no place picked on the map). */
    public boolean isFromGps()
    {
        return !settings.isLocationSet() || settings.isSavedLocationFromGps();
    }

    /** The saved place's city (and country), else the GPS fix's once looked up; null when unknown. */
    public String getName()
    {
        String[] names = !settings.isLocationSet() ? fixNames : settings.isCityNameKnown() ? settings.getSavedCityNames() : null;
        if (names == null || names[0] == null || names[0].isEmpty())
            return null;
        return names[1] == null || names[1].isEmpty() ? names[0] : names[0] + ", " + names[1];
    }

    /**
     * While no place is saved, the forecast follows the GPS fix: looks its name up with the geocoder
     * (as the location pickers name a place) and runs [named] on the main thread once it is known.
     */
    public void lookUpName(Runnable named)
    {
        LatLng fix = getLocation();
        if (settings.isLocationSet() || fix == null)
            return;
        FP_Geocoder2 geocoder = new FP_Geocoder2(context, new ConnectivityChecker(context));
        new Thread(() -> {
            try
            {
                Object state = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> geocoder.fetchAddressResult(fix, continuation));
                if (state instanceof GeocoderFetchingState.Fetched)
                {
                    GeocoderFetchingState.Fetched fetched = (GeocoderFetchingState.Fetched) state;
                    fixNames = new String[]{fetched.getGeocoderResult().getCity(), fetched.getGeocoderResult().getCountry()};
                    new Handler(Looper.getMainLooper()).post(named);
                }
            } catch (InterruptedException e)
            {
                // The lookup was stopped: the name stays unknown.
            }
        }).start();
    }

    /** The newest last-known fix of the device's location providers, when a location permission is granted. */
    private Location getLastFix()
    {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse)
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location newest = null;
        try
        {
            for (String provider : manager.getAllProviders())
            {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            }
        } catch (SecurityException e)
        {
            return null;
        }
        return newest;
    }
}

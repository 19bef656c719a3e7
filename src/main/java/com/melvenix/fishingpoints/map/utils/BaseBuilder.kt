package com.melvenix.fishingpoints.map.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

/**
 * The device's place for the screens that show what is near it (one per app): the last known fix
 * of the GPS or network provider, and the fixes that follow while someone observes them. Without
 * the location permission there is none.
 */
class BaseBuilder private constructor(context: Context) {
    private val context = context.applicationContext
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private val updates = object : LiveData<Location>() {
        private val listener = LocationListener { postValue(it) }

        @SuppressLint("MissingPermission")
        override fun onActive() {
            if (!hasPermission()) return
            getLastLocation()?.let { value = it }
            for (provider in PROVIDERS)
                if (locationManager?.isProviderEnabled(provider) == true)
                    locationManager.requestLocationUpdates(provider, 10_000L, 50f, listener, Looper.getMainLooper())
        }

        override fun onInactive() {
            locationManager?.removeUpdates(listener)
        }
    }

    private fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The newest last known fix of the providers, or null. */
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? {
        if (!hasPermission() || locationManager == null) return null
        return PROVIDERS.mapNotNull { runCatching { locationManager?.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    /** The fixes from now on, starting with the last known one. */
    fun getLocationUpdates(): LiveData<Location> = updates

    companion object {
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

        @Volatile
        private var instance: BaseBuilder? = null

        /** The provider of the app that [context] belongs to. */
        @JvmStatic
        fun getInstance(context: Context): BaseBuilder = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: BaseBuilder(context).also { instance = it }
        }
    }
}

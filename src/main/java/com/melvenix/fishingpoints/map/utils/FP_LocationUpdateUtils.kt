package com.melvenix.fishingpoints.map.utils

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass

/**
 * The device's location for screens that take a place from it without following it: the current
 * fix (the app's last known location), and the last point a fix gave in this run.
 */
class FP_LocationUpdateUtils private constructor(private val app: AppClass) {

    @Volatile
    private var lastLatLng: LatLng? = null

    /** The device's last known location; null without a fix or without the location permission. */
    fun getLastLocation(): Location? =
        app.userLocation?.also { lastLatLng = LatLng(it.latitude, it.longitude) }

    /** The point of the last fix that getLastLocation found, in this run. */
    fun getLastLatLng(): LatLng? = lastLatLng

    companion object {
        @Volatile
        private var instance: FP_LocationUpdateUtils? = null

        @JvmStatic
        fun getInstance(context: Context): FP_LocationUpdateUtils {
            val app = context.applicationContext as AppClass
            return instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app } ?: FP_LocationUpdateUtils(app).also { instance = it }
            }
        }
    }
}

package com.melvenix.fishingpoints.utils.push

import android.content.Context
import unnamed.SyncRepository

/** Keeps the device's push token where the backend calls read it (SyncRepository). */
class PushTokenStore private constructor(private val context: Context) {

    fun saveToken(token: String) {
        SyncRepository(context).setToken(token)
    }

    companion object {
        fun getInstance(context: Context): PushTokenStore = PushTokenStore(context.applicationContext)
    }
}

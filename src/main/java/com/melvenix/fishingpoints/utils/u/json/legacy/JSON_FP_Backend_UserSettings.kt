/*
 * Collects three settings for a user-update request at construction: the stored map type, the
 * isFNotificationsEnabled setting, and whether notification permission is granted.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import android.content.Context
import com.melvenix.fishingpoints.AppClass
import unnamed.AppSettingsStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import unnamed.NotificationPermissionChecker

internal class JSON_FP_Backend_UserSettings(context: Context) {

    @SerializedName(value = "mapt")
    @Expose
    private var mapt: String? = null
    @SerializedName(value = "fa_notif")
    @Expose
    private var fa_notif: Boolean? = null
    @SerializedName(value = "notif_perm")
    @Expose
    private var notif_perm: Boolean? = null

    init {
        val appSettings = AppSettingsStore(context)
        // The cast throws ClassCastException if the application context is not an AppClass.
        mapt = (context.applicationContext as AppClass).store.mapType
        fa_notif = appSettings.isFNotificationsEnabled
        try {
            // Any exception from the permission check leaves notif_perm null, and construction
            // still completes.
            notif_perm = NotificationPermissionChecker.from(context).isGranted
        } catch (e: Exception) {
            // notif_perm stays unset when the check fails
        }

    }

}

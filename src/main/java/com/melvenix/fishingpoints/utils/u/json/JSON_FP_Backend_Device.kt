/*
 * Gathers device and install details into a Gson-serialized object in one pass in the constructor.
 * It mixes values the caller supplies (token and identifiers), build constants, two preference
 * stores and the notification setting. Values are fixed when the object is built.
 */
package com.melvenix.fishingpoints.utils.u.json

import android.content.Context

import unnamed.AppPreferences
import unnamed.AppSettingsStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.core.app.NotificationManagerCompat

internal class JSON_FP_Backend_Device(context: Context, deviceId: String, fcmToken: String?, af_id: String?, adj_id: String?) {
    /**
     * Sent as uppercase "ANDROID", while the delete request sends lowercase "android".
     */
    @Expose
    private val platform = "ANDROID"
    @Expose
    private var fcm_token: String? = null
    @Expose
    private var app_version: String? = null
    @Expose
    private var app_build_code: String? = null
    @Expose
    private var device_name: String? = null
    @SerializedName("install_app_version")
    @Expose
    private var install_version: String? = null
    @SerializedName("install_date")
    @Expose
    private var install_time_ms: Long? = null
    @SerializedName("tos_accept_date")
    @Expose
    private var tos_time_ms: Long? = null
    @SerializedName("adj_id")
    @Expose
    private var adj_id: String? = null
    @SerializedName("af_id")
    @Expose
    private var af_id: String? = null
    @SerializedName("push_permission")
    @Expose
    private var push_permission: Boolean? = null

    init {
        val asp = AppSettingsStore(context)

        val ap = AppPreferences(context)

        fcm_token = fcmToken
        app_version = "4.8.2"
        app_build_code = "413"
        // Joins three build fields, so a maker "Maker", model "M1" and device "m1" give "Maker M1
        // (m1)".
        device_name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " (" + android.os.Build.DEVICE + ")"
        install_version = ap.getSettingsVersionName().toString()
        install_time_ms = ap.getFirstSessionTime()
        tos_time_ms = asp.getAcceptedTermsTime()

        // If the notification check throws, push_permission stays null, which marks it as unknown
        // rather than false.
        try {
            val notificationAccess = NotificationManagerCompat.from(context)
            push_permission = notificationAccess.areNotificationsEnabled()
        } catch (ignored: Exception) {}

        // The this qualifier is needed because the constructor parameters have the same names as
        // these properties.
        this.adj_id = adj_id
        this.af_id = af_id
    }
}

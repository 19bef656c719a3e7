/*
 * Captures the map type name from LoaderHolder, the fa notification setting and whether the system
 * currently lets the app post notifications. All three are read once in init, and
 * JSON_FP_Backend_UpdateUser nests this object under "settings".
 */
package com.melvenix.fishingpoints.utils.u.json

import android.content.Context
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import unnamed.AppSettingsStore
import unnamed.LoaderHolder

class JSON_FP_Backend_UserSettings(context: Context) {

    @Keep
    @Expose
    @SerializedName("mapt")
    private var mapt: String? = null
    @Keep
    @Expose
    @SerializedName("fa_notif")
    private var fa_notif: Boolean? = null
    @Keep
    @Expose
    @SerializedName("notif_perm")
    private var notif_perm: Boolean? = null


    init {
        val settings = AppSettingsStore(context)
        mapt = LoaderHolder(context).getMapTypeName()
        fa_notif = settings.isFaNotificationEnabled()

        // If the check throws, notif_perm stays null, so Gson leaves the key out.
        try {
            notif_perm = NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
        }

    }
}

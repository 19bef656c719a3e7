/*
 * Builds a snapshot of app, device, install and user state when constructed, for Gson to write as
 * JSON. The init block reads install data from AppPreferences and terms and feature flags from
 * AppSettingsStore. It adds the default Joda time zone id and the locale's country, and nests
 * settings and property objects built from the same context. All fields are nullable, so any that
 * stay null are dropped under Gson's default settings.
 */
package com.melvenix.fishingpoints.utils.u.json

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import org.joda.time.DateTimeZone
import java.util.Locale
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import unnamed.AppPreferences
import unnamed.AppSettingsStore

class JSON_FP_Backend_UpdateUser(context: Context) {

    @Keep
    @Expose
    @SerializedName("platform")
    private var platform: String? = null
    @Keep
    @Expose
    @SerializedName("app_version")
    private var app_version: String? = null
    @Keep
    @Expose
    @SerializedName("device")
    private var device: String? = null

    @Keep
    @Expose
    @SerializedName("install_version")
    private var install_version: String? = null
    @Keep
    @Expose
    @SerializedName("install_time_ms")
    private var install_time_ms: Long? = null


    @Keep
    @Expose
    @SerializedName("session_count")
    private var session_count: Int? = null


    @Keep
    @Expose
    @SerializedName("tos_time_ms")
    private var tos_time_ms: Long? = null
    @Keep
    @Expose
    @SerializedName("timezone")
    private var timezone: String? = null
    @Keep
    @Expose
    @SerializedName("country_abbr")
    private var country_abbr: String? = null
    @Keep
    @Expose
    @SerializedName("dp")
    private var dp: Boolean? = null



    @Keep
    @Expose
    @SerializedName("settings")
    private var userSettings: JSON_FP_Backend_UserSettings? = null

    @Keep
    @Expose
    @SerializedName("property")
    private var userProperties: JSON_FP_Backend_UserProperty? = null


    init {
        platform = "a"
        val settings = AppSettingsStore(context)
        val install = AppPreferences(context)
        app_version = "4.3.7"
        device = Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")"

        install_version = install.getSettingsVersionName().toString()
        install_time_ms = install.getFirstSessionTime()
        session_count = install.getSessionCount()

        // A non-positive time is not sent
        tos_time_ms = settings.getAcceptedTermsTime()
        if (tos_time_ms != null) {
            // The !! is needed because Kotlin does not smart-cast a mutable property after a null
            // check; a stored 0 or -5 ends up null here.
            if (tos_time_ms!! <= 0)
                tos_time_ms = null
        }

        timezone = DateTimeZone.getDefault().id
        // The country is an empty string when the default locale has no region.
        country_abbr = Locale.getDefault().country

        // True if any one flag is set; || stops at the first true, so the later getters are not
        // called in that case.
        dp = settings.hasExported() || settings.isCalculating() || settings.isCatchWeatherShown()

        userSettings = JSON_FP_Backend_UserSettings(context)
        userProperties = JSON_FP_Backend_UserProperty(context)

    }
}

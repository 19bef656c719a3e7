/*
 * Gathers a snapshot of the app and device for a user-update request. The constructor fills every
 * field in one pass from stored preferences, stored settings, the default time zone and the
 * default locale. An instance therefore reflects the state at the moment it was built. The nested
 * settings and property objects are built from the same context and read their own sources. Each
 * construction opens new AppSettingsStore and AppPreferences instances.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import android.content.Context
import android.os.Build
import org.joda.time.DateTimeZone
import unnamed.AppPreferences
import unnamed.AppSettingsStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

internal class JSON_FP_Backend_UpdateUser {

    @SerializedName(value = "platform")
    @Expose
    private var platform: String? = null
    @SerializedName(value = "app_version")
    @Expose
    private var app_version: String? = null
    @SerializedName(value = "device")
    @Expose
    private var device: String? = null
    @SerializedName(value = "install_version")
    @Expose
    private var install_version: String? = null
    @SerializedName(value = "install_time_ms")
    @Expose
    private var install_time_ms: Long? = null
    @SerializedName(value = "session_count")
    @Expose
    private var session_count: Int? = null
    /**
     * Starts at 0L, but the constructor always replaces it, so this initial value is never sent.
     */
    @SerializedName(value = "tos_time_ms")
    @Expose
    private var tos_time_ms: Long? = 0L
    @SerializedName(value = "timezone")
    @Expose
    private var timezone: String? = null
    @SerializedName(value = "country_abbr")
    @Expose
    private var country_abbr: String? = null
    @SerializedName(value = "dp")
    @Expose
    private var dp: Boolean? = null
    @SerializedName(value = "settings")
    @Expose
    private var userSettings: JSON_FP_Backend_UserSettings? = null
    @SerializedName(value = "property")
    @Expose
    private var userProperties: JSON_FP_Backend_UserProperty? = null

    constructor(context: Context) {
        val appSettings = AppSettingsStore(context)
        val appPrefs = AppPreferences(context)

        platform = "a"
        app_version = "4.8.2"
        device = Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")"

        install_version = appPrefs.settingsVersionName.toString()
        install_time_ms = appPrefs.firstSessionTime
        session_count = appPrefs.sessionCount

        // A stored time of zero or below is sent as null: 0 or -1 becomes null, while any positive
        // time is kept.
        tos_time_ms = appSettings.acceptedTermsTime
        if (tos_time_ms != null)
            if (tos_time_ms!! <= 0)
                tos_time_ms = null


        // Joda-Time's default zone id, for example "Europe/Berlin".
        timezone = DateTimeZone.getDefault().id

        val tm = Locale.getDefault()
        // Country part of the default locale, for example "US" for en_US.
        country_abbr = tm.country

        // True if any one of the three stored conditions holds. Evaluation stops at the first true
        // check, so later getters are not called.
        dp = appSettings.hasExported() || appSettings.isCalculating || appSettings.isCatchWeatherShown

        userSettings = JSON_FP_Backend_UserSettings(context)
        userProperties = JSON_FP_Backend_UserProperty(context)
    }
}

/*
 * Builds the body that registers a messaging token. It pairs the token with fixed platform,
 * version and build values and with a device label read from the running hardware.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import android.os.Build
import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_FCMToken(fcm_token: String) {

    @Expose
    private val platform: String
    @Expose
    private val fcm_token: String
    @Expose
    private val app_version: String
    @Expose
    private val app_build_code: String
    @Expose
    private val device: String

    init {
        this.platform = "a"
        this.fcm_token = fcm_token
        app_version = "4.8.2"
        app_build_code = "413"
        // Joins manufacturer, a space and model, then the device code in parentheses.
        device = Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")"
    }
}

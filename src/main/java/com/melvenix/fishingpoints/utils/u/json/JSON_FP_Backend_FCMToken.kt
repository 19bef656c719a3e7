/*
 * Holds an FCM token with fixed platform, version and build strings, plus a manufacturer, model
 * and device string read from Build, as @Expose fields for Gson output.
 */
package com.melvenix.fishingpoints.utils.u.json

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

class JSON_FP_Backend_FCMToken(fcmToken: String) {

    @Keep @Expose private val platform = "a"
    @Keep @Expose private val fcm_token: String = fcmToken
    @Keep @Expose private val app_version: String = "4.3.7"
    @Keep @Expose private val app_build_code: String = "372"
    @Keep @Expose private val device: String = Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")"
}

/*
 * Response model for one device entry, which Gson fills from the id, platform, app_version and
 * app_build_code keys; any key missing from the input leaves its field null.
 */
package com.melvenix.fishingpoints.utils.u.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_GetDevice {
    @SerializedName("id")
    @Expose
    private var id: String? = null
    @SerializedName("platform")
    @Expose
    private var platform: String? = null
    @SerializedName("app_version")
    @Expose
    private var app_version: String? = null
    @SerializedName("app_build_code")
    @Expose
    private var app_build_code: String? = null

}

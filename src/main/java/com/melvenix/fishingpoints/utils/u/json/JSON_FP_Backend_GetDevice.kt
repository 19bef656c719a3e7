package com.melvenix.fishingpoints.utils.u.json

import unnamed.JsonExposed
import com.google.gson.annotations.SerializedName

/**
 * This is the element type of GetUser.devices. Every field is nullable, so a missing key leaves
 * null.
 */
internal class JSON_FP_Backend_GetDevice {
    @SerializedName("id")
    @JsonExposed
    private var id: String? = null
    @SerializedName("platform")
    @JsonExposed
    private var platform: String? = null
    @SerializedName("app_version")
    @JsonExposed
    private var app_version: String? = null
    @SerializedName("app_build_code")
    @JsonExposed
    private var app_build_code: String? = null

}

package com.melvenix.fishingpoints.utils.u.json

import unnamed.JsonExposed
import unnamed.JsonKey

/**
 * This is the element type of GetUser.devices. Every field is nullable, so a missing key leaves
 * null.
 */
internal class JSON_FP_Backend_GetDevice {
    @JsonKey("id")
    @JsonExposed
    private var id: String? = null
    @JsonKey("platform")
    @JsonExposed
    private var platform: String? = null
    @JsonKey("app_version")
    @JsonExposed
    private var app_version: String? = null
    @JsonKey("app_build_code")
    @JsonExposed
    private var app_build_code: String? = null

}
